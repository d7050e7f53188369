/*
 * Queues VIP room-entry events and plays them one at a time as a layered banner. A line sweeps in
 * first; then a frame-animated mount, a message text and the sender's avatar and name slide in
 * while a background fades in; after a stay time the whole root fades out. onEvent filters entries
 * into a bounded queue, playNextMessage checks each holder's effect resources and frame size, and
 * startMessage binds it and starts the chain. The checks fill the shared fields mountDrawable and
 * bgDrawable and the static mount sizes, which the bind and reset steps read. isPlaying blocks a
 * second message until finishCurrent resets the views and pulls the next entry.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.protocols.entity.VipEnterRoomConfigList;
import com.ixvivel.sdk.R;

import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BaseController;
import tornevel.CountryResolver;
import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.EnterRoomMessage;
import tornevel.FrameAnimationLoader;
import tornevel.LevelBadges;
import tornevel.SafeHandler;
import tornevel.StringUtils;
import tornevel.VipEnterHolder;
import tornevel.VipEnterRoomConfigManager;
import tornevel.ViewUtils;

import org.json.JSONObject;

public class VipEnterRoomMessageDelegate extends tornevel.BaseController {
    @Bind(R.id.w)
    ViewGroup animRoot;
    @Bind(R.id.lf)
    ImageView imgMount;
    @Bind(R.id.lc)
    ImageView imgLine;
    @Bind(R.id.lg)
    ImageView imgMountBg;
    @Bind(R.id.a35)
    TextView tvMsgVipEnterRoom;
    @Bind(R.id.ws)
    ViewGroup senderInfoContainer;
    @Bind(R.id.a8)
    VipAvatarView avatarSender;
    @Bind(R.id.a43)
    TextView tvSenderName;

    /**
     * Time in milliseconds the banner stays fully shown before the fade-out. It is static, so a
     * positive anim_stay_duration from any message's config replaces it for every later message
     * until another positive value arrives.
     */
    static long stayDuration = 4000;

    /**
     * Fixed at class initialisation from the starting stayDuration, giving 4000 + 1500 + 500 =
     * 6000 ms; later changes to stayDuration do not change it.
     */
    private static final long totalDuration = stayDuration + 1500 + 500;
    /**
     * Mount size and right margin, in dp. They start at 175 by 119 and are overwritten by
     * loadFrameSize for each message before resetMount lays the mount out.
     */
    private static int mountWidth = 175;
    private static int mountHeight = 119;
    private static int mountRightMargin = -mountWidth;
    FrameAnimationLoader resHelper;
    Drawable bgDrawable;
    SafeHandler handler;
    private int screenWidth;
    /**
     * Holds waiting entries. Its capacity is 10, and offer on a full LinkedBlockingQueue returns
     * false, so an eleventh waiting entry is dropped without notice.
     */
    private LinkedBlockingQueue<tornevel.VipEnterHolder> messageQueue;
    /**
     * True from startMessage until finishCurrent. onEvent only starts playback while this is
     * false, so only one banner plays at a time.
     */
    private boolean isPlaying;
    private boolean hasPendingStop;
    private tornevel.VipEnterHolder currentMessage;
    private boolean isPaused;
    /**
     * Frame animation of the message being played. prepareResources replaces it for each
     * candidate, so after a failed check it holds that candidate's drawable until the next one is
     * loaded.
     */
    private AnimationDrawable mountDrawable;
    private ObjectAnimator lineAnimator;
    private ObjectAnimator mountAnimator;
    private ObjectAnimator textAnimator;
    private ObjectAnimator senderAnimator;
    private ObjectAnimator mountBgAnimator;
    ObjectAnimator rootAnimator;
    Runnable hideRunnable;

    /**
     * The handler's callback handles every message by returning true. The handler is used here for
     * the delayed hideRunnable, which unbindView clears with removeAll.
     */
    public VipEnterRoomMessageDelegate(BaseActivity activity) {
        super(activity);
        this.handler = new SafeHandler(
                new Handler.Callback() {
                    @Override
                    public final boolean handleMessage(Message message) {
                        if (!VipEnterRoomMessageDelegate.this.isActivityActive()) {
                            return true;
                        }
                        return true;
                    }
                }
        );
        this.messageQueue = new LinkedBlockingQueue<>(10);
        this.isPlaying = false;
        this.hasPendingStop = false;
        this.currentMessage = null;
        this.isPaused = false;
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        // The screen width is read from the activity once the view exists. resetAll then puts
        // every animated view into its off-screen starting layout before any message plays.
        this.screenWidth = tornevel.DisplayUtils.getScreenWidth((Context) this.getActivity());
        this.resHelper = FrameAnimationLoader.getInstance();
        this.resetAll();
    }

    private void resetAll() {
        this.resetLine();
        this.resetMountBg();
        this.resetMount();
        this.resetMessageText();
        this.resetSenderInfo();
        this.cancelHide();
        this.resetRoot();
        this.stopMountDrawable();
    }

    @Override
    public final void unbindView() {
        this.handler.removeAll();
        this.resetAll();
        super.unbindView();
    }

    /**
     * Only two event codes are acted on. 49153 carries a JSON payload whose cmd "onAdd" announces
     * an entry. 8212 carries a Boolean pause flag, and a false value ends the current banner.
     */
    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        int eventCode = wrapper.getEventCode();
        if (eventCode == 49153) {
            JSONObject jsonObject = (JSONObject) wrapper.getData();
            String s = jsonObject.optString("cmd");
            if ("onAdd".equalsIgnoreCase(s)) {
                EnterRoomMessage enterRoomMessage = EnterRoomMessage.parse(jsonObject);
                // An entry is queued only if it parses, is not a guest, supports area 1000 and has
                // an enter effect; otherwise it is ignored.
                if (enterRoomMessage == null || enterRoomMessage.isGuest()) {
                    return;
                }
                if (!enterRoomMessage.isSupportArea(1000)) {
                    return;
                }
                if (!enterRoomMessage.hasEnterEffect()) {
                    return;
                }
                this.messageQueue.offer(new VipEnterHolder(enterRoomMessage));
                // While a banner is playing the entry just waits in the queue. finishCurrent pulls
                // it later.
                if (!this.isPlaying) {
                    this.playNextMessage();
                }
            }
        } else if (eventCode == 8212) {
            // Unboxes the event data as the new pause state. A false value finishes the current
            // banner at once, which also starts the next queued one. A true value only records the
            // flag.
            this.isPaused = (Boolean) wrapper.getData();
            if (!this.isPaused) {
                this.finishCurrent();
            }
        }
    }

    /**
     * Takes the head of the queue. If resources, frame size or startMessage's checks fail, that
     * message is dropped and the next queued one is tried.
     */
    private void playNextMessage() {
        if (this.messageQueue.size() <= 0) {
            return;
        }
        VipEnterHolder vipEnterHolder;
        vipEnterHolder = this.messageQueue.poll();
        if (vipEnterHolder == null) {
            return;
        }
        if (!this.prepareResources(vipEnterHolder)) {
            this.playNextMessage();
            return;
        }
        if (!this.loadFrameSize(vipEnterHolder)) {
            this.playNextMessage();
            return;
        }
        // startMessage may return without playing, for example when status is not 1 or the user
        // name is empty. isPlaying then stays false, so the next entry is tried instead of leaving
        // the queue stalled.
        this.startMessage(vipEnterHolder);
        if (!this.isPlaying) {
            this.playNextMessage();
        }
    }

    /**
     * Looks up the effect config by the entry's enterRoomEffect id and loads the looping mount
     * animation and the "bg" drawable from the config's resource folder into the shared fields. It
     * returns false when the id is not positive, no config exists, the folder or name is empty,
     * the animation has no frames or the background is missing. Only on success is the config
     * stored in the holder.
     */
    private boolean prepareResources(VipEnterHolder vipEnterHolder) {
        int p = vipEnterHolder.info.enterRoomEffect;
        if (p <= 0) {
            return false;
        }
        VipEnterRoomConfigList.VipEnterRoomConfigEntity entity;
        entity = VipEnterRoomConfigManager.InstanceHolder.getInstance().getEnterRoomEntity(p);
        if (entity == null) {
            return false;
        }
        String clientResFolderPath = entity.clientResFolderPath;
        String name = entity.name;
        // Each frame lasts 70 ms unless the config gives a positive frame_duration.
        int frameDuration = 70;
        if (entity.frame_duration > 0) {
            frameDuration = entity.frame_duration;
        }
        if (TextUtils.isEmpty(clientResFolderPath) || TextUtils.isEmpty(name)) {
            return false;
        }
        this.mountDrawable = this.resHelper.createAnimation(clientResFolderPath, frameDuration);
        this.mountDrawable.setOneShot(false);
        this.bgDrawable = FrameAnimationLoader.loadDrawable(clientResFolderPath, "bg");
        if (this.mountDrawable == null || this.mountDrawable.getNumberOfFrames() == 0) {
            return false;
        }
        if (this.bgDrawable == null) {
            return false;
        }
        vipEnterHolder.config = entity;
        return true;
    }

    /**
     * Requires prepareResources to have succeeded for this holder, since it reads holder.config
     * and the shared mountDrawable.
     */
    private boolean loadFrameSize(VipEnterHolder vipEnterHolder) {
        if (vipEnterHolder == null || vipEnterHolder.config == null) {
            return false;
        }
        if (this.mountDrawable == null || this.mountDrawable.getNumberOfFrames() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(vipEnterHolder.config.name)) {
            return false;
        }
        if (TextUtils.isEmpty(vipEnterHolder.config.clientResFolderPath)) {
            return false;
        }
        // The mount is shown at half the frame image's pixel size, taken as dp. For example, a 350
        // by 238 image gives a 175 by 119 dp mount with a right margin of -175 dp. A zero or
        // negative dimension rejects the message.
        int[] size = FrameAnimationLoader.getImageSize(vipEnterHolder.config.clientResFolderPath);
        int imageWidth = size[0];
        int imageHeight = size[1];
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        VipEnterRoomMessageDelegate.mountWidth = imageWidth / 2;
        VipEnterRoomMessageDelegate.mountHeight = imageHeight / 2;
        VipEnterRoomMessageDelegate.mountRightMargin = -VipEnterRoomMessageDelegate.mountWidth;
        return true;
    }

    private void startMessage(VipEnterHolder vipEnterHolder) {
        if (vipEnterHolder == null) {
            return;
        }
        if (vipEnterHolder.status != 1) {
            return;
        }
        if (vipEnterHolder.info == null) {
            return;
        }
        if (!StringUtils.isNotEmpty(vipEnterHolder.info.userName)) {
            return;
        }
        // isPlaying and currentMessage are set before resetAll, so an event that arrives during
        // binding queues behind this message. resetAll also clears any view state and pending hide
        // left by the previous banner.
        isPlaying = true;
        currentMessage = vipEnterHolder;
        resetAll();
        this.bindMessage(vipEnterHolder);
        this.playEnterAnimation();
    }

    /**
     * Fills the banner views from the holder's config and entry info. If the config has no text
     * list the method returns early, and no view is filled, including the mount, background and
     * sender.
     */
    private void bindMessage(VipEnterHolder vipEnterHolder) {
        if (vipEnterHolder == null) {
            return;
        }
        if (vipEnterHolder.config == null) {
            return;
        }
        if (vipEnterHolder.config.text == null) {
            return;
        }
        if (vipEnterHolder.info == null) {
            return;
        }
        int stayDurationValue = vipEnterHolder.config.anim_stay_duration;
        if (stayDurationValue > 0)
            VipEnterRoomMessageDelegate.stayDuration = stayDurationValue;

        // Chooses the config text whose location matches the device country, ignoring case, and
        // otherwise the entry whose location is "default". With country "US" and entries "default"
        // and "us", the "us" text is shown. With no country the lookup key becomes "default", so
        // the default entry fills the first choice. When several entries match, the last one wins.
        String s = CountryResolver.InstanceHolder.getInstance().getCountryName();
        if (TextUtils.isEmpty(s))
            s = "default";
        String mountMessage = "";
        String mountMessageLocal = "";
        for (VipEnterRoomConfigList.VipEnterRoomText textEntity : vipEnterHolder.config.text) {
            if (textEntity == null)
                continue;
            if (!StringUtils.isNotEmpty(textEntity.location))
                continue;
            if (textEntity.location.toLowerCase().equals(s.toLowerCase())) {
                mountMessage = textEntity.text;
                continue;
            }
            if (textEntity.location.toLowerCase().equals("default")) {
                mountMessageLocal = textEntity.text;
            }
        }
        // If neither a country nor a default text was found, the view is set to the empty string.
        if (!TextUtils.isEmpty(mountMessage) && this.tvMsgVipEnterRoom != null) {
            this.tvMsgVipEnterRoom.setText(mountMessage);
        } else if (this.tvMsgVipEnterRoom != null) {
            this.tvMsgVipEnterRoom.setText(mountMessageLocal);
        }
        if (this.mountDrawable != null && this.imgMount != null) {
            // Low-end devices get only the first frame as a still image; other devices get the
            // full animation, which playEnterAnimation starts later.
            if (!tornevel.DeviceClassifier.isLowEndDevice(this.getActivity())) {
                this.imgMount.setImageDrawable(this.mountDrawable);
            } else {
                this.imgMount.setImageDrawable(this.mountDrawable.getFrame(0));
            }
        }
        if (this.bgDrawable != null && this.imgMountBg != null) {
            this.imgMountBg.setImageDrawable(this.bgDrawable);
        }

        if (this.avatarSender != null) {
            this.avatarSender.loadNormalAvatar(vipEnterHolder.info.avatarDecoration, vipEnterHolder.info.userImg, 60);
        }
        if (this.tvSenderName != null) {
            this.tvSenderName.setText(vipEnterHolder.info.userName);
            // Level 61 and above takes its colour from LevelBadges; lower levels use the fixed
            // colour #d3be8b.
            if (vipEnterHolder.info.level >= 61) {
                this.tvSenderName.setTextColor(LevelBadges.getLevelColor(this.getActivity().getApplicationContext(), vipEnterHolder.info.level));
            } else {
                this.tvSenderName.setTextColor(Color.parseColor("#d3be8b"));
            }
        }
    }

    /**
     * Runs the banner in stages. The line slides in over 500 ms. When it ends, the mount, text and
     * sender slide in together over 500 ms each while the background fades in. The sender's end
     * schedules the fade-out after stayDuration, and the fade's end calls finishCurrent. With the
     * default stay this takes 500 + 500 + 4000 + 500 = 5500 ms. The hide, and so the move to the
     * next message, is scheduled only from the sender animator's end.
     */
    private void playEnterAnimation() {
        this.resetLine();
        if (this.imgLine == null) {
            return;
        }
        ViewUtils.enableHardwareLayer(this.getActivity(), this.imgLine);
        // The negated conversion of -306 dp gives +306 dp in pixels, which cancels the -306 dp
        // left margin set by resetLine and brings the line to the parent's left edge.
        float dpToPx = -tornevel.DisplayUtils.dpToPx(this.getActivity(), -306.0F);
        this.lineAnimator = ObjectAnimator.ofFloat(this.imgLine, View.TRANSLATION_X, new float[]{dpToPx});
        this.lineAnimator.setDuration(500L);
        this.lineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.lineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.imgLine);
                VipEnterRoomMessageDelegate.this.resetMount();
                if (VipEnterRoomMessageDelegate.this.imgMount != null) {
                    ViewUtils.enableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.imgMount);
                    // Translates the mount left by mountRightMargin dp, which is its own width. At
                    // 95% of the time it reaches 1.01 times that distance, then settles at the
                    // final offset: for 175 dp, about 176.75 dp then 175 dp.
                    float marginTo = tornevel.DisplayUtils.dpToPx(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.mountRightMargin);
                    // Slight overshoot before settling at the final offset
                    PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.95f, (float) (marginTo * 1.01)), Keyframe.ofFloat(1.0f, marginTo));
                    VipEnterRoomMessageDelegate.this.mountAnimator = ObjectAnimator.ofPropertyValuesHolder(VipEnterRoomMessageDelegate.this.imgMount, holder);
                    VipEnterRoomMessageDelegate.this.mountAnimator.setDuration(500L);
                    VipEnterRoomMessageDelegate.this.mountAnimator.setInterpolator(new LinearInterpolator());
                    VipEnterRoomMessageDelegate.this.mountAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.imgMount);
                        }
                    });
                    VipEnterRoomMessageDelegate.this.mountAnimator.start();
                }
                VipEnterRoomMessageDelegate.this.resetMessageText();
                if (VipEnterRoomMessageDelegate.this.tvMsgVipEnterRoom != null) {
                    ViewUtils.enableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.tvMsgVipEnterRoom);
                    // The text moves 305 dp left to cancel the -305 dp right margin from
                    // resetMessageText. It overshoots to 1.05 times, about 320 dp, at 95% of the
                    // time.
                    float marginTo = tornevel.DisplayUtils.dpToPx(VipEnterRoomMessageDelegate.this.getActivity(), -305.0F);
                    PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.95f, (float) (marginTo * 1.05)), Keyframe.ofFloat(1.0f, marginTo));
                    VipEnterRoomMessageDelegate.this.textAnimator = ObjectAnimator.ofPropertyValuesHolder(VipEnterRoomMessageDelegate.this.tvMsgVipEnterRoom, holder);
                    VipEnterRoomMessageDelegate.this.textAnimator.setDuration(500L);
                    VipEnterRoomMessageDelegate.this.textAnimator.setInterpolator(new AccelerateInterpolator());
                    VipEnterRoomMessageDelegate.this.textAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.tvMsgVipEnterRoom);
                        }
                    });
                    VipEnterRoomMessageDelegate.this.textAnimator.start();
                }
                VipEnterRoomMessageDelegate.this.resetSenderInfo();
                if (VipEnterRoomMessageDelegate.this.senderInfoContainer != null) {
                    ViewUtils.enableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.senderInfoContainer);
                    // The sender block moves 100 dp left to cancel its -100 dp right margin,
                    // passing 105 dp at 95% of the time.
                    float marginTo = tornevel.DisplayUtils.dpToPx(VipEnterRoomMessageDelegate.this.getActivity(), -100.0F);
                    PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.95f, (float) (marginTo * 1.05)), Keyframe.ofFloat(1.0f, marginTo));
                    VipEnterRoomMessageDelegate.this.senderAnimator = ObjectAnimator.ofPropertyValuesHolder(VipEnterRoomMessageDelegate.this.senderInfoContainer, holder);
                    VipEnterRoomMessageDelegate.this.senderAnimator.setDuration(500L);
                    VipEnterRoomMessageDelegate.this.senderAnimator.setInterpolator(new AccelerateInterpolator());
                    VipEnterRoomMessageDelegate.this.senderAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.senderInfoContainer);
                            // Any earlier pending hide is removed first so that only one fade is
                            // scheduled. The runnable is built once and reused by every later
                            // message.
                            VipEnterRoomMessageDelegate.this.cancelHide();
                            if (VipEnterRoomMessageDelegate.this.hideRunnable == null) {
                                VipEnterRoomMessageDelegate.this.hideRunnable = new Runnable() {
                                    @Override
                                    public final void run() {
                                        VipEnterRoomMessageDelegate.this.resetRoot();
                                        if (VipEnterRoomMessageDelegate.this.animRoot != null) {
                                            VipEnterRoomMessageDelegate.this.rootAnimator = ObjectAnimator.ofFloat(VipEnterRoomMessageDelegate.this.animRoot, View.ALPHA, 1.0f, 0.0f);
                                            VipEnterRoomMessageDelegate.this.rootAnimator.setDuration(500L);
                                            VipEnterRoomMessageDelegate.this.rootAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                            VipEnterRoomMessageDelegate.this.rootAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationEnd(Animator animation) {
                                                    ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.animRoot);
                                                    VipEnterRoomMessageDelegate.this.finishCurrent();
                                                }
                                            });
                                            VipEnterRoomMessageDelegate.this.rootAnimator.start();
                                        }
                                    }
                                };
                            }
                            // Reads the static stayDuration at this moment, so a value set by the
                            // current message's config applies.
                            VipEnterRoomMessageDelegate.this.handler.postDelayed(VipEnterRoomMessageDelegate.this.hideRunnable, VipEnterRoomMessageDelegate.stayDuration);
                        }
                    });
                    VipEnterRoomMessageDelegate.this.senderAnimator.start();
                }
                // The mount animation is restarted from a stopped state, and only on devices that
                // received the full drawable in bindMessage.
                VipEnterRoomMessageDelegate.this.stopMountDrawable();
                if (VipEnterRoomMessageDelegate.this.mountDrawable != null && !tornevel.DeviceClassifier.isLowEndDevice(VipEnterRoomMessageDelegate.this.getActivity())) {
                    VipEnterRoomMessageDelegate.this.mountDrawable.start();
                }
                VipEnterRoomMessageDelegate.this.resetMountBg();
                if (VipEnterRoomMessageDelegate.this.imgMountBg != null) {
                    // Low-end devices skip the fade and show the background at full opacity
                    // immediately.
                    if (!tornevel.DeviceClassifier.isLowEndDevice(VipEnterRoomMessageDelegate.this.getActivity())) {
                        ViewUtils.enableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.imgMountBg);
                        VipEnterRoomMessageDelegate.this.mountBgAnimator = ObjectAnimator.ofFloat(VipEnterRoomMessageDelegate.this.imgMountBg, View.ALPHA, 0.0f, 1.0f);
                        VipEnterRoomMessageDelegate.this.mountBgAnimator.setDuration(500L);
                        VipEnterRoomMessageDelegate.this.mountBgAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        VipEnterRoomMessageDelegate.this.mountBgAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                ViewUtils.disableHardwareLayer(VipEnterRoomMessageDelegate.this.getActivity(), VipEnterRoomMessageDelegate.this.imgMountBg);
                            }
                        });
                        VipEnterRoomMessageDelegate.this.mountBgAnimator.start();
                    } else {
                        VipEnterRoomMessageDelegate.this.imgMountBg.setAlpha(1.0f);
                    }
                }
            }
        });
        this.lineAnimator.start();
    }

    /**
     * Ends the current banner: resets every view and animator, cancels the pending hide, clears
     * the playing state and then starts the next queued message if any. It is called from the
     * fade-out end, from un-pausing and from clearQueue.
     */
    final void finishCurrent() {
        this.resetAll();
        this.hasPendingStop = false;
        this.isPlaying = false;
        this.currentMessage = null;
        this.playNextMessage();
    }

    /**
     * Empties the waiting queue before finishing, so the playNextMessage inside finishCurrent
     * finds nothing and playback stops.
     */
    public final void clearQueue() {
        if (this.messageQueue != null) {
            this.messageQueue.clear();
        }
        this.finishCurrent();
    }

    /**
     * Removing the pending hideRunnable keeps a fade scheduled for an earlier banner from cutting
     * a new one short.
     */
    final void cancelHide() {
        if (this.hideRunnable != null)
            this.handler.removeCallbacks(this.hideRunnable);
    }

    /**
     * Cancels the line animator through ViewUtils and returns the line to its start, 306 dp beyond
     * the left edge with no translation. The cast needs the line's parent to be a RelativeLayout.
     */
    private void resetLine() {
        ViewUtils.cancelAnimator(this.lineAnimator);
        if (this.imgLine == null) {
            return;
        }
        if (this.imgLine.getLayoutParams() == null) {
            return;
        }
        this.imgLine.setTranslationX(0.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imgLine.getLayoutParams();
        layoutParams.leftMargin = tornevel.DisplayUtils.dpToPx(this.getActivity(), -306.0F);
        this.imgLine.setLayoutParams(layoutParams);
    }

    /**
     * Hides the background so it can fade in from zero on the next banner.
     */
    private void resetMountBg() {
        ViewUtils.cancelAnimator(this.mountBgAnimator);
        if (this.imgMountBg != null) {
            this.imgMountBg.setAlpha(0.0f);
        }
    }

    /**
     * Clears the translation and re-applies the mount's dp size and negative right margin in
     * pixels, using the statics last set by loadFrameSize.
     */
    private void resetMount() {
        ViewUtils.cancelAnimator(this.mountAnimator);
        if (this.imgMount == null) {
            return;
        }
        if (this.imgMount.getLayoutParams() == null) {
            return;
        }
        this.imgMount.setTranslationX(0.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imgMount.getLayoutParams();
        layoutParams.rightMargin = tornevel.DisplayUtils.dpToPx(this.getActivity(), mountRightMargin);
        layoutParams.width = tornevel.DisplayUtils.dpToPx(this.getActivity(), mountWidth);
        layoutParams.height = tornevel.DisplayUtils.dpToPx(this.getActivity(), mountHeight);
        this.imgMount.setLayoutParams(layoutParams);
    }

    /**
     * Restores the text to its start, with a -305 dp right margin and no translation, matching the
     * distance textAnimator covers.
     */
    private void resetMessageText() {
        ViewUtils.cancelAnimator(this.textAnimator);
        if (this.tvMsgVipEnterRoom == null) {
            return;
        }
        if (this.tvMsgVipEnterRoom.getLayoutParams() == null) {
            return;
        }
        this.tvMsgVipEnterRoom.setTranslationX(0.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tvMsgVipEnterRoom.getLayoutParams();
        layoutParams.rightMargin = tornevel.DisplayUtils.dpToPx(this.getActivity(), -305.0F);
        this.tvMsgVipEnterRoom.setLayoutParams(layoutParams);
    }

    /**
     * Restores the sender block to a -100 dp right margin with no translation, the distance
     * senderAnimator covers.
     */
    private void resetSenderInfo() {
        ViewUtils.cancelAnimator(this.senderAnimator);
        if (this.senderInfoContainer == null) {
            return;
        }
        if (this.senderInfoContainer.getLayoutParams() == null) {
            return;
        }
        this.senderInfoContainer.setTranslationX(0.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.senderInfoContainer.getLayoutParams();
        layoutParams.rightMargin = tornevel.DisplayUtils.dpToPx(this.getActivity(), -100.0F);
        this.senderInfoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Makes the root fully opaque again after a fade-out so the next banner is visible.
     */
    final void resetRoot() {
        ViewUtils.cancelAnimator(this.rootAnimator);
        if (this.animRoot != null)
            this.animRoot.setAlpha(1.0f);
    }

    /**
     * Stops the mount animation only when it is running, so calling this with nothing loaded or
     * already stopped does nothing.
     */
    private void stopMountDrawable() {
        if (this.mountDrawable != null && this.mountDrawable.isRunning()) {
            this.mountDrawable.stop();
        }
    }
}
