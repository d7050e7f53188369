/*
 * Backs a list view of activity messages, drawing each as one of three row kinds chosen by the
 * message's type checks: a single picture, a two-team contest with badges, crowns and a split
 * progress bar, or a ranking card with a capped count. Each kind inflates its own layout and
 * stores its view holder as a tag under a kind-specific id. A recycled row of another kind
 * therefore lacks that tag and is replaced by a fresh inflation. The list changes through
 * setItems, removeItem and clear, each ending with a notification so the rows are rebuilt.
 */
package tornevel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.android.common.view.VsProgressBarWithText;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class ChatListAdapter extends BaseAdapter {
    /**
     * Public and mutable. getView indexes it directly, while getItemAt and getCount also handle it
     * being null.
     */
    public List<ActivityMessage> items = new ArrayList<>();
    /**
     * Copied into each contest holder when the holder is created. It decides whether the signed-in
     * user's team badge gets a highlight background.
     */
    private boolean showBadges = false;

    /**
     * Caches the seven views of a contest row. Any of them is null if the layout lacks its id, and
     * getView then skips binding that row.
     */
    static final class PkViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView firstBadge;
        ImageView firstCrown;
        ImageView secondBadge;
        ImageView secondCrown;
        VsProgressBarWithText progressBar;
        boolean showBadgeFlag;

        /**
         * A null view leaves every field null.
         */
        PkViewHolder(boolean showBadge, View convertView) {
            this.showBadgeFlag = showBadge;
            if (convertView != null) {
                this.avatarView = (ImageView) convertView.findViewById(R.id.my);
                this.nameView = (TextView) convertView.findViewById(R.id.a2_);
                this.firstBadge = (ImageView) convertView.findViewById(R.id.m6);
                this.secondBadge = (ImageView) convertView.findViewById(R.id.m7);
                this.progressBar = (VsProgressBarWithText) convertView.findViewById(R.id.ts);
                this.firstCrown = (ImageView) convertView.findViewById(R.id.m8);
                this.secondCrown = (ImageView) convertView.findViewById(R.id.m9);
            }
        }

        /**
         * Parses a color string such as "#ff0000". On a malformed string it prints the error and
         * returns -1, which as an ARGB int is opaque white.
         */
        static int parseColorSafe(String color) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    static final class RankViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView levelView;
        TextView countView;
        TextView descView;

        RankViewHolder(View convertView) {
            if (convertView != null) {
                this.nameView = (TextView) convertView.findViewById(R.id.a3j);
                this.levelView = (TextView) convertView.findViewById(R.id.a3i);
                this.countView = (TextView) convertView.findViewById(R.id.a3g);
                this.descView = (TextView) convertView.findViewById(R.id.a3h);
                this.avatarView = (ImageView) convertView.findViewById(R.id.mz);
            }
        }
    }

    static final class ImageViewHolder {
        ImageView imageView;

        ImageViewHolder(View convertView) {
            if (convertView != null) {
                this.imageView = (ImageView) convertView.findViewById(R.id.m5);
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null instead of throwing when the list is null or position is at or past its end.
     */
    public final ActivityMessage getItemAt(int position) {
        if (this.items == null || this.items.size() <= position) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Ids are positions, so they shift when items are removed or replaced.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list without the range check of getItemAt, so position must be below
        // getCount().
        ActivityMessage item = this.items.get(position);
        // The type checks are tried in order. A message that passes none gets convertView back
        // exactly as it was passed in.
        if (item.isDefaultV2()) {
            ImageViewHolder holder;
            // A missing tag under this id means there is no view, or it was built for another row
            // kind, so a fresh row is inflated and tagged.
            if (convertView == null || convertView.getTag(R.id.m5) == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.s, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(R.id.m5, holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag(R.id.m5);
            }
            // The picture is loaded only when the message carries default content.
            if (!(holder == null || item == null || item.defaultContent == null)) {
                SdkManager.getService().displayImage(ServerUrls.toImageUrl(item.defaultContent.picUrl), holder.imageView, 0);
            }
        } else if (item.isPkV2()) {
            PkViewHolder pkHolder;
            if (convertView == null || convertView.getTag(R.id.my) == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.t, parent, false);
                pkHolder = new PkViewHolder(this.showBadges, convertView);
                convertView.setTag(R.id.my, pkHolder);
            } else {
                pkHolder = (PkViewHolder) convertView.getTag(R.id.my);
            }
            // Binding is skipped entirely when any cached view is null.
            if (!(pkHolder == null || (pkHolder.avatarView == null || pkHolder.nameView == null || pkHolder.firstBadge == null || pkHolder.secondBadge == null || pkHolder.progressBar == null || pkHolder.firstCrown == null || pkHolder.secondCrown == null))) {
                if (!(item == null || item.pkContent == null)) {
                    SdkManager.getService().displayImage(ServerUrls.toImageUrl(item.pkContent.pic), pkHolder.avatarView, 0);
                    pkHolder.nameView.setText(item.pkContent.title != null ? item.pkContent.title : "");
                    if (!TextUtils.isEmpty(item.pkContent.titleColor)) {
                        try {
                            // Color.parseColor throws on a malformed string. The catch keeps the
                            // text's previous color.
                            pkHolder.nameView.setTextColor(Color.parseColor(item.pkContent.titleColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ActivityMessage.PkTeam first;
                    ActivityMessage.PkTeam second;
                    int[] userIds;
                    int i;
                    int length;
                    int userId;
                    // Only the first two teams are drawn. With fewer than two teams, the crowns,
                    // badges and bar keep whatever the recycled row last showed.
                    if (item.pkContent.teamList != null && item.pkContent.teamList.size() >= 2) {
                        first = item.pkContent.teamList.get(0);
                        second = item.pkContent.teamList.get(1);
                        if (!(first == null || second == null)) {
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(first.pic), pkHolder.firstBadge, 0);
                            // Win takes precedence over lose, and neither hides the crown.
                            if (first.win == 1) {
                                pkHolder.firstCrown.setVisibility(View.VISIBLE);
                                pkHolder.firstCrown.setImageResource(R.drawable.n3);
                            } else if (first.lose == 1) {
                                pkHolder.firstCrown.setVisibility(View.VISIBLE);
                                pkHolder.firstCrown.setImageResource(R.drawable.n2);
                            } else {
                                pkHolder.firstCrown.setVisibility(View.GONE);
                            }
                            // Scans every id in the team's user list and sets the highlight
                            // background when the signed-in user's id is among them.
                            if (first.userList != null && pkHolder.showBadgeFlag) {
                                userIds = first.userList;
                                length = userIds.length;
                                i = 0;
                                while (i < length) {
                                    userId = userIds[i];
                                    if (UserSession.getUserId() == userId) {
                                        pkHolder.firstBadge.setBackgroundResource(R.drawable.fh);
                                    }
                                    i++;
                                }
                            }
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(second.pic), pkHolder.secondBadge, 0);
                            if (second.win == 1) {
                                pkHolder.secondCrown.setVisibility(View.VISIBLE);
                                pkHolder.secondCrown.setImageResource(R.drawable.n3);
                            } else if (second.lose == 1) {
                                pkHolder.secondCrown.setVisibility(View.VISIBLE);
                                pkHolder.secondCrown.setImageResource(R.drawable.n2);
                            } else {
                                pkHolder.secondCrown.setVisibility(View.GONE);
                            }
                            if (second.userList != null && pkHolder.showBadgeFlag) {
                                userIds = second.userList;
                                length = userIds.length;
                                i = 0;
                                while (i < length) {
                                    userId = userIds[i];
                                    if (UserSession.getUserId() == userId) {
                                        pkHolder.secondBadge.setBackgroundResource(R.drawable.fh);
                                    }
                                    i++;
                                }
                            }
                            // The bar is recolored only when both teams supply a color, and each
                            // parse is given a fixed fallback color.
                            if (!(TextUtils.isEmpty(first.progressBarColor) || TextUtils.isEmpty(second.progressBarColor))) {
                                pkHolder.progressBar.leftColor = ColorParser.parseColor(first.progressBarColor, Color.parseColor("#e15158"));
                                pkHolder.progressBar.rightColor = ColorParser.parseColor(second.progressBarColor, Color.parseColor("#464ae0"));
                                pkHolder.progressBar.updateBitmapSize();
                                pkHolder.progressBar.invalidate();
                            }
                            // Progress values are written regardless of the colors. The bar then
                            // recomputes its bitmap size and redraws.
                            pkHolder.progressBar.leftValue = first.progress;
                            pkHolder.progressBar.rightValue = second.progress;
                            pkHolder.progressBar.updateBitmapSize();
                            pkHolder.progressBar.invalidate();
                        }
                    }
                }
            }
        } else if (item.isPointV2()) {
            RankViewHolder rankHolder;
            // Same reuse check as the other kinds, keyed by the ranking avatar id.
            if (convertView == null || convertView.getTag(R.id.mz) == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.u, parent, false);
                rankHolder = new RankViewHolder(convertView);
                convertView.setTag(R.id.mz, rankHolder);
            } else {
                rankHolder = (RankViewHolder) convertView.getTag(R.id.mz);
            }
            // Requires the four text views to be found and the message to carry point content.
            if (!(rankHolder == null || rankHolder.nameView == null || rankHolder.levelView == null || rankHolder.countView == null || rankHolder.descView == null) && item != null && item.pointContent != null) {
                ActivityMessage.PointContent content = item.pointContent;
                SdkManager.getService().displayImage(ServerUrls.toImageUrl(content.pic), rankHolder.avatarView, 0);
                // An empty title hides the name with INVISIBLE, so it still keeps its space in the
                // row.
                if (!TextUtils.isEmpty(content.title)) {
                    rankHolder.nameView.setVisibility(View.VISIBLE);
                    rankHolder.nameView.setText(content.title);
                } else {
                    rankHolder.nameView.setVisibility(View.INVISIBLE);
                }
                rankHolder.levelView.setText(content.topTitle != null ? content.topTitle : "");
                // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
                String count = content.number > 99 ? "99+" : String.valueOf(content.number);
                rankHolder.countView.setText(count);
                rankHolder.descView.setText(content.numberDesc != null ? content.numberDesc : "");
                // The level color checks run in order, so a later non-null color replaces an
                // earlier one: the highlight color wins over the level color.
                if (content.titleColor != null) {
                    rankHolder.nameView.setTextColor(ColorParser.parseColor(content.titleColor, -1));
                }
                if (content.topTitleColor != null) {
                    rankHolder.levelView.setTextColor(ColorParser.parseColor(content.topTitleColor, -1));
                }
                if (content.numberColor != null) {
                    rankHolder.countView.setTextColor(ColorParser.parseColor(content.numberColor, -1));
                }
                if (content.pointColor != null) {
                    rankHolder.levelView.setTextColor(ColorParser.parseColor(content.pointColor, Color.parseColor("#f6c531")));
                }
            }
        }
        return convertView;
    }

    /**
     * Clears first and then copies, so newItems must not be this adapter's own items list, or it
     * would be emptied before the copy.
     */
    public final void setItems(List<ActivityMessage> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Works on a copy because setItems clears the list before copying from its argument. Scanning
     * from the end removes only the last message with a matching activityId, and two null ids
     * count as equal. A null argument or an empty list changes nothing and sends no notification.
     */
    public final void removeItem(ActivityMessage activityMessage) {
        List<ActivityMessage> tmp = new ArrayList<>(this.items);
        if (activityMessage != null && tmp.size() > 0) {
            int i;
            for (i = tmp.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(tmp.get(i).activityId, activityMessage.activityId)) {
                    tmp.remove(i);
                    break;
                }
            }
            setItems(tmp);
        }
    }

    /**
     * Notifies even when the list was already empty.
     */
    public final void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
