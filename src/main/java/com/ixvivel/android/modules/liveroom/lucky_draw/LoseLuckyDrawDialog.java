/*
 * Shows the lucky draw result to a viewer as a bottom-anchored dialog fragment with two panels
 * that swap in place: a lose-info panel and a winner list. onCreateView binds the views and reads
 * the winners from the "winner_list" argument. It then gives each of four tap listeners a
 * reference to this fragment, and those listeners call back into it to switch panels or close it.
 * The winner adapter is built lazily, the first time its panel is shown. The window size is
 * applied in onStart and chosen by the fullWidth flag.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.DisplayUtils;
import tornevel.SafeDialogFragment;

public class LoseLuckyDrawDialog extends SafeDialogFragment {

    @Bind(R.id.vr)
    View rootView;
    @Bind(R.id.la)
    ImageView imgIntro;
    @Bind(R.id.vf)
    View rlWinnerList;
    @Bind(R.id.v_)
    View rlLoseInfo;
    @Bind(R.id.kz)
    ImageView imgBack;
    @Bind(R.id.a39)
    View tvNameList;
    @Bind(R.id.un)
    RecyclerView recyclerview;
    @Bind(R.id.l5)
    ImageView imgClose;
    @Bind(R.id.rm)
    TextView tvNameListTitle;
    @Bind(R.id.a3_)
    TextView tvNoWinner;

    /**
     * Replaced by the argument list when arguments exist, which may set it to null.
     * setupWinnerList restores an empty list in that case.
     */
    private List<UserEntity> winnerList = new ArrayList<>();
    /**
     * Null until the winner panel is first shown; showWinnerList uses it as the built-once marker.
     */
    private LDWinnerListAdapter winnerAdapter;
    private WrapLinearLayoutManager layoutManager;
    LDIntroDialog introDialog;
    /**
     * Selects the width rule in updateWindowLayout. dismissIntro clears it here and on the intro
     * dialog.
     */
    boolean fullWidth;
    /**
     * Static, so a single flag is shared by every instance of this dialog.
     */
    public static boolean dismissed;
    RoomLuckyDrawDelegate delegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from no container. The
        // window size is set separately in updateWindowLayout.
        View v = inflater.inflate(R.layout.e2, null);
        ButterKnife.bind(this, v);
        Bundle args = getArguments();
        if (args != null) {
            // getParcelableArrayList returns null when the key is absent.
            winnerList = args.getParcelableArrayList("winner_list");
        }
        getActivity();
        // Requested before the fragment's view becomes the dialog content, because window features
        // must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.f);
        rootView.startAnimation(anim);
        imgIntro.setOnClickListener(new LoseLuckyDrawIntroClickListener(this));
        tvNameList.setOnClickListener(new LoseLuckyDrawWinnerListClickListener(this));
        imgBack.setOnClickListener(new LoseLuckyDrawBackClickListener(this));
        imgClose.setOnClickListener(new LoseLuckyDrawCloseClickListener(this));
        // The lose-info panel is the first panel shown. The winner list adapter is built when that list is first shown.
        showWinnerList(false);
        return v;
    }

    public final void dismissIntro() {
        fullWidth = false;
        // The intro dialog is resized only if it exists and is currently showing. Otherwise only
        // this fragment's flag changes.
        if (introDialog != null && introDialog.getDialog() != null && introDialog.getDialog().isShowing()) {
            introDialog.fullWidth = false;
            introDialog.updateWindowSize();
        }
    }

    /**
     * The hidden panel is set to GONE so it takes no space. The first call with true also builds
     * the adapter, and later calls reuse it.
     */
    final void showWinnerList(boolean show) {
        if (show) {
            rlLoseInfo.setVisibility(View.GONE);
            rlWinnerList.setVisibility(View.VISIBLE);
            if (winnerAdapter == null) {
                setupWinnerList();
            }
        } else {
            rlLoseInfo.setVisibility(View.VISIBLE);
            rlWinnerList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowLayout();
    }

    /**
     * Does nothing when the dialog or its window is not available yet. Color 0 makes the window
     * background transparent, so only the layout draws.
     */
    public final void updateWindowLayout() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (fullWidth) {
                    // Takes the value DisplayUtils reports as the screen height, not the width.
                    layoutParams.width = DisplayUtils.getScreenHeight(getActivity());
                } else {
                    layoutParams.width = DisplayUtils.getScreenWidth(getActivity());
                }
                // Height fills the window area and gravity anchors the content to the bottom of
                // the screen.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * The adapter wraps the same list this fragment holds, which is why a null list is replaced
     * first.
     */
    private void setupWinnerList() {
        if (winnerList == null) {
            winnerList = new ArrayList<>();
        }
        winnerAdapter = new LDWinnerListAdapter(getActivity(), winnerList);
        recyclerview.setAdapter(winnerAdapter);
        getActivity();
        layoutManager = new WrapLinearLayoutManager();
        recyclerview.setLayoutManager(layoutManager);
        // For example, three winners gives the R.string.my text followed by " : 3".
        tvNameListTitle.setText(getString(R.string.my) + " : " + winnerList.size());
        // Checked only when the adapter is built, so the choice between the list and the
        // empty-winner text reflects the count at first display.
        if (winnerList.size() == 0) {
            recyclerview.setVisibility(View.GONE);
            tvNoWinner.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            tvNoWinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets the shared static flag after the base dismissal handling runs.
        LoseLuckyDrawDialog.dismissed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
