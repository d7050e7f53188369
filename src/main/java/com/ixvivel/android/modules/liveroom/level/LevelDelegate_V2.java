/*
 * Queues a user's level change from incoming events and shows it in a UserLevelUpDialog once the
 * room's UI allows it. onEvent merges level changes into one pending SizeSpec and records several
 * UI flags from other events. A Timer is started in bindView for a logged-in user, or later on
 * event 45097. It ticks every five seconds, moves to the UI thread, checks the flags and the other
 * two delegates, and only then shows and clears the pending level. unbindView cancels the timer
 * and dismisses the dialog.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.guide.GuideDelegate;
import com.ixvivel.android.modules.liveroom.topinfo.TopInfoDelegate;
import com.ixvivel.android.protocols.entity.AddWatchTimesEntity;
import com.ixvivel.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

import tornevel.ApiError;
import tornevel.LiveRoomStateBridge;
import tornevel.SizeSpec;
import tornevel.UserSession;

public class LevelDelegate_V2 extends LiveRoomStateBridge {
    @Bind(R.id.oh)
    RelativeLayout liveInputBarLayout;

    @Bind(R.id.public_chat_view)
    RecyclerView chatListView;
    /**
     * Guards pendingLevel, which is only read or written through getPendingLevel and
     * mergePendingLevel.
     */
    private final Object lock = new Object();

    /**
     * Level change waiting to be shown: width is the old level and height the new one, as built
     * from AddWatchTimesEntity. It is null when nothing is pending.
     */
    private SizeSpec pendingLevel;
    /**
     * Null while no polling runs. startLevelCheckTimer uses this to avoid a second timer, and
     * unbindView resets it so a later bind can start one again.
     */
    private Timer levelCheckTimer = null;
    private UserLevelUpDialog levelUpDialog;
    /**
     * UI flags set by onEvent and read by the timer's gate. A dialog appears only while keyboard,
     * emoji panel and overlay are off, chat is enabled and giftPanelShown is true.
     */
    private boolean keyboardShown = false;
    private boolean emojiPanelShown = false;
    private boolean chatEnabled = true;
    private boolean giftPanelShown = false;
    private boolean hiddenByOverlay = false;

    private TopInfoDelegate topInfoDelegate;
    private GuideDelegate guideDelegate;

    public LevelDelegate_V2(BaseActivity activity, TopInfoDelegate topInfoDelegate, GuideDelegate guideDelegate) {
        super(activity);
        this.topInfoDelegate = topInfoDelegate;
        this.guideDelegate = guideDelegate;
    }

    @Override
    public final void bindView(View holder) {
        // The timer starts only after the base binding and only for a logged-in user.
        super.bindView(holder);
        if (UserSession.isLoggedIn()) {
            startLevelCheckTimer();
        }
    }

    @Override
    public final void unbindView() {
        // Runs before super.unbindView so no dialog stays up and the timer schedules no further
        // ticks.
        dismissLevelUpDialog();
        if (levelCheckTimer != null) {
            levelCheckTimer.cancel();
            levelCheckTimer = null;
        }
        super.unbindView();
    }

    private void dismissLevelUpDialog() {
        // Only an existing, showing dialog is dismissed; the instance is kept for reuse.
        if (levelUpDialog != null && levelUpDialog.isShowing()) {
            levelUpDialog.dismiss();
        }
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        if (!isActivityActive()) {
            return;
        }

        int eventCode = wrapper.getEventCode();
        // Each recognised code is handled and returns at once; unknown codes are ignored.
        if (eventCode == 8207) {
            dismissLevelUpDialog();
            return;
        }

        if (eventCode == 45152) {
            ApiError error = (ApiError) wrapper.getData();
            showResult(error, getActivity().getString(R.string.hu));
            return;
        }


        if (eventCode == 45151) {
            AddWatchTimesEntity entity = (AddWatchTimesEntity) wrapper.getData();
            // Only a reported level-up is queued. The session user's level is updated at once, and
            // the spec takes old_level as width and new_level as height.
            if (entity != null && entity.is_level_up == 1) {
                if (UserSession.currentUser != null) {
                    UserSession.currentUser.level = entity.new_level;
                }

                SizeSpec levelSpec = new SizeSpec(entity.old_level, entity.new_level);
                mergePendingLevel(levelSpec);
            }
            return;
        }

        if (eventCode == 8216) {
            // This event already carries a SizeSpec, whose height is taken as the new level.
            SizeSpec levelUpEntity = (SizeSpec) wrapper.getData();
            if (levelUpEntity != null) {
                if (UserSession.currentUser != null) {
                    UserSession.currentUser.level = levelUpEntity.height;
                }

                mergePendingLevel(levelUpEntity);
            }
            return;
        }

        if (eventCode == 8212) {
            // Keyboard, emoji and chat flags take the event's boolean payload as is.
            keyboardShown = (boolean) wrapper.getData();
            return;
        }

        if (eventCode == 8211) {
            emojiPanelShown = (boolean) wrapper.getData();
            return;
        }

        if (eventCode == 8197) {
            chatEnabled = (boolean) wrapper.getData();
            return;
        }

        if (eventCode == 8198) {
            // The gift panel flag is set by 8198 and cleared by 8217; neither reads a payload.
            giftPanelShown = true;
            return;
        }

        if (eventCode == 8217) {
            giftPanelShown = false;
            return;
        }

        if (eventCode == 8223) {
            // Any showing level-up dialog is closed, and the gate holds back new ones until 8224
            // clears the flag.
            hiddenByOverlay = true;
            dismissLevelUpDialog();
            return;
        }

        if (eventCode == 8224) {
            hiddenByOverlay = false;
            return;
        }

        if (eventCode == 45097) {
            // A timer that is already running makes this call do nothing.
            if (UserSession.isLoggedIn()) startLevelCheckTimer();
            return;
        }
    }

    private SizeSpec getPendingLevel() {
        synchronized (lock) {
            return pendingLevel;
        }
    }

    /**
     * Merges a new level into the pending one. With nothing pending the spec is stored as is. With
     * one pending, only a higher new level raises its height in place and keeps the first old
     * level. Passing null clears it. Example: pending 3→5 merged with 5→7 gives 3→7; merging 4→4
     * leaves 3→5.
     */
    private void mergePendingLevel(SizeSpec levelSpec) {
        synchronized (lock) {
            if (pendingLevel != null && levelSpec != null && levelSpec.height > pendingLevel.height) {
                pendingLevel.height = levelSpec.height;
            } else if (pendingLevel == null || levelSpec == null) {
                pendingLevel = levelSpec;
            }
        }
    }

    private void startLevelCheckTimer() {
        if (levelCheckTimer == null) {
            // First tick after one second, then every five seconds on the Timer's own thread.
            levelCheckTimer = new Timer();
            levelCheckTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    // Checked again on the UI thread because the activity can stop between the
                    // tick and the posted runnable.
                    if (!isActivityActive()) return;

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (!isActivityActive()) return;

                            // Any of these states skips this tick, and the pending level waits for
                            // a later one.
                            if (keyboardShown) return;
                            if (emojiPanelShown) return;
                            if (!chatEnabled) return;
                            if (isSecondaryRoomFlagSet()) return;
                            if (!giftPanelShown) return;
                            if (hiddenByOverlay) return;

                            //check if any user card dialog is showing
                            if (topInfoDelegate != null) {
                                TopInfoDelegate topInfo = topInfoDelegate;
                                boolean isShowing = (topInfo.userCardDialog != null && topInfo.userCardDialog.isShowing()) ||
                                        (topInfo.videoModelDialog != null && topInfo.videoModelDialog.isShowing());
                                if (isShowing) return;
                            }
                            //check if any guide is showing
                            if (guideDelegate != null && guideDelegate.isAnyGuideShowing()) return;

                            // No second dialog while one is showing; the pending level stays
                            // queued.
                            if (levelUpDialog != null && levelUpDialog.isShowing()) return;

                            SizeSpec levelSpec = getPendingLevel();
                            if (levelSpec != null) {
                                if (UserSession.currentUser != null) {
                                    // The session level is set to the new level before
                                    // showLevelUp, which reads it for the header badge.
                                    UserSession.currentUser.level = levelSpec.height;
                                }
                                // One dialog is created lazily and reused for every later
                                // level-up.
                                if (levelUpDialog == null) {
                                    levelUpDialog = new UserLevelUpDialog(getActivity());
                                }

                                levelUpDialog.showLevelUp(levelSpec, getCurrentUser());
                                // Passing null clears the queue, so each pending level is shown
                                // once.
                                mergePendingLevel(null);
                            }
                        }
                    });
                }
            }, 1000L, 5 * 1000L);
        }
    }

}
