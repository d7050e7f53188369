/*
 * Shows a bottom-anchored lucky draw dialog in a live room and starts a one-second countdown. It
 * reads the prize, command, join state and remaining time from its arguments and fills the views
 * set up by its binder. joinStatus picks the layout: 0 shows the command with a copy button, 1
 * shows the joined state with a running countdown, and any other value dismisses the dialog. The
 * inner timer writes the remaining time back into leftTime, and checkCountdownFinished swaps in
 * the final layout once it is at or below one second. The rules button opens LDIntroDialog, which
 * receives the fullWidth sizing flag.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;
import tornevel.SafeDialogFragment;
import tornevel.SpanBuilder;
import tornevel.AppLogReporter;
import tornevel.ColorParser;

public class JoinLuckyDrawDialog extends SafeDialogFragment {

    @Bind(R.id.vr)
    View rootView;
    @Bind(R.id.a2a)
    TextView tvCopyPwd;
    @Bind(R.id.l5)
    ImageView imgClose;
    @Bind(R.id.la)
    ImageView imgIntro;
    @Bind(R.id.a2t)
    TextView tvLuckyDrawItem;
    @Bind(R.id.a2u)
    TextView tvLuckyDrawPassword;
    @Bind(R.id.a46)
    TextView tvTime;
    @Bind(R.id.ou)
    View llCountdown;
    @Bind(R.id.os)
    View llCommand;
    @Bind(R.id.v8)
    View rlJoinState;
    @Bind(R.id.a2r)
    TextView tvJoinState;
    @Bind(R.id.a2c)
    TextView tvCountDownTip;
    @Bind(R.id.tr)
    ProgressBar progressBar;
    @Bind(R.id.a2b)
    TextView tvCountDown;
    @Bind(R.id.lb)
    ImageView imgJoined;

    /**
     * Owned by this dialog: it is replaced in onCreateView and cancelled in onDestroy so its
     * callbacks stop updating the views.
     */
    private LuckyDrawCountdown countDownTimer;
    /**
     * Milliseconds remaining. It starts from the arguments, is overwritten on each timer tick and
     * is set to 0 when the timer finishes.
     */
    private long leftTime;
    private Handler handler = new Handler();
    private String command;

    private int winnerCount;
    private int perCoins;
    private String drawPrize;
    private int drawType;

    /**
     * Chooses the window width in updateWindowSize and is copied into each intro dialog opened
     * from here.
     */
    boolean fullWidth = false;
    LDIntroDialog introDialog;
    /**
     * Read by the layout code, the close button and the timer; only 0 and 1 are handled, and any
     * other value dismisses the dialog.
     */
    int joinStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.e1, null);
        ButterKnife.bind(this, v);

        Bundle args = getArguments();
        // Without arguments every value keeps its default, so leftTime, joinStatus and drawType
        // are all 0 and the prize text stays as the layout has it.
        if (args != null) {
            leftTime = args.getLong("left_time");
            command = args.getString("command");
            winnerCount = args.getInt("winner_count");
            perCoins = args.getInt("per_coins");
            joinStatus = args.getInt("join_status");
            drawType = args.getInt("draw_type");
            drawPrize = args.getString("draw_prize");
        }

        final FragmentActivity activity = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // animation
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.f);
        rootView.startAnimation(animation);

        // Example: drawType 1 with perCoins 50 and winnerCount 3 shows "50 Coins x 3", and
        // drawType 2 with prize "Gift" and 2 winners shows "Gift x 2". Any other type, or type 2
        // with a null prize, sets no text.
        if (drawType == 1) {
            tvLuckyDrawItem.setText(perCoins + " Coins x " + winnerCount);
        } else if (drawType == 2 && drawPrize != null) {
            tvLuckyDrawItem.setText(drawPrize + " x " + winnerCount);
        }
        tvLuckyDrawPassword.setText(command);
        tvCopyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String liveType = String.valueOf(RoomLuckyDrawDelegate.liveType);
                String liveSubtype = String.valueOf(RoomLuckyDrawDelegate.liveSubtype);
                AppLogReporter.reportClickWithIds(getActivity(), null, "liveroom", "userluckdraw", "copy",
                        null, null, liveType, liveSubtype);

                // Uses the activity captured when the view was made and copies the command as
                // plain text under the label "command" before the dialog closes.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("command", command));

                dismissAllowingStateLoss();

                ((BaseActivity) getActivity()).showToast(activity.getResources().getString(R.string.m9));
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close click is logged only when joinStatus is 0, but closing dismisses the
                // dialog in every state.
                if (joinStatus == 0) {
                    String liveType = String.valueOf(RoomLuckyDrawDelegate.liveType);
                    String liveSubtype = String.valueOf(RoomLuckyDrawDelegate.liveSubtype);
                    AppLogReporter.reportClickWithIds(getActivity(), null, "liveroom", "userluckdraw", "close", null, null,
                            liveType, liveSubtype);
                }
                dismissAllowingStateLoss();
            }
        });

        imgIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap while the intro dialog is already showing does nothing, so only one
                // intro is on screen at a time.
                if (introDialog != null && introDialog.getDialog() != null && introDialog.getDialog().isShowing()) {
                    return;
                }

                // A new intro dialog is built on each open so it takes the current fullWidth
                // value. It is shown under the tag "intro_dialog" in the activity's fragment
                // manager.
                introDialog = new LDIntroDialog();
                introDialog.fullWidth = fullWidth;
                if (!introDialog.isAdded()) {
                    introDialog.show(getActivity().getSupportFragmentManager(), "intro_dialog");
                } else {
                    introDialog.dismissAllowingStateLoss();
                }

            }
        });

        // Any previous timer is cancelled before a new one starts, so a recreated view never has
        // two timers writing leftTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        tvTime.setVisibility(View.VISIBLE);
        // Counts down leftTime milliseconds with a tick each second. With leftTime 0 the timer
        // finishes at once, and onFinish switches to the final layout.
        countDownTimer = new LuckyDrawCountdown(leftTime);
        countDownTimer.start();
        // Joined state: the command row and copy button are hidden and the countdown text and
        // joined image are shown. The progress bar stays hidden until the time runs out.
        if (joinStatus == 1) {
            tvTime.setText(getString(R.string.mx));
            llCountdown.setVisibility(View.VISIBLE);
            llCommand.setVisibility(View.GONE);
            rlJoinState.setVisibility(View.VISIBLE);
            tvCopyPwd.setVisibility(View.GONE);
            tvJoinState.setText(getString(R.string.mt));
            tvCountDown.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imgJoined.setVisibility(View.VISIBLE);
        } else if (joinStatus == 0) {
            llCountdown.setVisibility(View.GONE);
            llCommand.setVisibility(View.VISIBLE);
            rlJoinState.setVisibility(View.GONE);
            tvCopyPwd.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imgJoined.setVisibility(View.GONE);
        } else {
            dismissAllowingStateLoss();
        }

        // Covers a dialog opened with one second or less left: it goes straight to the final
        // layout instead of waiting for onFinish.
        checkCountdownFinished();
        return v;
    }

    /**
     * Resets fullWidth to false. Only when an intro dialog is showing is the new width pushed to
     * it; otherwise the next intro picks it up when it opens.
     */
    public final void updateIntroWidth() {
        fullWidth = false;
        if (introDialog == null || introDialog.getDialog() == null || !introDialog.getDialog().isShowing()) {
            return;
        }
        introDialog.fullWidth = false;
        introDialog.updateWindowSize();
    }

    /**
     * Final layout once time is up: the command and the text countdown are hidden and the progress
     * bar is shown, with the join label and joined image chosen by joinStatus. For a joinStatus
     * other than 0 or 1 the label and image keep their earlier state.
     */
    private void showCountdownLayout() {
        tvTime.setText(getString(R.string.mx));
        llCountdown.setVisibility(View.VISIBLE);
        llCommand.setVisibility(View.GONE);
        rlJoinState.setVisibility(View.VISIBLE);
        tvCopyPwd.setVisibility(View.GONE);
        tvCountDown.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (joinStatus == 1) {
            tvJoinState.setText(getString(R.string.mt));
            imgJoined.setVisibility(View.VISIBLE);
        } else if (joinStatus == 0) {
            tvJoinState.setText(getString(R.string.m2));
            imgJoined.setVisibility(View.GONE);
        }
        tvCountDownTip.setText(getString(R.string.mx));
    }

    private void checkCountdownFinished() {
        // The threshold is 1000 ms, one timer interval. leftTime 800 shows the final layout at
        // once, while leftTime 5000 keeps the current layout until the timer finishes.
        if (leftTime <= 1000) {
            showCountdownLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs here because the dialog window exists by onStart; updateWindowSize can also
        // be called again later.
        updateWindowSize();
    }

    /**
     * Makes the window background transparent so only the layout's own shapes show, fills the
     * height and anchors the window to the bottom. When fullWidth is true the width comes from the
     * screen height, otherwise from the screen width. Nothing changes when the dialog or window is
     * not there yet.
     */
    public final void updateWindowSize() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        if (fullWidth) {
            params.width = DisplayUtils.getScreenHeight(getActivity());
        } else {
            params.width = DisplayUtils.getScreenWidth(getActivity());
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further ticks update leftTime or the views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drives the on-screen countdown at a one-second interval and keeps the outer leftTime in step
     * with what it shows.
     */
    final class LuckyDrawCountdown extends CountDownTimer {

        public boolean ticking = false;

        public LuckyDrawCountdown(long miliseconds) {
            super(miliseconds, 1000);
        }

        /**
         * Sets leftTime to 0 first, so checkCountdownFinished always switches to the final layout.
         * It then writes the zero duration into the same view the ticks used.
         */
        @Override
        public void onFinish() {
            ticking = false;
            leftTime = 0;
            checkCountdownFinished();
            if (tvTime == null) {
                return;
            }
            SpanBuilder spanBuilder = new SpanBuilder();
            if (joinStatus == 0) {
                spanBuilder.appendText(ColorParser.formatDuration(leftTime) + " ");
                tvTime.setText(spanBuilder);
            } else if (joinStatus == 1) {
                spanBuilder.appendText(ColorParser.formatDuration(leftTime) + " ");
                tvCountDown.setText(spanBuilder);
            }
        }

        /**
         * Each tick stores the remaining milliseconds in leftTime and writes the formatted time:
         * into tvTime for joinStatus 0, into tvCountDown for 1, and nowhere for other values. The
         * early return skips the text when tvTime is null.
         */
        @Override
        public void onTick(long arg) {
            ticking = true;
            leftTime = arg;
            if (tvTime == null) {
                return;
            }
            SpanBuilder spanBuilder = new SpanBuilder();
            if (joinStatus == 0) {
                spanBuilder.appendText(ColorParser.formatDuration(leftTime) + " ");
                tvTime.setText(spanBuilder);
            } else if (joinStatus == 1) {
                spanBuilder.appendText(ColorParser.formatDuration(leftTime) + " ");
                tvCountDown.setText(spanBuilder);
            }
        }
    }
}
