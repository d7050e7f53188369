/*
 * Feeds a RecyclerView the rows of one gift ranking, drawing the first entry, the second and
 * third, and all later ones with three different row layouts chosen by position. Callers convert
 * server beans into UiRankEntity through makeList, then replace the rows with setData or add pages
 * with appendData, which caps the list at 999 rows. Each bound row loads the avatar, name, level
 * badge, formatted amount and medal images. It forwards taps to the optional ItemClickListener
 * with the entity and its position.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.RankEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.NumberFormatter;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;

final class LiveGiftRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, index 0 being rank one; setData and appendData copy elements into
     * this list rather than keeping the caller's list.
     */
    List<UiRankEntity> items = new ArrayList<>();
    Context context;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    ItemClickListener listener;
    private LayoutInflater inflater;

    LiveGiftRankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The viewType values come from getItemViewType: 0 inflates the first-place layout, 1 the
     * second/third layout, and anything else the plain row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0: {
                viewHolder = new FirstRankViewHolder(inflater.inflate(R.layout.cf, parent, false));
                break;
            }
            case 1: {
                viewHolder = new SecondThirdRankViewHolder(
                        inflater.inflate(R.layout.ch, parent, false));
                break;
            }
            default: {
                viewHolder = new RankViewHolder(inflater.inflate(R.layout.cg, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    /**
     * The holder cast follows position with the same split as getItemViewType, so the two must
     * change together or the cast fails. A null entity leaves the recycled holder's views as they
     * were.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UiRankEntity entity = items.get(position);
        if (position == 0) { // 第一名
            FirstRankViewHolder firstHolder = (FirstRankViewHolder) holder;
            if (entity != null) {
                if (StringUtils.isNotEmpty(entity.avatar)) {
                    // Avatars are requested at 200 by 200 through the server URL helper; an empty
                    // avatar shows the default drawable directly.
                    String avatar = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
                    SdkManager.getService()
                            .loadImageAlt(avatar, firstHolder.avatarView, R.drawable.p0);
                } else {
                    firstHolder.avatarView.setImageResource(R.drawable.p0);
                }
                firstHolder.nameText.setText(entity.loginname);
                firstHolder.levelView.setImageBitmap(LevelBadges.getBadge(context, entity.level));
                // price_sum is shown through NumberFormatter; first place shows loginname as is,
                // while the other rows collapse its whitespace.
                firstHolder.priceText.setText(NumberFormatter.formatCount(entity.price_sum));

                // 勋章
                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance()
                        .getMedalBitmaps(entity.medals, 3);
                // The medal view gets the medal bitmaps and a 20 dp value converted to pixels for
                // the current screen density.
                firstHolder.medalsView.setBitmaps(bitmapList,
                        DisplayUtils.dpToPx(context, 20.0F));

                // Taps on the first row always report position 0.
                firstHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(entity, 0);
                        }
                    }
                });
            }
        } else if (position == 1 || position == 2) { // 第二名、第三名
            SecondThirdRankViewHolder secondThirdHolder = (SecondThirdRankViewHolder) holder;
            if (entity != null) {
                // Only the rank and badge icons differ between second and third place.
                if (position == 1) { // 第二名
                    secondThirdHolder.rankIcon.setImageResource(R.drawable.ky);
                    secondThirdHolder.badgeIcon.setImageResource(R.drawable.kv);
                } else if (position == 2) { // 第三名
                    secondThirdHolder.rankIcon.setImageResource(R.drawable.kz);
                    secondThirdHolder.badgeIcon.setImageResource(R.drawable.kw);
                }

                if (StringUtils.isNotEmpty(entity.avatar)) {
                    String avatar = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
                    SdkManager.getService()
                            .loadImageAlt(avatar, secondThirdHolder.avatarView, R.drawable.p0);
                } else {
                    secondThirdHolder.avatarView.setImageResource(R.drawable.p0);
                }
                secondThirdHolder.nameText.setText(StringUtils.collapseWhitespace(entity.loginname));
                secondThirdHolder.levelView.setImageBitmap(LevelBadges.getBadge(context, entity.level));
                secondThirdHolder.priceText.setText(NumberFormatter.formatCount(entity.price_sum));

                // 勋章
                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance()
                        .getMedalBitmaps(entity.medals, 3);
                secondThirdHolder.medalsView.setBitmaps(bitmapList,
                        DisplayUtils.dpToPx(context, 20.0F));

                // position is captured when the row is bound, so a tap reports the position from
                // that bind.
                secondThirdHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(entity, position);
                        }
                    }
                });
            }
        } else {
            RankViewHolder rankHolder = (RankViewHolder) holder;
            if (entity != null) {
                // Positions are zero-based, so the row at position 3 shows 4.
                rankHolder.rankText.setText(String.valueOf(position + 1)); // 序号

                if (StringUtils.isNotEmpty(entity.avatar)) {
                    String avatar = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
                    // Rows from fourth place on use loadImage instead of loadImageAlt, with the
                    // same drawable id as third argument.
                    SdkManager.getService().loadImage(avatar, rankHolder.avatarView, R.drawable.p0);
                } else {
                    rankHolder.avatarView.setImageResource(R.drawable.p0);
                }
                rankHolder.nameText.setText(StringUtils.collapseWhitespace(entity.loginname));
                rankHolder.levelView.setImageBitmap(LevelBadges.getBadge(context, entity.level));
                rankHolder.priceText.setText(NumberFormatter.formatCount(entity.price_sum));
                // 勋章
                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance()
                        .getMedalBitmaps(entity.medals, 3);
                rankHolder.medalsView.setBitmaps(bitmapList,
                        DisplayUtils.dpToPx(context, 20.0F));

                rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(entity, position);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces every row and redraws the whole list, with no 999-row cap, unlike appendData. data
     * must not be null, since ArrayList.addAll throws NullPointerException on null.
     */
    public final void setData(List<UiRankEntity> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows until the list holds 999 and drops the rest, then notifies only the inserted
     * range. Example: with 995 rows and 10 new ones, 4 are added and notifyItemRangeInserted(995,
     * 4) is sent. With 999 already present nothing is added and an empty range is notified. A null
     * data list is ignored.
     */
    public final void appendData(List<UiRankEntity> data) {
        if (items != null && data != null) {
            int start = items.size();
            int added = 0;
            for (UiRankEntity t : data) {
                if (items.size() < 999) {
                    items.add(t);
                    added++;
                }
            }
            notifyItemRangeInserted(start, added);
        }
    }

    /**
     * Position 0 gives type 0, positions 1 and 2 give type 1, and all later positions give type 2;
     * onBindViewHolder relies on this split for its casts.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1 || position == 2) {
            return 1;
        }
        return 2;
    }

    public interface ItemClickListener {

        void onItemClick(UiRankEntity item, int position);
    }

    /**
     * Holds the first-place row's views, looked up once when the holder is created.
     */
    public final class FirstRankViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView; // 用户头像
        TextView nameText; // 用户名
        ImageView levelView; // 用户等级
        TextView priceText; // 钻石数量
        MedalsView medalsView; //  勋章

        public FirstRankViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.jt);
            nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            levelView = (ImageView) itemView.findViewById(R.id.a50);
            priceText = (TextView) itemView.findViewById(R.id.xn);
            medalsView = (MedalsView) itemView.findViewById(R.id.a55);
        }
    }

    /**
     * Adds rank and badge icons to the first-place set; the shared views use the same ids in every
     * row layout.
     */
    public final class SecondThirdRankViewHolder extends RecyclerView.ViewHolder {

        ImageView rankIcon; // 序号bg
        ImageView avatarView; // 用户头像
        ImageView badgeIcon; // 序号数字的底
        TextView nameText; // 用户名
        ImageView levelView; // 用户等级
        TextView priceText; // 钻石数量
        MedalsView medalsView; // 勋章

        public SecondThirdRankViewHolder(View itemView) {
            super(itemView);
            rankIcon = (ImageView) itemView.findViewById(R.id.ig);
            avatarView = (ImageView) itemView.findViewById(R.id.jt);
            badgeIcon = (ImageView) itemView.findViewById(R.id.ju);
            nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            levelView = (ImageView) itemView.findViewById(R.id.a50);
            priceText = (TextView) itemView.findViewById(R.id.xn);
            medalsView = (MedalsView) itemView.findViewById(R.id.a55);
        }
    }

    /**
     * Uses a text rank number in place of the icons.
     */
    public final class RankViewHolder extends RecyclerView.ViewHolder {

        TextView rankText; // 序号
        ImageView avatarView; // 用户头像
        TextView nameText; // 用户名
        ImageView levelView; // 用户等级
        TextView priceText; // 钻石数量
        MedalsView medalsView; // 勋章

        public RankViewHolder(View convertView) {
            super(convertView);
            rankText = (TextView) convertView.findViewById(R.id.ih);
            avatarView = (ImageView) convertView.findViewById(R.id.jt);
            nameText = (TextView) convertView.findViewById(R.id.user_name_text);
            levelView = (ImageView) convertView.findViewById(R.id.a50);
            priceText = (TextView) convertView.findViewById(R.id.xn);
            medalsView = (MedalsView) convertView.findViewById(R.id.a55);
        }
    }

    /**
     * Flat row model that both server bean types map into, so the adapter binds one shape.
     */
    public static class UiRankEntity implements BaseEntity {

        public int user_id;
        public String loginname;
        public String avatar;
        public int level;
        public int price_sum; // 钻石数
        public List<Integer> medals; // 勋章

        /**
         * A null bean maps to null, which makeList skips; medals refers to the same list object as
         * the bean's.
         */
        public static UiRankEntity from(RankEntity.TopBean top) {
            if (top == null) {
                return null;
            }
            UiRankEntity entity = new UiRankEntity();
            entity.user_id = top.user_id;
            entity.loginname = top.loginname;
            entity.avatar = top.avatar;
            entity.level = top.level;
            entity.price_sum = top.price_sum;
            entity.medals = top.medals;
            return entity;
        }

        /**
         * Returns an empty list for null input, never null; null elements are dropped, so row
         * positions close up around them.
         */
        public static List<UiRankEntity> makeList(List<RankEntity.TopBean> entityList) {
            List<UiRankEntity> result = new ArrayList<>();
            if (entityList != null) {
                for (RankEntity.TopBean top : entityList) {
                    UiRankEntity entity = from(top);
                    if (entity != null) {
                        result.add(entity);
                    }
                }
            }
            return result;
        }

        public static List<UiRankEntity> makeList(GiftRankList giftRankList) {
            List<UiRankEntity> result = new ArrayList<>();
            // A null list or null models both give an empty result.
            if (giftRankList != null && giftRankList.models != null) {
                for (GiftRankList.RankBean rank : giftRankList.models) {
                    UiRankEntity entity = from(rank);
                    if (entity != null) {
                        result.add(entity);
                    }
                }
            }
            return result;
        }

        /**
         * Here the bean's account value becomes price_sum, which the adapter shows as the amount.
         */
        public static UiRankEntity from(GiftRankList.RankBean rank) {
            if (rank == null) {
                return null;
            }
            UiRankEntity entity = new UiRankEntity();
            entity.user_id = rank.user_id;
            entity.loginname = rank.loginname;
            entity.avatar = rank.avatar;
            entity.level = rank.level;
            entity.price_sum = rank.account;
            entity.medals = rank.medals;
            return entity;
        }
    }
}
