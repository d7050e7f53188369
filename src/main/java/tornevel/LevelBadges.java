/*
 * Turns a user level into badge bitmaps and tier-specific resource ids. The three public badge
 * getters first look in a per-level cache of weak references. On a miss, a cleared reference or a
 * recycled bitmap, they draw a fresh badge through renderBadge or renderLevelLabel, which get
 * their bitmaps from createBitmapSafe and take the fill color from getLevelColor. Every method
 * that maps a level to a color or resource splits levels at the same bounds: 4, 36, 61, 81, 101,
 * 116, 131 and 146. So the color, drawable, icons, frame and ring for one level all come from the
 * same tier. The caches are static and shared by every caller in the process.
 */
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

public final class LevelBadges {
    /**
     * Each cache keys on the raw, unclamped level and holds at most 20 entries. Each entry holds
     * only a weak reference, so the bitmap can be collected once no caller keeps it, and a cleared
     * reference then counts as a miss. Levels 0 and -3 are separate keys even though both draw
     * "1".
     */
    private static LruCache<Integer, WeakReference<Bitmap>> largeBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> smallBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> badgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> outlineCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> borderedBadgeCache = new LruCache<>(20);
    private static LruCache<Integer, WeakReference<Bitmap>> plainBadgeCache = new LruCache<>(20);

    /**
     * Returns the white-rimmed 50x30 number badge for the level. The context is used only to
     * resolve the fill color. A freshly drawn bitmap replaces whatever entry the cache held for
     * that level.
     */
    public static Bitmap getBorderedBadge(Context context, int level) {
        Bitmap bitmap;
        WeakReference<Bitmap> cachedRef = borderedBadgeCache.get(level);
        // The referent is read once into bitmap, so the null check and the recycled check test the
        // same object rather than two reads that could differ after a collection.
        if (!(cachedRef == null || (bitmap = cachedRef.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap badge = renderBadge(level, getLevelColor(context, level), true);
        borderedBadgeCache.put(level, new WeakReference<>(badge));
        return badge;
    }

    /**
     * Returns the 70x30 "Lv.N" label in the level's tier color with white text, since -1 as an
     * ARGB int is opaque white. It is cached like getBorderedBadge but in its own cache.
     */
    public static Bitmap getBadge(Context context, int level) {
        Bitmap bitmap;
        WeakReference<Bitmap> cachedRef = badgeCache.get(level);
        if (!(cachedRef == null || (bitmap = cachedRef.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap label = renderLevelLabel(level, getLevelColor(context, level), -1);
        badgeCache.put(level, new WeakReference<>(label));
        return label;
    }

    /**
     * Same as getBorderedBadge but without the white rim. It uses a separate cache, so both
     * variants of one level can be held at once.
     */
    public static Bitmap getPlainBadge(Context context, int level) {
        Bitmap bitmap;
        WeakReference<Bitmap> cachedRef = plainBadgeCache.get(level);
        if (!(cachedRef == null || (bitmap = cachedRef.get()) == null)) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap badge = renderBadge(level, getLevelColor(context, level), false);
        plainBadgeCache.put(level, new WeakReference<>(badge));
        return badge;
    }

    /**
     * The level is clamped to 1..160 for the text only. The result is not cached here.
     */
    public static Bitmap renderLevelLabel(int level, int backgroundColor, int textColor) {
        // For example, level 0 is drawn as "Lv.1" and level 200 as "Lv.160", while the caller's
        // own copy of the level is unaffected.
        if (level <= 0) {
            level = 1;
        } else if (level > 160) {
            level = 160;
        }
        // toRectF takes a right edge and a height, so this rectangle covers the whole 70x30 bitmap
        // that createBitmapSafe returns below.
        RectF rect = toRectF(0, 0, 70, 30);
        String text = String.format(Locale.US, "Lv.%d", level);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(20.0f);
        // ARGB_4444 keeps an alpha channel, so the pixels outside the rounded rectangle stay
        // transparent in a newly created bitmap.
        Bitmap bitmap = createBitmapSafe(70, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(backgroundColor);
        // The background is filled before the text color is set, so the text is drawn on top of
        // it.
        canvas.drawRoundRect(rect, 30.0f, 30.0f, paint);
        // Measuring uses the 20px bold paint, and the color change that follows does not affect
        // metrics. The x offset centers the text: for example, a 44px-wide "Lv.12" starts at
        // (70-44)/2 = 13.
        float textWidth = paint.measureText(text);
        paint.setColor(textColor);
        // The baseline is fixed at 22.5 rather than derived from font metrics, so the vertical
        // placement depends on the 20px text size set above.
        canvas.drawText(text, (70.0f - textWidth) / 2.0f, 22.5f, paint);
        return bitmap;
    }

    /**
     * The level is clamped to 1..160 for display. withRim selects the white-rimmed variant.
     */
    private static Bitmap renderBadge(int level, int color, boolean withRim) {
        // Same clamping as renderLevelLabel, so -5 draws "1". Only shownLevel is used after this
        // point.
        int shownLevel;
        if (level <= 0) {
            shownLevel = 1;
        } else if (level > 160) {
            shownLevel = 160;
        } else {
            shownLevel = level;
        }
        // With toRectF's (left, top, right, height) arguments, outerRect spans (0,0)-(50,30) and
        // innerRect spans (1,1)-(48,29). That makes the rim 1px wide on the top, left and bottom
        // and 2px wide on the right.
        RectF outerRect = toRectF(0, 0, 50, 30);
        RectF innerRect = toRectF(1, 1, 48, 28);
        String text = String.format(Locale.US, "%d", shownLevel);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(20.0f);
        Bitmap bitmap = createBitmapSafe(50, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The rim comes from painting a full-size white shape and then the inset color shape over
        // it. The plain variant paints only the full-size color shape.
        if (withRim) {
            paint.setColor(-1);
            canvas.drawRoundRect(outerRect, 30.0f, 30.0f, paint);
            paint.setColor(color);
            canvas.drawRoundRect(innerRect, 30.0f, 30.0f, paint);
        } else {
            paint.setColor(color);
            canvas.drawRoundRect(outerRect, 30.0f, 30.0f, paint);
        }
        // The text is white in both variants and centered horizontally. For example, a 24px-wide
        // "57" is drawn at x = (50-24)/2 = 13.
        float textWidth = paint.measureText(text);
        paint.setColor(-1);
        canvas.drawText(text, (50.0f - textWidth) / 2.0f, 22.5f, paint);
        return bitmap;
    }

    /**
     * The fourth argument is a height added to top, not a bottom edge, so toRectF(1, 1, 48, 28)
     * yields a bottom of 29.
     */
    private static RectF toRectF(int left, int top, int right, int height) {
        return new RectF(new Rect(left, top, right, height + top));
    }

    // Retries once after a GC on OutOfMemoryError; falls back to a 1x1 bitmap.
    private static Bitmap createBitmapSafe(int width, Bitmap.Config config) {
        Bitmap bitmap;
        try {
            // The height is fixed at 30, matching every rectangle the two callers draw.
            bitmap = Bitmap.createBitmap(width, 30, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, 30, config);
            } catch (Throwable retryError) {
                retryError.printStackTrace();
                bitmap = null;
            }
        } catch (Throwable error) {
            // A failure other than OutOfMemoryError on the first attempt gets no retry and goes
            // straight to the fallback.
            error.printStackTrace();
            bitmap = null;
        }
        // Callers still draw onto this 1x1 fallback, and the getters cache it exactly as they
        // would a full-size badge.
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return bitmap;
    }

    /**
     * Maps a level to one of nine color resources: below 4, 4-35, 36-60, 61-80, 81-100, 101-115,
     * 116-130, 131-145, and 146 or more. The default covers levels under 4, including zero and
     * negatives. Each nested else-if repeats a bound the enclosing branch already guarantees, so
     * only the less-than checks decide the tier. For example, level 90 passes 4, 36, 61 and 81 and
     * stops at < 101.
     */
    public static int getLevelColor(Context context, int level) {
        Resources resources = context.getResources();
        int color = resources.getColor(R.color.bt);
        if (level >= 4) {
            if (level < 36) {
                color = resources.getColor(R.color.bu);
            } else if (level >= 36) {
                if (level < 61) {
                    color = resources.getColor(R.color.bv);
                } else if (level >= 61) {
                    if (level < 81) {
                        color = resources.getColor(R.color.bw);
                    } else if (level >= 81) {
                        if (level < 101) {
                            color = resources.getColor(R.color.bx);
                        } else if (level >= 101) {
                            if (level < 116) {
                                color = resources.getColor(R.color.by);
                            } else if (level >= 116) {
                                if (level < 131) {
                                    color = resources.getColor(R.color.bz);
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        color = resources.getColor(R.color.c0);
                                    } else if (level >= 146) {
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
     * Returns null for a null context. Otherwise it picks the drawable for the same nine tiers as
     * getLevelColor and loads it through Resources.getDrawable; nothing is cached here.
     */
    public static Drawable getLevelDrawable(Context context, int level) {
        if (context == null) {
            return null;
        }
        int drawableRes = R.drawable.ce;
        if (level >= 4) {
            if (level < 36) {
                drawableRes = R.drawable.cf;
            } else if (level >= 36) {
                if (level < 61) {
                    drawableRes = R.drawable.cg;
                } else if (level >= 61) {
                    if (level < 81) {
                        drawableRes = R.drawable.ch;
                    } else if (level >= 81) {
                        if (level < 101) {
                            drawableRes = R.drawable.ci;
                        } else if (level >= 101) {
                            if (level < 116) {
                                drawableRes = R.drawable.cj;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    drawableRes = R.drawable.ck;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        drawableRes = R.drawable.cl;
                                    } else if (level >= 146) {
                                        drawableRes = R.drawable.cm;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return context.getResources().getDrawable(drawableRes);
    }

    /**
     * Compares the resolved color values, not the tiers. Two tiers whose resources hold the same
     * color therefore count as the same. Both lookups use the context from SdkManager.
     */
    public static boolean isDifferentLevelColor(int level, int otherLevel) {
        return getLevelColor(SdkManager.getContext(), level) != getLevelColor(SdkManager.getContext(), otherLevel);
    }

    /**
     * Needs no Context and returns only a resource id. For example, level 3 gets the default icon
     * and level 4 the next one.
     */
    public static int getLevelSmallIconRes(int level) {
        int iconRes = R.drawable.bw;
        if (level >= 4) {
            if (level < 36) {
                iconRes = R.drawable.bx;
            } else if (level >= 36) {
                if (level < 61) {
                    iconRes = R.drawable.by;
                } else if (level >= 61) {
                    if (level < 81) {
                        iconRes = R.drawable.bz;
                    } else if (level >= 81) {
                        if (level < 101) {
                            iconRes = R.drawable.c0;
                        } else if (level >= 101) {
                            if (level < 116) {
                                iconRes = R.drawable.c1;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    iconRes = R.drawable.c2;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        iconRes = R.drawable.c3;
                                    } else if (level >= 146) {
                                        iconRes = R.drawable.c4;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return iconRes;
    }

    /**
     * Uses the same nine-way tier split as getLevelSmallIconRes, over its own set of drawables.
     */
    public static int getLevelMediumIconRes(int level) {
        int iconRes = R.drawable.ad;
        if (level >= 4) {
            if (level < 36) {
                iconRes = R.drawable.ae;
            } else if (level >= 36) {
                if (level < 61) {
                    iconRes = R.drawable.af;
                } else if (level >= 61) {
                    if (level < 81) {
                        iconRes = R.drawable.ag;
                    } else if (level >= 81) {
                        if (level < 101) {
                            iconRes = R.drawable.ah;
                        } else if (level >= 101) {
                            if (level < 116) {
                                iconRes = R.drawable.ai;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    iconRes = R.drawable.aj;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        iconRes = R.drawable.ak;
                                    } else if (level >= 146) {
                                        iconRes = R.drawable.al;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return iconRes;
    }

    /**
     * Uses the same nine-way tier split as getLevelSmallIconRes, over a third set of drawables.
     */
    public static int getLevelLargeIconRes(int level) {
        int iconRes = R.drawable.be;
        if (level >= 4) {
            if (level < 36) {
                iconRes = R.drawable.bf;
            } else if (level >= 36) {
                if (level < 61) {
                    iconRes = R.drawable.bg;
                } else if (level >= 61) {
                    if (level < 81) {
                        iconRes = R.drawable.bh;
                    } else if (level >= 81) {
                        if (level < 101) {
                            iconRes = R.drawable.bi;
                        } else if (level >= 101) {
                            if (level < 116) {
                                iconRes = R.drawable.bj;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    iconRes = R.drawable.bk;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        iconRes = R.drawable.bl;
                                    } else if (level >= 146) {
                                        iconRes = R.drawable.bm;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return iconRes;
    }

    /**
     * Yields seven distinct frames, not nine: the 4-35 and 36-60 branches assign the same resource
     * as the default. So levels 10 and 50 share m2, while level 61 switches to m3.
     */
    public static int getLevelFrameRes(int level) {
        int frameRes = R.drawable.m2;
        if (level >= 4) {
            if (level < 36) {
                frameRes = R.drawable.m2;
            } else if (level >= 36) {
                if (level < 61) {
                    frameRes = R.drawable.m2;
                } else if (level >= 61) {
                    if (level < 81) {
                        frameRes = R.drawable.m3;
                    } else if (level >= 81) {
                        if (level < 101) {
                            frameRes = R.drawable.m4;
                        } else if (level >= 101) {
                            if (level < 116) {
                                frameRes = R.drawable.m5;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    frameRes = R.drawable.m6;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        frameRes = R.drawable.m7;
                                    } else if (level >= 146) {
                                        frameRes = R.drawable.m8;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return frameRes;
    }

    /**
     * Ring resource id for the level, following the same nine-way tier split as getLevelColor.
     */
    public static int getLevelRingRes(int level) {
        int ringRes = R.drawable.pm;
        if (level >= 4) {
            if (level < 36) {
                ringRes = R.drawable.pn;
            } else if (level >= 36) {
                if (level < 61) {
                    ringRes = R.drawable.po;
                } else if (level >= 61) {
                    if (level < 81) {
                        ringRes = R.drawable.pp;
                    } else if (level >= 81) {
                        if (level < 101) {
                            ringRes = R.drawable.pq;
                        } else if (level >= 101) {
                            if (level < 116) {
                                ringRes = R.drawable.pr;
                            } else if (level >= 116) {
                                if (level < 131) {
                                    ringRes = R.drawable.ps;
                                } else if (level >= 131) {
                                    if (level < 146) {
                                        ringRes = R.drawable.pt;
                                    } else if (level >= 146) {
                                        ringRes = R.drawable.pu;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ringRes;
    }
}
