/*
 * Lists found users in a RecyclerView, turning each UserEntity into a row with name, ID, avatar,
 * badge, level, live and recognition markers, and medals. The list is either swapped whole by
 * replaceUsers, which redraws all rows, or grown by appendUsers, which reports only the new tail
 * range so rows already shown are not rebound. onBindViewHolder takes the user at the given
 * position and sets every bound view on each bind, so a recycled row keeps nothing from its
 * previous user. Row taps go, with the adapter position, to the listener held on the adapter at
 * tap time.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.PreciousIDTextView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ClickableViewHolder.ItemClickListener listener;

    Activity               activity;
    private LayoutInflater inflater;
    /**
     * Changed only through replaceUsers and appendUsers, which copy the caller's entries into this
     * list.
     */
    private ArrayList<UserEntity> users                         = new ArrayList();

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View vHolder = inflater.inflate(R.layout.fn, viewGroup, false);
        ViewHolder holder = new ViewHolder(vHolder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
        ViewHolder holder = (ViewHolder) rHolder;
        UserEntity curUser = users.get(position);
        // The login name goes through StringUtils.truncate with a limit of 16 before display.
        holder.userName.setText(StringUtils.truncate(curUser.loginname, 16));

        // Users for whom useMyID is true show my_id in the enlarged style; all others show user_id
        // in the normal style. Locale.US keeps the digits ASCII on any device locale, so a my_id
        // of 12345 prints as (ID:12345). Both branches call setEnlarged, so a recycled row never
        // keeps the previous user's style.
        if(curUser.useMyID()){
            holder.userIdText.setEnlarged(true);
            // has myID
            holder.userIdText.setText(String.format(Locale.US, "(ID:%d)", curUser.my_id));
        } else{
            holder.userIdText.setEnlarged(false);
            holder.userIdText.setText(String.format(Locale.US, "(ID:%d)", curUser.user_id));
        }

        // Requests the avatar resized to 200 by 200 and loads it into the head view through the
        // SDK's image service, with R.drawable.p0 passed as the third argument.
        String url = ServerUrls.buildResizedImageUrl(curUser.avatar, 200, 200);
        SdkManager.getService().loadImage(url, holder.userHeadImg, R.drawable.p0);

        // Official status takes priority over candidate status; a user who is neither has the
        // badge hidden.
        ViewHolder.bindBadge(holder.official_img, curUser);

        // The level bitmap is looked up from LevelBadges using the user's level and the activity.
        holder.levelImageView.setImageBitmap(LevelBadges.getBadge(activity, curUser.level));
        // INVISIBLE rather than GONE keeps the live marker's space in the row when the user is not
        // living.
        holder.liveImageView.setVisibility(curUser.isLiving() ? View.VISIBLE : View.INVISIBLE);

        // The shared MedalManager instance turns the user's medals into image paths, which are
        // shown at a size of 20 dp converted to pixels by DisplayUtils.
        List<String> paths = MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(curUser.medals);
        holder.medalsView.setUrls(paths, DisplayUtils.dpToPx(activity, 20.0F));

        // Any non-empty certification_intro shows the recognized marker; TextUtils.isEmpty treats
        // null and "" alike, so both hide it.
        holder.recognizedImageView.setVisibility(!TextUtils.isEmpty(curUser.certification_intro) ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public final int getItemCount() {
        int ct = users.size();
        return ct;
    }

    public final void setOnItemClickListener(ClickableViewHolder.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing happens before the null check, so null empties the list; either way
     * notifyDataSetChanged rebinds every row.
     */
    public final void replaceUsers(List<UserEntity> updateUsers) {
        users.clear();
        if(updateUsers!=null) {
            users.addAll(updateUsers);
        }
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list, since addAll is called on it directly. The start of the range is
     * computed after addAll: with 10 users shown and 5 appended, the size is 15 and the insert is
     * reported at 15 - 5 = 10 with count 5, leaving rows 0 to 9 untouched.
     */
    public final void appendUsers(List<UserEntity> appendUsers) {
        users.addAll(appendUsers);
        notifyItemRangeInserted(users.size()-appendUsers.size(),appendUsers.size());
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public final ArrayList<UserEntity> getUsers() {
        return users;
    }

    public class ViewHolder extends ClickableViewHolder {

        @Bind(R.id.user_name_text)
        TextView userName;
        @Bind(R.id.a4u)
        PreciousIDTextView userIdText;
        @Bind(R.id.a4r)
        ImageView userHeadImg;
        @Bind(R.id.so)
        ImageView official_img;
        @Bind(R.id.nu)
        ImageView levelImageView;
        @Bind(R.id.of)
        ImageView liveImageView;
        @Bind(R.id.a6g)
        MedalsView medalsView;
        @Bind(R.id.mw)
        ImageView recognizedImageView;

        public ViewHolder(final View view) {
            // The superclass is given the listener held at construction, while the click handler
            // reads the adapter field on every tap.
            super(view,listener);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener!=null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's
                        // removal is pending, and the listener then receives -1.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Returns without touching the view if either argument is null. Otherwise official users
         * get the rp drawable and candidates get the pb drawable, with official checked first. A
         * user who is neither gets GONE, which removes the badge's space, unlike the INVISIBLE
         * used for the live and recognized markers.
         */
        static void bindBadge(ImageView badgeImageView, UserEntity user) {
            if (badgeImageView == null || user == null) return;
            if (user.isOfficial()) {
                badgeImageView.setImageResource(R.drawable.rp);
                badgeImageView.setVisibility(View.VISIBLE);
            } else if (user.isShowCandidate()) {
                badgeImageView.setImageResource(R.drawable.pb);
                badgeImageView.setVisibility(View.VISIBLE);
            } else {
                badgeImageView.setVisibility(View.GONE);
            }
        }
    }
}
