/*
 * Bottom dialog that shows one coin tier's payment platforms and lets the user pick one to pay
 * with. showPlatforms shows the dialog, chooses an initial selectedItem, loads the platform list
 * and scrolls to that choice. onCreate runs when the dialog is first shown and builds the list
 * adapter and layout manager. selectedItem is the shared state: the list marks it, row clicks
 * toggle it, and updateViews derives the header text, badge, price and pay button state from it.
 * The pay button hands it to PlatformSelectListener before dismissing the dialog.
 */
package com.ixvivel.android.modules.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;
import com.ixvivel.sdk.R;

import tornevel.BaseBottomDialog;
import tornevel.BaseListAdapter;
import tornevel.FormatUtils;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.TopupItemGroup;
import tornevel.TopupPlatformItem;
import tornevel.ViewHolderHelper;

//选择充值平台的弹框
public class TopupPlatformDialog extends BaseBottomDialog {

    //create topupPlatformItem adapter instance
    BaseListAdapter<TopupPlatformItem> adapter;

    @Bind(R.id.d3)
    TextView coinText;
    @Bind(R.id.he)
    ImageView freeImage;
    @Bind(R.id.tn)
    TextView priceText;

    /**
     * Tier currently shown; set by showPlatforms and read by updateViews.
     */
    TopupItemGroup coinData;

    @Bind(R.id.ti)
    RecyclerView platformRecycleView;

    private WrapLinearLayoutManager layoutManager;

    //选中的充值选项
    TopupCoinBuyItems.TopupItemBean selectedItem;

    @Bind(R.id.t8)
    TextView payBtn;

    /**
     * Receives the chosen item when pay is pressed; if it is null the dialog still dismisses.
     */
    PlatformSelectListener listener;

    //TopupPlatformDialog构造函数
    public TopupPlatformDialog(Context context) {
        super(context, (byte) 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views must be set once super.onCreate returns, since payBtn is used right
        // after.
        super.onCreate(savedInstanceState);

        //初始时selectedItem为null, payBtn不可点击
        payBtn.setEnabled(false);

        //create adapter
        Context context = getContext();
        adapter = new BaseListAdapter<TopupPlatformItem>(context) {

            // 列表项布局
            @Override
            public final int getItemLayoutId() {
                return R.layout.g5;
            }

            @Override
            public final void bind(ViewHolderHelper viewHolder, TopupPlatformItem data, int position) {
                if (data == null) {
                    return;
                }

                // The platform icon is loaded only when the platform has a non-empty picture path.
                if (data.platform != null && StringUtils.isNotEmpty(data.platform.pic)) {
                    SdkManager.getService().loadPicture(
                            ServerUrls.toImageUrl(data.platform.pic), (ImageView) viewHolder.getView(R.id.th), 0);
                }

                // A positive bonus shows as "+ " followed by the formatted number and reveals the
                // badge; zero or less leaves the text empty and hides the badge.
                int extraCoin = data.extraCoins();
                viewHolder.setText(R.id.g6, (extraCoin > 0) ?
                        ("+ " + FormatUtils.formatNumber((double)extraCoin)) : "");
                viewHolder.setVisible(R.id.he, (extraCoin > 0));

                // Selection is compared with equals against selectedItem, so the mark follows the
                // item and not the row position.
                boolean isSelected = (data.item != null && data.item.equals(selectedItem));
                //根据选中状态设置选中图标
                ((ImageView)viewHolder.getView(R.id.cj)).setSelected(isSelected);
            }
        };
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                TopupPlatformItem data = adapter.getItem(position);
                // A null entry is ignored.
                if (data == null) {
                    return;
                }

                // Tapping the selected platform again deselects it, which disables pay through
                // updateViews.
                if (selectedItem != null && selectedItem.equals(data.item)) {
                    // 重复点击时则取消选中状态
                    selectedItem = null;
                } else {
                    // 选中充值平台
                    selectedItem = data.item;
                }

                // Every row is redrawn so both the old and the new selection marks update; the
                // header and pay button then follow.
                adapter.notifyDataSetChanged();
                updateViews();
            }
        };

        getContext();
        layoutManager = new WrapLinearLayoutManager();
        platformRecycleView.setLayoutManager(layoutManager);
        platformRecycleView.setAdapter(adapter);
    }

    /**
     * Also wired by the view binder; without a selection the press does nothing and the dialog
     * stays open.
     */
    @OnClick(R.id.t8)
    public void onViewClicked() {
        if (selectedItem != null) {
            if (listener != null) {
                //应用回调
                listener.onPlatformSelected(selectedItem);
            }

            //关闭对话框
            dismiss();
        }
    }

    /**
     * Supplies the dialog's layout resource.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.g4;
    }

    public interface PlatformSelectListener {
        void onPlatformSelected(TopupCoinBuyItems.TopupItemBean item);
    }

    //显示弹框并设置金币档位及初始选中的充值选项
    public final void showPlatforms(TopupItemGroup coinData, TopupCoinBuyItems.TopupItemBean item) {
        // A null tier returns before the dialog is shown.
        if (coinData == null) {
            return;
        }

        // Showing first runs onCreate on the first call, so adapter and layoutManager exist for
        // the steps below; the null checks cover the case where they are absent.
        super.show();

        this.coinData = coinData;
        // 指定的初始选项金额与当前档位一致时, 在平台列表中查找该选项
        // 否则选中额外金币最多的充值选项
        if (item != null && item.coins == this.coinData.coins) {
            // Reset first, so an item not found among the platforms leaves nothing selected.
            selectedItem = null;
            // 判断该初始选项是否在平台列表中
            if(item != null && this.coinData.platforms != null && this.coinData.platforms.size() > 0){
                for(TopupPlatformItem platformItem : this.coinData.platforms){
                    if(platformItem != null && item.equals(platformItem.item)){
                        selectedItem = platformItem.item;
                        break;
                    }
                }
            }
        } else {
            // 选取额外金币最多的充值选项
            TopupCoinBuyItems.TopupItemBean topupItem = null;
            // Starting at -1 lets a platform with zero bonus still be chosen, and the strict <
            // keeps the earliest on ties; for example, bonuses 0, 30, 30 select the second
            // platform.
            int extraCoins = -1;
            if(this.coinData.platforms != null && this.coinData.platforms.size() > 0){
                for(int i = 0; i < this.coinData.platforms.size(); i++){
                    TopupPlatformItem itemObject = this.coinData.platforms.get(i);
                    int localExtraCoins = itemObject.extraCoins();
                    if(extraCoins < localExtraCoins){
                        topupItem = itemObject.item;
                        extraCoins = localExtraCoins;
                    }
                }
            }
            selectedItem = topupItem;
        }
        if(adapter != null){
            // A null platform list leaves the adapter's current items in place.
            if(coinData.platforms != null) {
                adapter.setItems(coinData.platforms);
            }
        }
        if(layoutManager != null){
            // Scrolls to the selected platform's index, or to the top when nothing is selected or
            // the selection is not in the list.
            int pos = 0;
            if(selectedItem != null && this.coinData.platforms != null && this.coinData.platforms.size() > 0){
                for(int i = 0; i < this.coinData.platforms.size(); i++){
                    TopupPlatformItem itemObject = this.coinData.platforms.get(i);
                    if(itemObject != null && selectedItem.equals(itemObject.item)){
                        pos = i;
                        break;
                    }
                }
            }
            layoutManager.scrollToPosition(pos);
        }

        // updateViews will update "payBtn"'s enablity
        updateViews();
    }

    final void updateViews() {
        // The bonus and free badge need a selection that is on sale, while pay is enabled by any
        // selection.
        boolean isAvailable = this.selectedItem != null && this.selectedItem.isOnSale();

        if (coinText != null && coinData != null) {
            StringBuilder sb = new StringBuilder();
            // For example, 100 coins with an on-sale selection giving extra_coins 20 reads as the
            // formatted 100, then " + ", then the formatted 20.
            sb.append(FormatUtils.formatNumber((double)this.coinData.coins));
            if (isAvailable) {
                sb.append(" + ");
                sb.append(FormatUtils.formatNumber((double)this.selectedItem.extra_coins));
            }
            coinText.setText(sb.toString());
        }
        if (freeImage != null) {
            freeImage.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        }
        // The price is rewritten only when something is selected, so deselecting leaves the last
        // price shown.
        if (priceText != null && this.selectedItem != null) {
            priceText.setText(FormatUtils.formatPriceText(this.selectedItem.currency, this.selectedItem.price));
        }
        if (payBtn != null) {
            boolean isSelected = (this.selectedItem != null);
            //未选中时payBtn不可点击
            payBtn.setEnabled(isSelected);
        }
    }
}
