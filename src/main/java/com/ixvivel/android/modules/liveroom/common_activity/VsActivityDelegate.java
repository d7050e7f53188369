/*
 * Shows and updates a two-team contest panel in a live room from activity messages received
 * through onEvent. A message whose category is "vs" and that carries exactly two teams inflates
 * the panel on first use. It then redraws the title, progress bar, avatars, gifts, names, scores,
 * result marks and countdown, but only when its content differs from the vsMatch last drawn. The
 * countdown runs on a java.util.Timer whose ticks are posted to the view's thread and recompute
 * the time from the current vsMatch. hide cancels that timer and clears vsMatch, which stops all
 * of it.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.VsProgressBar;
import com.ixvivel.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

import tornevel.ActivityMessage;
import tornevel.LiveRoomStateBridge;
import tornevel.NumberFormatter;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.ColorParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VsActivityDelegate extends LiveRoomStateBridge {
    /**
     * Non-null only while a countdown is scheduled; the start code creates a timer only when this
     * is null, so cancelCountdown must reset it.
     */
    private Timer countdownTimer;

    /**
     * These ids must match those used by the generated ViewBinder, which fills and later clears
     * these fields.
     */
    @Bind({R.id.a68}) TextView vsCountdownText;
    @Bind({R.id.a6_}) VsProgressBar vsProgressBar;
    @Bind({R.id.a6a}) TextView vsTitleText;
    @Bind({R.id.z4}) ImageView teamOneGiftImage;
    @Bind({R.id.z6}) ImageView teamOneHeadImage;
    @Bind({R.id.z8}) TextView teamOneNameText;
    @Bind({R.id.z_}) TextView teamOneProgressText;
    @Bind({R.id.za}) ImageView teamOneResultImage;
    @Bind({R.id.ze}) ImageView teamTwoGiftImage;
    @Bind({R.id.zg}) ImageView teamTwoHeadImage;
    @Bind({R.id.zi}) TextView teamTwoNameText;
    @Bind({R.id.zk}) TextView teamTwoProgressText;
    @Bind({R.id.zl}) ImageView teamTwoResultImage;

    /**
     * Content last drawn, or null when nothing is shown. Each new message is compared against it
     * to skip redundant redraws, and the countdown ticks and avatar click listeners read it again
     * so they follow later updates.
     */
    ActivityMessage.VsContent vsMatch;

    @Override
    public final void unbindView() {
        // Cancelling first stops the timer from posting further text updates while the views are
        // being released.
        this.cancelCountdown();
        super.unbindView();
    }

    @Override
    public final void setViewStub(ViewStub viewStub) {
        super.setViewStub(viewStub);
    }

    /**
     * Does nothing when no timer exists; it is called from unbindView, hide, the start branch, and
     * from a tick on the view's thread once time runs out.
     */
    final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public VsActivityDelegate(BaseActivity act) {
        super(act);
    }

    @Override
    public final void onEvent(final EventWrapper wrapper) {
        // Events are ignored entirely while isActivityActive is false, so a message arriving then
        // is never drawn later.
        if (wrapper != null && this.isActivityActive()) {
            int eventCode = wrapper.getEventCode();
            if (eventCode == 49153) {
                // The payload is read as a JSON object whose cmd field selects activity messages;
                // other commands have no effect.
                JSONObject json = (JSONObject) wrapper.getData();
                if ("onActivity".equalsIgnoreCase(json.optString("cmd"))) {
                    ActivityMessage activityMsg = ActivityMessage.parse(json);
                    if (activityMsg == null || !"vs".equalsIgnoreCase(activityMsg.category)) {
                        return;
                    }

                    // Only a vs message with exactly two teams reaches the drawing code. A vs
                    // message with one or three teams leaves the panel as it is, neither hidden
                    // nor redrawn.
                    boolean vsMatchStarted = "vs".equalsIgnoreCase(activityMsg.category) &&
                            activityMsg.vsContent != null && activityMsg.vsContent.teamList != null && activityMsg.vsContent.teamList.size() == 2;

                    if (vsMatchStarted) {
                        // The stub is inflated once, on the first qualifying message. The bound
                        // views and click listeners exist only after this, and later messages
                        // reuse them.
                        if (rootView == null) {
                            this.inflateStub();

                            this.teamOneResultImage.setVisibility(View.GONE);
                            this.teamTwoResultImage.setVisibility(View.GONE);

                            this.teamOneHeadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // The member is looked up at click time, so this listener, set
                                    // up once, follows whichever team data was drawn last. It does
                                    // nothing after hide clears vsMatch or when the user id is not
                                    // positive.
                                    ActivityMessage.VsTeamMember memberOne = getTeamOne();
                                    if (memberOne != null && memberOne.userId > 0) {
                                        final EventWrapper wrapper = new EventWrapper<>(8221, Integer.valueOf(memberOne.userId));
                                        wrapper.arg1 = 5;
                                        EventBus.getDefault().post(wrapper);
                                    }
                                }
                            });
                            this.teamTwoHeadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    ActivityMessage.VsTeamMember memberTwo = getTeamTwo();
                                    if (memberTwo != null && memberTwo.userId > 0) {
                                        final EventWrapper wrapper = new EventWrapper<>(8221, Integer.valueOf(memberTwo.userId));
                                        wrapper.arg1 = 5;
                                        EventBus.getDefault().post(wrapper);
                                    }
                                }
                            });
                        }
                        // A disabled message hides the panel and clears vsMatch, so the next
                        // enabled message is drawn in full even if its content matches what was
                        // shown before.
                        if (activityMsg == null || activityMsg.enable == 0 || activityMsg.vsContent == null) {
                            this.hide();
                            return;
                        } else if (this.vsMatch == null || !this.vsMatch.equals(activityMsg.vsContent)) {
                            this.postEvent(8231);

                            this.rootView.setVisibility(View.VISIBLE);

                            this.vsMatch = activityMsg.vsContent;

                            if (StringUtils.isNotEmpty(this.vsMatch.title)) {
                                this.vsTitleText.setTextColor(ColorParser.parseColorOr(this.vsMatch.titleColor, "#b2ffffff"));
                                this.vsTitleText.setText(this.vsMatch.title);
                                this.vsTitleText.setVisibility(View.VISIBLE);
                            } else {
                                this.vsTitleText.setVisibility(View.GONE);
                            }

                            // These defaults of empty color strings and zero progress are what the
                            // bar receives when a team entry is null.
                            String teamBarColorOne = "";
                            String teamBarColorTwo = "";
                            int teamOneProgress = 0;
                            int teamTwoProgress = 0;

                            ActivityMessage.VsTeamMember memberOne = this.getTeamOne();
                            if (memberOne != null) {
                                teamBarColorOne = memberOne.progressBarColor;
                                teamOneProgress = memberOne.progress;
                            }

                            ActivityMessage.VsTeamMember memberTwo = this.getTeamTwo();
                            if (memberTwo != null) {
                                teamBarColorTwo = memberTwo.progressBarColor;
                                teamTwoProgress = memberTwo.progress;
                            }

                            this.vsProgressBar.setColors(teamBarColorOne, teamBarColorTwo);
                            this.vsProgressBar.setProgress(teamOneProgress, teamTwoProgress);

                            if (memberOne != null) {
                                if (StringUtils.isNotEmpty(memberOne.pic)) {
                                    SdkManager.getService().loadHeadImage(this.getActivity(), ServerUrls.toImageUrl(memberOne.pic), this.teamOneHeadImage);
                                } else {
                                    // Without a picture the avatar falls back to a bundled
                                    // drawable, replacing any image left from a previous match.
                                    this.teamOneHeadImage.setImageResource(R.drawable.p0);
                                }

                                if (StringUtils.isNotEmpty(memberOne.giftPic)) {
                                    SdkManager.getService().loadImageWithPlaceholder(this.getActivity(), ServerUrls.toImageUrl(memberOne.giftPic), this.teamOneGiftImage, 0);
                                } else {
                                    // Resource id 0 leaves the gift view without an image rather
                                    // than keeping the previous team's gift.
                                    this.teamOneGiftImage.setImageResource(0);
                                }

                                if (StringUtils.isNotEmpty(memberOne.name)) {
                                    this.teamOneNameText.setTextColor(ColorParser.parseColor(memberOne.nameColor, -1));
                                    this.teamOneNameText.setText(memberOne.name);
                                } else {
                                    // Only the text is cleared; the name color from an earlier
                                    // message stays.
                                    this.teamOneNameText.setText("");
                                }

                                String teamOneProgressNumber = NumberFormatter.formatCount(memberOne.progress);
                                this.teamOneProgressText.setTextColor(ColorParser.parseColor(memberOne.progressTextColor, -1));
                                this.teamOneProgressText.setText(teamOneProgressNumber);

                                // The mark shows when either flag is 1. With win and lose both 1,
                                // the lose drawable is set last and is the one shown; with both 0
                                // the view is hidden.
                                this.teamOneResultImage.setVisibility(memberOne.win == 1 || memberOne.lose == 1 ? View.VISIBLE : View.GONE);
                                if (memberOne.win == 1) {
                                    this.teamOneResultImage.setImageResource(R.drawable.ue);
                                }
                                if (memberOne.lose == 1) {
                                    this.teamOneResultImage.setImageResource(R.drawable.ud);
                                }
                            }
                            if (memberTwo != null) {
                                if (StringUtils.isNotEmpty(memberTwo.pic)) {
                                    SdkManager.getService().loadHeadImage(this.getActivity(), ServerUrls.toImageUrl(memberTwo.pic), this.teamTwoHeadImage);
                                } else {
                                    this.teamTwoHeadImage.setImageResource(R.drawable.p0);
                                }

                                if (StringUtils.isNotEmpty(memberTwo.giftPic)) {
                                    SdkManager.getService().loadImageWithPlaceholder(this.getActivity(), ServerUrls.toImageUrl(memberTwo.giftPic), this.teamTwoGiftImage, 0);
                                } else {
                                    this.teamTwoGiftImage.setImageResource(0);
                                }

                                if (StringUtils.isNotEmpty(memberTwo.name)) {
                                    this.teamTwoNameText.setTextColor(ColorParser.parseColor(memberTwo.nameColor, -1));
                                    this.teamTwoNameText.setText(memberTwo.name);
                                } else {
                                    this.teamTwoNameText.setText("");
                                }

                                String teamTwoProgressNumber = NumberFormatter.formatCount(memberTwo.progress);
                                this.teamTwoProgressText.setTextColor(ColorParser.parseColor(memberTwo.progressTextColor, -1));
                                this.teamTwoProgressText.setText(teamTwoProgressNumber);

                                // Same rules as team one: the mark is visible if win or lose is 1,
                                // and the lose drawable wins when both are set.
                                this.teamTwoResultImage.setVisibility(memberTwo.win == 1 || memberTwo.lose == 1 ? View.VISIBLE : View.GONE);
                                if (memberTwo.win == 1) {
                                    this.teamTwoResultImage.setImageResource(R.drawable.ue);
                                }
                                if (memberTwo.lose == 1) {
                                    this.teamTwoResultImage.setImageResource(R.drawable.ud);
                                }
                            }

                            this.vsCountdownText.setTextColor(ColorParser.parseColorOr(this.vsMatch.endTimeColor, "#b2ffffff"));
                            // Remaining milliseconds until endTime. The first value is drawn at
                            // once because the timer's first tick comes only after one second.
                            long timeRemaining = ColorParser.remainingMillis(this.vsMatch.endTime);
                            this.vsCountdownText.setText(ColorParser.formatHms(timeRemaining));

                            // 启动倒计时
                            if (timeRemaining > 0L) {
                                // An already running timer is kept rather than replaced, since
                                // each tick rereads vsMatch.endTime; a later message with a new
                                // end time therefore updates the existing countdown. Example: a
                                // 90000 ms remainder is drawn now, then about 89000 after the
                                // first tick, and so on every 1000 ms.
                                if (this.countdownTimer == null) {
                                    this.countdownTimer = new Timer("Timer-VsActivity");
                                    this.countdownTimer.schedule(new TimerTask() {
                                        @Override
                                        public final void run() {
                                            // The TimerTask runs on the timer's own thread, so the
                                            // view is read once into a local and the update is
                                            // posted to that view's thread. If unbind has already
                                            // nulled the field, the tick is dropped.
                                            final TextView target = vsCountdownText;
                                            if (target == null) return;
                                            target.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    // Recomputed inside the posted runnable from the
                                                    // current vsMatch. After hide sets it to null the
                                                    // remaining time counts as 0, which draws zero and
                                                    // cancels the timer.
                                                    long lvRemaining = vsMatch != null ? ColorParser.remainingMillis(vsMatch.endTime) : 0L;
                                                    if (lvRemaining > 0L) {
                                                        if (vsCountdownText != null) {
                                                            vsCountdownText.setText(ColorParser.formatHms(lvRemaining));
                                                        }
                                                    } else if (vsCountdownText != null) {
                                                        vsCountdownText.setText(ColorParser.formatHms(0L));
                                                    }

                                                    if (lvRemaining <= 0L) {
                                                        cancelCountdown();
                                                    }
                                                }
                                            });
                                        }
                                    }, 1000L, 1000L);
                                }
                            } else {
                                // An end time already reached stops any countdown left from a
                                // previous match; the text keeps the value drawn just above.
                                this.cancelCountdown();
                            }
                        }
                    }
                }
            } else if (eventCode == 8207) {
                // Event code 8207 hides the panel without reading any payload.
                this.hide();
            }
        }
    }

    /**
     * Cancels the countdown, hides the root only when it is visible, and clears vsMatch. A null
     * rootView is tolerated, so hide may run before the stub was ever inflated.
     */
    public final void hide() {
        this.cancelCountdown();
        if (this.rootView != null && this.rootView.getVisibility() == View.VISIBLE) {
            this.rootView.setVisibility(View.GONE);
        }
        this.vsMatch = null;
    }

    /**
     * Returns the first team entry, or null when there is no match or list; the entry itself can
     * also be null.
     */
    final ActivityMessage.VsTeamMember getTeamOne() {
        return this.vsMatch != null && this.vsMatch.teamList != null && this.vsMatch.teamList.size() > 0 ? this.vsMatch.teamList.get(0) : null;
    }

    /**
     * Same as getTeamOne for the second entry, which requires at least two list items.
     */
    final ActivityMessage.VsTeamMember getTeamTwo() {
        return this.vsMatch != null && this.vsMatch.teamList != null && this.vsMatch.teamList.size() > 1 ? this.vsMatch.teamList.get(1) : null;
    }

    /**
     * True only once the stub is inflated and the root is visible.
     */
    public final boolean isShowing() {
        return this.rootView != null && this.rootView.getVisibility() == View.VISIBLE;
    }
}
