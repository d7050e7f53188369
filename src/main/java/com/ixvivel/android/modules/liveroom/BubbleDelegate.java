/*
 * Drives the floating-bubble effect of a live room. bindView decides whether the effect runs at
 * all. If it does, bindView starts a 500 ms timer that turns bubbleCredit into on-screen bubbles
 * and, inside LiveRoomActivity, a 2 s timer that reports the user's own taps. Love from other
 * viewers arrives through onEvent, which converts it into credit. Taps go through sendBubble into
 * the GL renderer and pendingLoveCount. The timer tasks only post message codes to handler, which
 * does the work, so onEvent, sendBubble and handler share the counters and flags. unbindView
 * cancels the timers and frees the renderer's sprite bitmap.
 */
package com.ixvivel.android.modules.liveroom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.glbubble.GLBubbleView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tornevel.BubbleRenderer;
import tornevel.DeviceClassifier;
import tornevel.ListState;
import tornevel.LightUpResManager;
import tornevel.LiveRoomStateBridge;
import tornevel.LoveMessage;
import tornevel.MessageBuilder;
import tornevel.RequestManager;
import tornevel.SafeHandler;
import tornevel.Bubble;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserSession;

import org.json.JSONObject;

public class BubbleDelegate extends LiveRoomStateBridge {

    /**
     * Each Timer runs its tasks on its own background thread. unbindView cancels all three, and a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer bubbleTimer = new Timer();
    private Timer rewardTimer = new Timer();
    private Timer fadeTimer = new Timer();
    /**
     * Bubbles still owed for other viewers' love. Each 1001 tick spends bubbleStep of it, and
     * resetBubbles sets it to zero.
     */
    private int bubbleCredit = 0;
    /**
     * Credit spent per displayed bubble. It is recomputed as bubbleCredit / 500, with a floor of
     * 1, whenever credit is added.
     */
    private int bubbleStep = 1;
    /**
     * User taps not yet reported. sendBubble raises it, and the 1002 tick reports at most 6 and
     * then sets it back to 0.
     */
    private int pendingLoveCount = 0;
    /**
     * Sent with the next tap report and then cleared, so only the first report after start or
     * after event 8217 carries true.
     */
    private boolean needsReset = true;
    boolean bubbleEnabled = true;
    private boolean chatActive = false;
    private boolean muted = false;
    private boolean paused = false;
    private boolean isLightUp = false;

    @Bind(R.id.bv)
    GLBubbleView mBubbleView;
    @Bind(R.id.bu)
    ImageView mBubbleBtn;

    public BubbleDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);
        // When isLowSpec returns false, the effect stays off: both views are hidden, the condition
        // is logged and no timer starts. isLightUp also makes onEvent ignore every event.
        isLightUp = DeviceClassifier.isLowSpec(getActivity());
        if (!isLightUp) {
            mBubbleBtn.setVisibility(View.GONE);
            mBubbleView.setVisibility(View.GONE);
            AppLogReporter.reportBmLimit(getActivity(), "no_light_up", "1", DeviceClassifier.getLowDeviceInfo());
            return;
        }
        // Caps the number of bubbles on screen at 20 on low-end devices and 40 otherwise.
        if (DeviceClassifier.isLowEndDevice(getActivity())) {
            mBubbleView.setMaxBubbleCount(20);
        } else {
            mBubbleView.setMaxBubbleCount(40);
        }
        LightUpResManager.getInstance().pickRandomLightUp();
        // First tick after 1 s, then every 500 ms. Each tick shows at most one credited bubble.
        bubbleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Drops any still-queued tick of the same code before posting a new one, so ticks
                // do not pile up when the handler falls behind.
                handler.removeMessages(1001);
                handler.sendEmpty(1001);
            }
        }, 1000, 500);
        // Only a LiveRoomActivity gets the tap listener and tap reporting. Elsewhere taps are
        // never counted or sent.
        if (getActivity() instanceof LiveRoomActivity) {
            mBubbleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBubble();
                }
            });
            rewardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.removeMessages(1002);
                    handler.sendEmpty(1002);
                }
            }, 1000, 2000);
        }
    }

    /**
     * A tap is drawn straight into activeBubbles while the renderer is idle. While it draws, the tap is
     * queued in pendingBubbles, capped at 200. pendingLoveCount is increased whenever the gates
     * pass, even if the renderer is not ready, so the tap is still sent.
     */
    private synchronized void sendBubble() {
        // Picks a light-up picture on demand if none is set yet, so the first tap has something to
        // draw.
        LightUpResManager lightUpResManager = LightUpResManager.getInstance();
        if (TextUtils.isEmpty(lightUpResManager.lightUpPic)) {
            lightUpResManager.pickRandomLightUp();
        }
        String picture = lightUpResManager.lightUpPic;
        // A tap counts only while bubbles are enabled, chat is active and the secondary-room flag
        // is clear. Unlike incoming love, muted and paused are not checked here.
        if (bubbleEnabled && !isSecondaryRoomFlagSet() && chatActive && StringUtils.isNotEmpty(picture)) {
            GLBubbleView bubbleView = this.mBubbleView;
            if (bubbleView.renderer != null && bubbleView.renderState != null && bubbleView.renderState.ready) {
                BubbleRenderer bubbleRenderer = bubbleView.renderer;
                if (bubbleRenderer.isReady()) {
                    Bubble sprite = bubbleRenderer.texture.getSpriteRect(picture);
                    // While the renderer is drawing, sprites are queued (at most 200)
                    if (sprite != null && !bubbleRenderer.drawing) {
                        bubbleRenderer.activeBubbles.add(sprite);
                    } else if (sprite != null && bubbleRenderer.pendingBubbles.size() < 200) {
                        bubbleRenderer.pendingBubbles.add(sprite);
                    }
                    bubbleRenderer.requestRender();
                }
            }
            pendingLoveCount++;
        }
    }

    @Override
    public final void unbindView() {
        // The timers are cancelled first, so no new tick is posted while the renderer is being
        // cleared.
        bubbleTimer.cancel();
        rewardTimer.cancel();
        fadeTimer.cancel();
        if (mBubbleView.renderer != null) {
            BubbleRenderer bubbleRenderer = mBubbleView.renderer;
            // The sprite sheet bitmap is recycled only when present and not already recycled. A
            // renderer that was never created leaves nothing to free.
            bubbleRenderer.clear();
            Bitmap bitmap = bubbleRenderer.texture.sprite;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.unbindView();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // Nothing is handled unless the activity is active and bindView enabled the light-up
        // effect.
        if (isActivityActive() && wrapper != null && isLightUp) {
            switch (wrapper.getEventCode()) {
                case 49153:
                    if (isLightUp) {
                        JSONObject jObject = (JSONObject) wrapper.getData();
                        // Only messages whose cmd is onLove are used. Love from the logged-in user
                        // is skipped, because sendBubble draws the user's own taps.
                        if ("onLove".equals(jObject.optString("cmd"))) {
                            LoveMessage loveMessage = LoveMessage.fromJson(jObject);
                            if (loveMessage != null && (!UserSession.isLoggedIn()
                                    || loveMessage.userId != UserSession.getUserId())
                                    ) {
                                if (isActivityReady() && loveMessage != null && bubbleEnabled &&
                                        chatActive &&
                                        !isSecondaryRoomFlagSet() && !muted &&
                                        !paused) {
                                    // Example: a total credit of 1200 gives step 2, so each 500 ms
                                    // tick shows one bubble and spends 2, draining the credit in
                                    // 600 ticks. A credit of 300 gives step 1. A large burst
                                    // therefore drains faster instead of queueing every bubble.
                                    bubbleCredit += loveMessage.count;
                                    bubbleStep = bubbleCredit / 500;
                                    if (bubbleStep <= 0) {
                                        bubbleStep = 1;
                                    }
                                }
                                // A message with text also shows its own picture at once. That
                                // check covers enabled, chat, the secondary-room flag and muted,
                                // but not paused.
                                if (StringUtils.isNotEmpty(loveMessage.msg)) {
                                    int loveId = loveMessage.loveId;
                                    if (bubbleEnabled && chatActive &&
                                            !isSecondaryRoomFlagSet() && !muted) {
                                        String picUrl = LightUpResManager.getInstance().getPictureUrl(loveId);
                                        if (StringUtils.isNotEmpty(picUrl)) {
                                            mBubbleView.addBubble(picUrl);
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    }
                    return;
                case 8217:
                    // Event 8217 returns to the start state: chat inactive, no unreported taps,
                    // the next report marked as reset, a fresh random picture and no bubbles.
                    needsReset = true;
                    chatActive = false;
                    pendingLoveCount = 0;
                    LightUpResManager.getInstance().pickRandomLightUp();
                    resetBubbles();
                    return;
                case 8197:
                    // The data must be a non-null Boolean, or the unboxing throws. The same holds
                    // for 8211 and 8212.
                    bubbleEnabled = (Boolean) wrapper.getData();
                    if (!bubbleEnabled) {
                        resetBubbles();
                        return;
                    }
                    return;
                case 8207:
                    // LiveEndDelegate.showError posts 8207, so showing the error screen clears the
                    // bubbles.
                    resetBubbles();
                    return;
                case 8198:
                case 8204:
                    chatActive = true;
                    if (mBubbleBtn == null) {
                        return;
                    }
                    return;
                case 8211:
                    muted = (Boolean) wrapper.getData();
                    if (muted) {
                        resetBubbles();
                        return;
                    }
                    return;
                case 8212:
                    paused = (Boolean) wrapper.getData();
                    if (paused) {
                        resetBubbles();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Zeroing the credit stops the 1001 tick from adding bubbles. Bubbles already on screen are
     * cleared separately.
     */
    private void resetBubbles() {
        bubbleCredit = 0;
        if (mBubbleView != null) {
            mBubbleView.clearBubbles();
        }
    }

    public final void hideBubbleButton() {
        if (mBubbleBtn != null) {
            mBubbleBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Does the timers' work: 1001 shows one credited bubble, 1002 reports taps and 1003 deselects
     * the button. Returning true marks every message as handled.
     */
    SafeHandler handler = new SafeHandler(new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (isActivityReady() && bubbleCredit > 0) {
                        List<String> pictures = LightUpResManager.getInstance().getActivePics();
                        String picture;
                        if (pictures != null && pictures.size() > 0) {
                            // Each bubble gets a random active picture. With no picture available
                            // the tick shows nothing and spends no credit, so the credit waits.
                            picture = pictures.get(new Random().nextInt(pictures.size()));
                        } else {
                            picture = null;
                        }
                        if (StringUtils.isNotEmpty(picture)) {
                            mBubbleView.addBubble(picture);
                            // Credit can end below zero; 1201 with step 2 ends at -1. The > 0
                            // check treats that as empty.
                            bubbleCredit -= bubbleStep;
                        }
                        break;
                    }
                    break;
                case 1002:
                    if (pendingLoveCount > 0 && isActivityActive() && bubbleEnabled &&
                            !isSecondaryRoomFlagSet() && chatActive) {
                        // A report carries at most 6 taps. With 9 taps in one period, 6 are
                        // reported and the other 3 are lost when the counter is reset below.
                        pendingLoveCount = pendingLoveCount <= 6 ? pendingLoveCount : 6;
                        UserEntity userEntity = getCurrentUser();
                        if (userEntity != null) {
                            // isNoble is the ListState dirty flag for users with a noble level
                            // above 0, and false for everyone else.
                            boolean isNoble = UserSession.getNobleLevel() > 0 ? ListState.Holder.getInstance().dirty : false;
                            RequestManager requestManager = RequestManager.SingletonHolder.getInstance();
                            int roomId = getCurrentUserId();
                            String loginName = UserSession.getLoginName();
                            String avatar = UserSession.getAvatar();
                            LightUpResManager lightUpResManager = LightUpResManager.getInstance();
                            if (lightUpResManager.lightUpId == 0) {
                                lightUpResManager.pickRandomLightUp();
                            }
                            requestManager.dispatchWhenReady(roomId,
                                    MessageBuilder.sendLoveMessage(roomId,
                                            loginName,
                                            avatar,
                                            roomId,
                                            userEntity.loginname,
                                            lightUpResManager.lightUpId, pendingLoveCount, needsReset, isNoble), null);
                        }
                        // The counter and the reset flag are cleared even when getCurrentUser
                        // returned null and nothing was sent.
                        needsReset = false;
                        pendingLoveCount = 0;
                        break;
                    }
                    break;
                case 1003:
                    if (mBubbleBtn != null) {
                        mBubbleBtn.setSelected(false);
                        break;
                    }
                    break;
            }
            return true;
        }
    });
}
