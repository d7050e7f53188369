/*
 * Plays one gift show in which a card rises up the screen while drifting left and a badge sinks
 * and comes back, then hands control back so the next gift can play. The constructor inflates the
 * stub and measures the travel distances once. show() moves the views to their start offsets,
 * binds the sender and current-user data, and starts the card, badge, pulse and frame animations,
 * plus a delayed message that reveals the tip and mask. When the card animator ends it starts a 1
 * ms return animation, and that animation's end calls stop(), resetLayout() and
 * listener.requestNext() in that order. On low-end devices the badge, pulse, frame animation and
 * delayed reveal are skipped, and the tip and mask show at once.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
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

/**
 * Card animation player.
 */
public final class CardAnimator
{
    /**
     * Carries message 10001, posted by show() for 3000 ms later; its callback only acts while the
     * activity is alive.
     */
    private SafeHandler handler;
    /**
     * Half the screen width in px; the card ends its run this far left of where it started.
     */
    int horizontalDistance;
    /**
     * Layout height of the card in px, read once in the constructor; it is both the card's
     * starting offset and its first lift.
     */
    int cardHeight;
    BaseActivity activity;
    BigGiftAnimDelegate.AnimCallback listener;
    View cardView;
    ImageView badgeView;
    /**
     * Set true by show() and false by stop(), so it stays true from the start of a show until the
     * return animation ends or the show is stopped.
     */
    public boolean playing;
    /**
     * Created only in the card animator's end listener, so it is null until a first card run has
     * finished; stop() passes it to ViewUtils.cancelAnimator with the others.
     */
    ObjectAnimator returnAnimator;
    /**
     * Full screen height in px, which makes up most of the card's total rise.
     */
    private int verticalDistance;
    /**
     * Layout height of the badge in px; it is the badge's starting offset and the base of its sink
     * distances.
     */
    private int badgeHeight;
    private View rootView;
    private View tipView;
    private ImageView cardAvatarView;
    private TextView cardNameView;
    private View maskView;
    private ImageView anchorAvatarView;
    private TextView anchorNameView;
    private ImageView frameView;
    private TextView senderNameView;
    private ImageView pulseView;
    private ImageView senderAvatarView;
    private ObjectAnimator cardAnimator;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator badgeAnimator;

    /**
     * Inflates the stub once, so each instance owns one inflated layout. The view lookups and
     * distances depend on that layout and on the screen size at construction, and nothing here
     * reads them again later.
     */
    public CardAnimator(BaseActivity activity, ViewStub stub, BigGiftAnimDelegate.AnimCallback listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.handler = new SafeHandler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // 3000 ms into the rise the tip pops in and the mask fades in; stop() cancels both.
                if (msg.what == 10001 && isActivityAlive()) {
                    tipView.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    enterAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F, 1.0F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F, 1.0F));
                    enterAnimator.setDuration(300L);
                    enterAnimator.start();
                    exitAnimator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 0.0F, 1.0F);
                    exitAnimator.setDuration(300L);
                    exitAnimator.start();
                }
                // Returns true for every message, so any other message code is consumed with no
                // effect.
                return true;
            }
        });
        this.rootView = stub.inflate();
        this.cardView = this.rootView.findViewById(R.id.balloon_card);
        this.badgeView = (ImageView)this.rootView.findViewById(R.id.balloon_badge);
        this.tipView = this.rootView.findViewById(R.id.balloon_tip);
        this.maskView = this.rootView.findViewById(R.id.balloon_mask);
        this.frameView = (ImageView)this.rootView.findViewById(R.id.balloon_frame);
        this.pulseView = (ImageView)this.rootView.findViewById(R.id.balloon_pulse);
        this.cardAvatarView = (ImageView)this.rootView.findViewById(R.id.balloon_card_avatar);
        this.cardNameView = (TextView)this.rootView.findViewById(R.id.balloon_card_name);
        this.senderAvatarView = (ImageView)this.rootView.findViewById(R.id.a4r);
        this.senderNameView = (TextView)this.rootView.findViewById(R.id.hw);
        this.anchorAvatarView = (ImageView)this.rootView.findViewById(R.id.balloon_anchor);
        this.anchorNameView = (TextView)this.rootView.findViewById(R.id.balloon_anchor_name);
        // The card rises the screen's height while drifting half its width to the left; both parts
        // start off their anchors by their own layout heights.
        this.cardHeight = this.cardView.getLayoutParams().height;
        this.badgeHeight = this.badgeView.getLayoutParams().height;
        this.verticalDistance = DisplayUtils.getScreenHeight(activity);
        this.horizontalDistance = DisplayUtils.getScreenWidth(activity) / 2;
    }

    /**
     * Stops the show, then snaps the card's X and Y translation and the badge's Y translation back
     * to 0. It leaves the margins alone; resetLayout() sets those at the next show(). Returns
     * early when rootView is null.
     */
    public final void reset()
    {
        if (rootView == null)
            return;
        stop();
        // Start and end values are both 0 and the duration is 0, so the view jumps straight to its
        // untranslated position.
        cardAnimator = ObjectAnimator.ofPropertyValuesHolder(cardView, new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[] { 0.0F, 0.0F }), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { 0.0F, 0.0F }) });
        cardAnimator.setDuration(0L);
        cardAnimator.start();
        badgeAnimator = ObjectAnimator.ofPropertyValuesHolder(badgeView, new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { 0.0F, 0.0F }) });
        badgeAnimator.setDuration(0L);
        badgeAnimator.start();
    }

    public final void stop()
    {
        handler.removeMessages(10001);
        handler.removeAll();
        ViewUtils.cancelAnimator(cardAnimator);
        ViewUtils.cancelAnimator(returnAnimator);
        ViewUtils.cancelAnimator(enterAnimator);
        ViewUtils.cancelAnimator(exitAnimator);
        ViewUtils.cancelAnimator(pulseAnimator);
        ViewUtils.cancelAnimator(badgeAnimator);
        // Only acts when the frame view's drawable is an AnimationDrawable.
        stopFrames();
        playing = false;
    }

    /**
     * Hides the tip and mask and offsets the card and badge by their own heights, so the card's
     * first lift and the badge's sink start from these positions. Skipped when the activity is no
     * longer alive.
     */
    final void resetLayout()
    {
        if (!isActivityAlive())
            return;
        tipView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
        // The card's first keyframe lifts it by exactly cardHeight, which cancels this margin
        // within the first 1000 ms (30/387 of 12900).
        cardParams.bottomMargin = (-cardHeight);
        cardView.setLayoutParams(cardParams);
        RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams)badgeView.getLayoutParams();
        // The badge's sink keyframes later move it down by up to 80% of this distance.
        badgeParams.topMargin = (-badgeHeight);
        badgeView.setLayoutParams(badgeParams);
    }

    /**
     * False whenever activity is null; otherwise the result of activity.isCreated().
     */
    private boolean isActivityAlive()
    {
        return (activity != null) && (activity.isCreated());
    }

    /**
     * Ignored when giftInfo is null or the activity is not alive. resetLayout() must place the
     * views and hide the tip before any animator starts, and bindData() fills the views before
     * they move.
     */
    public final void show(ReceiveGiftInfo giftInfo)
    {
        if ((giftInfo == null) || (!isActivityAlive()))
            return;
        playing = true;
        resetLayout();
        bindData(giftInfo);
        // The low-end check runs here, again below, and once more inside startPulse(). On a
        // low-end device the badge is not animated and only the card moves.
        if (!DeviceClassifier.isLowEndDevice(activity))
            animateBadge();
        animateCard();
        startPulse();
        if (DeviceClassifier.isLowEndDevice(activity))
        {
            // Low-end path: the tip and mask become visible at once instead of after the 3000 ms
            // reveal, and no 10001 message is sent. The card run still ends the show.
            frameView.setImageResource(R.drawable.k_);
            tipView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            return;
        }
        frameView.setImageResource(R.drawable.az);
        startFrames();
        // Removing any earlier 10001 first leaves only one reveal pending. 3000 ms matches the
        // card's 90/387 keyframe (90 × 12900 / 387 = 3000), when the card has risen 70% of the
        // screen height.
        handler.removeMessages(10001);
        handler.sendEmptyDelayed(10001, 3000L);
    }

    /**
     * Fills the views from giftInfo and from the listener's current user, checking each view for
     * null. An empty string leaves that view's earlier text in place, while avatars fall back to
     * the default image p0.
     */
    private void bindData(ReceiveGiftInfo giftInfo)
    {
        // Level 61 and above takes level-specific backgrounds from LevelBadges, and lower levels
        // get the fixed backgrounds y and k. When both views are present, exactly one branch runs.
        if ((senderAvatarView != null) && (senderNameView != null) && (giftInfo.sendUserLevel >= 61))
        {
            senderAvatarView.setBackgroundResource(LevelBadges.getLevelLargeIconRes(giftInfo.sendUserLevel));
            senderNameView.setBackgroundResource(LevelBadges.getLevelMediumIconRes(giftInfo.sendUserLevel));
        }
        else if ((senderAvatarView != null) && (senderNameView != null) && (giftInfo.sendUserLevel < 61))
        {
            senderAvatarView.setBackgroundResource(R.drawable.y);
            senderNameView.setBackgroundResource(R.drawable.k);
        }
        if ((StringUtils.isNotEmpty(giftInfo.sendUserImageUrl)) && (senderAvatarView != null) && (cardAvatarView != null))
        {
            // One 200×200 resized URL is loaded into both the sender avatar and the card avatar.
            String imageUrl = ServerUrls.buildResizedImageUrl(giftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(activity, imageUrl, senderAvatarView);
            SdkManager.getService().loadImage(activity, imageUrl, cardAvatarView);
        }
        else if ((senderAvatarView != null) && (cardAvatarView != null))
        {
            senderAvatarView.setImageResource(R.drawable.p0);
            cardAvatarView.setImageResource(R.drawable.p0);
        }
        if ((StringUtils.isNotEmpty(giftInfo.sendUserName)) && (cardNameView != null))
            cardNameView.setText(giftInfo.sendUserName);
        if ((StringUtils.isNotEmpty(giftInfo.sendUserName)) && (senderNameView != null))
        {
            // The sender line shows the name after StringUtils.truncate with 16, while
            // cardNameView above gets the full name.
            String name = StringUtils.truncate(giftInfo.sendUserName, 16);
            SpanBuilder nameText = new SpanBuilder();
            // StyleSpan(1) is bold, so level 61 and above shows a bold white name; lower levels
            // use the fixed colour in plain style.
            if (giftInfo.sendUserLevel >= 61)
                nameText.appendWithSpans(name, new StyleSpan(1), new ForegroundColorSpan(Color.WHITE));
            else
                nameText.appendWithSpans(name, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            // Appends the j7 string, formatted with an empty argument, after the styled name.
            nameText.appendText(String.format(activity.getResources().getString(R.string.j7), new Object[] { "" }));
            senderNameView.setText(nameText);
        }
        String avatarUrl = null;
        UserEntity currentUser;
        String loginName;
        // The anchor side comes from listener.getCurrentUser(). With no listener or no user,
        // loginName and avatarUrl stay null, so the anchor avatar falls back to p0 and the anchor
        // name keeps its earlier text.
        if ((listener != null) && ((currentUser = listener.getCurrentUser()) != null))
        {
            loginName = currentUser.loginname;
            if (StringUtils.isNotEmpty(currentUser.avatar))
                avatarUrl = ServerUrls.buildResizedImageUrl(currentUser.avatar, 200, 200);
        }
        else
        {
            loginName = null;
        }
        if ((StringUtils.isNotEmpty(avatarUrl)) && (anchorAvatarView != null))
            SdkManager.getService().loadImage(activity, avatarUrl, anchorAvatarView);
        else if (anchorAvatarView != null)
            anchorAvatarView.setImageResource(R.drawable.p0);
        if ((StringUtils.isNotEmpty(loginName)) && (anchorNameView != null))
            anchorNameView.setText(loginName);
    }

    /**
     * Sinks the badge over the same 12900 ms as the card run and brings it back to 0 at the end.
     * With a 100 px badge the offsets are 30, 60 and 80 px, reached at about 1040, 3121 and 10819
     * ms (0.0806, 0.2419 and 0.8387 of 12900). A positive Y moves the badge down from its negative
     * top margin.
     */
    private void animateBadge()
    {
        int sinkAt30 = (int)(this.badgeHeight * 0.3F);
        int sinkAt60 = (int)(this.badgeHeight * 0.6F);
        int sinkAt80 = (int)(this.badgeHeight * 0.8F);
        PropertyValuesHolder sink = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.08064516F, sinkAt30), Keyframe.ofFloat(0.24193548F, sinkAt60), Keyframe.ofFloat(0.83870965F, sinkAt80), Keyframe.ofFloat(1.0F, 0.0F) });
        // A hardware layer is used for the run and turned off again in the end listener.
        ViewUtils.enableHardwareLayer(activity, badgeView);
        this.badgeAnimator = ObjectAnimator.ofPropertyValuesHolder(badgeView, new PropertyValuesHolder[] { sink });
        this.badgeAnimator.setDuration(12900L);
        this.badgeAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator animation)
            {
                ViewUtils.disableHardwareLayer(activity, badgeView);
            }
        });
        this.badgeAnimator.start();
    }

    /**
     * Splits the 12900 ms rise into 387 steps of 33.3 ms, so keyframes 30, 90, 150, 204, 258 and
     * 312 fall at 1000, 3000, 5000, 6800, 8600 and 10400 ms. On a 1080×1920 screen
     * horizontalDistance is 540, and X goes -13, -27, -40, -81, -121 and -162, ending at -540. Y
     * goes -cardHeight, then -1344, -1632, -1593, -1632, -1593, and finally -(1920 +
     * cardHeight/2).
     */
    private void animateCard()
    {
        int x1 = (int)(this.horizontalDistance * 0.025F);
        int x2 = (int)(this.horizontalDistance * 0.05F);
        int x3 = (int)(this.horizontalDistance * 0.075F);
        int x4 = (int)(this.horizontalDistance * 0.15F);
        int x5 = (int)(this.horizontalDistance * 0.225F);
        int x6 = (int)(this.horizontalDistance * 0.3F);
        int y2 = (int)(this.verticalDistance * 0.7F);
        int y3 = (int)(this.verticalDistance * 0.85F);
        int y4 = (int)(this.verticalDistance * 0.83F);
        int y5 = (int)(this.verticalDistance * 0.85F);
        int y6 = (int)(this.verticalDistance * 0.83F);
        // Half a card height beyond the screen height; the return animation starts from this same
        // value.
        int endY = verticalDistance + cardHeight / 2;
        PropertyValuesHolder translateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(30.0F / 387.0F, -x1), Keyframe.ofFloat(90.0F / 387.0F, -x2), Keyframe.ofFloat(150.0F / 387.0F, -x3), Keyframe.ofFloat(204.0F / 387.0F, -x4), Keyframe.ofFloat(258.0F / 387.0F, -x5), Keyframe.ofFloat(312.0F / 387.0F, -x6), Keyframe.ofFloat(1.0F, -horizontalDistance) });
        PropertyValuesHolder translateY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(30.0F / 387.0F, -cardHeight), Keyframe.ofFloat(90.0F / 387.0F, -y2), Keyframe.ofFloat(150.0F / 387.0F, -y3), Keyframe.ofFloat(204.0F / 387.0F, -y4), Keyframe.ofFloat(258.0F / 387.0F, -y5), Keyframe.ofFloat(312.0F / 387.0F, -y6), Keyframe.ofFloat(1.0F, -endY) });
        ViewUtils.enableHardwareLayer(activity, cardView);
        this.cardAnimator = ObjectAnimator.ofPropertyValuesHolder(cardView, new PropertyValuesHolder[] { translateX, translateY });
        // Same duration as the badge run, so both end together.
        cardAnimator.setDuration(12900L);
        cardAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator animation)
            {
                ViewUtils.disableHardwareLayer(activity, cardView);
                // Jump the card back to its start position
                PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[] { -horizontalDistance, 0.0F });
                PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { -(verticalDistance + cardHeight / 2), 0.0F });
                ViewUtils.enableHardwareLayer(activity, cardView);
                returnAnimator = ObjectAnimator.ofPropertyValuesHolder(cardView, new PropertyValuesHolder[] { translateX, translateY });
                // A 1 ms duration makes the return a near-instant snap. The show ends in this
                // animation's end listener, not in the main run's.
                returnAnimator.setDuration(1L);
                returnAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public final void onAnimationEnd(Animator animation)
                    {
                        ViewUtils.disableHardwareLayer(activity, cardView);
                        // stop() cancels everything and clears playing, then resetLayout()
                        // restores the start offsets. Only after that is the next gift requested,
                        // so a new show() finds the views at their start offsets.
                        stop();
                        resetLayout();
                        if (listener != null)
                            listener.requestNext();
                    }
                });
                returnAnimator.start();
            }
        });
        cardAnimator.start();
    }

    /**
     * Scales the pulse view from 110% down to 90% and back over each 1000 ms, smallest at 500 ms,
     * until stop() cancels it. Skipped on low-end devices.
     */
    private void startPulse()
    {
        if (DeviceClassifier.isLowEndDevice(activity))
            return;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[] { Keyframe.ofFloat(0.0F, 1.1F), Keyframe.ofFloat(0.5F, 0.9F), Keyframe.ofFloat(1.0F, 1.1F) });
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[] { Keyframe.ofFloat(0.0F, 1.1F), Keyframe.ofFloat(0.5F, 0.9F), Keyframe.ofFloat(1.0F, 1.1F) });
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulseView, new PropertyValuesHolder[] { scaleX, scaleY });
        pulseAnimator.setDuration(1000L);
        // -1 is ValueAnimator.INFINITE.
        pulseAnimator.setRepeatCount(-1);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.start();
    }

    /**
     * Starts frames only when the drawable is an AnimationDrawable, so show() must set the frame
     * resource before calling this.
     */
    private void startFrames()
    {
        Drawable drawable = frameView.getDrawable();
        if ((drawable != null) && ((drawable instanceof AnimationDrawable)))
            ((AnimationDrawable)drawable).start();
    }

    private void stopFrames()
    {
        Drawable drawable = frameView.getDrawable();
        if ((drawable != null) && ((drawable instanceof AnimationDrawable)))
            ((AnimationDrawable)drawable).stop();
    }
}
