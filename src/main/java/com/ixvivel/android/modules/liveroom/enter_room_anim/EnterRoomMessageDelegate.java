/*
 * Shows a banner for users joining the live room, one at a time. onEvent filters "onAdd" JSON
 * messages, enqueueMessage appends them to pendingQueue under queueLock, and showNextMessage takes
 * the head and plays it. When a banner's animation ends, it hides the view, clears animating and
 * currentMessage, and calls showNextMessage again, so the queue drains one entry per animation.
 * Pause and resume events gate only the start of the next banner. Touching the name during an
 * animation posts an event carrying the shown user's id.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseController;
import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.EnterRoomMessage;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.VipEnterHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EnterRoomMessageDelegate extends BaseController {
    @Bind(R.id.fh)
    View enterRoomAnimLayout;
    @Bind(R.id.ft)
    TextView enterRoomText;
    @Bind(R.id.fm)
    TextView enterRoomJoinedText;
    @Bind(R.id.a6g)
    MedalsView weekStarMedalsView;
    @Bind(R.id.fn)
    ImageView enterRoomLevelImage;
    /**
     * Guards pendingQueue inside enqueueMessage and showNextMessage.
     */
    private final Object queueLock = new Object();
    private ArrayList<VipEnterHolder> pendingQueue = new ArrayList<>();
    /**
     * True from the start of a banner until its animation ends. While it is set, new messages wait
     * in the queue instead of starting another banner.
     */
    boolean animating = false;
    private boolean paused = false;
    /**
     * Holds the message currently on screen, which the touch listener reads to find the user id to
     * post.
     */
    EnterRoomMessage currentMessage = null;

    public EnterRoomMessageDelegate(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        // The banner stays hidden until a message plays.
        this.enterRoomAnimLayout.setVisibility(View.GONE);
        this.enterRoomText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Only an ACTION_DOWN (action 0) during a running banner is consumed. Any other
                // touch returns false and passes on to other handlers.
                if (motionEvent.getAction() != 0 || !EnterRoomMessageDelegate.this.animating || EnterRoomMessageDelegate.this.currentMessage == null) {
                    return false;
                }
                // Event 8221 carries the shown user's id, has arg1 set to 2, and is posted on the
                // default EventBus.
                EventWrapper eventWrapper = new EventWrapper(8221, Integer.valueOf(EnterRoomMessageDelegate.this.currentMessage.userId));
                eventWrapper.arg1 = 2;
                EventBus.getDefault().post(eventWrapper);
                return true;
            }
        });
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper != null) {
            switch (eventWrapper.getEventCode()) {
                case 49153:
                    JSONObject message = (JSONObject) eventWrapper.getData();
                    if ("onAdd".equalsIgnoreCase(message.optString("cmd"))) {
                        EnterRoomMessage enterMessage = EnterRoomMessage.parse(message);
                        // Accepted entries must be from non-guests, support area 1000 and have no
                        // enter effect of their own. Levels 1 to 60 pass on any device, while
                        // levels of 61 and up pass only on a low-end device. For example, a level
                        // 75 user is queued on a low-end phone and ignored elsewhere, and level 0
                        // is never queued.
                        if (enterMessage != null && !enterMessage.isGuest() && enterMessage.isSupportArea(1000) && enterMessage.level > 0 && enterMessage.level <= 60 && !enterMessage.hasEnterEffect()) {
                            enqueueMessage(enterMessage);
                            if (!this.animating) {
                                showNextMessage();
                                return;
                            }
                            return;
                        } else if (enterMessage != null && !enterMessage.isGuest() && enterMessage.isSupportArea(1000) && enterMessage.level >= 61 && DeviceClassifier.isLowEndDevice(getActivity()) && !enterMessage.hasEnterEffect()) {
                            enqueueMessage(enterMessage);
                            if (!this.animating) {
                                showNextMessage();
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                case 8219:
                    // Pausing does not stop a banner already playing. It only keeps
                    // showNextMessage from starting the next one.
                    this.paused = true;
                    return;
                case 8220:
                    // Resuming starts the next queued entry unless a banner is still animating.
                    this.paused = false;
                    if (!this.animating) {
                        showNextMessage();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void enqueueMessage(EnterRoomMessage enterRoomMessage) {
        if (enterRoomMessage != null) {
            synchronized (this.queueLock) {
                int lowestIndex;
                // When the queue is full, drop the entry with the lowest level
                if (this.pendingQueue.size() > 40) {
                    int lowestLevel = enterRoomMessage.level;
                    lowestIndex = -1;
                    for (int index = 0; index < this.pendingQueue.size(); index++) {
                        VipEnterHolder vipEnterHolder = this.pendingQueue.get(index);
                        if (vipEnterHolder.info != null && lowestLevel > vipEnterHolder.info.level) {
                            lowestIndex = index;
                            lowestLevel = vipEnterHolder.info.level;
                        }
                    }
                    if (lowestIndex < 0) {
                        return;
                    }
                    this.pendingQueue.remove(lowestIndex);
                }
                this.pendingQueue.add(new VipEnterHolder(enterRoomMessage));
            }
        }
    }

    private void showNextMessage() {
        if (!this.paused) {
            VipEnterHolder vipEnterHolder;
            synchronized (this.queueLock) {
                vipEnterHolder = null;
                // The head is removed under the lock but played outside it.
                if (this.pendingQueue.size() > 0) {
                    vipEnterHolder = this.pendingQueue.get(0);
                    this.pendingQueue.remove(0);
                }
            }
            if (vipEnterHolder != null) {
                playMessage(vipEnterHolder);
            }
        }
    }

    private void playMessage(VipEnterHolder vipEnterHolder) {
        // A holder that fails these checks is skipped by calling showNextMessage again. Each call
        // removes one entry, so this ends once a playable entry is found, the queue is empty, or
        // playback is paused.
        if (vipEnterHolder != null && vipEnterHolder.status == 1 && vipEnterHolder.info != null && StringUtils.isNotEmpty(vipEnterHolder.info.userName)) {
            this.animating = true;
            this.enterRoomAnimLayout.setVisibility(View.VISIBLE);
            // The text is bound before the animation starts, and currentMessage is set so the
            // touch listener can report this user.
            bindMessage(vipEnterHolder.info);
            this.currentMessage = vipEnterHolder.info;
            runEnterAnimation();
        } else {
            showNextMessage();
        }
    }

    private void runEnterAnimation() {
        Animation enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.n);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // The banner state is reset before chaining to the next queued entry, so that
                // entry sees animating as false.
                EnterRoomMessageDelegate.this.enterRoomText.setText("");
                EnterRoomMessageDelegate.this.enterRoomAnimLayout.setVisibility(View.GONE);
                EnterRoomMessageDelegate.this.animating = false;
                EnterRoomMessageDelegate.this.currentMessage = null;
                EnterRoomMessageDelegate.this.showNextMessage();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        this.enterRoomAnimLayout.setVisibility(View.VISIBLE);
        this.enterRoomAnimLayout.startAnimation(enterAnimation);
    }

    private void bindMessage(EnterRoomMessage enterRoomMessage) {
        String userName = StringUtils.truncate(enterRoomMessage.userName, 16);
        // Medal bitmaps are requested with a count of 3. When none come back the medal strip is
        // hidden; otherwise it is shown at a 28 dp size converted to pixels.
        List<Bitmap> medalBitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(enterRoomMessage.medals, 3);
        if (medalBitmaps == null || medalBitmaps.size() <= 0) {
            this.weekStarMedalsView.setVisibility(View.GONE);
        } else {
            this.weekStarMedalsView.setVisibility(View.VISIBLE);
            this.weekStarMedalsView.setBitmaps(medalBitmaps, DisplayUtils.dpToPx(getActivity(), 28.0f));
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        if (enterRoomMessage.level > 0) {
            this.enterRoomLevelImage.setImageBitmap(LevelBadges.getPlainBadge(getActivity(), enterRoomMessage.level));
        }
        // The name, shortened by StringUtils.truncate with a limit of 16, is the only coloured
        // text in the span.
        spanBuilder.appendWithSpan(userName, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
        this.enterRoomText.setText(spanBuilder);
        this.enterRoomJoinedText.setVisibility(View.VISIBLE);
    }

    public final void clearQueue() {
        // Only pending entries are cleared. A banner already animating finishes and then finds the
        // queue empty.
        if (this.pendingQueue != null) {
            this.pendingQueue.clear();
        }
    }
}
