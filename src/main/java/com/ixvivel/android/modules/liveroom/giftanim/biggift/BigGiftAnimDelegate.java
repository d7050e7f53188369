/*
 * Queues incoming big-gift events and plays them one at a time through lazily created animators:
 * one for each named big gift, plus an SVGA player and a generic level-2 banner. Events reach
 * onEvent as raw JSON, as a GiftMessage or as a ready ReceiveGiftInfo; messages are converted by
 * handleGiftMessage and routed by dispatchGift. Before a gift is queued, the animator it will need
 * is created. enqueueGift offers the gift to a bounded queue, and playNextGift starts it only when
 * isAnimating reports that no animator is busy. Animators report that they have finished through
 * AnimCallback.requestNext, which pulls the next gift; unbindView and reset empty the queue and
 * halt every animator that exists.
 */
package com.ixvivel.android.modules.liveroom.giftanim.biggift;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BaseController;
import tornevel.GiftBanner;
import tornevel.GiftBannerAnimator;
import tornevel.BigGiftBannerView;
import tornevel.CardAnimator;
import tornevel.GiftListManager;
import tornevel.GiftMessage;
import tornevel.GiftSvgaPlayer;
import tornevel.LiveRoomEntranceView;
import tornevel.LiveRoomState;
import tornevel.ParticleGiftPanel;
import tornevel.ReceiveGiftInfo;
import tornevel.SafeHandler;
import tornevel.ServerUrls;
import tornevel.SvgaGiftPanel;
import tornevel.UserSession;

import org.json.JSONObject;

public class BigGiftAnimDelegate extends BaseController {
    // Big gift ids: Yacht, Kiss, Love Balloon, Harley, Supercar, then the alternative ids and Love U
    private static final int[] primaryGiftCodes = new int[]{
        1006, 1027, 1041, 1049, 1062,
        1108, 1070, 1069, 1068, 1071,
        1067, 1109
    };

    /**
     * Same layout as primaryGiftCodes, used when ServerUrls.isPrimaryDomain() is false. Entries
     * at index i and i + 6 belong to the same gift, and index 5 and 11 are both Love U. Only
     * indexes 5 to 10 differ from the primary table.
     */
    private static final int[] fallbackGiftCodes = new int[]{
        1006, 1027, 1041, 1049, 1062,
        1099, 1066, 1075, 1074, 1072,
        1076, 1109
    };
    /**
     * Bound by the view binder. Each init method hands its animator one or two of these: yacht and
     * supercar each get a background stub and a layout stub, and kiss gets its stub plus
     * kissBgView.
     */
    @Bind(R.id.i5) ViewStub kissViewStub;
    @Bind(R.id.nd) View kissBgView;
    @Bind(R.id.a6v) ViewStub yachtBgStub;
    @Bind(R.id.a6w) ViewStub yachtLayoutStub;
    @Bind(R.id.gr) ViewStub fireBalloonLayoutStub;
    @Bind(R.id.ri) ViewStub motoLayoutStub;
    @Bind(R.id.vl) ViewStub roadsterBgStub;
    @Bind(R.id.vm) ViewStub roadsterLayoutStub;
    @Bind(R.id.i1) ViewStub flyLoveLayoutStub;
    @Bind(R.id.ir) ViewStub svgaLayoutStub;
    @Bind(R.id.nr) ViewStub level2BigAnimStub;
    /**
     * Holds at most 64 waiting gifts. offer in enqueueGift returns false and the gift is not kept
     * once 64 are waiting; no exception is raised.
     */
    private LinkedBlockingQueue<ReceiveGiftInfo> pendingGifts = new LinkedBlockingQueue<>(64);
    /**
     * Each animator stays null until its init method runs; isAnimating, unbindView and reset all
     * skip the null ones.
     */
    private GiftBannerAnimator yachtAnim = null;
    private ParticleGiftPanel kissAnim = null;
    private CardAnimator balloonAnim = null;
    private BigGiftBannerView motoAnim = null;
    private LiveRoomEntranceView supercarAnim = null;
    private SvgaGiftPanel flyLoveAnim = null;
    private GiftBanner level2Anim = null;
    private GiftSvgaPlayer svgaAnim = null;
    /**
     * Given to the big-gift animators. requestNext lets them pull the next queued gift.
     */
    private AnimCallback callback = new AnimCallback() {
        @Override
        public final void requestNext() {
            BigGiftAnimDelegate.this.playNextGift();
        }

        @Override
        public final UserEntity getCurrentUser() {
            // Returns null unless the host activity is a LiveRoomActivity whose roomInfo has been
            // set.
            BaseActivity activity = BigGiftAnimDelegate.this.getActivity();
            if (activity instanceof LiveRoomActivity) {
                LiveRoomState roomState = ((LiveRoomActivity) activity).roomInfo;
                if (roomState != null) {
                    return roomState.getCurrentUser();
                }
            }

            return null;
        }
    };
    private SafeHandler sharedHelper = new SafeHandler();

    public BigGiftAnimDelegate(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
    }

    @Override
    public final void unbindView() {
        // The queue is emptied first, so any requestNext that reaches playNextGift while the
        // animators are stopping polls an empty queue and starts nothing.
        this.pendingGifts.clear();
        if (this.kissAnim != null) {
            this.kissAnim.stop();
        }

        if (this.yachtAnim != null) {
            this.yachtAnim.stopAll();
        }

        if (this.balloonAnim != null) {
            this.balloonAnim.stop();
        }

        if (this.motoAnim != null) {
            this.motoAnim.stopAll();
        }

        if (this.supercarAnim != null) {
            this.supercarAnim.cancelAll();
        }

        if (this.flyLoveAnim != null) {
            this.flyLoveAnim.reset();
        }

        if (this.level2Anim != null) {
            this.level2Anim.cancelAll();
        }

        if (this.svgaAnim != null) {
            this.svgaAnim.hide();
        }

        super.unbindView();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // Null wrappers and events arriving while the activity is not active are ignored.
        if (wrapper != null && this.isActivityActive()) {
            int eventCode = wrapper.getEventCode();
            JSONObject data;
            GiftMessage giftMessage;
            // On this path the event data is a JSONObject, and only a cmd of "onGift", in any
            // letter case, is handled.
            if (eventCode == '\uc001') {
                data = (JSONObject) wrapper.getData();
                if ("onGift".equalsIgnoreCase(data.optString("cmd"))) {
                    giftMessage = GiftMessage.fromJson(data);
                    // Gifts sent by the current user are not animated here
                    if (giftMessage != null && giftMessage.userId != UserSession.getUserId()) {
                        this.handleGiftMessage(giftMessage);
                    }
                }
            } else if (eventCode == '\uc004') {
                // Here the data is already a GiftMessage and no sender filter is applied;
                // handleGiftMessage ignores a null message.
                this.handleGiftMessage((GiftMessage) wrapper.getData());
            } else if (eventCode == 8230) {
                // Only level-2 gifts are queued on this path. The generic banner is always
                // created, and the named gift's animator is created as well when the name or id
                // matches, because playNextGift tests the named gifts before the level-2 case and
                // calls their animator directly.
                ReceiveGiftInfo giftInfo = (ReceiveGiftInfo) wrapper.getData();
                if (isLevel2BigGift(giftInfo)) {
                    this.initLevel2Anim();
                    if (isYachtGift(giftInfo)) {
                        this.initYachtAnim();
                    } else if (isLoveBalloonGift(giftInfo)) {
                        this.initBalloonAnim();
                    } else if (isHarleyGift(giftInfo)) {
                        this.initMotoAnim();
                    } else if (isSupercarGift(giftInfo)) {
                        this.initSupercarAnim();
                    } else if (isKissGift(giftInfo)) {
                        this.initKissAnim();
                    } else if (isLoveUGift(giftInfo)) {
                        this.initFlyLoveAnim();
                    }
                    this.enqueueGift(giftInfo);
                }
            }
        }
    }

    /**
     * Looks up the gift definition by id and drops the message if the id is unknown or the
     * category is not 3. Otherwise it builds a ReceiveGiftInfo from the sender data in the message
     * and the name, picture, effect URL and effect items in the definition.
     */
    private void handleGiftMessage(GiftMessage giftMessage) {
        if (giftMessage != null) {
            GiftResEntity entity = GiftListManager.InstanceHolder.getInstance().getGiftById(giftMessage.giftId);
            if (entity != null) {
                if (entity.category == 3) {
                    ReceiveGiftInfo giftInfo = new ReceiveGiftInfo();
                    giftInfo.sendUserId = giftMessage.userId;
                    giftInfo.sendUserName = giftMessage.userName;
                    giftInfo.sendUserImageUrl = giftMessage.userImg;
                    giftInfo.sendUserLevel = giftMessage.level;
                    giftInfo.avatarDecortaion = giftMessage.avatarDecortaion;
                    giftInfo.giftId = giftMessage.giftId;
                    giftInfo.giftName = entity.giftName;
                    giftInfo.giftImageUrl = entity.picUrl;
                    // giftCount takes the message's countSum, while thisCount takes the count of
                    // this single send.
                    giftInfo.giftCount = giftMessage.countSum;
                    giftInfo.category = entity.category;
                    giftInfo.thisCount = giftMessage.count;
                    // isAnonymous carries the definition's SVGA flag and extraInfo its effect URL;
                    // hasSvgaEffect reads exactly these two fields.
                    giftInfo.isAnonymous = entity.isSvgaGift();
                    giftInfo.extraInfo = entity.effect_res_url;
                    giftInfo.effectItems = entity.effect_dynamic_items;
                    // The message's recipient fields (toName, toUserImg, toAvatarDecortaion,
                    // toLevel) are stored in sendUserBadge, sendUserTag, giftTag and giftBadge.
                    giftInfo.sendUserBadge = giftMessage.toName;
                    giftInfo.sendUserTag = giftMessage.toUserImg;
                    giftInfo.giftTag = giftMessage.toAvatarDecortaion;
                    giftInfo.giftBadge = giftMessage.toLevel;
                    this.dispatchGift(giftInfo);
                }
            }
        }
    }

    /**
     * The SVGA case is checked first; a gift that matches neither case is neither queued nor given
     * an animator.
     */
    private void dispatchGift(ReceiveGiftInfo giftInfo) {
        if (hasSvgaEffect(giftInfo)) {
            this.initSvgaAnim();
            this.enqueueGift(giftInfo);
        } else if (isLevel2BigGift(giftInfo)) {
            this.initLevel2Anim();
            this.enqueueGift(giftInfo);
        }

    }

    /**
     * All six named-gift checks follow one pattern: a case-insensitive name match wins; otherwise
     * the id must equal entry i or i + 6 of the table chosen by domain. For Kiss that is 1027 or
     * 1069 on the primary domain, and 1027 or 1075 on the fallback.
     */
    private static boolean isKissGift(ReceiveGiftInfo giftInfo) {
        if ("Kiss".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[1] || giftInfo.giftId == primaryGiftCodes[7];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[1] || giftInfo.giftId == fallbackGiftCodes[7];
        }
    }

    /**
     * Indexes 0 and 6 are used: 1006 or 1070 on the primary domain, and 1006 or 1066 on the
     * fallback.
     */
    private static boolean isYachtGift(ReceiveGiftInfo giftInfo) {
        if ("Yacht".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[0] || giftInfo.giftId == primaryGiftCodes[6];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[0] || giftInfo.giftId == fallbackGiftCodes[6];
        }
    }

    /**
     * Indexes 5 and 11 are used: 1108 or 1109 on the primary domain, and 1099 or 1109 on the
     * fallback.
     */
    private static boolean isLoveUGift(ReceiveGiftInfo giftInfo) {
        if ("Love U".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[5] || giftInfo.giftId == primaryGiftCodes[11];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[5] || giftInfo.giftId == fallbackGiftCodes[11];
        }
    }

    /**
     * Indexes 2 and 8 are used: 1041 or 1068 on the primary domain, and 1041 or 1074 on the
     * fallback.
     */
    private static boolean isLoveBalloonGift(ReceiveGiftInfo giftInfo) {
        if ("Love Balloon".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[2] || giftInfo.giftId == primaryGiftCodes[8];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[2] || giftInfo.giftId == fallbackGiftCodes[8];
        }
    }

    /**
     * Indexes 3 and 9 are used: 1049 or 1071 on the primary domain, and 1049 or 1072 on the
     * fallback.
     */
    private static boolean isHarleyGift(ReceiveGiftInfo giftInfo) {
        if ("Harley".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[3] || giftInfo.giftId == primaryGiftCodes[9];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[3] || giftInfo.giftId == fallbackGiftCodes[9];
        }
    }

    /**
     * Indexes 4 and 10 are used: 1062 or 1067 on the primary domain, and 1062 or 1076 on the
     * fallback.
     */
    private static boolean isSupercarGift(ReceiveGiftInfo giftInfo) {
        if ("Supercar".equalsIgnoreCase(giftInfo.giftName)) {
            return true;
        } else if (ServerUrls.isPrimaryDomain()) {
            return giftInfo.giftId == primaryGiftCodes[4] || giftInfo.giftId == primaryGiftCodes[10];
        } else {
            return giftInfo.giftId == fallbackGiftCodes[4] || giftInfo.giftId == fallbackGiftCodes[10];
        }
    }

    /**
     * For example, category 2 with displayPriority 3 is true, category 2 with displayPriority 0 is
     * false, and any other category is false. The argument must not be null.
     */
    private static boolean isLevel2BigGift(ReceiveGiftInfo giftInfo) {
        return giftInfo.category == 2 && giftInfo.displayPriority != 0;
    }

    /**
     * Unlike the other checks, this one accepts null. An effect URL that is null or empty fails,
     * even when the SVGA flag is set.
     */
    private static boolean hasSvgaEffect(ReceiveGiftInfo giftInfo) {
        return giftInfo != null && giftInfo.isAnonymous && !TextUtils.isEmpty(giftInfo.extraInfo);
    }

    /**
     * Each init method builds its animator once and reuses it afterwards. It must run before a
     * gift of that kind is polled, because playNextGift calls the animator without a null check.
     * Here and in initLevel2Anim the callback is assigned after construction; the other init
     * methods pass it to the constructor.
     */
    private void initSvgaAnim() {
        if (this.svgaAnim == null) {
            this.svgaAnim = new GiftSvgaPlayer(this.getActivity(), this.svgaLayoutStub);
            this.svgaAnim.animDelegate = this.callback;
        }

    }

    private void initLevel2Anim() {
        if (this.level2Anim == null) {
            this.level2Anim = new GiftBanner(this.getActivity(), this.level2BigAnimStub);
            this.level2Anim.onFinishListener = this.callback;
        }

    }

    private void initYachtAnim() {
        if (this.yachtAnim == null) {
            this.yachtAnim = new GiftBannerAnimator(this.getActivity(), this.yachtBgStub, this.yachtLayoutStub, this.callback);
        }

    }

    private void initBalloonAnim() {
        if (this.balloonAnim == null) {
            this.balloonAnim = new CardAnimator(this.getActivity(), this.fireBalloonLayoutStub, this.callback);
        }

    }

    private void initMotoAnim() {
        if (this.motoAnim == null) {
            this.motoAnim = new BigGiftBannerView(this.getActivity(), this.motoLayoutStub, this.callback);
        }

    }

    private void initKissAnim() {
        if (this.kissAnim == null) {
            this.kissAnim = new ParticleGiftPanel(this.getActivity(), this.kissViewStub, this.kissBgView, this.callback);
        }

    }

    private void initFlyLoveAnim() {
        if (this.flyLoveAnim == null) {
            this.flyLoveAnim = new SvgaGiftPanel(this.getActivity(), this.flyLoveLayoutStub, this.callback);
        }

    }

    private void initSupercarAnim() {
        if (this.supercarAnim == null) {
            this.supercarAnim = new LiveRoomEntranceView(this.getActivity(), this.roadsterBgStub, this.roadsterLayoutStub, this.callback);
        }

    }

    /**
     * The gift always gets an immediate attempt to play. If an animation is running, the gift
     * waits in the queue until an animator calls requestNext or another gift is enqueued.
     */
    private void enqueueGift(ReceiveGiftInfo giftInfo) {
        this.pendingGifts.offer(giftInfo);
        this.playNextGift();
    }

    // Plays the next queued gift once no animation is running
    private void playNextGift() {
        // The activity is checked before polling, so gifts that arrive while the activity is
        // inactive stay queued.
        if (!this.isAnimating()) {
            if (this.isActivityActive()) {
                ReceiveGiftInfo giftInfo = this.pendingGifts.poll();
                if (giftInfo != null) {
                    // SVGA gifts come first, then the six named gifts, and the generic level-2
                    // banner last. A polled gift that matches none of them is removed without
                    // being shown.
                    if (hasSvgaEffect(giftInfo)) {
                        this.svgaAnim.play(giftInfo);
                    } else if (isKissGift(giftInfo)) {
                        this.kissAnim.show(giftInfo);
                    } else if (isYachtGift(giftInfo)) {
                        this.yachtAnim.show(giftInfo);
                    } else if (isLoveBalloonGift(giftInfo)) {
                        this.balloonAnim.show(giftInfo);
                    } else if (isHarleyGift(giftInfo)) {
                        this.motoAnim.show(giftInfo);
                    } else if (isSupercarGift(giftInfo)) {
                        this.supercarAnim.show(giftInfo);
                    } else if (isLoveUGift(giftInfo)) {
                        this.flyLoveAnim.show(giftInfo);
                    } else if (isLevel2BigGift(giftInfo)) {
                        this.level2Anim.show(giftInfo);
                    }
                }
            }
        }
    }

    private boolean isAnimating() {
        // Busy when any animator that exists reports its own running flag; animators never created
        // count as idle. Because && binds tighter than ||, each null check guards only its own
        // flag.
        return this.kissAnim != null && this.kissAnim.visible || this.yachtAnim != null && this.yachtAnim.showing || this.balloonAnim != null && this.balloonAnim.playing || this.motoAnim != null && this.motoAnim.showing || this.supercarAnim != null && this.supercarAnim.showing || this.level2Anim != null && this.level2Anim.isPlaying || this.flyLoveAnim != null && this.flyLoveAnim.visible || this.svgaAnim != null && this.svgaAnim.playing;
    }

    /**
     * Unlike unbindView, reset leaves super's binding and the animators in place and uses their
     * reset-style methods, so the same animators serve later gifts. The level-2 banner gets stop
     * here instead of cancelAll.
     */
    public final void reset() {
        this.pendingGifts.clear();
        if (this.kissAnim != null) {
            this.kissAnim.reset();
        }

        if (this.yachtAnim != null) {
            this.yachtAnim.reset();
        }

        if (this.supercarAnim != null) {
            this.supercarAnim.resetViews();
        }

        if (this.balloonAnim != null) {
            this.balloonAnim.reset();
        }

        if (this.motoAnim != null) {
            this.motoAnim.resetPosition();
        }

        if (this.flyLoveAnim != null) {
            this.flyLoveAnim.reset();
        }

        if (this.level2Anim != null) {
            this.level2Anim.stop();
        }

        if (this.svgaAnim != null) {
            this.svgaAnim.hide();
        }

    }

    /**
     * Implemented by the callback field. playNextGift runs only from enqueueGift and requestNext,
     * so an animator that never calls requestNext leaves queued gifts waiting until the next
     * enqueue.
     */
    public interface AnimCallback {
        void requestNext();

        UserEntity getCurrentUser();
    }
}
