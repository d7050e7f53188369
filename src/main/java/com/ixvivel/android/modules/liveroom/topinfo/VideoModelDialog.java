/*
 * Bottom dialog that lists selectable video modes in a grid, highlights the mode in use and closes
 * shortly after a tap. setModes stores the list, the current mode and the sub-mode shown behind
 * AUTO, then resizes the grid and refreshes it. The adapter built in onCreate reads selectedMode
 * and autoSubMode on every redraw. A tap replaces selectedMode, redraws the grid, reports the mode
 * to the listener and dismisses the dialog 200 ms later on the main thread.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.supportn.v7.widget.WrapGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseBottomDialog;
import tornevel.BaseListAdapter;
import tornevel.DisplayUtils;
import android.text.style.AbsoluteSizeSpan;
import tornevel.StringUtils;
import tornevel.ViewHolderHelper;

public class VideoModelDialog extends BaseBottomDialog {

    @Bind(R.id.cz)
    RecyclerView cmodeRecycleView;

    /**
     * setModes copies the caller's entries into this list, so later changes to the caller's list
     * do not reach the grid.
     */
    private List<UserEntity.CMode> modes = new ArrayList<>();
    private BaseListAdapter<UserEntity.CMode> modeAdapter;
    private WrapGridLayoutManager layoutManager;

    private UserEntity.CMode selectedMode = null;  //正在使用的模式
    /**
     * Shown only on the AUTO item, and only while selectedMode is also named AUTO.
     */
    private UserEntity.CMode autoSubMode = null;
    ModeSelectListener listener;

    /**
     * When set, spanCount raises its column limit from 3 to 6.
     */
    private boolean wideGrid = false;

    public VideoModelDialog(Context context) {
        super(context);
        wideGrid = false;
    }

    /**
     * 视频模式选择的监听器
     */
    public interface ModeSelectListener {
        /**
         * Called once for each tap with the tapped mode, before the delayed dismiss.
         */
        void onModeSelected(UserEntity.CMode cMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first column count comes from the modes held when onCreate runs; setModes recomputes
        // it later.
        layoutManager = new WrapGridLayoutManager(spanCount());
        cmodeRecycleView.setLayoutManager(layoutManager);
        modeAdapter = new BaseListAdapter<UserEntity.CMode>(getContext()) {
            @Override
            public int getItemLayoutId() {
                return R.layout.dm;
            }

            @Override
            public void bind(ViewHolderHelper holder, UserEntity.CMode model, int position) {
                RelativeLayout itemView = (RelativeLayout) holder.itemView;
                TextView itemBtn = itemView.findViewById(R.id.a5r);
                if (itemBtn != null) {
                    // Matching uses cmode and ignores case, so "hd" and "HD" both highlight; a
                    // selected mode with an empty cmode highlights nothing.
                    itemBtn.setSelected(selectedMode != null && model != null
                            && StringUtils.isNotEmpty(selectedMode.cmode)
                            && selectedMode.cmode.equalsIgnoreCase(model.cmode));
                    CharSequence title = null;
                    if (model != null && StringUtils.isNotEmpty(model.name)) {
                        title = model.name;
                        SpannableString s = new SpannableString(title);
                        // For example, with name "Auto" and sub-mode "HD" the title becomes "Auto
                        // - HD". The span runs from 4 to 9, so only " - HD" is drawn at 9dp.
                        if ("AUTO".equalsIgnoreCase(model.name) && selectedMode != null
                                && "AUTO".equalsIgnoreCase(selectedMode.name) && autoSubMode != null) {
                            int startIndex = title.length();
                            title = model.name + " - " + autoSubMode.name;
                            int endIndex = title.length();
                            s = new SpannableString(title);
                            s.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(VideoModelDialog.this.getContext(), 9.0F)),
                                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        title = s;
                    }
                    // An item with an empty name keeps whatever text its view already shows.
                    if (title != null) {
                        itemBtn.setText(title);
                    }
                }
            }
        };
        cmodeRecycleView.setAdapter(modeAdapter);

        modeAdapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The tapped mode becomes the highlight, and the grid is redrawn before the
                // listener hears of the change.
                selectedMode = modeAdapter.getItem(pos);
                modeAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeSelected(selectedMode);
                }
                // Closing is delayed by 200 ms on the main looper, which leaves the new highlight
                // on screen briefly.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        };
    }

    public final void setModes(List<UserEntity.CMode> cmodes,
                         UserEntity.CMode selected, UserEntity.CMode autoSub) {
        // A null or empty list closes the dialog and leaves the earlier modes and selection as
        // they were.
        if (cmodes == null || cmodes.size() <= 0) {
            this.dismiss();
            return;
        }
        this.selectedMode = selected;
        this.autoSubMode = autoSub;
        this.modes.clear();
        this.modes.addAll(cmodes);
        // Before onCreate has run the adapter is null, so only the fields are updated here.
        if (modeAdapter != null) {
            modeAdapter.setItems(modes);
            layoutManager.setSpanCount(spanCount());

            ViewGroup.LayoutParams lp = cmodeRecycleView.getLayoutParams();
            // Rows are counted at three per row: 4 modes gives (3 / 3) + 1 = 2 rows, or 100dp, and
            // 3 modes gives 1 row, or 50dp.
            lp.height = DisplayUtils.dpToPx(getContext(), ((modes.size() - 1) / 3 + 1) * 50);
            cmodeRecycleView.setLayoutParams(lp);
            modeAdapter.notifyDataSetChanged();
        }
    }

    private int spanCount() {
        // One mode or none uses one column; otherwise the column count is the smaller of the mode
        // count and the limit. For example, 2 modes give 2 columns, and 5 modes give 3 columns.
        if (modes == null || modes.size() <= 1) {
            return 1;
        }
        int max = 3;
        if (wideGrid) {
            max = 6;
        }
        int size = modes.size();
        if (size > max) {
            return max;
        }
        return size;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dl;
    }

}
