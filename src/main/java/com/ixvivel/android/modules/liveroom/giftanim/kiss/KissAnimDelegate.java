/*
 * Plays a kiss gift animation, one gift at a time. onEvent turns matching gift events into
 * ReceiveGiftInfo entries and queues them. playNextGift binds the sender's name, avatar and gift
 * image, slides the sender layout across the screen over 6900 ms, pulses the gift image, picks
 * five kiss positions and posts timed handler messages. When the slide ends, a 1 ms reset slide
 * runs and SlideEndListener clears the views, drops the playing flag and calls playNextGift again,
 * so the queue drains gift by gift. unbindView empties the queue, removes pending messages and
 * cancels the animators.
 */
package com.ixvivel.android.modules.liveroom.giftanim.kiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BaseController;
import tornevel.DisplayUtils;
import tornevel.GiftMessage;
import tornevel.GiftResManager;
import tornevel.NumberFormatter;
import tornevel.ReceiveGiftInfo;
import tornevel.SdkManager;
import tornevel.SafeHandler;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserSession;
import tornevel.ViewUtils;

import org.json.JSONObject;

public class KissAnimDelegate extends BaseController {
    /**
     * layoutGiftViews sizes each of these views to 120 by 90 dp.
     */
    @Bind({R.id.ne, R.id.nf, R.id.ng, R.id.nh, R.id.ni}) List<ImageView> kissImages;
    // Five rows of five (x, y) pairs, as fractions of the screen width
    private static final float[] positionTable = {
            0.124f, 0.032f, -0.008f, 0.272f, 0.62f, 0.212f, 0.076f, 0.592f, 0.624f, 0.668f,
            0.036f, 0.032f, 0.664f, 0.186f, 0.246f, 0.392f, 0.008f, 0.564f, 0.628f, 0.716f,
            0.196f, 0.09f, 0.008f, 0.268f, 0.68f, 0.176f, 0.45f, 0.472f, 0.624f, 0.708f,
            0.22f, 0.0f, 0.024f, 0.132f, 0.664f, 0.288f, 0.112f, 0.504f, 0.656f, 0.56f,
            0.148f, 0.112f, 0.012f, 0.354f, 0.624f, 0.304f, 0.284f, 0.606f, 0.632f, 0.726f
    };
    /**
     * Starts parked with a -230 dp right margin, and the same 230 dp is added to the final exit
     * translation.
     */
    @Bind(R.id.iq) RelativeLayout giftSenderAnimLayout;
    @Bind(R.id.hw) TextView giftDesText;
    @Bind(R.id.hu) ImageView giftDesImage;
    @Bind(R.id.a4r) ImageView userHeadImage;

    /**
     * True from the moment playNextGift takes a gift until SlideEndListener or unbindView resets
     * it. It is package-private so SlideEndListener can write it.
     */
    boolean playing;
    private ObjectAnimator senderAnimator;
    /**
     * Five slots in each array, one per kiss image; unbindView cancels every slot.
     */
    private ObjectAnimator[] kissAlphaAnimators = new ObjectAnimator[5];
    private ObjectAnimator[] kissMoveAnimators = new ObjectAnimator[5];
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator slideAnimator;
    private View container;
    /**
     * Refilled with five entries for each gift by generateKissParticles.
     */
    private ArrayList<KissParticle> particles = new ArrayList<>();
    /**
     * The queue is unbounded, so offer always succeeds and gifts that arrive during playback wait
     * here in arrival order.
     */
    private LinkedBlockingQueue<ReceiveGiftInfo> pendingGifts = new LinkedBlockingQueue<>();
    private SafeHandler handler = new SafeHandler();

    /**
     * Offsets, size and height are in pixels.
     */
    static final class KissParticle {
        public int offsetX;
        public int offsetY;
        public int size;
        public int height;
        public int angle;

        private KissParticle() {
        }
    }

    protected KissAnimDelegate() {
        super(null);
    }

    @Override
    public final void unbindView() {
        // The queue is emptied before the animators are cancelled, so any end listener that
        // reaches playNextGift finds nothing to play.
        this.pendingGifts.clear();
        this.handler.removeAll();
        ViewUtils.cancelAnimator(this.senderAnimator);
        ViewUtils.cancelAnimator(this.slideAnimator);
        for (int i = 0; i < 5; i++) {
            ViewUtils.cancelAnimator(this.kissAlphaAnimators[i]);
            ViewUtils.cancelAnimator(this.kissMoveAnimators[i]);
        }
        ViewUtils.cancelAnimator(this.pulseAnimator);
        this.playing = false;
        this.handler.removeMessages(10001);
        this.handler.removeAll();
        super.unbindView();
    }

    private void showContainer() {
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }
    }

    private void ensureReady() {
        // The stub is inflated only on first use; after that the bound views are reused for every
        // gift.
        if (this.rootView == null) {
            inflateStub();
        }
        layoutGiftViews();
    }

    private void layoutGiftViews() {
        // Layout is skipped when the activity is not active, since the dp conversions need it.
        if (isActivityActive()) {
            RelativeLayout.LayoutParams senderParams =
                    (RelativeLayout.LayoutParams) this.giftSenderAnimLayout.getLayoutParams();
            senderParams.rightMargin = -DisplayUtils.dpToPx(getActivity(), 230.0f);
            this.giftSenderAnimLayout.setLayoutParams(senderParams);
            for (ImageView kissImage : this.kissImages) {
                RelativeLayout.LayoutParams kissParams = (RelativeLayout.LayoutParams) kissImage.getLayoutParams();
                kissParams.width = DisplayUtils.dpToPx(getActivity(), 120.0f);
                kissParams.height = DisplayUtils.dpToPx(getActivity(), 90.0f);
                // Shifts each kiss image left by its own width; particle offsetX adds the same
                // kissWidth back.
                kissParams.leftMargin = -kissParams.width;
                kissImage.setLayoutParams(kissParams);
            }
        }
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper != null && isActivityActive()) {
            int eventCode = wrapper.getEventCode();
            // This event carries JSON. Only the "onGift" command is handled, and gifts sent by the
            // current user are ignored. The other code below passes a ready GiftMessage and
            // applies no such self check.
            if (eventCode == 49153) {
                JSONObject message = (JSONObject) wrapper.getData();
                if ("onGift".equalsIgnoreCase(message.optString("cmd"))) {
                    GiftMessage giftMessage = GiftMessage.fromJson(message);
                    if (giftMessage == null || giftMessage.userId == UserSession.getUserId()) {
                        return;
                    }
                    handleGiftEvent(giftMessage);
                }
            } else if (eventCode == 49156) {
                handleGiftEvent((GiftMessage) wrapper.getData());
            }
        }
    }

    private void handleGiftEvent(GiftMessage giftMessage) {
        if (giftMessage != null) {
            // Gifts whose id has no resource entry are dropped here.
            GiftResEntity gift =
                    GiftResManager.InstanceHolder.getInstance().getGiftById(giftMessage.giftId);
            if (gift != null) {
                ReceiveGiftInfo giftInfo = new ReceiveGiftInfo();
                giftInfo.sendUserId = giftMessage.userId;
                giftInfo.sendUserName = giftMessage.userName;
                giftInfo.sendUserImageUrl = giftMessage.userImg;
                giftInfo.sendUserLevel = giftMessage.level;
                giftInfo.giftId = giftMessage.giftId;
                giftInfo.giftName = gift.giftName;
                giftInfo.giftImageUrl = gift.picUrl;
                giftInfo.giftCount = giftMessage.countSum;
                giftInfo.category = giftMessage.category;
                // Only gift id 10086, or a gift named "kiss" in any case, is queued. The view is
                // prepared first so playback can start at once.
                if (giftInfo.giftId == 10086 || "kiss".equalsIgnoreCase(giftInfo.giftName)) {
                    ensureReady();
                    enqueueGift(giftInfo);
                }
            }
        }
    }

    private void enqueueGift(ReceiveGiftInfo giftInfo) {
        this.pendingGifts.offer(giftInfo);
        // While a gift is playing, the new one waits until SlideEndListener calls playNextGift.
        if (!this.playing) {
            playNextGift();
        }
    }

    final void playNextGift() {
        if (isActivityActive()) {
            ReceiveGiftInfo giftInfo = this.pendingGifts.poll();
            // An empty queue leaves playing unchanged, which is how the chain of gifts stops.
            if (giftInfo != null) {
                this.playing = true;
                layoutGiftViews();
                bindGiftInfo(giftInfo);
                startSenderAnimation();
                generateKissParticles();
                // Clearing earlier messages first stops a previous gift's schedule from doubling
                // up. The five messages carry arg1 0 to 4 and fire at 0, 500, 1000, 1500 and 2000
                // ms.
                this.handler.removeMessages(10001);
                for (int i = 0; i < 5; i++) {
                    Message msg = new Message();
                    msg.what = 10001;
                    msg.arg1 = i;
                    this.handler.sendMessageDelayed(msg, ((long) i) * 500);
                }
                showContainer();
                this.handler.removeMessages(10002);
                // 6400 ms matches the drift keyframe of the sender slide: 0.92753625 × 6900 =
                // 6400.
                this.handler.sendEmptyDelayed(10002, 6400L);
            }
        }
    }

    private void bindGiftInfo(ReceiveGiftInfo giftInfo) {
        // Each view is filled only when both the view and its source string are present.
        // SlideEndListener blanks them after every gift, so a missing value leaves that view
        // empty.
        if (this.userHeadImage != null && StringUtils.isNotEmpty(giftInfo.sendUserImageUrl)) {
            String resizeImageUrl =
                    ServerUrls.buildResizedImageUrl(giftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(getActivity(), resizeImageUrl, this.userHeadImage);
        }
        if (this.giftDesText != null && StringUtils.isNotEmpty(giftInfo.sendUserName)) {
            SpanBuilder builder = new SpanBuilder();
            // Shows the sender name in colour, followed by the R.string.j_ text.
            builder.appendWithSpan(giftInfo.sendUserName,
                    new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            builder.appendText(getActivity().getString(R.string.j_));
            this.giftDesText.setText(builder);
        }
        if (this.giftDesImage != null && StringUtils.isNotEmpty(giftInfo.giftImageUrl)) {
            SdkManager.getService()
                    .loadImageWithPlaceholder(getActivity(), giftInfo.giftImageUrl, this.giftDesImage, R.drawable.h5);
        }
    }

    private void startSenderAnimation() {
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int parkedMargin = DisplayUtils.dpToPx(getActivity(), 230.0f);
        // For a 1080 px screen and 230 dp at 690 px: the layout moves in 810 px by 400 ms
        // (0.057971016 × 6900), drifts to 945 px by 6400 ms, then leaves to -1770 px at 6900 ms.
        int enterDistance = (screenWidth * 3) / 4;
        int driftDistance = enterDistance + (screenWidth / 8);
        PropertyValuesHolder keyframe = PropertyValuesHolder.ofKeyframe("translationX",
                Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.057971016f, (float) (-enterDistance)),
                Keyframe.ofFloat(0.92753625f, (float) (-driftDistance)),
                Keyframe.ofFloat(1.0f, (float) (-(screenWidth + parkedMargin))));
        ViewUtils.enableHardwareLayer(getActivity(), this.giftSenderAnimLayout);
        this.senderAnimator = ObjectAnimator.ofPropertyValuesHolder(this.giftSenderAnimLayout,
                new PropertyValuesHolder[]{keyframe});
        // The keyframe fractions are tied to this 6900 ms duration, so changing it shifts the 400
        // ms and 6400 ms points.
        this.senderAnimator.setDuration(6900);
        this.senderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ViewUtils.disableHardwareLayer(getActivity(), giftSenderAnimLayout);
                // Jump the sender layout back to its start position
                int screenWidth = DisplayUtils.getScreenWidth(getActivity());
                int parkedMargin = DisplayUtils.dpToPx(getActivity(), 230.0f);
                ViewUtils.enableHardwareLayer(getActivity(), giftSenderAnimLayout);
                // Its end listener, SlideEndListener, resets the views and starts the next queued
                // gift.
                slideAnimator = ObjectAnimator
                        .ofFloat(giftSenderAnimLayout, View.TRANSLATION_X, (float) (-(screenWidth + parkedMargin)), 0.0f);
                slideAnimator.setDuration(1);
                slideAnimator.addListener(new SlideEndListener(KissAnimDelegate.this));
                slideAnimator.start();
                // Reapplies the parked margins and kiss sizes before the next gift plays.
                layoutGiftViews();
            }
        });
        this.senderAnimator.start();
        startPulseAnimation();
    }


    private void generateKissParticles() {
        this.particles.clear();
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int kissWidth = DisplayUtils.dpToPx(getActivity(), 120.0f);
        // Gives a row index from 0 to 4; for example, nextInt returning 4 gives 5 % 5 = 0, the
        // first row.
        int rowIndex = (new Random().nextInt(5) + 1) % 5;
        for (int i = 0; i < 5; i++) {
            KissParticle particle = new KissParticle();
            // For kissWidth 360 px, the size lies between 270 and 360.
            particle.size = NumberFormatter.randomInRange((kissWidth * 3) / 4, kissWidth);
            // Keeps a 240:179 aspect ratio; for example, size 300 gives height 53700 / 240 = 223.
            particle.height = (particle.size * 179) / 240;
            particle.angle = NumberFormatter.randomInRange(0, -60);
            // Row r, particle i reads x at index r*10 + 2i and y right after it. For example, row
            // 2, particle 3 reads 0.45 and 0.472; on a 1080 px screen with kissWidth 360, that
            // gives offsetX 360 + 486 = 846 and offsetY 509.
            particle.offsetX = (int) (((float) kissWidth) + (positionTable[(rowIndex * 10) + (i * 2)] * screenWidth));
            particle.offsetY = (int) (positionTable[((rowIndex * 10) + (i * 2)) + 1] * screenWidth);
            this.particles.add(particle);
        }
        // Shuffling separates the list order from the table's column order.
        Collections.shuffle(this.particles);
    }

    private void startPulseAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                new Keyframe[]{Keyframe.ofFloat(0.0f, 1.1f), Keyframe.ofFloat(0.5f, 0.9f),
                        Keyframe.ofFloat(1.0f, 1.1f)});
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                new Keyframe[]{Keyframe.ofFloat(0.0f, 1.1f), Keyframe.ofFloat(0.5f, 0.9f),
                        Keyframe.ofFloat(1.0f, 1.1f)});
        this.pulseAnimator = ObjectAnimator
                .ofPropertyValuesHolder(this.giftDesImage, new PropertyValuesHolder[]{scaleX, scaleY});
        this.pulseAnimator.setDuration(1000);
        // A repeat count of -1 is ValueAnimator.INFINITE and mode 1 is RESTART, so the 1.1 → 0.9 →
        // 1.1 pulse loops each second until cancelled.
        this.pulseAnimator.setRepeatCount(-1);
        this.pulseAnimator.setRepeatMode(1);
        this.pulseAnimator.start();
    }

}
