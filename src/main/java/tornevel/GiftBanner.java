/*
 * Plays a timed gift banner inside a view stub: show binds one ReceiveGiftInfo to the inflated
 * views and starts a chain of delayed handler messages. Each message runs one stage of the
 * animation and may post the next one. The stages run in order: ring, glow and pop, texts, burst,
 * pulse, and then a shrink whose animator listener hides the container and asks onFinishListener
 * for the next gift. The message steps, the hide helpers and the two listener classes all read and
 * write the same animator fields and isPlaying directly. stop, or a new show, cancels every
 * animator and pending message before anything is rebound, and each handler step is skipped once
 * the activity is no longer created.
 */
package tornevel;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.sdk.R;

import java.util.Locale;

public final class GiftBanner {
    /**
     * Timeline after show, in milliseconds: glow and pop at 100, ring to burst at 630, texts at
     * 880 (100 + 780), pulse at 1400 (100 + 1300), and the shrink at 6630 (630 + 6000), which ends
     * at 7230 after its 600 ms run.
     */
    private static final int SHOW_GIFT_BG_RING = 10001;
    private static final int START_GIFT_PULSE = 10002;
    private static final int START_GIFT_GLOW_FADEOUT = 10005;
    private static final int START_GIFT_TEXTS = 10004;
    private static final long START_FADE_OUT_DELAY = 6000L;
    /**
     * All five steps are posted to this one handler and removed from it, so removing each id in
     * stop reaches every pending step.
     */
    final SafeHandler messageHandler;
    public BigGiftAnimDelegate.AnimCallback onFinishListener;
    BaseActivity activity;
    private ViewStub viewStub;
    private View rootView;
    private ImageView bgRingImage;
    ImageView burstImage;
    ImageView giftImage;
    ImageView glowImage;
    TextView countText;
    TextView nameText;
    View container;
    ValueAnimator fadeAnimator;
    ObjectAnimator scaleInAnimator;
    ObjectAnimator glowScaleAnimator;
    ObjectAnimator pulseAnimator;
    ObjectAnimator fadeOutAnimator;
    /**
     * show sets this to true; cancelAll and the shrink's end or cancel callbacks set it back to
     * false.
     */
    public boolean isPlaying = false;
    /**
     * Message ids must stay distinct from the other four, because stop removes each one by its
     * what value.
     */
    private static final int START_FADE_OUT = 10003;

    public GiftBanner(BaseActivity activity, ViewStub viewStub) {
        this.messageHandler = new SafeHandler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // Dropping the message here keeps a step from touching views once the activity is
                // no longer created.
                if (!GiftBanner.this.isActive()) {
                    return true;
                } else {
                    switch (msg.what) {
                        case GiftBanner.SHOW_GIFT_BG_RING: {
                            // Stops the ring's frame animation and hides it, so the burst replaces
                            // the ring instead of playing over it.
                            GiftBanner.this.hideRing();
                            Drawable burstDrawable = GiftBanner.this.burstImage.getBackground();
                            if (burstDrawable != null && burstDrawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) burstDrawable).start();
                            }

                            GiftBanner.this.burstImage.setVisibility(View.VISIBLE);
                            // Only this step schedules the shrink, so the banner's time on screen
                            // is counted from the burst, not from show.
                            GiftBanner.this.messageHandler.sendEmptyDelayed(START_FADE_OUT, START_FADE_OUT_DELAY);
                            break;
                        }
                        case GiftBanner.START_GIFT_PULSE: {
                            // On low-end devices the pulse is skipped, and the gift image keeps
                            // the pop's final scale of 1.4.
                            if (!DeviceClassifier.isLowEndDevice(GiftBanner.this.activity)) {
                                GiftBanner.this.hidePulse();
                                // Each 800 ms cycle goes from 1.4 down to 0.8 at the midpoint and
                                // back to 1.4, so the pulse starts at the scale where the pop left
                                // the gift image.
                                PropertyValuesHolder pulseX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                        Keyframe.ofFloat(0.0F, 1.4F), Keyframe.ofFloat(0.5F, 0.8F),
                                        Keyframe.ofFloat(1.0F, 1.4F));
                                PropertyValuesHolder pulseY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                        Keyframe.ofFloat(0.0F, 1.4F), Keyframe.ofFloat(0.5F, 0.8F),
                                        Keyframe.ofFloat(1.0F, 1.4F));
                                GiftBanner.this.pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(GiftBanner.this.giftImage, pulseX, pulseY);
                                GiftBanner.this.pulseAnimator.setDuration(800L);
                                // The pulse repeats until hidePulse cancels it, either from
                                // cancelAll or from the next pulse step.
                                GiftBanner.this.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                GiftBanner.this.pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                                GiftBanner.this.pulseAnimator.start();
                                GiftBanner.this.giftImage.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case GiftBanner.START_FADE_OUT: {
                            // The texts are cleared first, so they are gone before the container
                            // starts to shrink.
                            GiftBanner.this.clearTexts();
                            // shrink the whole banner away, then notify the listener
                            PropertyValuesHolder shrinkX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                    Keyframe.ofFloat(0.0F, 1.0F), Keyframe.ofFloat(1.0F, 0.0F));
                            PropertyValuesHolder shrinkY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                    Keyframe.ofFloat(0.0F, 1.0F), Keyframe.ofFloat(1.0F, 0.0F));
                            // Scales the whole container from 1 to 0 over 600 ms; resetView sets
                            // the scale back to 1 before the next show.
                            GiftBanner.this.fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(GiftBanner.this.container, shrinkX, shrinkY);
                            GiftBanner.this.fadeOutAnimator.setDuration(600L);
                            // This listener is what ends the run: it clears isPlaying, hides the
                            // container and calls requestNext.
                            GiftBanner.this.fadeOutAnimator.addListener(new GiftBannerAnimListener(GiftBanner.this));
                            GiftBanner.this.fadeOutAnimator.start();
                            break;
                        }
                        case GiftBanner.START_GIFT_TEXTS:
                            GiftBanner.this.countText.setVisibility(View.VISIBLE);
                            GiftBanner.this.nameText.setVisibility(View.VISIBLE);
                            break;
                        case GiftBanner.START_GIFT_GLOW_FADEOUT: {
                            // Low-end devices get no glow fade; the glow image is hidden and only
                            // the pop scale below runs.
                            if (DeviceClassifier.isLowEndDevice(GiftBanner.this.activity)) {
                                GiftBanner.this.glowImage.setVisibility(View.GONE);
                            } else {
                                GiftBanner.this.hideGlow();
                                // Runs from 1.6 down to 0 over 1500 ms; GiftBannerAlphaUpdater
                                // writes each value to the glow image's alpha.
                                GiftBanner.this.fadeAnimator = ValueAnimator.ofFloat(1.6F, 0.0F);
                                GiftBanner.this.fadeAnimator.setDuration(1500L);
                                GiftBanner.this.fadeAnimator.addUpdateListener(new GiftBannerAlphaUpdater(GiftBanner.this));
                                GiftBanner.this.fadeAnimator.start();
                                GiftBanner.this.glowImage.setVisibility(View.VISIBLE);
                            }

                            // Cancels any pop still running on either image before the new holders
                            // are built.
                            GiftBanner.this.hideScaleAnimations();
                            // The scale rises to 1.2 by fraction 0.6, holds until 0.7, dips to 0.8
                            // at 0.9 and ends at 1.4. Over 1300 ms the hold runs from 780 to 910
                            // ms, so the texts step posted at 780 lands just as the plateau
                            // starts.
                            PropertyValuesHolder popX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                    Keyframe.ofFloat(0.1F, 0.4F), Keyframe.ofFloat(0.6F, 1.2F),
                                    Keyframe.ofFloat(0.7F, 1.2F), Keyframe.ofFloat(0.9F, 0.8F),
                                    Keyframe.ofFloat(1.0F, 1.4F));
                            PropertyValuesHolder popY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                    Keyframe.ofFloat(0.1F, 0.4F), Keyframe.ofFloat(0.6F, 1.2F),
                                    Keyframe.ofFloat(0.7F, 1.2F), Keyframe.ofFloat(0.9F, 0.8F),
                                    Keyframe.ofFloat(1.0F, 1.4F));
                            GiftBanner.this.scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(GiftBanner.this.giftImage, popX, popY);
                            GiftBanner.this.scaleInAnimator.setDuration(1300L);
                            GiftBanner.this.scaleInAnimator.start();
                            GiftBanner.this.giftImage.setVisibility(View.VISIBLE);
                            // The same holders drive the glow image, so the glow and the gift grow
                            // together over the same 1300 ms.
                            GiftBanner.this.glowScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(GiftBanner.this.glowImage, popX, popY);
                            GiftBanner.this.glowScaleAnimator.setDuration(1300L);
                            GiftBanner.this.glowScaleAnimator.start();
                            // Both delays count from when this step runs, 100 ms after show: the
                            // pulse starts when the pop ends, and the texts appear when the pop
                            // reaches 1.2.
                            GiftBanner.this.messageHandler.sendEmptyDelayed(START_GIFT_PULSE, 1300L);
                            GiftBanner.this.messageHandler.sendEmptyDelayed(START_GIFT_TEXTS, 780L);
                            break;
                        }
                    }

                    return false;
                }
            }
        });
        this.activity = activity;
        this.viewStub = viewStub;
        // Inflates the stub once and caches each view; with a null stub rootView stays null, and
        // stop then returns at once.
        if (this.rootView == null && this.viewStub != null) {
            this.rootView = this.viewStub.inflate();
            this.bgRingImage = (ImageView) this.rootView.findViewById(R.id.xy);
            this.burstImage = (ImageView) this.rootView.findViewById(R.id.xx);
            this.giftImage = (ImageView) this.rootView.findViewById(R.id.l7);
            this.glowImage = (ImageView) this.rootView.findViewById(R.id.l8);
            this.countText = (TextView) this.rootView.findViewById(R.id.a2h);
            this.nameText = (TextView) this.rootView.findViewById(R.id.a42);
            this.container = this.rootView.findViewById(R.id.ns);
        }

        // Starts with every layer hidden and no animator running; this does nothing if the
        // activity is not yet created.
        this.resetView();
    }

    /**
     * Null info or a dead activity leaves the banner untouched. Otherwise any banner already
     * playing is cut off by stop before the new one binds.
     */
    public final void show(ReceiveGiftInfo giftInfo) {
        if (giftInfo != null && this.isActive()) {
            // stop removes the previous banner's pending steps, so none of its delayed messages
            // can fire into this banner's timeline.
            this.stop();
            this.isPlaying = true;
            this.bindGiftInfo(giftInfo);
            this.container.setVisibility(View.VISIBLE);
            this.startAnimations();
        }
    }

    private void bindGiftInfo(ReceiveGiftInfo giftInfo) {
        if (!TextUtils.isEmpty(giftInfo.giftImageUrl)) {
            // The gift image loads through the SDK service with g8 as its fallback. The glow image
            // loads the same URL through Glide with a ColorFilterTransformation, on the
            // application context, so the request is tied to the application rather than the
            // activity.
            SdkManager.getService().loadImage(giftInfo.giftImageUrl, this.giftImage, R.drawable.g8);
            Glide.with(this.glowImage.getContext().getApplicationContext()).load(giftInfo.giftImageUrl).bitmapTransform(new ColorFilterTransformation(this.glowImage.getContext().getApplicationContext())).dontAnimate().into(this.glowImage);
        } else {
            this.giftImage.setImageResource(R.drawable.g8);
            // Clearing the Glide target cancels any glow load still pending from an earlier gift,
            // so an old image cannot arrive after this one.
            Glide.clear(this.glowImage);
            this.glowImage.setImageDrawable(null);
        }

        // A thisCount of 5 is shown as "× 5", with digits formatted for the default locale.
        this.countText.setText(String.format(Locale.getDefault(), "× %d", new Object[]{giftInfo.thisCount}));
        this.nameText.setText(giftInfo.sendUserName);
    }

    final boolean isActive() {
        // resetView and every handler step check this, and show also requires it.
        return this.activity != null && this.activity.isCreated();
    }

    public final void stop() {
        // rootView is null only when no stub was given, so there are no views to reset.
        if (this.rootView == null) {
            return;
        }
        this.resetView();
        // Removing all five ids keeps a stopped banner from waking up later; resetView cancels
        // animators but not queued steps.
        this.messageHandler.removeMessages(START_FADE_OUT);
        this.messageHandler.removeMessages(START_GIFT_PULSE);
        this.messageHandler.removeMessages(SHOW_GIFT_BG_RING);
        this.messageHandler.removeMessages(START_GIFT_TEXTS);
        this.messageHandler.removeMessages(START_GIFT_GLOW_FADEOUT);
    }

    private void resetView() {
        if (!this.isActive()) {
            return;
        }

        // Hides every layer and cancels its animator first, then clears the texts and hides the
        // container.
        this.cancelAll();
        this.clearTexts();
        this.container.setVisibility(View.GONE);
        // Undoes the shrink, which leaves the container at scale 0.
        this.container.setScaleX(1.0F);
        this.container.setScaleY(1.0F);
    }

    private void startAnimations() {
        Drawable bgRingDrawable = this.bgRingImage.getBackground();
        if (bgRingDrawable != null && bgRingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) bgRingDrawable).start();
        }

        this.bgRingImage.setVisibility(View.VISIBLE);
        // Only two steps are posted here; the other three are posted by these two when they run.
        this.messageHandler.sendEmptyDelayed(START_GIFT_GLOW_FADEOUT, 100L);
        this.messageHandler.sendEmptyDelayed(SHOW_GIFT_BG_RING, 630L);
    }

    final void hideRing() {
        Drawable bgRingDrawable = this.bgRingImage.getBackground();
        if (bgRingDrawable != null && bgRingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) bgRingDrawable).stop();
        }

        this.bgRingImage.setVisibility(View.GONE);
    }

    private void hideBurst() {
        Drawable burstDrawable = this.burstImage.getBackground();
        if (burstDrawable != null && burstDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) burstDrawable).stop();
        }

        this.burstImage.setVisibility(View.GONE);
    }

    final void hideGlow() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.removeAllUpdateListeners();
            this.fadeAnimator.cancel();
        }

        this.glowImage.setVisibility(View.GONE);
        // Restores the alpha, because the fade leaves it at 0.
        this.glowImage.setAlpha(1.0F);
    }

    final void hideScaleAnimations() {
        if (this.scaleInAnimator != null) {
            this.scaleInAnimator.removeAllUpdateListeners();
            this.scaleInAnimator.cancel();
        }

        if (this.glowScaleAnimator != null) {
            this.glowScaleAnimator.removeAllUpdateListeners();
            this.glowScaleAnimator.cancel();
        }

        this.giftImage.setVisibility(View.GONE);
    }

    final void hidePulse() {
        if (this.pulseAnimator != null) {
            this.pulseAnimator.removeAllUpdateListeners();
            this.pulseAnimator.cancel();
        }

        // The pop and the pulse leave the gift image at a scale other than 1, so the scale is
        // reset here.
        this.giftImage.setScaleX(1.0F);
        this.giftImage.setScaleY(1.0F);
        this.giftImage.setVisibility(View.GONE);
    }

    final void clearTexts() {
        this.countText.setVisibility(View.GONE);
        this.nameText.setVisibility(View.GONE);
        this.countText.setText("");
        this.nameText.setText("");
    }

    /**
     * Cancels every animator and frame animation and hides each layer, but leaves queued handler
     * messages alone; stop pairs this with removing the messages.
     */
    public final void cancelAll() {
        this.hideRing();
        this.hideBurst();
        this.hideScaleAnimations();
        this.hideGlow();
        this.hidePulse();
        if (this.fadeOutAnimator != null) {
            // removeAllUpdateListeners leaves GiftBannerAnimListener attached, so cancelling a
            // running shrink still reaches its cancel callback.
            this.fadeOutAnimator.removeAllUpdateListeners();
            this.fadeOutAnimator.cancel();
        }

        this.isPlaying = false;
    }
}
