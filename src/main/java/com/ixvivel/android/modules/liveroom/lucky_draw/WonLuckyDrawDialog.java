/*
 * Shows the result of a live-room lucky draw in a bottom-anchored dialog. The dialog reads its
 * setup from fragment arguments, then swaps between three panels: won info, winner list and
 * address form. Click handlers switch panels, open an intro dialog or send the entered address
 * through LuckyDrawApiClient, and most of them first tell an optional delegate to cancel its hide
 * task. The static winnerDialogShown flag is reset when the dialog is dismissed.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.common.view.FixBugRecyclerView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ApiError;
import tornevel.DisplayUtils;
import tornevel.LuckyDrawApiClient;
import tornevel.SafeDialogFragment;
import tornevel.StringUtils;
import tornevel.ToastUtils;

public class WonLuckyDrawDialog extends SafeDialogFragment {


    @Bind(R.id.vr)
    View rootView;
    @Bind(R.id.la)
    ImageView imgIntro;
    @Bind(R.id.a2g)
    TextView tvFillAddress;
    @Bind(R.id.a2f)
    TextView tvDetailTip;
    @Bind(R.id.a2v)
    TextView tvLuckydrawPrize;
    @Bind(R.id.vg)
    View rlWonInfo;
    @Bind(R.id.vf)
    View rlWinnerList;
    @Bind(R.id.a39)
    TextView tvNameList;
    @Bind(R.id.kz)
    ImageView imgBack;
    @Bind(R.id.un)
    FixBugRecyclerView recyclerview;
    @Bind(R.id.v6)
    View rlFillAddress;
    @Bind(R.id.g3)
    EditText etAddress;
    @Bind(R.id.a40)
    TextView tvSendAddress;
    @Bind(R.id.l0)
    ImageView imgBackAddress;
    @Bind(R.id.p2)
    View llSendAddress;
    @Bind(R.id.l5)
    ImageView imgClose;
    @Bind(R.id.tr)
    ProgressBar progressBar;
    @Bind(R.id.rm)
    TextView tvNameListTitle;
    @Bind(R.id.a3_)
    TextView tvNoWinner;

    /**
     * Created on first use by setupWinnerList; a null value means the list panel has never been
     * opened.
     */
    private LDWinnerListAdapter winnerAdapter;
    private List<UserEntity> winnerList = new ArrayList<UserEntity>();
    private WrapLinearLayoutManager layoutManager;
    /**
     * Sent with the address request to identify which draw the address belongs to.
     */
    String drawId;

    /**
     * Static, so its value is shared by every instance; onDismiss sets it back to false.
     */
    public static boolean winnerDialogShown;
    /**
     * Kept so that a second tap on the intro icon does not create another dialog while one is
     * showing, and so that closeIntro can resize it.
     */
    LDIntroDialog introDialog;
    /**
     * May be null; every use is guarded before cancelHideTask is called.
     */
    RoomLuckyDrawDelegate delegate;

    /**
     * Copied into the intro dialog when it is created and read by updateWindowSize to choose the
     * window width.
     */
    boolean fullWidth = false;

    /**
     * 1 : 抽中金币    2 ：抽中道具
     */
    private int drawType;
    /**
     * Used only for draw type 2 and shown as-is; wonCoins is used only for draw type 1.
     */
    private String wonPrize;
    private int wonCoins;

    /**
     * 布局显示
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated and bound before anything else, because every following step
        // uses the bound fields.
        View view = inflater.inflate(R.layout.e4, null);
        ButterKnife.bind(this, view);

        // Arguments are read before the draw-type branch below, since drawType stays 0 when no
        // arguments were set.
        Bundle d = getArguments();
        if(d != null) {
            winnerList = d.getParcelableArrayList("winner_list");
            drawType = d.getInt("draw_type");
            wonCoins = d.getInt("won_coins");
            wonPrize = d.getString("won_prize");
            drawId = d.getString("draw_id");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Animation a = AnimationUtils.loadAnimation(getActivity(),  R.anim.f);
        rootView.startAnimation(a);
        // Type 1 shows a coin amount with a unit label, for example 50 coins gives "50 " plus the
        // label, at 24dip; type 2 shows the prize text and offers the address form. Any other
        // value, including 0 from missing arguments, dismisses the dialog.
        if(drawType == 1) {
            tvFillAddress.setVisibility(View.GONE);
            tvDetailTip.setVisibility(View.VISIBLE);
            tvLuckydrawPrize.setText(String.valueOf(wonCoins) + " " + getString(R.string.ae));
            tvLuckydrawPrize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);

        } else if(drawType == 2) {
            tvFillAddress.setVisibility(View.VISIBLE);
            tvDetailTip.setVisibility(View.GONE);
            tvLuckydrawPrize.setText(wonPrize);

        } else {
            dismissAllowingStateLoss();
        }
        // Starts on the won-info panel with the list and address panels hidden.
        showWinnerList(false);

        imgIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate!=null) {
                    delegate.cancelHideTask();
                }
                // A new intro dialog is created only when none exists or the existing one is not
                // showing, which stops a second copy stacking on top.
                if(introDialog == null || introDialog.getDialog() == null || !introDialog.getDialog().isShowing()) {
                    introDialog = new LDIntroDialog();
                    Bundle b = new Bundle();
                    introDialog.setArguments(b);
                    introDialog.fullWidth=fullWidth;
                    if(!introDialog.isAdded()) {
                        introDialog.show(getActivity().getSupportFragmentManager(), "intro_dialog");
                    } else {
                        introDialog.dismissAllowingStateLoss();
                    }
                }
            }
        });

        tvNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate!=null) {
                    delegate.cancelHideTask();
                }
                showWinnerList(true);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinnerList(false);
            }
        });

        // Switching to the address form hides both other panels, so after every handler exactly
        // one of the three panels is visible.
        tvFillAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate != null) {
                    delegate.cancelHideTask();
                }
                rlWinnerList.setVisibility(View.GONE);
                rlWonInfo.setVisibility(View.GONE);
                rlFillAddress.setVisibility(View.VISIBLE);
            }
        });

        imgBackAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlWinnerList.setVisibility(View.GONE);
                rlWonInfo.setVisibility(View.VISIBLE);
                rlFillAddress.setVisibility(View.GONE);
            }
        });

        // Blank input does nothing; with text, the button changes to its sending state until the
        // request succeeds or fails.
        llSendAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = etAddress.getText().toString();
                if(StringUtils.isNotEmpty(address)) {
                    setSendingState(true);
                    new LuckyDrawApiClient().fillInAddress(drawId, address, new LuckyDrawApiClient.FillAddressCallback() {
                        @Override
                        public void onSuccess() {
                            // The callback may arrive after the fragment is detached, so it
                            // returns early instead of calling getActivity or getString on a
                            // detached fragment.
                            if (!isAdded()) return;
                            ToastUtils.showToast(getActivity(), getString(R.string.db),
                                    Toast.LENGTH_LONG);
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            if (!isAdded()) return;
                            String toastMsg = getString(R.string.av);
                            // The server's message replaces the generic text only when the error
                            // exists, has a positive code and a non-empty message; for example,
                            // code 0 with a message still shows the generic text.
                            if (error != null && error.code > 0 && StringUtils.isNotEmpty(error.message)) {
                                toastMsg = error.message;
                            }
                            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                            // Restores the button on failure so the user can send again; on
                            // success the dialog closes instead.
                            setSendingState(false);
                        }
                    });
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });


        return view;
    }

    /**
     * Turns full width off here and resizes the intro dialog only while it is showing.
     */
    public final void closeIntro() {
        fullWidth=false;
        if(introDialog != null && introDialog.getDialog() != null && introDialog.getDialog().isShowing()) {
            introDialog.fullWidth = fullWidth;
            introDialog.updateWindowSize();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Swaps the send button's background, label and progress indicator together, so the sending
     * and idle looks stay in step.
     */
    final void setSendingState(boolean sending) {
        if (sending) {
            llSendAddress.setBackgroundResource(R.drawable.ds);
            tvSendAddress.setText(getString(R.string.d4));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            llSendAddress.setBackgroundResource(R.drawable.dr);
            tvSendAddress.setText(getString(R.string.d3));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * true shows only the winner list; false shows only the won info. The address form is hidden
     * in both cases.
     */
    final void showWinnerList(boolean show) {
        if (show) {
            rlWinnerList.setVisibility(View.VISIBLE);
            rlWonInfo.setVisibility(View.GONE);
            rlFillAddress.setVisibility(View.GONE);
            // The adapter is built once; later opens reuse it, so the list reflects the arguments
            // read at creation time.
            if(winnerAdapter==null) {
                setupWinnerList();
            }
        } else {
            rlWinnerList.setVisibility(View.GONE);
            rlWonInfo.setVisibility(View.VISIBLE);
            rlFillAddress.setVisibility(View.GONE);
        }
    }

    private void setupWinnerList() {
        // The argument key may be missing, which leaves winnerList null, so an empty list is used
        // to keep the adapter and the size calls working.
        if(winnerList==null) winnerList = new ArrayList<UserEntity>();
        winnerAdapter = new LDWinnerListAdapter(getActivity(), winnerList);
        recyclerview.setAdapter(winnerAdapter);

        layoutManager = new WrapLinearLayoutManager();

        recyclerview.setLayoutManager(layoutManager);

        // The title shows a label followed by the count, for example three winners gives the label
        // plus " : 3".
        tvNameListTitle.setText(getString(R.string.my) + " : " + winnerList.size());
        // An empty list hides the recycler view and shows the no-winner text instead of an empty
        // area.
        if(winnerList.size()==0) {
            recyclerview.setVisibility(View.GONE);
            tvNoWinner.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            tvNoWinner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, because the dialog window exists by then.
        updateWindowSize();
    }

    /**
     * Public so callers can resize after changing fullWidth; it does nothing when no dialog or
     * window is attached.
     */
    public final void updateWindowSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width comes from DisplayUtils and depends on fullWidth; the height always
                // fills the parent and the window sits at the bottom.
                if(fullWidth) {
                    lp.width = DisplayUtils.getScreenHeight(getActivity());
                } else {
                    lp.width = DisplayUtils.getScreenWidth(getActivity());
                }
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;

                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the base dismiss handling, whichever way the dialog was closed.
        winnerDialogShown = false;
    }

}
