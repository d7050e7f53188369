/*
 * Shows a ranking dialog with three weekly leaders and a scrolling list; tapping a leader's image
 * or a list row closes the dialog and opens that user's profile. onCreate chooses one of two
 * layouts from the fullScreen flag, binds the views, and installs the RankAdapter and the click
 * listeners. show() then sizes the window to the screen width less 20dp. The leader listeners read
 * rankEntity.week_top at click time, so they use whatever entity is held then and do nothing while
 * it is null or too short. Every navigation goes through openProfile.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.RankEntity;
import com.ixvivel.sdk.R;

import tornevel.BaseListAdapter;
import tornevel.DisplayUtils;
import tornevel.RankAdapter;

/**
 * 排行榜弹层.
 *
 */
public class TopListDialog extends Dialog {

    @Bind(R.id.a13)
    RecyclerView topNowRecycle;
    @Bind(R.id.a18)
    ImageView topWeekImageNo1;
    @Bind(R.id.a1a)
    TextView topWeekSpendCoinNo1;
    @Bind(R.id.a1d)
    ImageView topWeekUserLevelNo1;
    @Bind(R.id.a1g)
    TextView topWeekUserNameNo1;
    @Bind(R.id.a6d)
    MedalsView medalsViewNo1;
    @Bind(R.id.a19)
    ImageView topWeekImageNo2;
    @Bind(R.id.a1b)
    TextView topWeekSpendCoinNo2;
    @Bind(R.id.a1e)
    ImageView topWeekUserLevelNo2;
    @Bind(R.id.a1h)
    TextView topWeekUserNameNo2;
    @Bind(R.id.a6e)
    MedalsView medalsViewNo2;
    @Bind(R.id.a1_)
    ImageView topWeekImageNo3;
    @Bind(R.id.a1c)
    TextView topWeekSpendCoinNo3;
    @Bind(R.id.a1f)
    ImageView topWeekUserLevelNo3;
    @Bind(R.id.a1i)
    TextView topWeekUserNameNo3;
    @Bind(R.id.a6f)
    MedalsView medalsViewNo3;
    @Bind(R.id.p_)
    ProgressBar loadingProgress;
    @Bind(R.id.f_)
    LinearLayout emptyLayout;

    /**
     * Created in onCreate; list row taps are turned into entries through its getItem.
     */
    RankAdapter adapter;

    private boolean fullScreen;

    /**
     * Read only inside the click listeners, at the moment of a tap; while it is null, leader taps
     * are ignored.
     */
    RankEntity rankEntity;

    /**
     * The constructor is protected, so only this package or a subclass can create the dialog.
     */
    protected TopListDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests made after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            setContentView(R.layout.d_);
        } else {
            setContentView(R.layout.db);
        }
        // Binding has to follow setContentView: the finder searches the content just set and fails
        // for any id that is missing from it.
        ButterKnife.bind(this);

        Context context = getContext();
        adapter = new RankAdapter(context);
        topNowRecycle.setLayoutManager(new WrapLinearLayoutManager());
        topNowRecycle.setAdapter(adapter);

        topWeekImageNo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankEntity != null) {
                    // Index 0 is read only when the list has at least one entry; a null or empty
                    // list leaves info null, and the tap is ignored.
                    RankEntity.TopBean info = null;
                    if (rankEntity.week_top != null
                            && rankEntity.week_top.size() > 0 && 0 < rankEntity.week_top.size()) {
                        info = rankEntity.week_top.get(0);
                    }
                    if (info != null) {
                        // dismiss() runs before the profile opens, so the dialog is already
                        // closing when the activity starts.
                        dismiss();
                        openProfile(info.user_id);
                    }
                }
            }
        });
        topWeekImageNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankEntity != null) {
                    RankEntity.TopBean info = null;
                    if (rankEntity.week_top != null
                            && rankEntity.week_top.size() > 0 && 1 < rankEntity.week_top.size()) {
                        info = rankEntity.week_top.get(1);
                    }
                    if (info != null) {
                        dismiss();
                        openProfile(info.user_id);
                    }
                }
            }
        });
        topWeekImageNo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankEntity != null) {
                    RankEntity.TopBean info = null;
                    if (rankEntity.week_top != null
                            && rankEntity.week_top.size() > 0 && 2 < rankEntity.week_top.size()) {
                        info = rankEntity.week_top.get(2);
                    }
                    if (info != null) {
                        dismiss();
                        openProfile(info.user_id);
                    }
                }
            }
        });

        // Row taps follow the same dismiss-then-open order, and a null item from getItem is
        // ignored.
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                RankEntity.TopBean info = (RankEntity.TopBean) adapter.getItem(pos);
                if (info != null) {
                    dismiss();
                    openProfile(info.user_id);
                }
            }
        };
    }

    /**
     * Only positive ids start the profile screen; an id of 0 or below does nothing.
     */
    final void openProfile(int userId) {
        if (userId > 0) {
            UserProfileActivity.start(getContext(), userId);
        }
    }


    @Override
    public void show() {
        // The window attributes are read after super.show() and written back with setAttributes so
        // the new size applies to the shown window. For example, if dpToPx gives 60px for 20dp, a
        // 1080px-wide screen gives a width of 1020px.
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (fullScreen) {
            p.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 20.0F);
            p.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dpToPx(getContext(), 20.0F);
        } else {
            // Outside fullScreen only the width is changed, and the height keeps its current
            // value.
            p.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 20.0F);
        }
        getWindow().setAttributes(p);
    }

    @OnClick(R.id.close_btn)
    public void onClick(View v) {
        // The id check keeps this handler a no-op for any other view passed to it.
        if (v.getId() == R.id.close_btn) {
            dismiss();
        }
    }
}
