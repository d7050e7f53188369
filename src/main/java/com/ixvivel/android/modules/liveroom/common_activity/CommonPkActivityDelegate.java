/*
 * Shows a two-team PK panel in the live room, driven by events passed to onEvent. A matching
 * activity message inflates the stub on first use, fills the header, avatars, names, progress bar
 * and win/lose badges from its PkContent, and keeps that content in pkInfo. A later message equal
 * to pkInfo redraws nothing. One Timer runs while the PK end time or either team's buff end time
 * still has time left. Each second it posts a tick to the UI thread that rewrites the countdown
 * and buff labels, then cancels itself once all three have run out. hidePk and unbindView both
 * stop the timer.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.VsProgressBar;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

import tornevel.ActivityMessage;
import tornevel.DisplayUtils;
import tornevel.LiveRoomStateBridge;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SimpleAnimationListener;
import tornevel.StringUtils;
import tornevel.ColorParser;
import tornevel.UrlCodec;

import org.json.JSONObject;

public class CommonPkActivityDelegate extends LiveRoomStateBridge {

    @Bind(R.id.a12)
    ImageView topImage;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.z6)
    ImageView teamOneHeadImage;
    @Bind(R.id.za)
    ImageView teamOneResultImage;
    @Bind(R.id.z8)
    TextView teamOneNameText;
    @Bind(R.id.z2)
    TextView teamOneBuffText;
    @Bind(R.id.z_)
    TextView teamOneProgressText;
    @Bind(R.id.z9)
    TextView teamOneProgressPercentText;

    @Bind(R.id.a6_)
    VsProgressBar vsProgressBar;

    @Bind(R.id.zg)
    ImageView teamTwoHeadImage;
    @Bind(R.id.zl)
    ImageView teamTwoResultImage;
    @Bind(R.id.zi)
    TextView teamTwoNameText;
    @Bind(R.id.zc)
    TextView teamTwoBuffText;
    @Bind(R.id.zk)
    TextView teamTwoProgressText;
    @Bind(R.id.zj)
    TextView teamTwoProgressPercentText;

    @Bind(R.id.dy)
    TextView countdownText;

    /**
     * Null whenever no countdown is running. startCountdown only creates a timer while this is
     * null, so repeated starts share one timer, and stopCountdown resets it to null so a later
     * start can create a fresh one.
     */
    private Timer countdownTimer;

    /**
     * Checked on each matching message; while it reports itself showing, this panel is hidden
     * instead of drawn.
     */
    private VsActivityDelegate vsDelegate;

    /**
     * The PkContent currently on screen, or null when hidden. The timer tick reads it from its
     * posted runnable, and onEvent compares new content to it with equals to skip redundant
     * redraws.
     */
    ActivityMessage.PkContent pkInfo;

    /**
     * The base class receives the activity; vsDelegate is only kept for the showing check in
     * onEvent.
     */
    public CommonPkActivityDelegate(BaseActivity activity, VsActivityDelegate vsDelegate) {
        super(activity);
        this.vsDelegate = vsDelegate;
    }

    @Override
    public final void unbindView() {
        // The timer is cancelled before the base class unbinds, so no further tick gets scheduled
        // once the views are being released.
        stopCountdown();
        super.unbindView();
    }

    @Override
    public final void setViewStub(ViewStub stub) {
        super.setViewStub(stub);
    }

    /**
     * Safe to call repeatedly: with no timer it does nothing, and after cancelling it leaves the
     * field null.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Stops the timer only when all three clocks are done: the PK end time, team one's buff and
     * team two's buff. A missing pkInfo or team counts as 0 remaining. Example: with the PK at 0
     * ms but team two's buff at 4000 ms, the timer keeps running.
     */
    private void stopCountdownIfIdle() {
        long pkRemain = pkInfo != null ? ColorParser.remainingMillis(pkInfo.endTime) : 0;
        ActivityMessage.PkTeam teamOne = getTeamOne();
        long teamOneRemain = teamOne != null ? ColorParser.remainingMillis(teamOne.buffEndTime) : 0;
        ActivityMessage.PkTeam teamTwo = getTeamTwo();
        long teamTwoRemain = teamTwo != null ? ColorParser.remainingMillis(teamTwo.buffEndTime) : 0;
        if (pkRemain <= 0 && teamOneRemain <= 0 && teamTwoRemain <= 0) {
            stopCountdown();
        }
    }

    // Ticks once a second to refresh the PK countdown and both teams' buff timers on the UI thread.
    private void startCountdown() {
        // The null check makes this idempotent; each place that finds time left can call it
        // without stacking timers.
        if (countdownTimer == null) {
            countdownTimer = new Timer("Timer-CommonPkActivity");
            // The task first runs 1000 ms after scheduling and then every 1000 ms on the Timer's
            // own thread. That is why the real work is posted to the view.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The field is copied to a local so the null check and the post use the same
                    // view even if unbind clears the field in between. If it is already gone, the
                    // tick does nothing.
                    final TextView target = countdownText;
                    if (target == null) return;
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once the PK end time has passed, the label is pinned to formatHms(0)
                            // rather than left at its last value.
                            long pkRemain = pkInfo != null ? ColorParser.remainingMillis(pkInfo.endTime) : 0;
                            if (pkRemain > 0) {
                                if (countdownText != null) {
                                    countdownText.setText(ColorParser.formatHms(pkRemain));
                                }
                            } else {
                                if (countdownText != null) {
                                    countdownText.setText(ColorParser.formatHms(0));
                                }
                            }
                            // Each team's half of the bar animates only while that team's buff is
                            // running. When the buff expires, the name comes back, the buff label
                            // hides and that side stops.
                            ActivityMessage.PkTeam teamOne = getTeamOne();
                            if (teamOne != null) {
                                long remain = ColorParser.remainingMillis(teamOne.buffEndTime);
                                if (remain > 0) {
                                    updateTeamOneBuff(teamOne.buffText, teamOne.buffColor, remain);
                                    if (vsProgressBar != null) {
                                        vsProgressBar.startLeft();
                                    }
                                } else {
                                    resetTeamOneBuff();
                                    if (vsProgressBar != null) {
                                        vsProgressBar.stopLeft();
                                    }
                                }
                            }
                            ActivityMessage.PkTeam teamTwo = getTeamTwo();
                            if (teamTwo != null) {
                                long remain = ColorParser.remainingMillis(teamTwo.buffEndTime);
                                if (remain > 0) {
                                    updateTeamTwoBuff(teamTwo.buffText, teamTwo.buffColor, remain);
                                    if (vsProgressBar != null) {
                                        vsProgressBar.startRight();
                                    }
                                } else {
                                    resetTeamTwoBuff();
                                    if (vsProgressBar != null) {
                                        vsProgressBar.stopRight();
                                    }
                                }
                            }
                            // Checked at the end of every tick, so the timer cancels itself on the
                            // first tick where nothing is left to count down.
                            stopCountdownIfIdle();
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // Events are dropped when there is no wrapper or the activity is no longer active, so
        // views are never touched after that point.
        if (wrapper == null) return;
        if (!isActivityActive()) return;
        switch (wrapper.getEventCode()) {
            case 49153: {
                // The payload is cast to JSONObject without a check, so this event code must
                // always carry a JSONObject.
                JSONObject response = (JSONObject) wrapper.getData();
                String deliver = response.optString("cmd");
                if ("onActivity".equalsIgnoreCase(deliver)) {
                    ActivityMessage am = ActivityMessage.parse(response);
                    // Only messages that parse and report PK v2 continue. They must also have
                    // category "PKV2" and exactly two teams before anything is drawn, so the team
                    // lookups below find both teams.
                    if (am == null || !am.isPkV2()) return;
                    boolean match = "PKV2".equalsIgnoreCase(am.category)
                            && am.pkContent != null
                            && am.pkContent.teamList != null
                            && am.pkContent.teamList.size() == 2;
                    if (match) {
                        // The stub is inflated on the first matching message only. The click
                        // listener and the initial hiding of badges and buff labels happen once
                        // here, not on every update.
                        if (rootView == null) {
                            inflateStub();
                            rootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap does nothing unless the current pkInfo has a link
                                    // starting with "http"; it reads pkInfo at tap time, not at
                                    // setup time.
                                    if (pkInfo != null && StringUtils.isNotEmpty(pkInfo.link) && pkInfo.link.startsWith("http")) {
                                        ActivityMessage.PkContent pkInfo = CommonPkActivityDelegate.this.pkInfo;
                                        UserEntity current = null;
                                        // Host details are added only inside LiveRoomActivity;
                                        // elsewhere the link opens unchanged.
                                        if (getActivity() instanceof LiveRoomActivity) {
                                            current = getCurrentUser();
                                        }
                                        String skipUrl = pkInfo.link;
                                        // Append the host's identity as query parameters for the web page
                                        if (current != null && StringUtils.isNotEmpty(pkInfo.link)) {
                                            StringBuilder buf = new StringBuilder();
                                            buf.append(pkInfo.link);
                                            // The separator depends on whether the link already
                                            // has a query. For example, a link ending in "/pk"
                                            // becomes "/pk?host_id=…", while "/pk?a=1" becomes
                                            // "/pk?a=1&host_id=…". The name and avatar URL are
                                            // URL-encoded before appending; the id and level are
                                            // appended as plain numbers.
                                            if (pkInfo.link.contains("?")) {
                                                buf.append("&");
                                            } else {
                                                buf.append("?");
                                            }
                                            buf.append("host_id=").append(String.valueOf(current.user_id))
                                                    .append("&host_name=").append(UrlCodec.encodeUrl(current.loginname))
                                                    .append("&host_avatar=").append(UrlCodec.encodeUrl(ServerUrls.toImageUrl(current.avatar)))
                                                    .append("&host_level=").append(String.valueOf(current.level));
                                            skipUrl = buf.toString();
                                        }
                                        getActivity().startActivity(BrowserActivity.buildIntent(getActivity(), skipUrl));
                                    }
                                }
                            });

                            // The badges and buff labels start hidden. The per-team code below
                            // shows them again only when a result flag is set or a buff is
                            // running.
                            teamOneResultImage.setVisibility(View.GONE);
                            teamTwoResultImage.setVisibility(View.GONE);
                            teamOneBuffText.setVisibility(View.GONE);
                            teamTwoBuffText.setVisibility(View.GONE);
                        }

                        // The panel hides when the message is disabled (enable == 0), has no
                        // content, or the other VS panel is showing. hidePk also clears pkInfo, so
                        // the next enabled message is drawn in full.
                        if (am == null || am.enable == 0 || am.pkContent == null || (vsDelegate != null && vsDelegate.isShowing())) {
                            hidePk();
                        } else {
                            // An identical repeat message skips the whole redraw; a running timer
                            // keeps updating the countdown and buffs on its own.
                            if (pkInfo == null || !pkInfo.equals(am.pkContent)) {
                                rootView.setVisibility(View.VISIBLE);
                                pkInfo = am.pkContent;

                                // With no top picture, the image height is set to 0 so it takes no
                                // space; otherwise it is fixed at 30dp, converted to pixels.
                                RelativeLayout.LayoutParams topImageLp = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
                                if (StringUtils.isNotEmpty(pkInfo.topPic)) {
                                    topImageLp.height = DisplayUtils.dpToPx(getActivity(), 30.0F);
                                    SdkManager.getService().loadImage(getActivity(), ServerUrls.toImageUrl(pkInfo.topPic), topImage, R.drawable.g8);
                                } else {
                                    topImageLp.height = 0;
                                }
                                topImage.setLayoutParams(topImageLp);
                                if (StringUtils.isNotEmpty(pkInfo.title)) {
                                    // The title falls back to opaque black. The name, progress and
                                    // countdown colours below fall back to opaque white.
                                    int titleColor = ColorParser.parseColor(pkInfo.titleColor, 0xFF000000);
                                    titleText.setTextColor(titleColor);
                                    titleText.setText(pkInfo.title);
                                    titleText.setVisibility(View.VISIBLE);
                                } else {
                                    titleText.setVisibility(View.GONE);
                                }

                                // These fallbacks apply only when a team lookup returns null. The
                                // two-team check above should make both lookups succeed.
                                String teamOneColor = "";
                                String teamTwoColor = "";
                                int teamOneProgress = 0;
                                int teamTwoProgress = 0;
                                ActivityMessage.PkTeam teamOne = getTeamOne();
                                if (teamOne != null) {
                                    teamOneColor = teamOne.progressBarColor;
                                    teamOneProgress = teamOne.progress;
                                }
                                ActivityMessage.PkTeam teamTwo = getTeamTwo();
                                if (teamTwo != null) {
                                    teamTwoColor = teamTwo.progressBarColor;
                                    teamTwoProgress = teamTwo.progress;
                                }
                                vsProgressBar.setColors(teamOneColor, teamTwoColor);
                                vsProgressBar.setProgress(teamOneProgress, teamTwoProgress);

                                if (teamOne != null) {
                                    if (StringUtils.isNotEmpty(teamOne.pic)) {
                                        SdkManager.getService().loadImage(getActivity(), ServerUrls.toImageUrl(teamOne.pic), teamOneHeadImage);
                                    } else {
                                        teamOneHeadImage.setImageResource(R.drawable.p0);
                                    }
                                    if (StringUtils.isNotEmpty(teamOne.name)) {
                                        int color = ColorParser.parseColor(teamOne.nameColor, 0xFFFFFFFF);
                                        teamOneNameText.setTextColor(color);
                                        teamOneNameText.setText(teamOne.name);
                                    }

                                    // Each team formats its own progress first and the rival's
                                    // second, using its own progressType. The percent label always
                                    // uses type 3 with the same argument order.
                                    String text = ColorParser.formatBadgeText(teamOne.progressType, teamOneProgress, teamTwoProgress);
                                    int color = ColorParser.parseColor(teamOne.progressTextColor, 0xFFFFFFFF);
                                    teamOneProgressText.setTextColor(color);
                                    teamOneProgressText.setText(text);

                                    text = ColorParser.formatBadgeText(3, teamOneProgress, teamTwoProgress);
                                    color = ColorParser.parseColor(teamOne.progressBarTextColor, 0xFFFFFFFF);
                                    teamOneProgressPercentText.setTextColor(color);
                                    teamOneProgressPercentText.setText(text);

                                    // The badge shows when either flag is 1. If both flags are
                                    // set, the lose image is assigned second and wins.
                                    teamOneResultImage.setVisibility(teamOne.win == 1 || teamOne.lose == 1 ? View.VISIBLE : View.GONE);
                                    if (teamOne.win == 1) {
                                        teamOneResultImage.setImageResource(R.drawable.ue);
                                    }
                                    if (teamOne.lose == 1) {
                                        teamOneResultImage.setImageResource(R.drawable.ud);
                                    }

                                    // A running buff starts the shared timer. An expired one only
                                    // asks whether the timer can stop, since the PK clock or the
                                    // other team may still need it.
                                    long remain = ColorParser.remainingMillis(teamOne.buffEndTime);
                                    if (remain > 0) {
                                        updateTeamOneBuff(teamOne.buffText, teamOne.buffColor, remain);
                                        vsProgressBar.startLeft();
                                        startCountdown();
                                    } else {
                                        resetTeamOneBuff();
                                        vsProgressBar.stopLeft();
                                        stopCountdownIfIdle();
                                    }
                                }

                                // This mirrors team one exactly, but drives the right side of the
                                // bar.
                                if (teamTwo != null) {
                                    if (StringUtils.isNotEmpty(teamTwo.pic)) {
                                        SdkManager.getService().loadImage(getActivity(), ServerUrls.toImageUrl(teamTwo.pic), teamTwoHeadImage);
                                    } else {
                                        teamTwoHeadImage.setImageResource(R.drawable.p0);
                                    }
                                    if (StringUtils.isNotEmpty(teamTwo.name)) {
                                        int color = ColorParser.parseColor(teamTwo.nameColor, 0xFFFFFFFF);
                                        teamTwoNameText.setTextColor(color);
                                        teamTwoNameText.setText(teamTwo.name);
                                    }

                                    // The arguments are swapped relative to team one, so each
                                    // team's label is computed from its own point of view.
                                    String text = ColorParser.formatBadgeText(teamTwo.progressType, teamTwoProgress, teamOneProgress);
                                    int color = ColorParser.parseColor(teamTwo.progressTextColor, 0xFFFFFFFF);
                                    teamTwoProgressText.setTextColor(color);
                                    teamTwoProgressText.setText(text);

                                    text = ColorParser.formatBadgeText(3, teamTwoProgress, teamOneProgress);
                                    color = ColorParser.parseColor(teamTwo.progressBarTextColor, 0xFFFFFFFF);
                                    teamTwoProgressPercentText.setTextColor(color);
                                    teamTwoProgressPercentText.setText(text);

                                    teamTwoResultImage.setVisibility(teamTwo.win == 1 || teamTwo.lose == 1 ? View.VISIBLE : View.GONE);
                                    if (teamTwo.win == 1) {
                                        teamTwoResultImage.setImageResource(R.drawable.ue);
                                    }
                                    if (teamTwo.lose == 1) {
                                        teamTwoResultImage.setImageResource(R.drawable.ud);
                                    }

                                    long remain = ColorParser.remainingMillis(teamTwo.buffEndTime);
                                    if (remain > 0) {
                                        updateTeamTwoBuff(teamTwo.buffText, teamTwo.buffColor, remain);
                                        vsProgressBar.startRight();
                                        startCountdown();
                                    } else {
                                        resetTeamTwoBuff();
                                        vsProgressBar.stopRight();
                                        stopCountdownIfIdle();
                                    }
                                }

                                // The countdown is written immediately, so the label is correct
                                // before the timer's first tick, which comes 1000 ms later.
                                int color = ColorParser.parseColor(pkInfo.endTimeColor, 0xFFFFFFFF);
                                countdownText.setTextColor(color);
                                long remain = ColorParser.remainingMillis(pkInfo.endTime);
                                countdownText.setText(ColorParser.formatHms(remain));
                                if (remain > 0) {
                                    startCountdown();
                                } else {
                                    stopCountdownIfIdle();
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Both event codes simply hide the panel and stop the timer.
            case 8207:
            case 8231: {
                hidePk();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Visibility is changed only when the root exists and is currently visible. Clearing pkInfo
     * makes the next message fail the equals check and redraw in full.
     */
    private void hidePk() {
        stopCountdown();
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
        pkInfo = null;
    }

    /**
     * Team one is index 0 of teamList; null when there is no content or the list is empty.
     */
    private ActivityMessage.PkTeam getTeamOne() {
        if (pkInfo != null && pkInfo.teamList != null && pkInfo.teamList.size() > 0) {
            return pkInfo.teamList.get(0);
        }
        return null;
    }

    /**
     * Team two is index 1; null unless the list has at least two entries.
     */
    private ActivityMessage.PkTeam getTeamTwo() {
        if (pkInfo != null && pkInfo.teamList != null && pkInfo.teamList.size() > 1) {
            return pkInfo.teamList.get(1);
        }
        return null;
    }

    /**
     * Returns silently if the views are already unbound. Synchronized, like the other buff
     * helpers, so calls on this delegate do not interleave.
     */
    private synchronized void updateTeamOneBuff(String buffIcon, String buffColor, long leftMillis) {
        if (teamOneNameText == null || teamOneBuffText == null) return;
        // The swap animation runs only on the transition from name shown to buff hidden. Later
        // ticks fall through and just refresh the colour and text.
        if (teamOneNameText.getVisibility() == View.VISIBLE && teamOneBuffText.getVisibility() != View.VISIBLE) {
            teamOneBuffText.setVisibility(View.VISIBLE);

            Animation show = AnimationUtils.loadAnimation(getActivity(), R.anim.t);
            teamOneBuffText.startAnimation(show);

            Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.s);
            hide.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    teamOneNameText.setVisibility(View.GONE);
                }
            });
            // The name stays visible while its hide animation plays; the listener sets it GONE
            // only when the animation ends, leaving the buff label in its place.
            teamOneNameText.setVisibility(View.VISIBLE);
            teamOneNameText.startAnimation(hide);
        }

        int color = ColorParser.parseColor(buffColor, 0xFFFFFFFF);
        teamOneBuffText.setTextColor(color);
        // The label is the buff icon text followed by the remaining time, formatted by
        // formatShort.
        String buffText = buffIcon + ColorParser.formatShort(leftMillis);
        teamOneBuffText.setText(buffText);
    }

    /**
     * This undoes the swap: the name is shown again and the buff label hidden. Because the buff
     * label is now hidden, the next running buff triggers the animation again.
     */
    private synchronized void resetTeamOneBuff() {
        if (teamOneNameText == null || teamOneBuffText == null) return;
        teamOneNameText.setVisibility(View.VISIBLE);

        teamOneBuffText.setVisibility(View.GONE);
    }

    /**
     * Same swap-and-refresh logic as team one, applied to the second team's name and buff labels.
     */
    private synchronized void updateTeamTwoBuff(String buffIcon, String buffColor, long leftMillis) {
        if (teamTwoNameText == null || teamTwoBuffText == null) return;
        if (teamTwoNameText.getVisibility() == View.VISIBLE && teamTwoBuffText.getVisibility() != View.VISIBLE) {
            teamTwoBuffText.setVisibility(View.VISIBLE);

            Animation show = AnimationUtils.loadAnimation(getActivity(), R.anim.t);
            teamTwoBuffText.startAnimation(show);

            Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.s);
            hide.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    teamTwoNameText.setVisibility(View.GONE);
                }
            });
            teamTwoNameText.setVisibility(View.VISIBLE);
            teamTwoNameText.startAnimation(hide);
        }

        int color = ColorParser.parseColor(buffColor, 0xFFFFFFFF);
        teamTwoBuffText.setTextColor(color);
        String buffText = buffIcon + ColorParser.formatShort(leftMillis);
        teamTwoBuffText.setText(buffText);
    }

    /**
     * Restores team two's name and hides its buff label, so the swap animation can run again on
     * the next buff.
     */
    private synchronized void resetTeamTwoBuff() {
        if (teamTwoNameText == null || teamTwoBuffText == null) return;
        teamTwoNameText.setVisibility(View.VISIBLE);

        teamTwoBuffText.setVisibility(View.GONE);
    }

}
