/*
 * Plays a gift entrance effect over two inflated stubs: a background image, and a layout holding
 * the sliding banner with avatar, tag, message and pulse. show picks one of two sizings from the
 * LiveRoomActivity landscape flag, decodes the background at that size and binds the sender's
 * level icons, avatar and name; enter then fades the background in over 700 ms while the banner
 * frame drawable and pulse start and the banner slides in over 3 s. When the slide ends,
 * hideRunnable is posted for 3500 ms later. cancelAll clears every handler post and animator and
 * ends the showing state.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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

public final class LiveRoomEntranceView {
    private View frameRoot;
    private View layoutRoot;
    private View containerView;
    /**
     * Receives the level-dependent medium icon as its background in bindData.
     */
    private View tagView;
    /**
     * Set to alpha 0 by both layout methods and faded in by enter.
     */
    ImageView backgroundImage;
    private ImageView avatarView;
    private ImageView bannerView;
    View slideView;
    private ImageView pulseView;
    private TextView messageText;
    /**
     * True from show until cancelAll or resetViews.
     */
    public boolean showing;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that builds this object.
     */
    Handler handler;
    Runnable hideRunnable;
    private Runnable fadeOutRunnable;
    private Runnable shakeRunnable;
    private Runnable dismissRunnable;
    /**
     * Written by layoutScaled or layoutFixed and read by the background decode and by slideIn, so
     * a layout step must run before either.
     */
    private int screenWidth;
    private int screenHeight;
    private int bannerWidth;
    private int bannerHeight;

    private ObjectAnimator alphaAnimator;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator slideAnimator;
    private ObjectAnimator frameAnimator;
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator overlayAnimator;
    private ObjectAnimator glowAnimator;
    private ObjectAnimator pulseAnimator;
    private BaseActivity activity;
    BigGiftAnimDelegate.AnimCallback listener;

    /**
     * Each ViewStub can be inflated only once, so this object owns both stubs for its lifetime;
     * new Handler() needs the constructing thread to have a Looper.
     */
    public LiveRoomEntranceView(BaseActivity activity, ViewStub bgStub, ViewStub layoutStub, BigGiftAnimDelegate.AnimCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler();
        // 3500 ms after the slide ends, resetViews fades the background out and puts the banner
        // back, then the next queued gift is asked for.
        this.hideRunnable = () -> {
            resetViews();
            if (this.listener != null) {
                this.listener.requestNext();
            }
        };
        this.frameRoot = bgStub.inflate();
        this.backgroundImage = (ImageView) this.frameRoot.findViewById(R.id.supercar_bg);
        this.layoutRoot = layoutStub.inflate();
        this.containerView = this.layoutRoot.findViewById(R.id.supercar_frame);
        this.slideView = this.layoutRoot.findViewById(R.id.supercar_slide);
        this.bannerView = (ImageView) this.layoutRoot.findViewById(R.id.supercar_banner);
        this.avatarView = (ImageView) this.layoutRoot.findViewById(R.id.a4r);
        this.tagView = this.layoutRoot.findViewById(R.id.supercar_tag);
        this.messageText = (TextView) this.layoutRoot.findViewById(R.id.hw);
        this.pulseView = (ImageView) this.layoutRoot.findViewById(R.id.supercar_pulse);
    }

    /**
     * Cancels everything, re-sizes and re-decodes the background for the current orientation, then
     * uses zero-length animators to set the background alpha to 0 and the slide view translation
     * to 0,0, leaving the views ready for the next show.
     */
    public final void resetViews() {
        if (backgroundImage == null || slideView == null) {
            return;
        }

        cancelAll();
        loadBackground(isLiveRoomActive());
        // This 0→0 animator replaces the fade-in in alphaAnimator, so a later cancelAll cancels it
        // instead.
        alphaAnimator = ObjectAnimator.ofFloat(backgroundImage, View.ALPHA, 0f, 0f);
        alphaAnimator.setDuration(0L);
        alphaAnimator.start();
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 0);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, 0);
        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(slideView, holderX, holderY);
        slideAnimator.setDuration(0L);
        slideAnimator.start();
        showing = false;
    }

    /**
     * isFixedSize is the landscape flag from isLiveRoomActive: landscape uses fixed pixel sizes,
     * anything else scales from a 750-unit-wide design. The layout step runs first because the
     * decode is sampled to the screenWidth and screenHeight it writes.
     */
    private void loadBackground(boolean isFixedSize) {
        Bitmap bitmap;
        if (frameRoot == null || layoutRoot == null) {
            return;
        }

        if (!isFixedSize) {
            layoutScaled();
        } else {
            layoutFixed();
        }

        try {
            bitmap = BitmapUtils.decodeSampledResource(activity.getResources(), R.drawable.si, screenWidth, screenHeight);
            backgroundImage.setImageBitmap(bitmap);
        } catch (OutOfMemoryError err) {
            System.gc();
            err.printStackTrace();
            return;
        }
    }

    /**
     * Scales from a 750-unit-wide design, multiplying before dividing to keep integer precision.
     * With a 1080 px screen: container 1080x864, banner 900x662, banner image 900x489, slide view
     * right margin -900.
     */
    private void layoutScaled() {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = screenWidth * 600 / 750;

        // Keeps the background hidden until enter fades it in.
        backgroundImage.setAlpha(0f);

        final RelativeLayout.LayoutParams frameRootLayoutParam =
                (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        frameRootLayoutParam.width = screenWidth;
        frameRootLayoutParam.height = screenHeight;
        containerView.setLayoutParams(frameRootLayoutParam);

        bannerWidth = screenWidth * 625 / 750;
        bannerHeight = screenWidth * 460 / 750;

        final RelativeLayout.LayoutParams frameViewLayoutParam =
                (RelativeLayout.LayoutParams) slideView.getLayoutParams();
        frameViewLayoutParam.width = bannerWidth;
        frameViewLayoutParam.height = bannerHeight;
        frameViewLayoutParam.rightMargin = -bannerWidth;
        slideView.setLayoutParams(frameViewLayoutParam);

        final RelativeLayout.LayoutParams avatarBannerLayoutParam =
                (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        avatarBannerLayoutParam.width =bannerWidth;
        avatarBannerLayoutParam.height = screenWidth * 340 / 750;
        bannerView.setLayoutParams(avatarBannerLayoutParam);

        layoutRoot.requestLayout();
    }

    /**
     * Landscape sizing: the container spans the full width and half the screen height, while the
     * banner is a fixed 625x460 px with a 340 px image regardless of density. Unlike layoutScaled
     * it returns early if any of four views is null, and the earlier sizes then stay in use.
     */
    private void layoutFixed() {
        if (backgroundImage == null || containerView == null || slideView == null || bannerView == null) {
            return;
        }

        screenWidth = DisplayUtils.getScreenWidth(activity);
        // A 1080 px tall landscape screen gives a 540 px container, and slideIn then places the
        // 460 px banner at translationY 270 - 230 = 40.
        screenHeight = DisplayUtils.getScreenHeight(activity) / 2;

        backgroundImage.setAlpha(0f);

        final RelativeLayout.LayoutParams frameRootLayoutParam = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        frameRootLayoutParam.width = screenWidth;
        frameRootLayoutParam.height = screenHeight;
        containerView.setLayoutParams(frameRootLayoutParam);

        bannerWidth = 625;
        bannerHeight = 460;

        final RelativeLayout.LayoutParams frameViewLayoutParam =
                (RelativeLayout.LayoutParams) slideView.getLayoutParams();
        frameViewLayoutParam.width = bannerWidth;
        frameViewLayoutParam.height = bannerHeight;
        frameViewLayoutParam.rightMargin = -bannerWidth;
        slideView.setLayoutParams(frameViewLayoutParam);

        final RelativeLayout.LayoutParams avatarBannerLayoutParam =
                (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        avatarBannerLayoutParam.width =bannerWidth;
        avatarBannerLayoutParam.height = 340;
        bannerView.setLayoutParams(avatarBannerLayoutParam);

        layoutRoot.requestLayout();
    }

    /**
     * Removing each runnable is followed by removeCallbacksAndMessages(null), which drops
     * everything posted on this handler; because a pending hideRunnable is dropped too, a
     * cancelled display never reaches requestNext.
     */
    public final void cancelAll() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(fadeOutRunnable);
        handler.removeCallbacks(shakeRunnable);
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacksAndMessages(null);
        stopBackgroundAnimation();
        ViewUtils.cancelAnimator(fadeAnimator);
        ViewUtils.cancelAnimator(alphaAnimator);
        ViewUtils.cancelAnimator(glowAnimator);
        ViewUtils.cancelAnimator(overlayAnimator);
        ViewUtils.cancelAnimator(slideAnimator);
        ViewUtils.cancelAnimator(frameAnimator);
        ViewUtils.cancelAnimator(shakeAnimator);
        ViewUtils.cancelAnimator(slideInAnimator);
        ViewUtils.cancelAnimator(pulseAnimator);
        showing = false;
    }

    /**
     * Same pulse as the gift banner: skipped on low-end devices, otherwise 1.1 → 0.9 → 1.1 each
     * second until cancelAll.
     */
    private void startPulse() {
        if (DeviceClassifier.isLowEndDevice(activity)) {
            return;
        }

        final PropertyValuesHolder propertyViewHolder1 = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0, 1.1f),
                Keyframe.ofFloat(0.5f, 0.9f),
                Keyframe.ofFloat(1, 1.1f));
        final PropertyValuesHolder propertyViewHolder2 = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0, 1.1f),
                Keyframe.ofFloat(0.5f, 0.9f),
                Keyframe.ofFloat(1, 1.1f));

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulseView, propertyViewHolder1, propertyViewHolder2);
        pulseAnimator.setDuration(1000L);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.start();
    }

    private boolean isActivityValid() {
        return activity != null && activity.isCreated();
    }

    /**
     * Only a LiveRoomActivity can report its isLandscape flag; any other activity yields false and
     * so the scaled layout.
     */
    private boolean isLiveRoomActive() {
        return activity != null &&
                (activity instanceof LiveRoomActivity) &&
                ((LiveRoomActivity) activity).isLandscape;
    }

    public final void show(final ReceiveGiftInfo param) {
        if (!isActivityValid()) {
            return;
        }

        if (param == null) {
            return;
        }

        showing = true;
        // Runs before enter because slideIn's start and end positions use the sizes computed here.
        loadBackground(isLiveRoomActive());
        bindData(param);
        enter();
    }

    /**
     * Level 61 and above gets level-specific icons on the avatar and tag backgrounds, lower levels
     * fixed drawables; both branches need avatarView and tagView to be non-null.
     */
    private void bindData(final ReceiveGiftInfo param) {
        if (avatarView != null && tagView != null && param.sendUserLevel >= 61) {
            avatarView.setBackgroundResource(LevelBadges.getLevelLargeIconRes(param.sendUserLevel));
            tagView.setBackgroundResource(LevelBadges.getLevelMediumIconRes(param.sendUserLevel));
        } else if (avatarView != null && tagView != null && param.sendUserLevel < 61) {
            avatarView.setBackgroundResource(R.drawable.y);
            tagView.setBackgroundResource(R.drawable.k);
        }

        // With an empty URL the avatar image is not touched, so it keeps whatever it showed
        // before.
        if (avatarView != null && StringUtils.isNotEmpty(param.sendUserImageUrl)) {
            String sendUserImageUrl = ServerUrls.buildResizedImageUrl(param.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(activity, sendUserImageUrl, avatarView);
        }

        if (messageText != null && StringUtils.isNotEmpty(param.sendUserName)) {
            // Capped by truncate at 10 here, where the gift banner passes 16.
            String shortName = StringUtils.truncate(param.sendUserName, 10);
            SpanBuilder spanBuilder = new SpanBuilder();
            if (param.sendUserLevel >= 61) {
                spanBuilder.appendWithSpans(shortName, new ForegroundColorSpan(Color.WHITE), new StyleSpan(Typeface.BOLD));
            } else {
                spanBuilder.appendWithSpans(shortName, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            }

            // The resource string is formatted with an empty argument and appended after the
            // styled name.
            spanBuilder.appendText(String.format(activity.getResources().getString(R.string.j7), ""));
            messageText.setText(spanBuilder);
        }
    }

    /**
     * Turns on a hardware layer while a view animates; detachView turns it off from each
     * animator's end listener.
     */
    private void attachView(View view) {
        ViewUtils.enableHardwareLayer(activity, view);
    }

    protected final void detachView(View view) {
        ViewUtils.disableHardwareLayer(activity, view);
    }

    /**
     * Works on the banner's background, not its image drawable. start() on an AnimationDrawable
     * that is already running does nothing, so a running one is stopped first to restart the
     * sequence.
     */
    private void startBackgroundAnimation() {
        if (bannerView != null) {
            Drawable background = bannerView.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable frameAnim = (AnimationDrawable) background;
                if (frameAnim.isRunning()) {
                    frameAnim.stop();
                }
                frameAnim.start();
            }
        }
    }

    /**
     * Called from cancelAll; a background that is not an AnimationDrawable, or one that is not
     * running, is left alone.
     */
    private void stopBackgroundAnimation() {
        if (bannerView != null) {
            Drawable background = bannerView.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation = (AnimationDrawable) background;
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
            }
        }
    }

    /**
     * The fade listener is attached before the frame drawable, pulse and slide start, and the fade
     * itself starts last, so all four begin together within this call.
     */
    private void enter() {
        attachView(backgroundImage);

        alphaAnimator = ObjectAnimator.ofFloat(backgroundImage, View.ALPHA, 0f, 1f);
        alphaAnimator.setDuration(700L);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator paramAnonymousAnimator) {
                detachView(backgroundImage);
            }
        });
        startBackgroundAnimation();
        startPulse();
        slideIn();
        alphaAnimator.start();
    }

    /**
     * The slide view starts one screen plus one banner width to the left at scale 0 and grows to
     * full size while moving to a centred spot over 3 s. With a 1080 px portrait screen (container
     * 864 px tall, banner 900x662): X goes -1980 → -990 and Y goes 0 → 101.
     */
    private void slideIn() {
        if (bannerView != null) {
            // Only bannerView's horizontal scale is reset here; the slide view's own scale comes
            // from the animator.
            bannerView.setScaleX(1f);
        }
        attachView(slideView);

        final int translationY = screenHeight / 2 - bannerHeight / 2;
        final int translationX = -(screenWidth / 2 + bannerWidth / 2);
        final int offsetOut = -(screenWidth + bannerWidth);

        final PropertyValuesHolder propertyViewHolder1 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, offsetOut, translationX);
        final PropertyValuesHolder propertyViewHolder2 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 0, translationY);
        final PropertyValuesHolder propertyViewHolder3 = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 0, 1);
        final PropertyValuesHolder propertyViewHolder4 = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 0, 1);

        slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(slideView,
                propertyViewHolder1, propertyViewHolder2, propertyViewHolder3, propertyViewHolder4);
        slideInAnimator.setDuration(3000L);
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator paramAnonymousAnimator) {
                detachView(slideView);
                // Removing first keeps a single pending hideRunnable even if this listener runs
                // more than once.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 3500L);
            }
        });
        slideInAnimator.start();
    }
}
