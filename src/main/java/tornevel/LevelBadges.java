package tornevel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.ixvivel.sdk.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Renders and caches level badge bitmaps and maps a level to tier resources. Every lookup here
 * uses the same tiers: below 4, 4-35, 36-60, 61-80, 81-100, 101-115, 116-130, 131-145, and 146 and
 * up.
 */
public final class LevelBadges {
    /**
     * Each cache maps a level to a weakly held bitmap and keeps at most 20 levels. A cleared or
     * recycled bitmap counts as a miss and is rendered again.
     */
    private static LruCache<Integer, WeakReference<Bitmap>> largeBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> smallBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> badgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> outlineCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> borderedBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> plainBadgeCache = new LruCache<>(20);

    /**
     * Returns a 50x30 number badge with a 1px white rim around the level color. The key is the raw
     * level, so 0 and -5 get separate entries that both render "1".
     */
    public static Bitmap getBorderedBadge(Context context, int i) {
        Bitmap bitmap;
        int i2 = i;
        WeakReference<Bitmap> weakReference = borderedBadgeCache.get(i2);
        // A cleared reference and a recycled bitmap both fall through to a fresh render. The put
        // below then replaces the stale entry.
        if (!(weakReference == null || (bitmap = weakReference.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap renderBadge = renderBadge(i, getLevelColor(context, i2), true);
        borderedBadgeCache.put(i2, new WeakReference(renderBadge));
        return renderBadge;
    }

    /**
     * Returns a 70x30 "Lv.N" label on the level color, with white text (-1 is 0xFFFFFFFF).
     */
    public static Bitmap getBadge(Context context, int i) {
        Bitmap bitmap;
        int i2 = i;
        WeakReference<Bitmap> weakReference = badgeCache.get(i2);
        if (!(weakReference == null || (bitmap = weakReference.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap renderLevelLabel = renderLevelLabel(i2, getLevelColor(context, i2), -1);
        badgeCache.put(i2, new WeakReference(renderLevelLabel));
        return renderLevelLabel;
    }

    /**
     * Same 50x30 number badge as the bordered one, but without the white rim.
     */
    public static Bitmap getPlainBadge(Context context, int i) {
        Bitmap bitmap;
        int i2 = i;
        WeakReference<Bitmap> weakReference = plainBadgeCache.get(i2);
        if (!(weakReference == null || (bitmap = weakReference.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap renderBadge = renderBadge(i, getLevelColor(context, i2), false);
        plainBadgeCache.put(i2, new WeakReference(renderBadge));
        return renderBadge;
    }

    /**
     * i is the level, i2 the background color and i3 the text color. The level is clamped to
     * 1..160 for the text only. The result is not cached here.
     */
    public static Bitmap renderLevelLabel(int i, int i2, int i3) {
        int i4 = i2;
        int i5 = i3;
        if (i <= 0) {
            i = 1;
        } else if (i > 160) {
            i = 160;
        }
        int i6 = i;
        RectF rectF = toRectF(0, 0, 70, 30);
        RectF rectF2 = toRectF(1, 1, 68, 28);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String format = String.format(Locale.US, "Lv.%d", new Object[]{Integer.valueOf(i6)});
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(20.0f);
        // createBitmapSafe always uses a height of 30. If allocation fails it returns a 1x1
        // bitmap, and the drawing below is clipped to it.
        Bitmap createBitmapSafe = createBitmapSafe(70, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmapSafe);
        paint.setColor(i4);
        // The radius is at least half the 30px height, so the short ends come out fully round.
        canvas.drawRoundRect(rectF, 30.0f, 30.0f, paint);
        float measureText = paint.measureText(format);
        paint.setColor(i5);
        // The text is centered horizontally by its measured width. Baseline 22.5 is tied to the
        // 20px text size and the 30px height, so change them together.
        canvas.drawText(format, (70.0f - measureText) / 2.0f, 22.5f, paint);
        return createBitmapSafe;
    }

    /**
     * The level is clamped to 1..160 for display. z selects the white-rimmed variant.
     */
    private static Bitmap renderBadge(int i, int i2, boolean z) {
        int i3;
        int i4 = i;
        int i5 = i2;
        if (i4 <= 0) {
            i3 = 1;
        } else if (i4 > 160) {
            i3 = 160;
        } else {
            i3 = i4;
        }
        RectF rectF = toRectF(0, 0, 50, 30);
        RectF rectF3 = toRectF(1, 1, 48, 28);
        String format = String.format(Locale.US, "%d", new Object[]{Integer.valueOf(i3)});
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(20.0f);
        Bitmap createBitmapSafe = createBitmapSafe(50, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmapSafe);
        // Order matters: the full white shape goes first, then the colored shape inset by 1px on
        // top. Swapping them would hide the color.
        if (z) {
            paint.setColor(-1);
            canvas.drawRoundRect(rectF, 30.0f, 30.0f, paint);
            paint.setColor(i5);
            canvas.drawRoundRect(rectF3, 30.0f, 30.0f, paint);
        } else {
            paint.setColor(i5);
            canvas.drawRoundRect(rectF, 30.0f, 30.0f, paint);
        }
        float measureText = paint.measureText(format);
        paint.setColor(-1);
        canvas.drawText(format, (50.0f - measureText) / 2.0f, 22.5f, paint);
        return createBitmapSafe;
    }

    /**
     * The last argument is a height, not a bottom: toRectF(1, 1, 68, 28) gives the rectangle (1,
     * 1, 68, 29).
     */
    private static RectF toRectF(int i, int i2, int i3, int i4) {
        return new RectF(new Rect(i, i2, i3, i4 + i2));
    }

    // Retries once after a GC on OutOfMemoryError; falls back to a 1x1 bitmap.
    private static Bitmap createBitmapSafe(int i, Bitmap.Config config) {
        int i2 = i;
        Bitmap.Config config2 = config;
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(i2, 30, config2);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(i2, 30, config2);
            } catch (Throwable th) {
                th.printStackTrace();
                bitmap = null;
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            bitmap = null;
        }
        // Callers never get null. The 1x1 ALPHA_8 fallback lets drawing go ahead with nothing
        // visible.
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return bitmap;
    }

    /**
     * Levels of 3 or less, including zero and negatives, get the base color. There is no upper
     * clamp, so anything from 146 up gets the top color. For example, 100 uses bx and 101 uses by.
     */
    public static int getLevelColor(Context context, int i) {
        int i2 = i;
        Resources resources = context.getResources();
        int color = resources.getColor(R.color.bt);
        if (i2 >= 4) {
            if (i2 < 36) {
                color = resources.getColor(R.color.bu);
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    color = resources.getColor(R.color.bv);
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        color = resources.getColor(R.color.bw);
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            color = resources.getColor(R.color.bx);
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                color = resources.getColor(R.color.by);
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    color = resources.getColor(R.color.bz);
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        color = resources.getColor(R.color.c0);
                                    } else if (i2 >= 146) {
                                        color = resources.getColor(R.color.c1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return color;
    }

    /**
     * Returns null only when context is null. Otherwise it picks a drawable by the same tiers as
     * getLevelColor.
     */
    public static Drawable getLevelDrawable(Context context, int i) {
        if (context == null) {
            return null;
        }
        int i2 = R.drawable.ce;
        if (i >= 4) {
            if (i < 36) {
                i2 = R.drawable.cf;
            } else if (i >= 36) {
                if (i < 61) {
                    i2 = R.drawable.cg;
                } else if (i >= 61) {
                    if (i < 81) {
                        i2 = R.drawable.ch;
                    } else if (i >= 81) {
                        if (i < 101) {
                            i2 = R.drawable.ci;
                        } else if (i >= 101) {
                            if (i < 116) {
                                i2 = R.drawable.cj;
                            } else if (i >= 116) {
                                if (i < 131) {
                                    i2 = R.drawable.ck;
                                } else if (i >= 131) {
                                    if (i < 146) {
                                        i2 = R.drawable.cl;
                                    } else if (i >= 146) {
                                        i2 = R.drawable.cm;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return context.getResources().getDrawable(i2);
    }

    /**
     * Uses the SDK's global context. It is true when the two levels fall in different color tiers:
     * 35 and 36 differ, 36 and 60 do not.
     */
    public static boolean isDifferentLevelColor(int i, int i2) {
        return getLevelColor(SdkManager.getContext(), i) != getLevelColor(SdkManager.getContext(), i2);
    }

    /**
     * Returns a resource id only, so no Context is needed. The tiers match getLevelColor.
     */
    public static int getLevelSmallIconRes(int i) {
        int i2 = i;
        int i3 = R.drawable.bw;
        if (i2 >= 4) {
            if (i2 < 36) {
                i3 = R.drawable.bx;
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    i3 = R.drawable.by;
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        i3 = R.drawable.bz;
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            i3 = R.drawable.c0;
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                i3 = R.drawable.c1;
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    i3 = R.drawable.c2;
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        i3 = R.drawable.c3;
                                    } else if (i2 >= 146) {
                                        i3 = R.drawable.c4;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return i3;
    }

    /**
     * Medium icon ids by the same tiers as getLevelColor.
     */
    public static int getLevelMediumIconRes(int i) {
        int i2 = i;
        int i3 = R.drawable.ad;
        if (i2 >= 4) {
            if (i2 < 36) {
                i3 = R.drawable.ae;
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    i3 = R.drawable.af;
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        i3 = R.drawable.ag;
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            i3 = R.drawable.ah;
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                i3 = R.drawable.ai;
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    i3 = R.drawable.aj;
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        i3 = R.drawable.ak;
                                    } else if (i2 >= 146) {
                                        i3 = R.drawable.al;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return i3;
    }

    /**
     * Large icon ids by the same tiers as getLevelColor.
     */
    public static int getLevelLargeIconRes(int i) {
        int i2 = i;
        int i3 = R.drawable.be;
        if (i2 >= 4) {
            if (i2 < 36) {
                i3 = R.drawable.bf;
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    i3 = R.drawable.bg;
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        i3 = R.drawable.bh;
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            i3 = R.drawable.bi;
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                i3 = R.drawable.bj;
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    i3 = R.drawable.bk;
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        i3 = R.drawable.bl;
                                    } else if (i2 >= 146) {
                                        i3 = R.drawable.bm;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return i3;
    }

    /**
     * Every level below 61 shares m2. Distinct frames start at 61.
     */
    public static int getLevelFrameRes(int i) {
        int i2 = i;
        int i3 = R.drawable.m2;
        if (i2 >= 4) {
            if (i2 < 36) {
                i3 = R.drawable.m2;
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    i3 = R.drawable.m2;
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        i3 = R.drawable.m3;
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            i3 = R.drawable.m4;
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                i3 = R.drawable.m5;
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    i3 = R.drawable.m6;
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        i3 = R.drawable.m7;
                                    } else if (i2 >= 146) {
                                        i3 = R.drawable.m8;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return i3;
    }

    /**
     * Ring ids by the same tiers as getLevelColor.
     */
    public static int getLevelRingRes(int i) {
        int i2 = i;
        int i3 = R.drawable.pm;
        if (i2 >= 4) {
            if (i2 < 36) {
                i3 = R.drawable.pn;
            } else if (i2 >= 36) {
                if (i2 < 61) {
                    i3 = R.drawable.po;
                } else if (i2 >= 61) {
                    if (i2 < 81) {
                        i3 = R.drawable.pp;
                    } else if (i2 >= 81) {
                        if (i2 < 101) {
                            i3 = R.drawable.pq;
                        } else if (i2 >= 101) {
                            if (i2 < 116) {
                                i3 = R.drawable.pr;
                            } else if (i2 >= 116) {
                                if (i2 < 131) {
                                    i3 = R.drawable.ps;
                                } else if (i2 >= 131) {
                                    if (i2 < 146) {
                                        i3 = R.drawable.pt;
                                    } else if (i2 >= 146) {
                                        i3 = R.drawable.pu;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return i3;
    }
}
