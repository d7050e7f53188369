/*
 * Feeds a RecyclerView on the top-up screen with four kinds of row (banner, user, entry and coin)
 * taken from the items list of AdapterItem. getItemViewType reads each row's viewType,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a row only when the
 * item type and the holder class agree. The banner row hosts an optional external headerView,
 * controlled by headerVisible and headerHeight. Entry and coin holders keep the data they were
 * bound with, so their click handlers can pass it to the shared ItemClickListener.
 */
package com.ixvivel.android.modules.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.PreciousIDTextView;
import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.DisplayUtils;
import tornevel.FormatUtils;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.TopupItemGroup;
import tornevel.UserSession;

//充值界面主适配器
public final class TopupMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes stored in AdapterItem.viewType and returned to RecyclerView; any other code
     * is created as a coin row.
     */
    private static final int TYPE_BANNER = 1;

    private static final int TYPE_USER = 2;

    private static final int TYPE_ENTRY = 3;

    private static final int TYPE_COIN = 4;

    /**
     * Kept for converting dp to pixels when padding the banner.
     */
    Context context;
    private LayoutInflater inflater;

    /**
     * Rows in display order; getItem treats positions outside this list as missing.
     */
    List<AdapterItem> items = new ArrayList<>();

    //用户点击事件的监听器
    ItemClickListener listener;

    /**
     * The inflater is created once from the context and reused for every row.
     */
    public TopupMainAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The holders' click handlers call these with the data stored at the holder's last successful
     * bind, or with null if no bind has stored any.
     */
    public interface ItemClickListener {
        void onEntryClick(TopupCoinBuyItems.EntryBean data);

        void onCoinClick(TopupItemGroup data);
    }

    //header view 及其显示状态
    int headerHeight = 1;
    /**
     * headerView is placed in the banner row only while headerVisible is true; headerHeight then
     * becomes the row height in pixels, and the hidden state uses 1.
     */
    boolean headerVisible = false;
    View headerView;

    //处理TopupMainAdapter不同ViewType的创建
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_BANNER:
                // Passing false lets RecyclerView attach the row itself, while parent still
                // supplies the layout params.
                viewHolder = new BannerViewHolder(inflater.inflate(R.layout.g1, parent, false));
                break;
            case TYPE_USER:
                viewHolder = new UserViewHolder(inflater.inflate(R.layout.g6, parent, false));
                break;
            case TYPE_ENTRY:
                viewHolder = new EntryViewHolder(inflater.inflate(R.layout.g3, parent, false));
                break;
            case TYPE_COIN:
            // Unknown codes, including the 0 of an AdapterItem made by the private constructor,
            // fall through to a coin row.
            default:
                viewHolder = new CoinViewHolder(inflater.inflate(R.layout.g2, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for out-of-range positions, and the holder is then left as it is.
        final AdapterItem item = getItem(position);
        if (item == null) {
            return;
        }

        // Each branch also checks the holder class, so a mismatch between type and holder binds
        // nothing instead of throwing ClassCastException.
        if (item.viewType == TYPE_BANNER && holder instanceof BannerViewHolder) {
            BannerViewHolder headerViewHolder = (BannerViewHolder) holder;
            final ViewGroup.LayoutParams layoutParams = headerViewHolder.containerLayout.getLayoutParams();
            if (headerVisible && headerView != null) {
                //attach headerView to headerLayout & show
                if (headerView.getParent() == null) {
                    // Attaches only when headerView has no parent, so rebinding an already
                    // attached header skips the removal and padding steps and just updates the
                    // height.
                    headerViewHolder.containerLayout.removeAllViews();
                    ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    headerViewHolder.containerLayout.addView(headerView, vl);
                    //header 区域底部留出16dp
                    headerViewHolder.containerLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 16.0F));
                }
                // Applied on every visible bind, so changing headerHeight and rebinding resizes
                // the row.
                layoutParams.height = headerHeight;
            } else {
                // Clearing padding and children detaches headerView, so its parent becomes null
                // and the next visible bind adds it again with the 16dp padding.
                headerViewHolder.containerLayout.setPadding(0, 0, 0, 0);
                //remove headerView from parent & hide
                headerViewHolder.containerLayout.removeAllViews();
                layoutParams.height = 1;
            }
            // Setting the params back is what makes the changed height take effect in layout.
            headerViewHolder.containerLayout.setLayoutParams(layoutParams);
        } else if (item.viewType == TYPE_USER && holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Nothing is written while logged out, so the row keeps whatever its views already
            // show.
            if (UserSession.isLoggedIn()) {
                // Requests the avatar resized to 320 by 320.
                String url = ServerUrls.buildResizedImageUrl(UserSession.currentUser.avatar, 320, 320);
                SdkManager.getService().loadImage(url, userViewHolder.headImage, com.ixvivel.sdk.R.drawable.p0);
                userViewHolder.userNameText.setText(StringUtils.truncateDefault(UserSession.getLoginName()));
                //显示 ( 用户ID )
                if (UserSession.currentUser.useMyID()) {
                    // With useMyID the custom my_id is shown enlarged, otherwise the plain user
                    // id; both are wrapped in parentheses, for example (12345).
                    userViewHolder.userIdText.setEnlarged(true);
                    userViewHolder.userIdText.setText("(" + UserSession.currentUser.my_id + ")");
                } else {
                    userViewHolder.userIdText.setEnlarged(false);
                    userViewHolder.userIdText.setText("(" + UserSession.getUserId() + ")");
                }
                //显示金币
                userViewHolder.userCoinsText.setText(String.valueOf(UserSession.currentUser.account));
            }
        } else if (item.viewType == TYPE_ENTRY && holder instanceof EntryViewHolder) {
            EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
            // Stores and loads only when the item carries an entry; the stored entryItem is what a
            // later click reports.
            if (item != null && item.entry != null) {
                entryViewHolder.entryItem = item.entry;
                String url = ServerUrls.toImageUrl(entryViewHolder.entryItem.pic);
                SdkManager.getService().loadPicture(url, entryViewHolder.entryImage, 0);
            }
        } else if (item.viewType == TYPE_COIN && holder instanceof CoinViewHolder) {
            CoinViewHolder coinViewHolder = (CoinViewHolder) holder;
            if (item != null && item.coin != null) {
                // Stored so the row's click reports the tier last bound here.
                coinViewHolder.coinItem = item.coin;
                // coins is widened to double for formatNumber; the price text combines currency
                // and amount through formatPriceText.
                coinViewHolder.coinText.setText(FormatUtils.formatNumber((double) coinViewHolder.coinItem.coins));
                coinViewHolder.priceText.setText(FormatUtils.formatPriceText(coinViewHolder.coinItem.currency, coinViewHolder.coinItem.price));
                boolean isAvailable = coinViewHolder.coinItem.isAvailable();
                // The sale block is shown only for available items, and its texts are rewritten
                // only then, so a hidden block may still hold an earlier row's text.
                coinViewHolder.saleLayout.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
                if (isAvailable) {
                    coinViewHolder.saleTitleText.setText(coinViewHolder.coinItem.title);
                    coinViewHolder.saleTimeText.setText(coinViewHolder.coinItem.remainingText());
                    // The time icon is shown only for unlimited sales.
                    coinViewHolder.saleTimeImage.setVisibility(coinViewHolder.coinItem.isUnlimited() ? View.VISIBLE : View.GONE);
                }
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = getItem(position);
        // Missing positions default to TYPE_COIN, which matches the default branch of
        // onCreateViewHolder.
        return item != null ? item.viewType : TYPE_COIN;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing; with three items, positions -1
     * and 3 both return null.
     */
    private AdapterItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //不同ViewType的TopupMainAdapter的ViewHolder
    public class CoinViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views injected by ButterKnife.bind in the constructor; their ids must exist in the coin
         * row layout.
         */
        @Bind(R.id.d3)
        TextView coinText;

        @Bind(R.id.tn)
        TextView priceText;

        @Bind(R.id.wh)
        TextView saleTitleText;

        @Bind(R.id.wf)
        ImageView saleTimeImage;

        @Bind(R.id.wg)
        TextView saleTimeText;

        @Bind(R.id.we)
        LinearLayout saleLayout;

        /**
         * Tier last bound to this holder, read by the click handler.
         */
        TopupItemGroup coinItem;

        //CoinViewHolder构造函数
        public CoinViewHolder(View itemView) {
            super(itemView);
            // view holder中注入view
            ButterKnife.bind(this, itemView);
            // As an inner class, the handler reads the adapter's current listener at click time,
            // so a listener set after the rows exist still receives clicks; with none set, the
            // click is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击时把当前coinItem回调给listener
                    if (listener != null) {
                        listener.onCoinClick(coinItem);
                    }
                }
            });
        }
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.fw)
        ImageView entryImage;

        TopupCoinBuyItems.EntryBean entryItem;

        public EntryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Same pattern as the coin row, but reporting entryItem, which stays null until a bind
            // supplies an entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEntryClick(entryItem);
                    }
                }
            });
        }
    }

    /**
     * No click handler is set, so the user row never reaches ItemClickListener.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.jt)
        ImageView headImage;
        @Bind(R.id.user_name_text)
        TextView userNameText;
        @Bind(R.id.a4u)
        PreciousIDTextView userIdText;
        @Bind(R.id.a4o)
        TextView userCoinsText;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * containerLayout is the slot into which onBindViewHolder places headerView.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dk)
        RelativeLayout containerLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One row of the list: viewType picks the holder, and each constructor sets at most one of
     * coin and entry.
     */
    static final class AdapterItem {
        /**
         * For rows without data, such as banner or user rows, given their matching type code.
         */
        public AdapterItem(int viewType) {
            this.viewType = viewType;
        }

        public AdapterItem(TopupItemGroup coin) {
            this.viewType = TYPE_COIN;
            this.coin = coin;
        }

        public AdapterItem(TopupCoinBuyItems.EntryBean entry) {
            this.viewType = TYPE_ENTRY;
            this.entry = entry;
        }

        /**
         * Leaves viewType at 0, which matches no type code.
         */
        private AdapterItem() {
        }

        public int viewType;
        public TopupItemGroup coin;
        public TopupCoinBuyItems.EntryBean entry;
    }
}
