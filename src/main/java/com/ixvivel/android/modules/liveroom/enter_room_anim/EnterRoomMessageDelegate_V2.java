/*
 * Plays an entrance banner in the live room for each qualifying user-enter notification, one at a
 * time. onEvent filters and enqueues messages, showNextMessage polls the queue, and playMessage
 * fills the views and starts a 4.3 s slide. Meanwhile a SafeHandler fires the light sweep and star
 * pulses at fixed delays. When the slide ends, a 1 ms exit animation snaps the banner back, and
 * its end handler clears isPlaying and pulls the next message. isPlaying, isShowing and
 * currentMessage are therefore shared by the animator callbacks, the handler and the touch
 * listener.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BaseController;
import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.EnterRoomMessage;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.SafeHandler;
import tornevel.StringUtils;
import tornevel.VipEnterHolder;
import tornevel.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 进入房间消息处理器
 */
public class EnterRoomMessageDelegate_V2 extends BaseController {
    @Bind(R.id.fi)
    View              enterRoomAnimLayout;
    @Bind(R.id.fv)
    View              enterRoomUserInfoLayout;
    @Bind(R.id.fu)
    TextView          enterRoomText;
    @Bind(R.id.a6h)
    MedalsView        weekStarMedalsView; // 勋章
    @Bind(R.id.fp)
    View              enterRoomLight;
    @Bind(R.id.fo)
    ImageView         enterRoomLevelImage;
    @Bind(R.id.x0)
    ImageView         shiningStarImage1;
    @Bind(R.id.x1)
    ImageView         shiningStarImage2;
    @Bind(R.id.x2)
    ImageView         shiningStarImage3;


    private ObjectAnimator animLayoutEnter; // 进入房间背景部分动画，左移
    private ObjectAnimator animLayoutExit;  // 背景部分复位
    private ObjectAnimator lightSweepAnimator; // 光晕
    private ObjectAnimator lightSlideAnimator; // 光晕复位

    /**
     * Holds at most 10 pending messages; when the queue is full, offer returns false and the new
     * message is dropped.
     */
    private LinkedBlockingQueue<VipEnterHolder> messageQueue = new LinkedBlockingQueue<VipEnterHolder>(10);
    /**
     * True from the start of a play until the exit animation ends; while it is set, new messages
     * only wait in the queue.
     */
    private boolean isPlaying = false;

    /**
     * Set 1200 ms into the slide by ANIMATION_BEGIN and cleared when the slide ends; the touch
     * listener acts only while it is true.
     */
    boolean isShowing            = false;
    /**
     * Message now on screen; the touch listener reads its userId, and it is cleared when the exit
     * animation ends.
     */
    EnterRoomMessage currentMessage = null;


    public EnterRoomMessageDelegate_V2(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    public final void unbindView() {
        resetAnimations();
        super.unbindView();
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);

        // On a touch-down while a banner is showing, posts event 8221 carrying the shown user's id
        // with arg1 set to 2, and consumes the touch; other touches fall through.
        enterRoomUserInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing && currentMessage != null) {
                    EventWrapper eventWrapper = new EventWrapper(8221, currentMessage.userId);
                    eventWrapper.arg1 = 2;
                    EventBus.getDefault().post(eventWrapper);
                    return true;
                }
                return false;
            }
        });
        resetAnimations();
    }

    /**
     * Cancels pending handler steps and all four animators, then restores the banner's right
     * margin and the light's left margin to -350 dp. The casts assume the banner sits in a
     * RelativeLayout and the light in a LinearLayout.
     */
    private void resetAnimations() {
        if (handler != null) {
            handler.removeMessages(ANIMATION_BEGIN);
            handler.removeMessages(ANIMATION_STAR1);
            handler.removeMessages(ANIMATION_STAR2);
            handler.removeMessages(ANIMATION_STAR3);
            handler.removeAll();
        }
        ViewUtils.cancelAnimator(animLayoutEnter);
        ViewUtils.cancelAnimator(animLayoutExit);
        ViewUtils.cancelAnimator(lightSweepAnimator);
        ViewUtils.cancelAnimator(lightSlideAnimator);
        if (enterRoomAnimLayout != null && enterRoomAnimLayout.getLayoutParams() != null) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) enterRoomAnimLayout.getLayoutParams();
            rl.rightMargin = -DisplayUtils.dpToPx(getActivity(), 350);// 需要与xml中保持一致
            enterRoomAnimLayout.setLayoutParams(rl);
        }
        if (enterRoomLight != null && enterRoomLight.getLayoutParams() != null) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) enterRoomLight.getLayoutParams();
            ll.leftMargin = -DisplayUtils.dpToPx(getActivity(), 350);// 需要与xml中保持一致
            enterRoomLight.setLayoutParams(ll);
        }
    }

    @Override
    public final void onEvent(EventWrapper evt) {
        if (evt == null) return;

        int eventCode = evt.getEventCode();
        // Admits only onAdd notifications for non-guest users at level 61 or higher that support
        // area 1000 and have no enter effect of their own. Playback starts only if nothing is
        // playing; otherwise the message waits until the current exit finishes.
        if (eventCode == 49153) { // 行尊级入场
            JSONObject jNtfRoomMsg = (JSONObject) evt.getData();
            String subcmd = jNtfRoomMsg.optString("cmd");
            if ("onAdd".equalsIgnoreCase(subcmd)) {
                EnterRoomMessage msg = EnterRoomMessage.parse(jNtfRoomMsg);
                if (msg != null
                        && !msg.isGuest()
                        && msg.isSupportArea(1000)
                        && msg.level >= 61
                        && !msg.hasEnterEffect()) {
                    messageQueue.offer(new VipEnterHolder(msg));
                    if (!isPlaying) {
                        showNextMessage();
                    }
                }
            }
        } else if (eventCode == 8212) {
            boolean visible = (Boolean) evt.getData();
            if (!visible) {
                resetAnimations();
                startExitAnimation();
                startLightAnimation();
            }
        }
    }

    /**
     * What-codes for the SafeHandler steps that startEnterAnimation schedules and resetAnimations
     * cancels.
     */
    public static final int ANIMATION_BEGIN = 10;

    public static final int ANIMATION_STAR1 = 20;
    public static final int ANIMATION_STAR2 = 30;
    public static final int ANIMATION_STAR3 = 40;

    private SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Steps that arrive after the activity is no longer active are swallowed, so no view
            // work runs then.
            if(!isActivityActive()) {
                return true;
            }

            switch (msg.what) {
                case ANIMATION_BEGIN:
                    isShowing = true;
                    startLightSweep();
                    break;

                // The three stars load the same pulse animation; only their start delays differ.
                case ANIMATION_STAR1:
                    shiningStarImage1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.o));
                    break;
                case ANIMATION_STAR2:
                    shiningStarImage2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.o));
                    break;
                case ANIMATION_STAR3:
                    shiningStarImage3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.o));
                    break;
            }
            return true;
        }
    });

    /**
     * Posts 8219 each time it hands a message to playMessage, and 8220 once the queue is found
     * empty. A skipped holder makes playMessage call back here, so a run of invalid holders drains
     * in one recursive chain that ends in a played message or 8220.
     */
    private void showNextMessage() {
        boolean needSendEvent = messageQueue.size() > 0;
        if (needSendEvent) {
            VipEnterHolder holder = messageQueue.poll();
            if (holder != null) {
                postEvent(8219);
                playMessage(holder);
            }
        } else {
            postEvent(8220);
        }
    }

    private void playMessage(VipEnterHolder holder) {
        if (holder == null) {
            return;
        }

        // A holder that fails this check is skipped with isPlaying left false, and the next queued
        // message is tried at once.
        if (holder.status == 1 && holder.info != null && StringUtils.isNotEmpty(holder.info.userName)) {
            isPlaying = true;
            currentMessage = holder.info;

            resetAnimations();
            populateContent(currentMessage);
            startEnterAnimation();
        } else {
            showNextMessage();
        }
    }

    /**
     * Fills the banner for one message: the returned medal bitmaps at 28 dp, the level background
     * and badge, and the name passed through StringUtils.truncate with a limit of 16.
     */
    private void populateContent(EnterRoomMessage msgObj) {
        String username = StringUtils.truncate(msgObj.userName, 16);
        List<Bitmap> medalsBitmap = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(msgObj.medals, 3);
        int medalsCount = 0;
        if (medalsBitmap != null) medalsCount = medalsBitmap.size();
        if (medalsCount > 0) {
            weekStarMedalsView.setVisibility(View.VISIBLE);
            weekStarMedalsView.setBitmaps(medalsBitmap, DisplayUtils.dpToPx(getActivity(), 28));
        } else {
            weekStarMedalsView.setVisibility(View.GONE);
        }

        // Every queued message passed the level 61 check in onEvent, so this branch runs for each
        // played message.
        if (msgObj.level > 0) {
            enterRoomUserInfoLayout.setBackgroundResource(LevelBadges.getLevelMediumIconRes(msgObj.level));
            Bitmap levelBadge = LevelBadges.getBorderedBadge(getActivity(), msgObj.level);
            enterRoomLevelImage.setImageBitmap(levelBadge);
        }

        enterRoomText.setText(username);

        // 根据勋章数动态调整昵称的最大宽度
        final int max_width = 350;
        // With 0 medals the cap is 350 - 0 - 50 - 3 - 30 - 56 = 211 dp; with 3 medals diff is 75
        // and the cap falls to 136 dp, so each medal costs the name 25 dp.
        int diff = medalsCount * (28 - 3);
        int curDpWidth = max_width - diff - 50 - 3 - 30 - 56;
        int width = DisplayUtils.dpToPx(getActivity(), curDpWidth);
        enterRoomText.setMaxWidth(width);
    }

    /**
     * Slides the banner left across the screen in 4.3 s and schedules the light and star steps
     * relative to the slide's start.
     */
    private void startEnterAnimation() {
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int width = DisplayUtils.dpToPx(getActivity(), 350);

        // On a 1080 px screen, w1 is 972 and w2 is 1026, the leftward translations reached at the
        // second and third keyframes.
        int w1 = screenWidth * 9 / 10;
        int w2 = screenWidth * 19 / 20;

        Keyframe kf0 = Keyframe.ofFloat(0f, 0);
        // The keyframe fractions equal 400, 1200 and 3800 out of 4300. The interpolator reshapes
        // overall progress first, so these are not exact wall-clock times. The last keyframe
        // carries the banner a further 350 dp past -screenWidth.
        Keyframe kf1 = Keyframe.ofFloat(.093023255f, -w1);
        Keyframe kf2 = Keyframe.ofFloat(.27906978f, -w2);
        Keyframe kf3 = Keyframe.ofFloat(.88372093f, -screenWidth);
        Keyframe kf4 = Keyframe.ofFloat(1f, -(width + screenWidth));

        PropertyValuesHolder caPVH = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4);

        ViewUtils.enableHardwareLayer(getActivity(), enterRoomAnimLayout);
        animLayoutEnter = ObjectAnimator.ofPropertyValuesHolder(enterRoomAnimLayout, caPVH);
        animLayoutEnter.setDuration(4300); // 4.3s
        animLayoutEnter.setInterpolator(new AccelerateDecelerateInterpolator());
        animLayoutEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                isShowing = false;
                ViewUtils.disableHardwareLayer(getActivity(), enterRoomAnimLayout);
                startExitAnimation();
            }
        });
        animLayoutEnter.start();

        handler.removeMessages(ANIMATION_BEGIN);
        handler.sendEmptyDelayed(ANIMATION_BEGIN, 600 * 2); // 1200ms后开始显示光晕

        boolean disablePulse = DeviceClassifier.isLowEndDevice(getActivity());
        if (!disablePulse) {// 如果不是低端机型，开始闪动
            handler.removeMessages(ANIMATION_STAR1);
            // The stars pulse 100 ms apart, beginning with the light sweep, and are left out on
            // low-end devices.
            handler.sendEmptyDelayed(ANIMATION_STAR1, 1200);
            handler.removeMessages(ANIMATION_STAR2);
            handler.sendEmptyDelayed(ANIMATION_STAR2, 1300);
            handler.removeMessages(ANIMATION_STAR3);
            handler.sendEmptyDelayed(ANIMATION_STAR3, 1400);
        }
    }

    /**
     * Snaps the light from its sweep end at 700 dp back to translation 0 in 1 ms. It runs through
     * an animator so that resetAnimations can cancel it.
     */
    final void startLightAnimation() {
        int mWidth = DisplayUtils.dpToPx(getActivity(), 350);
        int translationX = DisplayUtils.dpToPx(getActivity(), 350);

        float from = mWidth + translationX;
        float to = 0;// 回到屏幕之外

        PropertyValuesHolder lightPVH = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, from, to);

        ViewUtils.enableHardwareLayer(getActivity(), enterRoomLight);
        lightSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(enterRoomLight, lightPVH);
        lightSlideAnimator.setDuration(1);
        lightSlideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        lightSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ViewUtils.disableHardwareLayer(getActivity(), enterRoomLight);
            }
        });
        lightSlideAnimator.start();
    }

    /**
     * Returns the banner from the slide's end position to translation 0 in 1 ms. Its end handler
     * is the only place where isPlaying and currentMessage are cleared after a play and the next
     * message is started.
     */
    private void startExitAnimation() {
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int width = DisplayUtils.dpToPx(getActivity(), 350);

        PropertyValuesHolder caPVH = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -width - screenWidth, 0);

        ViewUtils.enableHardwareLayer(getActivity(), enterRoomAnimLayout);
        animLayoutExit = ObjectAnimator.ofPropertyValuesHolder(enterRoomAnimLayout, caPVH);
        animLayoutExit.setDuration(1);
        animLayoutExit.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {

                ViewUtils.disableHardwareLayer(getActivity(), enterRoomAnimLayout);

                if (enterRoomText != null) enterRoomText.setText("");

                isPlaying = false;
                currentMessage = null; // 只在退出动画结束后才会下一个动画，所以这里currentMessage置null。
                showNextMessage();
            }
        });
        animLayoutExit.start();
    }

    /**
     * Drops pending messages only; a message already playing runs to its end.
     */
    public final void clearQueue() {
        if (messageQueue != null) {
            messageQueue.clear();
        }
    }

    /**
     * Moves the light 350 dp by fraction 0.5454..., which is 600 of the 1100 ms, then a further
     * 350 dp, and snaps it back through startLightAnimation when done.
     */
    private void startLightSweep() {
        int mWidth = DisplayUtils.dpToPx(getActivity(), 350);
        int translationX = DisplayUtils.dpToPx(getActivity(), 350);

        Keyframe kf0 = Keyframe.ofFloat(0f, 0);
        Keyframe kf1 = Keyframe.ofFloat(0.545454550f, translationX);
        Keyframe kf2 = Keyframe.ofFloat(1f, translationX + mWidth);

        PropertyValuesHolder lightPVH = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2);

        ViewUtils.enableHardwareLayer(getActivity(), enterRoomLight);
        lightSweepAnimator = ObjectAnimator.ofPropertyValuesHolder(enterRoomLight, lightPVH);
        lightSweepAnimator.setDuration(1024 + 76); // 总时长
        lightSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        lightSweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ViewUtils.disableHardwareLayer(getActivity(), enterRoomLight);
                startLightAnimation();
            }
        });
        lightSweepAnimator.start();
    }

}
