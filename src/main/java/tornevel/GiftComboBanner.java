/*
 * Animates one combo gift banner and times its life cycle with a message handler. onEnter fills
 * the views, slides the banner in from the right and starts the icon pulse and the counter;
 * onRefresh replays the flash and the counter for the next gift of the same group. After each
 * counter animation the handler sets pendingUpdate and asks the callback for another gift, then
 * hides the banner 4 s later unless onRefresh cancels that first. The hide step asks
 * shouldContinue first, and otherwise fades the banner up, puts it back and calls onAnimEnd.
 * lastFlashTime and hideDeadline keep the repeating flash in step with this hide.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.sdk.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 连击礼物横幅：从屏幕右侧滑入，显示送礼用户、礼物以及连击数
 */
public final class GiftComboBanner extends BaseGiftView {

    RelativeLayout rootLayout; // 横幅的容器
    private View touchArea;
    private VipAvatarView avatarView;
    private TextView nameText;
    private TextView descText;
    private ImageView giftIcon;
    private ImageView comboFlashView;
    /**
     * Shown with the combo count on each counter message and set GONE after the hide animation.
     */
    TextView countText;
    private ImageView effectView;

    /**
     * Cleared again as soon as the hide message runs, so taps during the fade-out do nothing.
     */
    boolean canTap = false; // 滑入完成后才响应点击

    /**
     * Shared by playFlash and the repeat-flash message, so neither flashes within 500 ms of the
     * other.
     */
    private long lastFlashTime = 0; // 上次播放闪光的时间，用来控制闪光的节奏
    /**
     * Each field holds the latest animator of its kind so cancelAll can stop it; pulseAnimator
     * repeats until cancelled.
     */
    private ObjectAnimator slideInAnimator, hideAnimator, pulseAnimator, countScaleAnimator;
    ObjectAnimator slideOutAnimator;

    /**
     * Set 4 s ahead when the banner asks for its next gift; the repeat flash stops once less than
     * 1200 ms remain. onRefresh, cancelAll, onReset and resetViews clear it.
     */
    private long hideDeadline; // 预定隐藏横幅的时间，-1 表示未设定

    public GiftComboBanner(BaseActivity activity, View rootView, GiftViewCallback callback) {
        super(activity, rootView, callback);

        rootLayout   = (RelativeLayout) rootView.findViewById(R.id.nq);
        touchArea    = rootView.findViewById(R.id.hr);
        avatarView   = (VipAvatarView) rootView.findViewById(R.id.a4s);
        nameText     = (TextView) rootView.findViewById(R.id.user_name_text);
        descText     = (TextView) rootView.findViewById(R.id.hw);
        giftIcon     = (ImageView) rootView.findViewById(R.id.i3);
        comboFlashView = (ImageView) rootView.findViewById(R.id.f0);
        effectView   = (ImageView) rootView.findViewById(R.id.a0);
        countText    = (TextView) rootView.findViewById(R.id.hs);

        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press while tapping is enabled and a gift is bound posts the sender's id
                // on the event bus; the event is consumed so the press goes no further.
                if (event.getAction() == MotionEvent.ACTION_DOWN && canTap && giftInfo != null) {
                    EventWrapper wrapper = new EventWrapper<Integer>(
                            8221,
                            giftInfo.sendUserId);
                    wrapper.arg1 = 1;
                    EventBus.getDefault().post(wrapper);
                    return true;
                }
                return false;
            }
        });

        // The banner starts off screen with flash and effect hidden and no hide deadline.
        resetViews();
    }

    private void resetViews() {
        // 把横幅移到屏幕右侧之外
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // A negative right margin of 360 dp pushes the layout past the right edge; onEnter brings
        // it back with a negative translationX.
        lp.rightMargin = -DisplayUtils.dpToPx(activity, 360.0F);
        rootLayout.setLayoutParams(lp);
        rootLayout.requestLayout();


        hideEffect();
        hideFlash();
        hideDeadline = -1;
    }

    /**
     * 取消所有动画和消息，并把横幅复位为透明
     */
    @Override
    public void onStart() {
        if (rootLayout == null) return;

        // 取消所有动画以及消息，重置所有view
        cancelAll();
        resetViews();

        // A zero-duration animator jumps translationX to 0 and alpha to 0, leaving the banner
        // invisible at its base position.
        PropertyValuesHolder pvhT = PropertyValuesHolder.ofFloat("translationX", 0, 0);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, pvhT, pvhA);
        slideInAnimator.setDuration(0);
        slideInAnimator.start();

        // Marks the banner free, so showNext can hand it a gift.
        active = false;
        ready = false;
    }

    @Override
    public void onStop() {
        cancelAll();
    }

    @Override
    protected void onEnter() {
        resetViews();

        // 设置各个view的内容，主要是图片的显示
        final ReceiveGiftInfo info = giftInfo;
        // The avatar URL is resized to 200 by 200 before loading.
        String url = ServerUrls.buildResizedImageUrl(info.sendUserImageUrl, 200, 200);
        avatarView.loadNormalAvatar(info.avatarDecortaion, url, 54);
        nameText.setText(info.sendUserName);
        String desc = "";
        if (StringUtils.isNotEmpty(info.giftName)) {
            // Picks one of two format strings by whether the gift name starts with a vowel; an
            // empty name leaves the description blank.
            if (startsWithVowel(info.giftName)) {
                desc = String.format(activity.getResString(R.string.jc), info.giftName);
            } else {
                desc = String.format(activity.getResString(R.string.j6), info.giftName);
            }
        }
        descText.setText(desc);
        if (!TextUtils.isEmpty(info.giftImageUrl)) {
            SdkManager.getService().loadImage(activity, info.giftImageUrl, giftIcon, R.drawable.g8);
        } else {
            // An empty image URL clears the icon with resource 0.
            giftIcon.setImageResource(0);
        }
        countText.setText("");

        // Active with no pending update until the counter cycle asks for the next gift.
        active = true;
        pendingUpdate = false;

        // 从屏幕右侧滑入
        int margin = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 5.0F);
        showView(rootLayout);
        PropertyValuesHolder pvhT =
                PropertyValuesHolder.ofFloat("translationX", 0, -margin);
        PropertyValuesHolder pvhA =
                PropertyValuesHolder.ofFloat("alpha", 0.9f, 1f);
        slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, pvhT, pvhA);
        slideInAnimator.setDuration(500);
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView(rootLayout);
                // After the slide-in ends the first flash plays, taps are enabled and the priority
                // event is posted.
                playFlash();
                canTap = true;
                postGiftEvent();
            }
        });
        slideInAnimator.start();

        // Low-end devices skip the icon pulse, and playFlash and playEffect skip their frames
        // there too.
        if (!DeviceClassifier.isLowEndDevice(activity)) {
            // 礼物图片的缩放动画
            PropertyValuesHolder pvhsX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 1.5f), Keyframe.ofFloat(0.5f, 0.9f),
                    Keyframe.ofFloat(1.0f, 1.5f));
            PropertyValuesHolder pvhsY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 1.5f), Keyframe.ofFloat(0.5f, 0.9f),
                    Keyframe.ofFloat(1.0f, 1.5f));
            // Scale goes 1.5, then 0.9, then back to 1.5 every 700 ms with no end. Only cancelAll
            // or the next entry stops it.
            ViewUtils.cancelAnimator(pulseAnimator);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(giftIcon, pvhsX, pvhsY);
            pulseAnimator.setDuration(700);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.start();
        }

        // 立即开始连击数字动画
        messageHandler.removeMessages(MESSAGE_ANIMATE_COUNTER);
        // Removing first keeps only one counter message pending.
        messageHandler.sendEmpty(MESSAGE_ANIMATE_COUNTER);
    }

    /**
     * 横幅仍在显示时收到同组的下一件礼物：刷新连击数
     */
    @Override
    protected void onRefresh() {
        // 取消待执行的隐藏
        if (messageHandler.hasMessages(MESSAGE_HIDE_GIFT)) {
            messageHandler.removeMessages(MESSAGE_HIDE_GIFT);
        }

        // Clearing these lets the repeat flash run again, and keeps showNext from feeding another
        // gift until the next counter cycle ends.
        pendingUpdate = false;
        hideDeadline = -1;

        postGiftEvent();

        // playFlash does nothing within 500 ms of the last flash, so rapid combo hits do not
        // restart the frames.
        playFlash();

        // 重新播放连击数字动画
        messageHandler.removeMessages(MESSAGE_ANIMATE_COUNTER);
        messageHandler.sendEmpty(MESSAGE_ANIMATE_COUNTER);
    }

    /**
     * Runs after the slide-in and on each refresh.
     */
    void postGiftEvent() {
        // 仅在礼物带有优先级时发通知
        if (giftInfo.displayPriority != 0) {
            EventBus.getDefault().post(new EventWrapper<ReceiveGiftInfo>(
                    8230, giftInfo));
        }
    }

    /**
     * 播放特效和闪光，并安排隐藏闪光和下一次闪光
     */
    void playFlash() {
        // The 1000 ms hide and the 1200 ms repeat are rescheduled on each call, leaving a 200 ms
        // gap before the repeat message flashes again.
        final long NOW = System.currentTimeMillis();
        // 距上次闪光不足 500 毫秒时直接返回
        if (NOW - lastFlashTime < 500) {
            return;
        }
        lastFlashTime = NOW;

        playEffect();

        if (!DeviceClassifier.isLowEndDevice(activity)) {
            // 播放闪光灯
            comboFlashView.setVisibility(View.VISIBLE);

            // The frames restart from the first as a one-shot run.
            AnimationDrawable flash =
                    ((AnimationDrawable) comboFlashView.getBackground());
            flash.stop();
            flash.setOneShot(true);
            flash.start();
        }

        // 1 秒后隐藏闪光
        messageHandler.removeMessages(MESSAGE_HIDE_FLASH_VIEW);
        messageHandler.sendEmptyDelayed(MESSAGE_HIDE_FLASH_VIEW, 1000);

        // 1.2 秒后再次闪光
        messageHandler.removeMessages(MESSAGE_ANNOUNCE_GIFT_ANIMATION);
        messageHandler.sendEmptyDelayed(MESSAGE_ANNOUNCE_GIFT_ANIMATION, 1200);
    }

    private void playEffect() {
        // Shows the effect frames once and hides them after 640 ms.
        if (DeviceClassifier.isLowEndDevice(activity)) return;
        // 播放特效
        effectView.setVisibility(View.VISIBLE);
        AnimationDrawable eb = (AnimationDrawable) effectView.getBackground();
        eb.stop();
        eb.setOneShot(true);
        eb.start();
        messageHandler.removeMessages(MESSAGE_HIDE_EFFECT_VIEW);
        messageHandler.sendEmptyDelayed(MESSAGE_HIDE_EFFECT_VIEW, 640);
    }


    void hideFlash() {
        if (comboFlashView == null) return;
        ((AnimationDrawable) comboFlashView.getBackground()).stop();
        ((AnimationDrawable) comboFlashView.getBackground()).selectDrawable(0);
        comboFlashView.setVisibility(View.GONE);
    }

    void hideEffect() {
        if (effectView == null) return;
        ((AnimationDrawable) effectView.getBackground()).stop();
        effectView.setVisibility(View.GONE);
    }


    /**
     * Used by onStart, onStop and onReset. Besides the timers and every animator, it clears
     * pendingUpdate and hideDeadline and hides the flash; it leaves active and ready unchanged.
     */
    private void cancelAll() {
        messageHandler.removeMessages(MESSAGE_HIDE_GIFT);
        messageHandler.sendEmpty(MESSAGE_HIDE_GIFT);
        messageHandler.removeMessages(MESSAGE_ANIMATE_COUNTER);
        messageHandler.removeMessages(MESSAGE_HIDE_FLASH_VIEW);
        messageHandler.removeAll();

        pendingUpdate = false;
        hideDeadline = -1;

        hideFlash();

        ViewUtils.cancelAnimator(slideInAnimator);
        ViewUtils.cancelAnimator(hideAnimator);
        ViewUtils.cancelAnimator(pulseAnimator);
        ViewUtils.cancelAnimator(countScaleAnimator);
        ViewUtils.cancelAnimator(slideOutAnimator);
    }

    @Override
    public void onFinish() {
        // Frees the banner for showNext and makes the root visible again after onReset hid it.
        active = false;
        ready  = false;

        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {
        // Hidden at once, whatever the state.
        rootLayout.setVisibility(View.GONE);

        // Only a banner in use has work to stop; the hide message queued here runs the normal hide
        // path.
        if (active) {
            cancelAll();

            messageHandler.removeMessages(MESSAGE_HIDE_GIFT);
            messageHandler.sendEmpty(MESSAGE_HIDE_GIFT);

            pendingUpdate = false;
            hideDeadline = -1;
        }
    }

    // 隐藏横幅
    private static final int MESSAGE_HIDE_GIFT = 10;
    // 连击数字动画
    private static final int MESSAGE_ANIMATE_COUNTER = 11;
    // 隐藏闪光灯
    private static final int MESSAGE_HIDE_FLASH_VIEW = 12;
    // 再次触发闪光效果
    private static final int MESSAGE_ANNOUNCE_GIFT_ANIMATION = 13;
    // 隐藏特效
    private static final int MESSAGE_HIDE_EFFECT_VIEW = 14;
    // 安排隐藏并通知回调
    private static final int MESSAGE_ASK_UPDATE = 15;

    /** 处理横幅的定时消息 */
    SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ANIMATE_COUNTER:
                    // 连击数字显示动画
                    countText.setVisibility(View.VISIBLE);
                    // Formats with the device locale.
                    countText.setText(String.format(Locale.getDefault(), "× %d", giftInfo.giftCount));

                    // 计算动画播放时间
                    final long keepAlive = giftInfo.receiveTime - previousId;
                    // The counter animation lasts 300 ms.
                    long delay = 300;
                    if (keepAlive <= 300L && keepAlive >= 300L) {
                        delay = keepAlive;
                    }

                    // 数字的缩放弹跳动画
                    PropertyValuesHolder pvhsX = PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            Keyframe.ofFloat(0.0f, 2.0f),
                            Keyframe.ofFloat(0.5f, 0.5f),
                            Keyframe.ofFloat(1.0f, 1.0f));
                    PropertyValuesHolder pvhsY = PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            Keyframe.ofFloat(0.0f, 2.0f),
                            Keyframe.ofFloat(0.5f, 0.5f),
                            Keyframe.ofFloat(1.0f, 1.0f));
                    // Scale runs from 2.0 to 0.5 at the midpoint and then to 1.0 on both axes,
                    // about 150 ms per half over 300 ms.
                    countScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            countText, pvhsX, pvhsY);
                    countScaleAnimator.setInterpolator(new AccelerateInterpolator(0.6f));
                    countScaleAnimator.setDuration(delay);
                    countScaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            final View target = (View) ((ObjectAnimator) animation).getTarget();
                            if (target != null) {
                                // Forces normal scale whenever the animator ends.
                                target.setScaleX(1.0f);
                                target.setScaleY(1.0f);
                            }

                            messageHandler.removeMessages(MESSAGE_ASK_UPDATE);
                            // After a 700 ms pause the banner asks for its next gift; with the 300
                            // ms counter that is about 1 s after each gift appears.
                            messageHandler.sendEmptyDelayed(MESSAGE_ASK_UPDATE, 700L);
                        }
                    });
                    countScaleAnimator.start();
                    break;
                case MESSAGE_HIDE_FLASH_VIEW:
                    // 隐藏闪光灯
                    hideFlash();
                    break;
                case MESSAGE_ASK_UPDATE:
                    // 4 秒后隐藏横幅，并通知回调
                    if (messageHandler.hasMessages(MESSAGE_HIDE_GIFT)) {
                        messageHandler.removeMessages(MESSAGE_HIDE_GIFT);
                    }
                    // pendingUpdate lets showNext hand this banner another gift of the group.
                    pendingUpdate = true;
                    final long NOW = System.currentTimeMillis();
                    // Example: asked at t = 1000 ms, the deadline is 5000 ms and the hide message
                    // fires then unless onRefresh removes it.
                    hideDeadline = NOW + 0L + 4000L;
                    messageHandler.sendEmptyDelayed(MESSAGE_HIDE_GIFT, 4000L);

                    if (callback != null) {
                        // With the manager's callback, this runs showNext.
                        callback.onAnimStart();
                    }
                    break;
                case MESSAGE_ANNOUNCE_GIFT_ANIMATION:
                    // Throttled like playFlash, against the same lastFlashTime.
                    final long currentFlashTime = System.currentTimeMillis();
                    if (currentFlashTime - lastFlashTime < 500) {
                        // 距上次闪光不足 500 毫秒则跳过
                        break;
                    }
                    lastFlashTime = currentFlashTime;
                    // 临近预定隐藏的时间时只隐藏闪光，不再播放
                    if (hideDeadline != -1 && hideDeadline - currentFlashTime < 1200) {
                        messageHandler.removeMessages(MESSAGE_HIDE_FLASH_VIEW);
                        messageHandler.sendEmpty(MESSAGE_HIDE_FLASH_VIEW);
                        break;
                    }
                    // Otherwise the same steps as playFlash, queueing the next repeat 1200 ms
                    // later.
                    playEffect();

                    if (!DeviceClassifier.isLowEndDevice(activity)) {
                        // 播放闪光灯
                        comboFlashView.setVisibility(View.VISIBLE);
                        AnimationDrawable flash = ((AnimationDrawable) comboFlashView.getBackground());
                        flash.stop();
                        flash.setOneShot(true);
                        flash.start();
                    }

                    // 隐藏闪光灯
                    messageHandler.removeMessages(MESSAGE_HIDE_FLASH_VIEW);
                    messageHandler.sendEmptyDelayed(MESSAGE_HIDE_FLASH_VIEW, 1000);
                    // 再次闪光
                    messageHandler.removeMessages(MESSAGE_ANNOUNCE_GIFT_ANIMATION);
                    messageHandler.sendEmptyDelayed(MESSAGE_ANNOUNCE_GIFT_ANIMATION, 1200);
                    break;
                case MESSAGE_HIDE_EFFECT_VIEW:
                    // 隐藏特效
                    hideEffect();
                    break;

                case MESSAGE_HIDE_GIFT:
                    // 向上淡出横幅，结束后复位并通知回调

                    canTap = false;
                    pendingUpdate = false;

                    // 回调已接着显示下一件礼物时不隐藏
                    if (callback != null && callback.shouldContinue()) {
                        // The banner stays up; the manager has already passed the next gift to
                        // showNext.
                        break;
                    }

                    // While ready is true, offerGift in the manager refuses gifts; the fade lifts
                    // the banner 50 dp while alpha drops to 0 over 100 ms.
                    ready = true;
                    showView(rootLayout);
                    PropertyValuesHolder pvhT = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtils.dpToPx(activity, 50.0F));
                    PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                    hideAnimator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, pvhT, pvhA);
                    hideAnimator.setDuration(100);
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hideView(rootLayout);
                            // 把横幅移回原来的位置
                            showView(rootLayout);
                            PropertyValuesHolder pvhT;
                            pvhT = PropertyValuesHolder.ofFloat("translationY",
                                    -DisplayUtils.dpToPx(activity, 50.0F), 0);
                            // A 1 ms animator moves it back down while alpha stays 0, so the reset
                            // is not seen.
                            slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, pvhT);
                            slideOutAnimator.setDuration(1);
                            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    hideView(rootLayout);
                                    // Only now is the banner free again, and onAnimEnd may start
                                    // the next gift or end the group.
                                    active = false;
                                    ready = false;

                                    // 通知外界，尝试显示下一件
                                    if (callback != null) {
                                        callback.onAnimEnd();
                                    }
                                }
                            });
                            slideOutAnimator.start();
                            // The count is hidden so the next entry starts with a fresh counter.
                            countText.setVisibility(View.GONE);
                        }
                    });
                    hideAnimator.start();
                    break;
            }

            return true;
        }
    });
}
