/*
 * Turns barrage chat messages from the live-room event stream into rows on screen. Incoming
 * "onBarrage" JSON is parsed, the sender's avatar is loaded when one is given, and the message
 * then waits on one of two queues. showNextDanmu moves queued messages into one or two
 * BarrageQueue rows, and each row calls back through layerListener so the queues keep draining.
 * Rows exist only after bindView, and until then showNextDanmu leaves messages queued. unbindView
 * drops pending handler work, marks the delegate as no longer alive, and empties both queues and
 * both rows.
 */
package com.ixvivel.android.modules.liveroom.danmu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BarrageQueue;
import tornevel.BaseController;
import tornevel.DeviceClassifier;
import tornevel.EmptyImageLoadListener;
import tornevel.GiftChatMessage;
import tornevel.SafeHandler;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.UserSession;
import tornevel.BarrageViewPool;

import org.json.JSONObject;

public class DanmuDelegate_V2 extends BaseController {
    private BarrageViewPool danmuPool;
    private BarrageQueue danmuLayer1;
    private BarrageQueue danmuLayer2;
    @Bind(R.id.oa)
    RelativeLayout liveDanmuLayout1;
    @Bind(R.id.ob)
    RelativeLayout liveDanmuLayout2;
    private SafeHandler handler = new SafeHandler();
    private boolean alive = true;
    private boolean danmuEnabled = true;
    private boolean paused = false;
    /**
     * These are unbounded FIFO queues, and messages wait in them until a row can take one.
     */
    private BlockingQueue<GiftChatMessage> otherQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<GiftChatMessage> ownQueue = new LinkedBlockingQueue<>();
    /**
     * Both row callbacks pull the next queued message, so every report from a row triggers another
     * attempt to fill the rows.
     */
    private BarrageQueue.QueueListener layerListener = new BarrageQueue.QueueListener() {
        @Override
        public final void onItemStay() {
            DanmuDelegate_V2.this.showNextDanmu();
        }

        @Override
        public final void onItemRemoved() {
            DanmuDelegate_V2.this.showNextDanmu();
        }
    };

    public DanmuDelegate_V2(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void unbindView() {
        // Pending handler work is dropped first. alive goes false so that avatar loads finishing
        // later are discarded instead of queued.
        this.handler.removeAll();
        this.alive = false;
        reset();
        super.unbindView();
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        this.alive = true;
        this.danmuPool = new BarrageViewPool(getActivity());
        this.danmuLayer1 = new BarrageQueue(getActivity(), this.liveDanmuLayout1, this.handler, this.danmuPool, this.layerListener);
        // The second barrage row is only created when the device check passes
        if (!DeviceClassifier.isLowEndDevice(getActivity())) {
            this.danmuLayer2 = new BarrageQueue(getActivity(), this.liveDanmuLayout2, this.handler, this.danmuPool, this.layerListener);
        }
    }

    public final void reset() {
        // Re-enables display and unpauses as well as emptying both queues, so a reused delegate
        // starts from the default state.
        this.danmuEnabled = true;
        this.paused = false;
        this.otherQueue.clear();
        this.ownQueue.clear();
        clearDanmu();
    }

    private void clearDanmu() {
        this.handler.removeAll();
        if (this.danmuLayer1 != null) {
            this.danmuLayer1.clearAll();
        }
        if (this.danmuLayer2 != null) {
            this.danmuLayer2.clearAll();
        }
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper != null) {
            switch (eventWrapper.getEventCode()) {
                case 8197:
                    // The event data must be a Boolean. Turning display back on immediately tries
                    // to fill free rows from the queues.
                    this.danmuEnabled = ((Boolean) eventWrapper.getData()).booleanValue();
                    showNextDanmu();
                    return;
                case 8211:
                    this.paused = ((Boolean) eventWrapper.getData()).booleanValue();
                    // Pausing clears the rows on screen but keeps the queues. Unpausing resumes
                    // showing the queued messages.
                    if (this.paused) {
                        clearDanmu();
                        return;
                    }
                    showNextDanmu();
                    return;
                case 49153:
                    // The data is treated as a JSONObject. handleBarrage ignores anything whose
                    // cmd is not onBarrage.
                    handleBarrage((JSONObject) eventWrapper.getData());
                    return;
                default:
                    return;
            }
        }
    }

    private synchronized void handleBarrage(JSONObject message) {
        // Barrages are only handled while a user is logged in. Messages that GiftChatMessage.parse
        // returns as null are ignored.
        if (UserSession.isLoggedIn() && "onBarrage".equalsIgnoreCase(message.optString("cmd"))) {
            final GiftChatMessage barrage = GiftChatMessage.parse(message);
            if (barrage != null) {
                // Without an avatar URL the message is queued at once with no bitmap.
                if (StringUtils.isEmpty(barrage.userImg)) {
                    barrage.bitmap = null;
                    enqueueBarrage(barrage);
                    showNextDanmu();
                } else {
                    // Load the sender's avatar before the barrage is queued
                    SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(barrage.userImg, 200, 200), new EmptyImageLoadListener() {
                        // On success the avatar is attached only if the delegate is still bound
                        // and the bitmap is non-null and not recycled.
                        @Override
                        public final void onSuccess(String url, Bitmap bitmap) {
                            if (DanmuDelegate_V2.this.alive && bitmap != null && !bitmap.isRecycled() && barrage != null) {
                                barrage.bitmap = bitmap;
                                DanmuDelegate_V2.this.enqueueBarrage(barrage);
                                DanmuDelegate_V2.this.showNextDanmu();
                            }
                        }

                        @Override
                        public final void onFailure(String url) {
                            // A failed avatar load still shows the barrage without a picture,
                            // unless the delegate was unbound in the meantime.
                            if (!DanmuDelegate_V2.this.alive) {
                                return;
                            }
                            barrage.bitmap = null;
                            DanmuDelegate_V2.this.enqueueBarrage(barrage);
                            DanmuDelegate_V2.this.showNextDanmu();
                        }
                    });
                }
            }
        }
    }

    private void enqueueBarrage(GiftChatMessage giftChatMessage) {
        // Messages sent by the logged-in user go to ownQueue, and all others go to otherQueue.
        if (giftChatMessage.userId == UserSession.getUserId()) {
            this.ownQueue.offer(giftChatMessage);
        } else {
            this.otherQueue.offer(giftChatMessage);
        }
    }

    // The current user's own barrages are shown before everyone else's
    final void showNextDanmu() {
        GiftChatMessage next;
        // Nothing moves while display is disabled or paused, and the queues keep growing. Each row
        // that reports allStarted takes at most one message per call, with row one served first.
        // For example, with ownQueue [A], otherQueue [B] and both rows ready, row one gets A and
        // row two gets B.
        if (this.danmuEnabled && !this.paused) {
            if (this.danmuLayer1 != null && this.danmuLayer1.allStarted()) {
                next = this.ownQueue.poll();
                if (next == null) {
                    next = this.otherQueue.poll();
                }
                if (next != null) {
                    this.danmuLayer1.add(next);
                }
            }
            // danmuLayer2 stays null on devices the classifier rates as low end, so only one row
            // is filled there.
            if (this.danmuLayer2 != null && this.danmuLayer2.allStarted()) {
                next = this.ownQueue.poll();
                if (next == null) {
                    next = this.otherQueue.poll();
                }
                if (next != null) {
                    this.danmuLayer2.add(next);
                }
            }
        }
    }
}
