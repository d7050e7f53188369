/*
 * Shows a ranked list of users with their counts for one host's gold box, together with the host's
 * avatar and name, the box image and how many coins have been collected toward its target. start
 * packs the host and the process entity into the intent, and onCreate reads them back, finishing
 * at once if either is missing. onCreate then sets up the header, the row adapter, the refresh
 * helper and the loading, empty and retry views, and it makes the first request. requestDayRank
 * returns nothing; the list, the header count and the refresh state change only when
 * onBusEventHandled receives a rank list or an error. onBusEvent swaps in newer process entities,
 * so the progress bar, the row box images and later requests all follow the latest box type.
 */
package com.ixvivel.android.modules.liveroom.treasure_box;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.GradientProgressBar;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.protocols.entity.GoldboxRankList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.websocket.room_im.entity.OnGoldboxProcessEntity;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.BitmapUtils;
import tornevel.BoldStyleSpan;
import tornevel.DisplayUtils;
import tornevel.GoldboxApi;
import tornevel.GoldboxConfigCache;
import tornevel.ImageLoader;
import tornevel.LevelBadges;
import tornevel.LinearDividerDecoration;
import tornevel.ViewHolderHelper;
import tornevel.MedalManager;
import tornevel.RefreshLoadMoreHelper;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.StringUtils;

import org.json.JSONObject;

public class TreasureBoxRankActivity extends BaseActivity {
    /**
     * Each bound view field is filled by the ViewBinder's bind and set back to null by its unbind.
     */
    @Bind(R.id.a0i)
    ImageView titleImage;
    @Bind(R.id.a49)
    TextView tvTitle;
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    @Bind(R.id.k3)
    ImageView hostHeadImage;
    @Bind(R.id.k_)
    TextView hostNameText;
    @Bind(R.id.kc)
    ImageView hostTreasureBoxImg;
    @Bind(R.id.a1k)
    TextView treasureBoxCountText;
    @Bind(R.id.a1m)
    ImageView treasureBoxImg;
    @Bind(R.id.a1q)
    GradientProgressBar treasureBoxProgress;
    @Bind(R.id.a1t)
    TextView treasureBoxProgressText;

    /**
     * After onCreate passes its null check, host is non-null and requestDayRank depends on that.
     */
    private UserEntity host;
    /**
     * This field is package-private and is replaced by onBusEvent, so any code that reads it sees
     * the latest entity.
     */
    OnGoldboxProcessEntity goldboxProcessEntity;
    private BaseListAdapter<GoldboxRankList.RankBean> rankAdapter;
    private RefreshLoadMoreHelper refreshHelper;

    /**
     * Does nothing when any argument is null. The extra keys must match the ones onCreate reads
     * with getParcelableExtra.
     */
    public static void start(Context context, UserEntity host, OnGoldboxProcessEntity goldboxProcessEntity) {
        if (context == null || host == null || goldboxProcessEntity == null) {
            return;
        }

        Intent intent = new Intent(context, TreasureBoxRankActivity.class);
        intent.putExtra("HOST_ENTITY", host);
        intent.putExtra("ON_GOLDBOX_PROCESS_ENTITY", goldboxProcessEntity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        host = intent.getParcelableExtra("HOST_ENTITY");
        goldboxProcessEntity = intent.getParcelableExtra("ON_GOLDBOX_PROCESS_ENTITY");
        // Returning after finish stops the later steps from dereferencing a null host or entity.
        if (host == null || goldboxProcessEntity == null) {
            finish();
            return;
        }

        // The title bitmap is decoded on a background thread. onPostExecute skips it if the
        // activity is no longer created or the bitmap is null or recycled.
        new AsyncTask() {

            @Override
            protected void onPostExecute(Object o) {
                Bitmap result = (Bitmap) o;
                if (!isCreated() || result == null || result.isRecycled()) {
                    return;
                }
                titleImage.setImageBitmap(result);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return BitmapUtils.decodeResourceRetry(TreasureBoxRankActivity.this, R.drawable.ts, 0);
            }
        }.execute(new Integer[0]);
        // If the string is empty, tvTitle keeps its text from the layout.
        String title = getResources().getString(R.string.hj);
        if (StringUtils.isNotEmpty(title)) {
            SpanBuilder spanBuilder = new SpanBuilder(title,
                    new BoldStyleSpan());
            tvTitle.setText(spanBuilder);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(this.activityContext, 1));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        // The adapter shows rank_list from the latest response. Row positions are zero-based, so
        // the displayed rank is position + 1.
        rankAdapter = new BaseListAdapter<GoldboxRankList.RankBean>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.dg;
            }

            @Override
            public void bind(ViewHolderHelper holder, GoldboxRankList.RankBean entity, int position) {
                // The first three rows show a badge image: position 0 gets kx, 1 gets ky and 2
                // gets kz. From position 3 on, the number is shown as text instead, so position 3
                // shows "4".
                if (position <= 2) {
                    holder.setVisible(R.id.u5, true);
                    holder.setVisible(R.id.u9, false);
                    holder.setImageRes(R.id.u5, position == 0 ? R.drawable.kx : (position == 1 ? R.drawable
                            .ky : R.drawable.kz));
                } else {
                    holder.setVisible(R.id.u5, false);
                    holder.setVisible(R.id.u9, true);
                    holder.setText(R.id.u9, String.valueOf(position + 1));
                }
                ImageView headImage = holder.getView(R.id.k3);
                ImageLoader.getInstance().loadImage(TreasureBoxRankActivity.this, ServerUrls.buildResizedImageUrl
                        (entity.avatar, 200, 200), headImage);
                // Row names are cut at 25 characters, while the host name in the header is cut at
                // 16.
                holder.setText(R.id.k_, StringUtils.truncate(entity.loginname, 25));
                MedalsView medalsView = holder.getView(R.id.k8);
                medalsView.setBitmaps(MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(entity
                        .medals, 3), DisplayUtils.dpToPx(activityContext, 20f));
                ImageView levelImg = holder.getView(R.id.k6);
                levelImg.setImageBitmap(LevelBadges.getBadge(TreasureBoxRankActivity.this, entity.level));
                holder.setText(R.id.a1k, getString(R.string.k3, entity.num));
                ImageView treasureBoxImg = holder.getView(R.id.kc);
                // Every row uses the same box image, taken from the current goldboxProcessEntity.
                // When goldboxTypeId is 0 or less, the row's box image is left as it was.
                if (goldboxProcessEntity.goldboxTypeId > 0) {
                    String url = GoldboxConfigCache.InstanceHolder.getInstance().getPicUrl(goldboxProcessEntity
                            .goldboxTypeId);
                    if (StringUtils.isNotEmpty(url)) {
                        ImageLoader.getInstance().loadImageWithPlaceholder(TreasureBoxRankActivity.this, url, treasureBoxImg, R.drawable.vg);
                    } else {
                        treasureBoxImg.setImageResource(R.drawable.vg);
                    }
                }
            }
        };
        recyclerView.setAdapter(rankAdapter);

        // The header uses the same rule as the rows: the configured picture URL with vg as the
        // placeholder, or vg alone when the URL is empty.
        if (goldboxProcessEntity.goldboxTypeId > 0) {
            String url = GoldboxConfigCache.InstanceHolder.getInstance().getPicUrl(goldboxProcessEntity
                    .goldboxTypeId);
            if (StringUtils.isNotEmpty(url)) {
                ImageLoader.getInstance().loadImageWithPlaceholder(this, url, hostTreasureBoxImg, R.drawable.vg);
                ImageLoader.getInstance().loadImageWithPlaceholder(this, url, treasureBoxImg, R.drawable.vg);
            } else {
                hostTreasureBoxImg.setImageResource(R.drawable.vg);
                treasureBoxImg.setImageResource(R.drawable.vg);
            }
        }

        ImageLoader.getInstance().loadImage(this, ServerUrls.buildResizedImageUrl(this.host
                .avatar, 200, 200), hostHeadImage);
        hostNameText.setText(StringUtils.truncate(this.host.loginname, 16));
        // Draws the progress once from the intent entity; later pushes arrive through onBusEvent.
        updateProgress(goldboxProcessEntity);

        // Pull-to-refresh calls requestDayRank again. The load-more listener is empty and
        // setReachedEnd(true) marks the list as complete, so only refresh reloads data.
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                requestDayRank();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        refreshHelper.setReachedEnd(true);
        // Tapping the retry view shows the loading state and repeats the request. The empty view
        // gets its own image and hint text.
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupRetryView(View view) {
                if (view != null) {
                    final View retry = view.findViewById(R.id.kh);
                    if (retry != null) {
                        retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoadingState();
                                requestDayRank();
                            }
                        });
                    }
                }
            }

            @Override
            public void setupEmptyView(View view) {
                if (view != null) {
                    ImageView emptyImg = view.findViewById(R.id.f9);
                    if (emptyImg != null) {
                        emptyImg.setImageResource(R.drawable.kt);
                    }

                    TextView emptyHint = view.findViewById(R.id.fa);
                    if (emptyHint != null) {
                        emptyHint.setText(getResources().getString(R.string.k4));
                    }
                }
            }
        });

        // start load.
        showLoadingState();
        // The loading state stays until onBusEventHandled switches to the content, empty or retry
        // state.
        requestDayRank();
    }

    /**
     * Finishes the activity; the ViewBinder wires this method to the back view.
     */
    @OnClick({R.id.a9})
    public void onViewClicked() {
        finish();
    }

    /**
     * Progress is an integer percentage of the configured target. For example, 30 coins collected
     * with a target of 120 gives 30*100/120 = 25. When the target is 0 or less the bar is left
     * alone, but the text still shows "30/0". The null checks cover calls made after the views are
     * unbound.
     */
    private void updateProgress(OnGoldboxProcessEntity processEntity) {
        if (processEntity == null) {
            return;
        }

        int goldboxTypeId = processEntity.goldboxTypeId;
        int coinsCollected = processEntity.coinsCollected;
        int coinsTarget = GoldboxConfigCache.InstanceHolder.getInstance().getCoinsTarget(goldboxTypeId);
        if (treasureBoxProgress != null && coinsTarget > 0) {
            treasureBoxProgress.setProgress(coinsCollected * 100 / coinsTarget);
        }
        if (treasureBoxProgressText != null) {
            treasureBoxProgressText.setText(coinsCollected + "/" + coinsTarget);
        }
    }

    /**
     * A new GoldboxApi is created for each call. It uses the current goldboxProcessEntity's type
     * id, so a push received in onBusEvent changes what the next refresh asks for.
     */
    final void requestDayRank() {
        GoldboxApi goldboxApi = new GoldboxApi();
        goldboxApi.getDayRank(host.user_id, goldboxProcessEntity.goldboxTypeId);
    }

    /**
     * Reacts only to event code 49153 whose "cmd" matches "onGoldboxProcess", ignoring case. If
     * the entity fails to parse, the old entity and its progress stay as they are.
     */
    @Override
    public void onBusEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        int eventCode = wrapper.getEventCode();
        if (eventCode == 49153) {
            JSONObject json = (JSONObject) wrapper.getData();
            String cmd = json.optString("cmd");
            if ("onGoldboxProcess".equalsIgnoreCase(cmd)) {
                OnGoldboxProcessEntity entity = OnGoldboxProcessEntity.fromJson(json);
                if (entity == null) {
                    return;
                }

                // The replaced entity also changes the type id used by later requestDayRank calls.
                goldboxProcessEntity = entity;
                updateProgress(goldboxProcessEntity);
            }
        }
    }

    @Override
    public void onBusEventHandled(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        int code = wrapper.getEventCode();
        if (code == 45263) {
            // The helper's current mode is ended before any data handling, so the refresh spinner
            // stops even when the data turns out to be null.
            if (refreshHelper.state == 256) {
                refreshHelper.finishRefresh();
            } else if (refreshHelper.state == 257) {
                refreshHelper.resetLoadMore();
            }

            GoldboxRankList goldboxRankList = (GoldboxRankList) wrapper.getData();
            if (goldboxRankList == null) return;

            // self_info updates only the header count text, using the same string format as the
            // rows.
            GoldboxRankList.RankBean selfInfo = goldboxRankList.self_info;
            if (selfInfo != null) {
                treasureBoxCountText.setText(getString(R.string.k3, selfInfo.num));
            }

            if (rankAdapter != null) {
                // The content state is shown first and then replaced by the empty state when
                // rank_list has no items.
                showContentState();
                rankAdapter.setItems(goldboxRankList.rank_list);
                if (goldboxRankList.rank_list.size() == 0) {
                    showEmptyState();
                }
            }
        } else if (code == 45264) {
            if (refreshHelper.state == 258) {
                showRetryState();
            } else if (refreshHelper.state == 256) {
                refreshHelper.finishRefresh();
                showToastWithFallback((ApiError) wrapper.getData(), getString(R.string.az));
            }
        }
    }
}
