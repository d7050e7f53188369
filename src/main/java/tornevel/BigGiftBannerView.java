/*
 * Runs a sliding gift banner: the constructor inflates the stub and looks up its child views, and
 * show(...) drives one display. show sizes the views from the screen width read at construction,
 * binds the sender's level icons, avatar and name plus the current user from the callback, then
 * starts the frame drawables, a 9.5 s keyframe slide and a repeating pulse. On devices not classed
 * as low-end, message 10001 is posted for 1800 ms later to reveal the badge and crown. When the
 * slide ends the banner stops everything, lays itself out again and calls requestNext on the
 * callback.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

public final class BigGiftBannerView {
    /**
     * Moved only through translation by slideAnimator; its resting offset comes from the negative
     * right margin that layoutViews sets.
     */
    View slideView;
    /**
     * Set true by show and false by stopAll, so it also turns false when resetPosition or the end
     * of the slide stops the banner.
     */
    public boolean showing;
    BigGiftAnimDelegate.AnimCallback giftListener;
    BaseActivity activity;
    private View rootView;
    /**
     * Carries only the delayed message 10001; stopAll removes it so a reveal cannot fire after the
     * banner has stopped.
     */
    private SafeHandler messageHandler;
    /**
     * Holds either the 9.5 s slide or the zero-length reset from resetPosition, whichever was
     * created last; stopAll cancels that one.
     */
    private ObjectAnimator slideAnimator;
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator blinkAnimator;
    private ObjectAnimator pulseAnimator;
    private ImageView leftFrameImage;
    private ImageView rightFrameImage;
    private View badgeView;
    private View crownView;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView userAvatar;
    private ImageView pulseView;
    private TextView titleText;
    private TextView messageText;
    private TextView userNameText;
    /**
     * Written by layoutViews and read by startSlideAnimation, so layoutViews has to run first in
     * show.
     */
    private int bannerWidth;
    /**
     * Read once in the constructor; later changes in screen width are not picked up.
     */
    private int screenWidth;

    /**
     * ViewStub.inflate replaces the stub in its parent and can be called only once, so each stub
     * backs a single instance; the callback may be null and every use of it checks for that.
     */
    public BigGiftBannerView(BaseActivity activity, ViewStub stub, BigGiftAnimDelegate.AnimCallback giftListener) {
        this.activity = activity;
        this.giftListener = giftListener;
        this.messageHandler = new SafeHandler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // 1800 ms into the slide the badge shakes in and the crown blinks in; stopAll
                // cancels both.
                if (msg.what == 10001 && isActivityValid()) {
                    badgeView.setVisibility(View.VISIBLE);
                    crownView.setVisibility(View.VISIBLE);
                    shakeAnimator = ObjectAnimator.ofFloat(badgeView, View.ROTATION, 0f, -15f, 15f, 0f);
                    shakeAnimator.setDuration(500L);
                    shakeAnimator.start();
                    blinkAnimator = ObjectAnimator.ofFloat(crownView, View.ALPHA, 0f, 1f);
                    blinkAnimator.setDuration(300L);
                    blinkAnimator.start();
                }
                // The callback reports every message as handled, including other codes and
                // messages that arrive after the activity is gone.
                return true;
            }
        });
        this.screenWidth = DisplayUtils.getScreenWidth(activity);
        this.rootView = stub.inflate();
        this.slideView = this.rootView.findViewById(R.id.moto_slide);
        this.leftFrameImage = (ImageView) this.rootView.findViewById(R.id.moto_left_frame);
        this.rightFrameImage = (ImageView) this.rootView.findViewById(R.id.moto_right_frame);
        this.badgeView = this.rootView.findViewById(R.id.moto_badge);
        this.crownView = this.rootView.findViewById(R.id.moto_crown);
        this.leftAvatar = (ImageView) this.rootView.findViewById(R.id.a4r);
        this.rightAvatar = (ImageView) this.rootView.findViewById(R.id.moto_sender);
        this.userAvatar = (ImageView) this.rootView.findViewById(R.id.moto_anchor);
        this.pulseView = (ImageView) this.rootView.findViewById(R.id.moto_pulse);
        this.titleText = (TextView) this.rootView.findViewById(R.id.moto_title);
        this.messageText = (TextView) this.rootView.findViewById(R.id.hw);
        this.userNameText = (TextView) this.rootView.findViewById(R.id.moto_anchor_name);
    }

    public final void show(ReceiveGiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }

        if (!isActivityValid()) {
            return;
        }

        // Set before any view work so callers see the banner as busy for the whole run.
        showing = true;
        // Runs before startSlideAnimation because the slide's final offset uses the bannerWidth
        // computed here.
        layoutViews();
        bindData(giftInfo);
        startLeftFrames();
        startSlideAnimation();
        startPulseAnimation();

        // Low-end devices skip the frame animation and show the badges right away
        if (!DeviceClassifier.isLowEndDevice(activity)) {
            startRightFrames();
            // Dropping a pending reveal first keeps a second show within 1800 ms from queuing two
            // badge shakes.
            messageHandler.removeMessages(10001);
            messageHandler.sendEmptyDelayed(10001, 1800L);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            crownView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the badge and crown so they come back only via the delayed reveal or the low-end
     * branch of show, then sizes every part from 90 % of the screen width, truncating each product
     * to int. With a 1080 px screen: banner 972, right frame 972x165 with left padding 97, left
     * frame 816x587, badge 136 square with left margin 252, crown 116 square with right margin 19,
     * slide view right margin -972.
     */
    final void layoutViews() {
        if (!isActivityValid()) {
            return;
        }

        badgeView.setVisibility(View.GONE);
        crownView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rightFrameLP = (RelativeLayout.LayoutParams) rightFrameImage.getLayoutParams();
        RelativeLayout.LayoutParams leftFrameLP = (RelativeLayout.LayoutParams) leftFrameImage.getLayoutParams();
        RelativeLayout.LayoutParams badgeLP = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        RelativeLayout.LayoutParams crownLP = (RelativeLayout.LayoutParams) crownView.getLayoutParams();
        RelativeLayout.LayoutParams slideViewLP = (RelativeLayout.LayoutParams) slideView.getLayoutParams();

        bannerWidth = (int) (screenWidth * 0.9);
        rightFrameLP.width = bannerWidth;
        rightFrameLP.height = (int) (bannerWidth * 0.17);

        leftFrameLP.width = (int) (bannerWidth * 0.84);
        leftFrameLP.height = (int) (leftFrameLP.width * 0.72);

        badgeLP.width =(int) (bannerWidth * 0.14);
        badgeLP.height = badgeLP.width;
        badgeLP.leftMargin = (int) (bannerWidth * 0.26);

        crownLP.width =(int) (bannerWidth * 0.12);
        crownLP.height = crownLP.width;
        crownLP.rightMargin = (int) (bannerWidth * 0.02);

        // The negative margin equal to the banner width is the resting position that the slide's
        // translationX values are measured from.
        slideViewLP.rightMargin = -1 * bannerWidth;

        rightFrameImage.setLayoutParams(rightFrameLP);
        rightFrameImage.setPadding((int) (bannerWidth * 0.1), 0, 0, 0);
        leftFrameImage.setLayoutParams(leftFrameLP);
        badgeView.setLayoutParams(badgeLP);
        crownView.setLayoutParams(crownLP);
        slideView.setLayoutParams(slideViewLP);
    }

    private void bindData(ReceiveGiftInfo giftInfo) {
        // Senders at level 61 or above get level-specific large and medium icons as backgrounds,
        // lower levels get fixed drawables; both branches need leftAvatar and messageText to be
        // non-null.
        if (leftAvatar != null && messageText != null && giftInfo.sendUserLevel >= 61) {
            leftAvatar.setBackgroundResource(LevelBadges.getLevelLargeIconRes(giftInfo.sendUserLevel));
            messageText.setBackgroundResource(LevelBadges.getLevelMediumIconRes(giftInfo.sendUserLevel));
        } else if (leftAvatar != null && messageText != null && giftInfo.sendUserLevel < 61) {
            leftAvatar.setBackgroundResource(R.drawable.y);
            messageText.setBackgroundResource(R.drawable.k);
        }

        // The same 200x200 resized URL goes to both avatar views; an empty URL puts the p0
        // placeholder in both.
        if (StringUtils.isNotEmpty(giftInfo.sendUserImageUrl) && leftAvatar != null && rightAvatar != null) {
            String resizedAvatarUrl = ServerUrls.buildResizedImageUrl(giftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(activity, resizedAvatarUrl, leftAvatar);
            SdkManager.getService().loadImage(activity, resizedAvatarUrl, rightAvatar);
        } else if (leftAvatar != null && rightAvatar != null) {
            leftAvatar.setImageResource(R.drawable.p0);
            rightAvatar.setImageResource(R.drawable.p0);
        }

        // With an empty name the title keeps whatever text it already had.
        if (StringUtils.isNotEmpty(giftInfo.sendUserName) && titleText != null) {
            titleText.setText(giftInfo.sendUserName);
        }

        if (StringUtils.isNotEmpty(giftInfo.sendUserName) && messageText != null) {
            // Capped by truncate at 16 here; the entrance view passes 10.
            String shortName = StringUtils.truncate(giftInfo.sendUserName, 16);
            SpanBuilder spanBuilder = new SpanBuilder();
            if (giftInfo.sendUserLevel >= 61) {
                // As a color int, -1 is opaque white (0xFFFFFFFF): high-level senders get bold
                // white, others a gold-tone hex color.
                spanBuilder.appendWithSpans(shortName, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(-1));
            } else {
                spanBuilder.appendWithSpans(shortName, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            }

            // The resource string is formatted with an empty string as its argument and appended
            // after the styled name.
            spanBuilder.appendText(String.format(activity.getResources().getString(R.string.j7), ""));
            messageText.setText(spanBuilder);
        }

        UserEntity userEntity = null;
        String imageUrl = null;
        String userName = null;
        // The assignment inside the condition fetches the current user once; with no callback or
        // no user, imageUrl and userName stay null, so the placeholder avatar shows and the name
        // text is left unchanged.
        if (giftListener != null && (userEntity = giftListener.getCurrentUser()) != null) {
            userName = userEntity.loginname;
            if (StringUtils.isNotEmpty(userEntity.avatar)) {
                imageUrl = ServerUrls.buildResizedImageUrl(userEntity.avatar, 200, 200);
            }
        }

        if (StringUtils.isNotEmpty(imageUrl) && userAvatar != null) {
            SdkManager.getService().loadImage(activity, imageUrl, userAvatar);
        } else if (userAvatar != null) {
            userAvatar.setImageResource(R.drawable.p0);
        }

        if (StringUtils.isNotEmpty(userName) && userNameText != null) {
            userNameText.setText(userName);
        }
    }

    /**
     * show, layoutViews and the delayed reveal each check this before touching views.
     */
    private boolean isActivityValid() {
        return activity != null && activity.isCreated();
    }

    /**
     * Stops all running work, then snaps the slide view back to translation 0,0 with a zero-length
     * animator; that animator replaces slideAnimator, so a later stopAll cancels it instead of the
     * slide.
     */
    public final void resetPosition() {
        if (rootView == null) {
            return;
        }
        stopAll();
        final PropertyValuesHolder propertyViewHolder1 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0, 0);
        final PropertyValuesHolder propertyViewHolder2 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 0, 0);
        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(slideView, propertyViewHolder1, propertyViewHolder2);
        slideAnimator.setDuration(0L);
        slideAnimator.start();
    }

    /**
     * The keyframe fractions are multiples of 1/19 of 9500 ms, i.e. 1000, 5000, 7000 and 8500 ms.
     * With a 1080 px screen and 972 px banner the view moves to -853 in the first second, creeps
     * to -993 by 5 s, eases back to -896 by 7 s, reaches -1015 by 8.5 s, then travels to -2052 in
     * the last second.
     */
    private void startSlideAnimation() {
        final int translation1 = (int) (screenWidth * 0.79f);
        final int translation2 = (int) (screenWidth * 0.92f);
        final int translation3 = (int) (screenWidth * 0.83f);
        final int translation4 = (int) (screenWidth * 0.94f);
        // One banner width plus one screen width, the farthest point of the slide; it depends on
        // bannerWidth from layoutViews.
        final int distantX = -(bannerWidth + screenWidth);

        final PropertyValuesHolder propertyViewHolder = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.10526316f, -translation1),
                Keyframe.ofFloat(0.5263158f, -translation2),
                Keyframe.ofFloat(0.7368421f, -translation3),
                Keyframe.ofFloat(0.8947368f, -translation4),
                Keyframe.ofFloat(1, distantX));

        // The hardware layer stays on for the whole slide and is turned off in the end listener.
        ViewUtils.enableHardwareLayer(activity, slideView);

        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(slideView, propertyViewHolder);
        slideAnimator.setDuration(9500L);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator paramAnonymousAnimator) {
                ViewUtils.disableHardwareLayer(activity, slideView);
                stopAll();

                layoutViews();
                if (giftListener != null) {
                    giftListener.requestNext();
                }
            }
        });
        slideAnimator.start();
    }

    /**
     * Skipped on low-end devices; elsewhere pulseView scales 1.1 → 0.9 → 1.1 each second and
     * repeats until stopAll cancels it.
     */
    private void startPulseAnimation() {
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

    /**
     * Called on every device, while startRightFrames is called only for devices not classed as
     * low-end; an image whose drawable is not an AnimationDrawable stays static.
     */
    private void startLeftFrames() {
        Drawable drawable = leftFrameImage.getDrawable();
        if (drawable == null || !(drawable instanceof AnimationDrawable)) {
            return;
        }
        ((AnimationDrawable) drawable).start();
    }

    private void startRightFrames() {
        Drawable drawable = rightFrameImage.getDrawable();
        if (drawable == null || !(drawable instanceof AnimationDrawable)) {
            return;
        }
        ((AnimationDrawable) drawable).start();
    }

    /**
     * Called from resetPosition and from the slide's end listener: removes the pending reveal,
     * cancels the four animators, stops both frame drawables and clears showing.
     */
    public final void stopAll() {
        messageHandler.removeMessages(10001);
        messageHandler.removeAll();
        ViewUtils.cancelAnimator(slideAnimator);
        ViewUtils.cancelAnimator(shakeAnimator);
        ViewUtils.cancelAnimator(blinkAnimator);
        ViewUtils.cancelAnimator(pulseAnimator);
        stopLeftFrames();
        stopRightFrames();
        showing = false;
    }

    /**
     * Counterpart of startLeftFrames; a drawable that is not an AnimationDrawable is left alone.
     */
    private void stopLeftFrames() {
        Drawable drawable = leftFrameImage.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private void stopRightFrames() {
        Drawable drawable = rightFrameImage.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
