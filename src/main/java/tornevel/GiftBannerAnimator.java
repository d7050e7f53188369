/*
 * Plays a big-gift banner. show sizes a background image and a sliding panel for the current
 * orientation and fills the panel with the sender's avatar and name. It then runs a 700 ms
 * background rise followed by a 2.1 s panel slide. When the slide ends, hideRunnable is posted 3 s
 * later; it calls reset, which cancels everything on the shared Handler, snaps both views back to
 * translation 0 and asks the listener for the next gift. Each animator is kept in a field so
 * stopAll can cancel them all together.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.sdk.R;

public final class GiftBannerAnimator {

    BaseActivity activity;
    private View rootView;
    /**
     * Set true by show and cleared by reset and stopAll.
     */
    public boolean showing;
    private View container;
    ImageView bgImage;
    private View bgLayout;
    View panel;
    ImageView scaleImage;
    ImageView flashImage;
    private ImageView avatarImage;
    private View badgeView;
    private TextView nameText;
    /**
     * Created with the no-argument constructor, so it runs its callbacks on the looper of the
     * thread that builds this object. The hide delay is posted through it.
     */
    Handler handler;
    BigGiftAnimDelegate.AnimCallback listener;

    public GiftBannerAnimator(BaseActivity activity, ViewStub bgStub, ViewStub layoutStub, BigGiftAnimDelegate.AnimCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler();
        // Once the panel has rested 3 s, reset puts the background and the panel back off-screen,
        // then the next queued gift is asked for.
        this.hideRunnable = () -> {
            reset();
            if (this.listener != null) {
                this.listener.requestNext();
            }
        };
        // Both stubs are inflated in the constructor. An already inflated ViewStub throws on a
        // second inflate, so each pair of stubs can back only one instance.
        this.rootView = bgStub.inflate();
        this.bgImage = (ImageView) this.rootView.findViewById(R.id.a6x);
        this.container = layoutStub.inflate();
        this.bgLayout = this.container.findViewById(R.id.a6y);
        this.panel = this.container.findViewById(R.id.a6u);
        this.flashImage = (ImageView) this.container.findViewById(R.id.a6t);
        this.avatarImage = (ImageView) this.container.findViewById(R.id.a4r);
        this.nameText = (TextView) this.container.findViewById(R.id.hw);
    }

    /**
     * Returns early when the background or panel is missing. After stopAll, the layout is applied
     * again for the current orientation, which also reloads the background bitmap. Zero-length
     * animators then set bgImage's translationY and the panel's translation X and Y back to 0,
     * undoing the slides. They are stored in slideInAnim and slideAnim, so a later stopAll cancels
     * them too.
     */
    public final void reset() {
        if (this.bgImage == null || this.panel == null) {
            return;
        }
        stopAll();
        applyLayout(isLiveRoom());
        this.slideInAnim = ObjectAnimator.ofFloat(this.bgImage, View.TRANSLATION_Y, new float[]{0.0f, 0.0f});
        this.slideInAnim.setDuration(0L);
        this.slideInAnim.start();
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, 0.0f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, 0.0f);
        this.slideAnim = ObjectAnimator.ofPropertyValuesHolder(this.panel, p3, p4);
        this.slideAnim.setDuration(0L);
        this.slideAnim.start();
        this.showing = false;
    }

    /**
     * The flag comes from isLiveRoom, so only a landscape LiveRoomActivity gets layoutLandscape.
     */
    private void applyLayout(boolean landscape) {
        if (this.rootView == null || this.container == null) {
            return;
        }
        if (!landscape) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }
        // The bitmap is decoded at the bannerWidth and bannerHeight the layout step just set, so
        // the layout must run first. On OutOfMemoryError no new bitmap is set and the previous
        // image stays, so the banner can still animate.
        try {
            Bitmap bgBitmap = BitmapUtils.decodeSampledResource(this.activity.getResources(), R.drawable.w_, this.bannerWidth, this.bannerHeight);
            this.bgImage.setImageBitmap(bgBitmap);
        } catch (OutOfMemoryError oom) {
            System.gc();
            oom.printStackTrace();
        }
    }

    /**
     * Scales a 750 by 500 design to the screen width. Example: a 1080 px wide screen gives
     * bannerHeight 1080*500/750 = 720, slideWidth 936, slideHeight 432 and a flash height of 345,
     * since integer division drops the fraction of 345.6.
     */
    private void layoutPortrait() {
        int LARGER_BANNER_WIDTH = 750;
        int LARGER_BANNER_HEIGHT = 500;
        int LARGER_SLIDE_WIDTH = 650;
        int LARGER_SLIDE_HEIGHT = 300;
        int LARGER_GRADIENT_HEIGHT = 240;
        this.bannerWidth = DisplayUtils.getScreenWidth(this.activity);
        this.bannerHeight = (this.bannerWidth * LARGER_BANNER_HEIGHT) / LARGER_BANNER_WIDTH;
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) this.bgImage.getLayoutParams();
        bgParams.width = this.bannerWidth;
        bgParams.height = this.bannerHeight;
        // The negative margin pushes the background down by its own height. startSlideIn's
        // translation to -bannerHeight moves it back by exactly that amount.
        bgParams.bottomMargin = -this.bannerHeight;
        this.bgImage.setLayoutParams(bgParams);
        RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) this.bgLayout.getLayoutParams();
        pParams.width = this.bannerWidth;
        pParams.height = this.bannerHeight;
        this.bgLayout.setLayoutParams(pParams);
        this.slideWidth = (this.bannerWidth * LARGER_SLIDE_WIDTH) / LARGER_BANNER_WIDTH;
        this.slideHeight = (this.bannerWidth * LARGER_SLIDE_HEIGHT) / LARGER_BANNER_WIDTH;
        RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) this.panel.getLayoutParams();
        sParams.width = this.slideWidth;
        sParams.height = this.slideHeight;
        // The panel is pushed right by its own width in the same way. The X slide in startSlideIn
        // covers half the banner width plus half the panel width.
        sParams.rightMargin = -this.slideWidth;
        this.panel.setLayoutParams(sParams);
        RelativeLayout.LayoutParams flashParams = (RelativeLayout.LayoutParams) this.flashImage.getLayoutParams();
        flashParams.width = this.slideWidth;
        flashParams.height = (this.bannerWidth * LARGER_GRADIENT_HEIGHT) / LARGER_BANNER_WIDTH;
        this.flashImage.setLayoutParams(flashParams);
        this.container.requestLayout();
    }

    /**
     * Unlike portrait, the banner here is the full screen width by half the screen height. The
     * panel is a fixed 650 by 300 px and the flash a fixed 240 px high, with no scaling to the
     * screen. The null checks make it a no-op before the views exist.
     */
    private void layoutLandscape() {
        int LARGER_GRADIENT_HEIGHT = 240;
        if (this.bgImage == null || this.bgLayout == null || this.panel == null || this.flashImage == null) {
            return;
        }
        this.bannerWidth = DisplayUtils.getScreenWidth(this.activity);
        this.bannerHeight = DisplayUtils.getScreenHeight(this.activity) / 2;
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) this.bgImage.getLayoutParams();
        bgParams.width = this.bannerWidth;
        bgParams.height = this.bannerHeight;
        bgParams.bottomMargin = -this.bannerHeight;
        this.bgImage.setLayoutParams(bgParams);
        RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) this.bgLayout.getLayoutParams();
        pParams.width = this.bannerWidth;
        pParams.height = this.bannerHeight;
        this.bgLayout.setLayoutParams(pParams);
        this.slideWidth = 650;
        this.slideHeight = 300;
        RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) this.panel.getLayoutParams();
        sParams.width = this.slideWidth;
        sParams.height = this.slideHeight;
        sParams.rightMargin = -this.slideWidth;
        this.panel.setLayoutParams(sParams);
        RelativeLayout.LayoutParams flashParams = (RelativeLayout.LayoutParams) this.flashImage.getLayoutParams();
        flashParams.width = this.slideWidth;
        flashParams.height = LARGER_GRADIENT_HEIGHT;
        this.flashImage.setLayoutParams(flashParams);
        this.container.requestLayout();
    }

    /**
     * Looping scale pulse on scaleImage, started in startSlideIn and only ended by stopAll.
     */
    ObjectAnimator scaleAnim;
    private ObjectAnimator slideInAnim;
    private ObjectAnimator scaleInAnim;
    private ObjectAnimator scaleOutAnim;
    private ObjectAnimator fadeInAnim;
    private ObjectAnimator fadeOutAnim;
    ObjectAnimator slideAnim;
    private ObjectAnimator prevSlideAnim;
    private ObjectAnimator fadeAnim;
    /**
     * Written by the layout methods and read by startSlideIn for slide distances and by
     * applyLayout for the decode size. They stay 0 until a layout has run.
     */
    int bannerWidth;
    int bannerHeight;
    int slideWidth;
    int slideHeight;
    private Runnable startRunnable;
    Runnable hideRunnable;
    private Runnable stopRunnable;

    /**
     * The null token removes every callback and message on this handler, including the three named
     * ones. After stopping the flash frames, each animator is handed to ViewUtils.cancelAnimator.
     * No translation is set here; reset follows with zero-length animators for that.
     */
    public final void stopAll() {
        this.handler.removeCallbacks(this.startRunnable);
        this.handler.removeCallbacks(this.stopRunnable);
        this.handler.removeCallbacks(this.hideRunnable);
        this.handler.removeCallbacksAndMessages(null);
        stopFlash();
        ViewUtils.cancelAnimator(this.prevSlideAnim);
        ViewUtils.cancelAnimator(this.slideInAnim);
        ViewUtils.cancelAnimator(this.fadeAnim);
        ViewUtils.cancelAnimator(this.scaleOutAnim);
        ViewUtils.cancelAnimator(this.slideAnim);
        ViewUtils.cancelAnimator(this.fadeOutAnim);
        ViewUtils.cancelAnimator(this.fadeInAnim);
        ViewUtils.cancelAnimator(this.scaleInAnim);
        ViewUtils.cancelAnimator(this.scaleAnim);
        this.showing = false;
    }

    private boolean isActivityValid() {
        return this.activity != null && this.activity.isCreated();
    }

    /**
     * True only when the activity is a LiveRoomActivity whose isLandscape flag is set. Any other
     * activity gets the portrait layout.
     */
    private boolean isLiveRoom() {
        return this.activity != null && ((this.activity instanceof LiveRoomActivity) && ((LiveRoomActivity) this.activity).isLandscape);
    }

    /**
     * Ignored when the activity is not created or the info is null. isLiveRoom is checked again on
     * every call, so each banner uses the orientation current at show time. The panel is filled
     * before the slide starts.
     */
    public final void show(ReceiveGiftInfo receiveGiftInfo) {
        if (!isActivityValid() || receiveGiftInfo == null) {
            return;
        }
        this.showing = true;
        applyLayout(isLiveRoom());
        bindGiftInfo(receiveGiftInfo);
        startSlideIn();
    }

    /**
     * Senders at level 61 or above get level-specific large and medium icons from LevelBadges;
     * lower levels get fixed drawables. Both branches need avatarImage and badgeView to be
     * non-null.
     */
    private void bindGiftInfo(ReceiveGiftInfo receiveGiftInfo) {
        if (this.avatarImage != null && this.badgeView != null && receiveGiftInfo.sendUserLevel >= 61) {
            this.avatarImage.setBackgroundResource(LevelBadges.getLevelLargeIconRes(receiveGiftInfo.sendUserLevel));
            this.badgeView.setBackgroundResource(LevelBadges.getLevelMediumIconRes(receiveGiftInfo.sendUserLevel));
        } else if (this.avatarImage != null && this.badgeView != null && receiveGiftInfo.sendUserLevel < 61) {
            this.avatarImage.setBackgroundResource(R.drawable.y);
            this.badgeView.setBackgroundResource(R.drawable.k);
        }
        // The avatar URL is requested at 200 by 200 through ServerUrls and loaded into avatarImage
        // by the SDK service.
        if (this.avatarImage != null && StringUtils.isNotEmpty(receiveGiftInfo.sendUserImageUrl)) {
            String avatarUrl = ServerUrls.buildResizedImageUrl(receiveGiftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(this.activity, avatarUrl, this.avatarImage);
        }

        if (this.nameText != null && StringUtils.isNotEmpty(receiveGiftInfo.sendUserName)) {
            // The name is cut to 10 characters. Below level 61 it gets a fixed foreground colour;
            // at 61 or above it is white (-1 is opaque white) and bold. The j7 string, formatted
            // with an empty argument, is appended after the name.
            String name = StringUtils.truncate(receiveGiftInfo.sendUserName, 10);
            SpanBuilder builder = new SpanBuilder();
            if (receiveGiftInfo.sendUserLevel < 61) {
                builder.appendWithSpan(name, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            } else {
                builder.appendWithSpans(name, new ForegroundColorSpan(-1), new StyleSpan(Typeface.BOLD));
            }
            builder.appendText(String.format(this.activity.getResources().getString(R.string.j7), ""));
            this.nameText.setText(builder);
        }
    }

    /**
     * Turns on a hardware layer while a view animates; hideView turns it off. startSlideIn pairs
     * them for bgImage and for the panel.
     */
    final void showView(View view1) {
        ViewUtils.enableHardwareLayer(this.activity, view1);
    }

    protected final void hideView(View view) {
        ViewUtils.disableHardwareLayer(this.activity, view);
    }

    /**
     * Only an AnimationDrawable background that is running is stopped; any other background is
     * left as is.
     */
    private void stopFlash() {
        if (this.flashImage != null) {
            Drawable bg = this.flashImage.getBackground();
            if (bg instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) bg;
                if (anim.isRunning()) {
                    anim.stop();
                }
            }
        }
    }

    /**
     * Chains the banner. bgImage rises by bannerHeight over 700 ms. When that ends, the flash
     * frames restart, a looping pulse starts unless the device is low-end, and the panel slides
     * for 2100 ms. When the slide ends, hideRunnable is scheduled 3000 ms later.
     */
    private void startSlideIn() {
        showView(this.bgImage);
        // Example: with a 720 px banner height the background moves from 0 to -720.
        this.slideInAnim = ObjectAnimator.ofFloat(this.bgImage, View.TRANSLATION_Y, new float[]{0.0f, -this.bannerHeight});
        this.slideInAnim.setDuration(700);
        this.slideInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                hideView(bgImage);
                if (flashImage != null) {
                    Drawable bg = flashImage.getBackground();
                    // start does nothing on an AnimationDrawable that is already running, so it is
                    // stopped first to replay the frames from the beginning.
                    if (bg instanceof  AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) bg;
                        if (anim.isRunning()) {
                            anim.stop();
                        }
                        anim.start();
                    }
                }
                if (!DeviceClassifier.isLowEndDevice(activity)) {
                    // The keyframes pulse the scale from 1.1 to 0.9 and back to 1.1 each second. A
                    // repeat count of -1 is ObjectAnimator.INFINITE.
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.1f), Keyframe.ofFloat(0.5f, 0.9f), Keyframe.ofFloat(1.0f, 1.1f)});
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.1f), Keyframe.ofFloat(0.5f, 0.9f), Keyframe.ofFloat(1.0f, 1.1f)});
                    scaleAnim = ObjectAnimator.ofPropertyValuesHolder(scaleImage, new PropertyValuesHolder[]{scaleX, scaleY});
                    scaleAnim.setDuration(1000);
                    scaleAnim.setRepeatCount(-1);
                    scaleAnim.setRepeatMode(ObjectAnimator.RESTART);
                    scaleAnim.start();
                }
                GiftBannerAnimator outer = GiftBannerAnimator.this;
                if (outer.flashImage != null) {
                    outer.flashImage.setScaleX(1.0f);
                }
                GiftBannerAnimator owner = GiftBannerAnimator.this;
                owner.showView(owner.panel);
                // Example: a 1080 by 720 banner with a 936 by 432 panel gives fromX = -540 - 468 =
                // -1008 and fromY = 360 - 216 = 144. Despite the names these are the slide's end
                // points, since each holder animates from 0 to them.
                int fromX = ((-(owner.bannerWidth / 2)) - (owner.slideWidth / 2));
                int fromY = (owner.bannerHeight / 2) - (owner.slideHeight / 2);
                PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, fromX);
                PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, fromY);
                owner.slideAnim = ObjectAnimator.ofPropertyValuesHolder(owner.panel, p1, p2);
                owner.slideAnim.setDuration(2100);
                owner.slideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        GiftBannerAnimator.this.hideView(panel);
                        // Removing before posting keeps at most one hide pending on the handler.
                        GiftBannerAnimator.this.handler.removeCallbacks(hideRunnable);
                        GiftBannerAnimator.this.handler.postDelayed(hideRunnable, 3000);
                    }
                });
                owner.slideAnim.start();
            }
        });
        this.slideInAnim.start();
    }

}
