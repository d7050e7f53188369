/*
 * Lists lucky draw winners in a RecyclerView, one row per user in the given list. Each row shows a
 * rank counted from one together with the login name, a level badge image and the user's medal
 * icons. The adapter keeps the list it was given and reads its size on each count, so changes to
 * that list need a notify call before they show.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.List;

import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;

public final class LDWinnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserEntity> entries;
    private LayoutInflater inflater;
    Context context;

    public LDWinnerListAdapter(Context context, List<UserEntity> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.e3, parent, false);

        return new NameListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes this holder type.
        NameListAdapterViewHolder nameViewHolder = (NameListAdapterViewHolder) holder;

        UserEntity entity = entries.get(position);
        // A null entry returns before any field is set, so the row keeps whatever it was last
        // bound to.
        if (entity == null) {
            return;
        }

        // Rank is position plus one: position 0 gives "1. name".
        nameViewHolder.nameText.setText((position + 1) + ". " + entity.loginname);
        Bitmap levelBadge = LevelBadges.getBadge(context, entity.level);
        nameViewHolder.userLevelImg.setImageBitmap(levelBadge);

        List<String> paths = MedalManager.MedalManagerHolder.getInstance().getMedalPaths(entity.medals);
        // Medal icon size is 20 dp converted to pixels for the current screen.
        nameViewHolder.medalsView.setUrls(paths, DisplayUtils.dpToPx(context, 20.0F));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class NameListAdapterViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.user_name_text)
        TextView nameText;
        @Bind(R.id.a51)
        ImageView userLevelImg;
        @Bind(R.id.a6g)
        MedalsView medalsView;

        public NameListAdapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
