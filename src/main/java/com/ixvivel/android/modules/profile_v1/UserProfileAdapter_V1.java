/*
 * Drives a RecyclerView profile screen made of a user-info header followed by gift-ranking rows.
 * Each row is a ProfileRankState whose state number picks both the layout in onCreateViewHolder
 * and the branch in onBindViewHolder. The items list is package-private, so code in the package
 * can change it, but it must then notify the adapter for RecyclerView to see the change. Rank,
 * follow and family clicks go out through one optional OnProfileActionListener, while the fans and
 * following counts open their activities directly. updateFollowState edits the stored profile and
 * pushes the new values into the header holder kept from its last creation, without a rebind.
 */
package com.ixvivel.android.modules.profile_v1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FButton;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.modules.me.ProfileActivity;
import com.ixvivel.android.modules.profile.fans.UserFansActivity;
import com.ixvivel.android.modules.profile.follow.UserFollowActivity;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserProfileEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.NumberFormatter;
import tornevel.ProfileRankState;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserSession;

public final class UserProfileAdapter_V1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives rank, follow and family clicks. It is null by default, and every handler checks it
     * first, so clicks made while it is unset do nothing.
     */
    UserProfileAdapter_V1.OnProfileActionListener listener = null;
    Context context;
    /**
     * One entry per row, indexed by adapter position; each entry's state number is also its view
     * type.
     */
    List<ProfileRankState> items = new ArrayList<>();
    /**
     * Screen width in pixels, read once here; the height of a family background is derived from
     * it.
     */
    int screenWidth;

    private LayoutInflater inflater;
    /**
     * The header holder most recently created in onCreateViewHolder; updateFollowState uses it to
     * refresh the visible header without rebinding.
     */
    private UserInfoViewHolder userInfoHolder;

    public UserProfileAdapter_V1(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Seeds two rows, so index 0 exists for updateFollowState from the start.
        items.add(ProfileRankState.success(null));
        items.add(ProfileRankState.empty());

    }

    @Override
    public int getItemViewType(int position) {
        ProfileRankState rankState = getItem(position);
        // A position outside the list maps to 3, the numbered-rank type. In-range positions use
        // the entry's state even when no bind branch handles that number.
        return rankState != null ? rankState.state : 3;
    }

    /**
     * Bounds-checked read that returns null instead of throwing for a negative or too-large
     * position, e.g. position 2 in a two-entry list.
     */
    private ProfileRankState getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            // user info
            case 0:
                itemView = inflater.inflate(R.layout.gc, parent, false);
                // Only the newest header holder is kept. If RecyclerView creates another one,
                // updateFollowState reaches only that newest holder.
                userInfoHolder = new UserInfoViewHolder(itemView);
                viewHolder = userInfoHolder;
                break;

            case 5:
                itemView = inflater.inflate(R.layout.gb, parent, false);
                viewHolder = new DividerViewHolder(itemView);
                break;

            // second and third rank
            case 2:
                itemView = inflater.inflate(R.layout.ch, parent, false);
                viewHolder = new TopThreeViewHolder(itemView);
                break;

            case 1:
                itemView = inflater.inflate(R.layout.cf, parent, false);
                viewHolder = new RankItemViewHolder(itemView);
                break;

            case 4:
                itemView = inflater.inflate(R.layout.ga, parent, false);
                viewHolder = new EmptyStateViewHolder(itemView);
                break;
            // numbered rank row
            default:
                itemView = inflater.inflate(R.layout.cg, parent, false);
                viewHolder = new RankNumberViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileRankState rankState = getItem(position);
        if (rankState == null) {
            return;
        }

        switch (rankState.state) {
            case 0: {
                final UserInfoViewHolder holder = (UserInfoViewHolder) viewHolder;
                UserProfileEntity profile = rankState.profile;
                // With no profile or no user, the row stays as inflated or as last bound.
                if (profile == null || profile.user_info == null) {
                    return;
                }
                holder.user = profile.user_info;

                // The edit icon and the tap-to-open-ProfileActivity handler apply only when the
                // shown user is the signed-in user. The handler checks login state again at tap
                // time.
                if (holder.user.user_id == UserSession.getUserId()) {
                    holder.editBtn.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserSession.isLoggedIn()) {
                                context.startActivity(new Intent(context, ProfileActivity.class));
                            }
                        }
                    });
                } else {
                    holder.editBtn.setVisibility(View.GONE);
                }

                String bgUrl = null;
                boolean hasFamilyBg = false;
                // The background comes from the family's profile_img when it is present and
                // non-empty, otherwise from the user's avatar; hasFamilyBg records which source
                // was used.
                if (profile.family != null) {
                    bgUrl = profile.family.profile_img;
                }
                if (StringUtils.isEmpty(bgUrl)) {
                    bgUrl = profile.user_info.avatar;
                    hasFamilyBg = false;
                } else {
                    hasFamilyBg = true;
                }
                ViewGroup.LayoutParams layoutParams = holder.bgImage.getLayoutParams();
                // Family images get a 4:3 box from the screen width, e.g. 1080 px gives 1080*3/4 =
                // 810 px, with integer division dropping any remainder. Avatars get a fixed 140 dp
                // height.
                if (hasFamilyBg) {
                    layoutParams.height = screenWidth * 3 / 4;
                } else {
                    layoutParams.height = DisplayUtils.dpToPx(context, 140.0F);
                }
                holder.bgImage.setLayoutParams(layoutParams);

                // Family images and avatars go through different SdkManager loaders. When neither
                // URL is present, a bundled drawable is shown instead.
                if (StringUtils.isNotEmpty(bgUrl)) {
                    if (hasFamilyBg) {
                        SdkManager.getService().displayImage(ServerUrls.toImageUrl(bgUrl), holder.bgImage, 0);
                    } else {
                        SdkManager.getService().loadImage(ServerUrls.toImageUrl(bgUrl), holder.bgImage);
                    }
                } else {
                    holder.bgImage.setImageResource(R.drawable.e9);
                }

                // The avatar is requested at 320 by 320 through buildResizedImageUrl, then handed
                // to the VIP avatar view together with the decoration id.
                int resizedSize = 320;
                String avatarUrl = ServerUrls.buildResizedImageUrl(holder.user.avatar, resizedSize, resizedSize);
                holder.userHeadImg.loadVipAvatar(holder.user.avatar_decoration_id, avatarUrl, 106);

                holder.officialImg.setVisibility(holder.user.isOfficial() ? View.VISIBLE : View.GONE);
                // The login name is cut by StringUtils.truncate with a limit of 16. Level and
                // medal bitmaps follow, with 3 passed as the medal limit and 18 dp converted to
                // pixels for MedalsView.
                holder.userNameText.setText(StringUtils.truncate(holder.user.loginname, 16));
                holder.userLevelImg.setImageBitmap(LevelBadges.getBadge(context, holder.user.level));

                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(
                        holder.user.medals, 3);
                holder.medalsView.setBitmaps(bitmapList, DisplayUtils.dpToPx(context, 18.0F));
                // A non-empty intro shows the bio row and its divider. An empty intro only sets
                // the fallback string and leaves their visibility unchanged.
                if (!TextUtils.isEmpty(holder.user.intro)) {
                    holder.userDesText.setText(holder.user.intro);
                    holder.bioLayout.setVisibility(View.VISIBLE);
                    holder.bioLayoutDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.userDesText.setText(R.string.n_);
                }

                // Locale.US keeps the ID in ASCII digits whatever the device locale is.
                holder.userIdText.setText(String.format(Locale.US,
                        "ID: %d", holder.user.user_id));
                holder.followNumText.setText(context.getString(R.string.q7, NumberFormatter.formatCount(
                        holder.user.following)));
                holder.fansNumText.setText(context.getString(R.string.q6, NumberFormatter.formatCount(
                        holder.user.fans)));

                // The follow button is hidden on the user's own profile. For other users,
                // is_followed equal to 1 means followed, and that flag is stored on the holder so
                // the button click can report it.
                boolean isSelf = holder.user.user_id == UserSession.getUserId();
                holder.followButton.setVisibility(isSelf ? View.GONE : View.VISIBLE);
                if (!isSelf) {
                    holder.following = profile.is_followed == 1;
                    holder.updateFollowButton(holder.following);
                }

                // Family row visibility changes only when a family object exists. A non-empty name
                // shows the row and its divider; an empty name hides both.
                if (profile.family != null) {
                    UserProfileEntity.FamilyBean family = profile.family;
                    if (!TextUtils.isEmpty(family.name)) {
                        holder.familyLayout.setVisibility(View.VISIBLE);
                        holder.familyLayoutDivider.setVisibility(View.VISIBLE);
                        holder.familyNameText.setText(family.name);
                    } else {
                        holder.familyLayout.setVisibility(View.GONE);
                        holder.familyLayoutDivider.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case 1: {
                final RankItemViewHolder holder = (RankItemViewHolder) viewHolder;
                GiftRankList.RankBean rank = rankState.rank;
                // Rank rows skip binding entirely when the entry has no rank.
                if (rank == null) {
                    return;
                }

                // The rank is stored on the holder and read by the click handler at tap time, so a
                // recycled holder reports the rank it was last bound to.
                holder.rank = rank;

                // An empty avatar shows the placeholder drawable directly; otherwise a 200 by 200
                // resized URL is loaded with the same placeholder.
                if (StringUtils.isNotEmpty(holder.rank.avatar)) {
                    String avatarUrl = ServerUrls.buildResizedImageUrl(holder.rank.avatar, 200, 200);
                    SdkManager.getService().loadImageWithPlaceholder(avatarUrl, holder.avatarImg, R.drawable.p0);
                } else {
                    holder.avatarImg.setImageResource(R.drawable.p0);
                }

                // This row shows the login name as given, while the other two rank rows pass it
                // through collapseWhitespace.
                holder.nameText.setText(holder.rank.loginname);
                holder.levelImg.setImageBitmap(LevelBadges.getBadge(context, holder.rank.level));
                holder.accountText.setText(NumberFormatter.formatCount(holder.rank.account));
                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(
                        holder.rank.medals, 3);
                holder.medalsView.setBitmaps(bitmapList, DisplayUtils.dpToPx(context, 20.0F));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRankClick(holder.rank);
                        }
                    }
                });
            }
            break;

            case 2: {
                final TopThreeViewHolder holder = (TopThreeViewHolder) viewHolder;

                GiftRankList.RankBean rank = rankState.rank;
                if (rank == null) {
                    return;
                }
                holder.rank = rank;
                // Positions 3 and 4 get their own icon and badge drawables; at any other position
                // the row keeps the drawables it already had.
                if (position == 3) {
                    holder.rankIcon.setImageResource(R.drawable.ky);
                    holder.rankBadgeImg.setImageResource(R.drawable.kv);
                } else if (position == 4) {
                    holder.rankIcon.setImageResource(R.drawable.kz);
                    holder.rankBadgeImg.setImageResource(R.drawable.kw);
                }

                if (StringUtils.isNotEmpty(holder.rank.avatar)) {
                    String avatarUrl = ServerUrls.buildResizedImageUrl(holder.rank.avatar, 200, 200);
                    SdkManager.getService().loadImageWithPlaceholder(avatarUrl, holder.avatarImg, R.drawable.p0);
                } else {
                    holder.avatarImg.setImageResource(R.drawable.p0);
                }

                holder.nameText.setText(StringUtils.collapseWhitespace(holder.rank.loginname));

                holder.levelImg.setImageBitmap(LevelBadges.getBadge(context, holder.rank.level));
                holder.accountText.setText(NumberFormatter.formatCount(holder.rank.account));

                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(
                        holder.rank.medals, 3);
                holder.medalsView.setBitmaps(bitmapList, DisplayUtils.dpToPx(context, 20.0F));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRankClick(holder.rank);
                        }
                    }
                });
            }
            break;

            case 3: {
                final RankNumberViewHolder holder = (RankNumberViewHolder) viewHolder;
                GiftRankList.RankBean rank = rankState.rank;
                if (rank == null) {
                    return;
                }
                holder.rank = rank;
                // The number shown is position minus 1; e.g. position 5 gives 5 - 2 + 1 = 4, which
                // follows the places drawn at positions 3 and 4.
                holder.rankNumText.setText(String.valueOf(position - 2 + 1));

                if (StringUtils.isNotEmpty(holder.rank.avatar)) {
                    String avatarUrl = ServerUrls.buildResizedImageUrl(holder.rank.avatar, 200, 200);
                    SdkManager.getService().loadImageWithPlaceholder(avatarUrl, holder.avatarImg, R.drawable.p0);
                } else {
                    holder.avatarImg.setImageResource(R.drawable.p0);
                }

                holder.nameText.setText(StringUtils.collapseWhitespace(holder.rank.loginname));
                holder.levelImg.setImageBitmap(LevelBadges.getBadge(context, holder.rank.level));
                holder.accountText.setText(NumberFormatter.formatCount(holder.rank.account));

                List<Bitmap> bitmapList = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(
                        holder.rank.medals, 3);
                holder.medalsView.setBitmaps(bitmapList, DisplayUtils.dpToPx(context, 20.0F));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRankClick(holder.rank);
                        }
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    /**
     * Writes the follow flag as 1 or 0 and the fan count into the profile at index 0, so a later
     * rebind shows the same values. It then refreshes the kept header holder at once. It does
     * nothing unless index 0 is a header with a profile and a user. items.get(0) is not
     * bounds-checked, so the list must hold at least one entry.
     */
    public final void updateFollowState(boolean isFollowed, int fans) {
        ProfileRankState item = items.get(0);
        if (item == null || item.state != 0 || item.profile == null || item.profile.user_info == null) {
            return;
        }

        item.profile.is_followed = isFollowed ? 1 : 0;
        item.profile.user_info.fans = fans;

        if (userInfoHolder != null) {
            userInfoHolder.updateFans(isFollowed, fans);
        }
    }

    public class UserInfoViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ai)
        ImageView bgImage;
        @Bind(R.id.a4s)
        VipAvatarView userHeadImg;
        @Bind(R.id.so)
        ImageView officialImg;
        @Bind(R.id.user_des_text)
        TextView userDesText;
        @Bind(R.id.user_name_text)
        TextView userNameText;
        @Bind(R.id.a51)
        ImageView userLevelImg;
        @Bind(R.id.qt)
        MedalsView medalsView;
        @Bind(R.id.a4u)
        TextView userIdText;
        @Bind(R.id.follow_button)
        FButton followButton;
        @Bind(R.id.h7)
        TextView followNumText;
        @Bind(R.id.gj)
        TextView fansNumText;

        @Bind(R.id.gc)
        View familyLayoutDivider;
        @Bind(R.id.gd)
        TextView familyNameText;
        @Bind(R.id.gb)
        View familyLayout;
        @Bind(R.id.ao)
        View bioLayout;
        @Bind(R.id.ap)
        View bioLayoutDivider;

        @Bind(R.id.a10)
        View topFansLayout;
        @Bind(R.id.a11)
        View topFansLayoutDivider;

        @Bind(R.id.f3)
        ImageView editBtn;

        /**
         * The follow state last bound or pushed by updateFans; it is sent with the user in
         * onFollowClick.
         */
        boolean following;
        UserEntity user;

        UserInfoViewHolder(View itemView) {
            super(itemView);
            // Must run before the listener setup below, which dereferences the bound fields.
            ButterKnife.bind(this, itemView);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && user != null) {
                        listener.onFollowClick(user, following);
                    }
                }
            });

            // The top-fans row and its divider are hidden once here, and no code in this adapter
            // shows them again.
            topFansLayout.setVisibility(View.GONE);
            topFansLayoutDivider.setVisibility(View.GONE);

            // These handlers read user at click time and do nothing until a user has been bound.
            familyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && user != null) {
                        listener.onFamilyClick(user.family_id);
                    }
                }
            });

            fansNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        // Opens the fans list, then reports a click event tagged profile and fans.
                        // The following count does the same with the following list.
                        UserFansActivity.start(context, user.user_id, user.loginname);
                        AppLogReporter.reportClickEvent(context, null, "profile", "fans", null, null, null);

                    }
                }
            });

            followNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        UserFollowActivity.start(context, user.user_id, user.loginname);
                        AppLogReporter.reportClickEvent(context, null, "profile", "following", null, null, null);
                    }
                }
            });
        }

        /**
         * Followed gets one base color and a check label built by SpanUtils; not followed gets
         * another color and a string resource.
         */
        final void updateFollowButton(boolean isFollowed) {
            if (isFollowed) {
                followButton.setBaseColor(context.getResources().getColor(R.color.az));
                SpanBuilder span = SpanUtils.buildCheckLabel(context);
                followButton.setText(span);
            } else {
                followButton.setBaseColor(context.getResources().getColor(R.color.b2));
                followButton.setText(R.string.ck);
            }
        }

        /**
         * Updates the stored flag and the button, the bound user's fan count and the fans text.
         * Each step checks for null, so it can be called before the header is bound.
         */
        public final void updateFans(boolean following, int fans) {
            if (followButton != null) {
                this.following = following;
                updateFollowButton(this.following);
            }
            if (user != null) {
                user.fans = fans;
            }

            if (fansNumText != null) {
                fansNumText.setText(context.getString(R.string.q6, NumberFormatter.formatCount(fans)));
            }

        }
    }


    /**
     * Plain rank row whose views are found by id in the constructor; rank is set during binding
     * and read by the click handler.
     */
    public final class RankItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImg;
        TextView nameText;
        ImageView levelImg;
        TextView accountText;
        MedalsView medalsView;
        GiftRankList.RankBean rank;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            this.avatarImg = (ImageView) itemView.findViewById(R.id.jt);
            this.nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            this.levelImg = (ImageView) itemView.findViewById(R.id.a50);
            this.accountText = (TextView) itemView.findViewById(R.id.xn);
            this.medalsView = (MedalsView) itemView.findViewById(R.id.a55);
        }
    }

    /**
     * Rank row with an extra icon and badge whose images depend on the row's position.
     */
    public final class TopThreeViewHolder extends RecyclerView.ViewHolder {
        ImageView rankIcon;
        ImageView rankBadgeImg;
        ImageView avatarImg;
        TextView nameText;
        ImageView levelImg;
        TextView accountText;
        MedalsView medalsView;
        GiftRankList.RankBean rank;

        public TopThreeViewHolder(View itemView) {
            super(itemView);
            this.rankIcon = (ImageView) itemView.findViewById(R.id.ig);
            this.avatarImg = (ImageView) itemView.findViewById(R.id.jt);
            this.rankBadgeImg = (ImageView) itemView.findViewById(R.id.ju);
            this.nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            this.levelImg = (ImageView) itemView.findViewById(R.id.a50);
            this.accountText = (TextView) itemView.findViewById(R.id.xn);
            this.medalsView = (MedalsView) itemView.findViewById(R.id.a55);
        }
    }

    /**
     * Holds no views; the empty-state layout is shown as inflated.
     */
    public final class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        private EmptyStateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Numbered rank row; rankNumText shows the place computed from the position.
     */
    public final class RankNumberViewHolder extends RecyclerView.ViewHolder {
        TextView rankNumText;
        ImageView avatarImg;
        TextView nameText;
        ImageView levelImg;
        TextView accountText;
        MedalsView medalsView;
        GiftRankList.RankBean rank;

        public RankNumberViewHolder(View itemView) {
            super(itemView);
            this.rankNumText = (TextView) itemView.findViewById(R.id.ih);
            this.avatarImg = (ImageView) itemView.findViewById(R.id.jt);
            this.nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            this.levelImg = (ImageView) itemView.findViewById(R.id.a50);
            this.accountText = (TextView) itemView.findViewById(R.id.xn);
            this.medalsView = (MedalsView) itemView.findViewById(R.id.a55);
        }
    }

    /**
     * Divider row; nothing is bound.
     */
    public final class DividerViewHolder extends RecyclerView.ViewHolder {
        private DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks for rank, follow and family clicks; every call site checks the listener for null
     * first.
     */
    public interface OnProfileActionListener {
        void onRankClick(GiftRankList.RankBean rank);

        /**
         * following is the state before the click, as stored on the header holder.
         */
        void onFollowClick(UserEntity user, boolean following);

        void onFamilyClick(int familyId);
    }
}
