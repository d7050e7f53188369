package tornevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.liveroom.giftrank.UiRankEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a user ranking in a RecyclerView with the layout chosen by position: a header at 0,
 * top-three rows at 1 and 2, and numbered rows after that. setData refills rankList and appends a
 * type-3 placeholder when more than three users are given; that row is drawn with its rank area
 * hidden and no click. Each row shows the avatar at 200×200, the name, a level badge bitmap from
 * LevelBadges, the price_sum total and 20dp medals. onBindViewHolder casts holders by the same
 * position rules as getItemViewType, so the two must change together.
 */
public final class UserRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Header and top-three rows look this up on each tap. Numbered rows use the value passed to
	 * their holder at creation, so later changes reach only newly created numbered holders.
	 */
	public OnItemClickListener itemClickListener;
	public List<UiRankEntity> rankList;
	Context context;
	private LayoutInflater inflater;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_HEADER:
				return new UserHeaderHolder(inflater.inflate(R.layout.cf, parent, false));
			case TYPE_TOP_THREE:
				return new UserTopThreeHolder(inflater.inflate(R.layout.ch, parent, false));
			default:
				return new UserItemHolder(inflater.inflate(R.layout.cg, parent, false), itemClickListener);
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A null entity makes the header and top-three branches return without binding, leaving a
		// recycled holder's views unchanged.
		final UiRankEntity entity = rankList.get(position);

		if (position == 0) {
			final UserHeaderHolder userHeaderHolder = (UserHeaderHolder) holder;

			if (entity == null) {
				return;
			}

			if (StringUtils.isNotEmpty(entity.avatar)) {
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, userHeaderHolder.avatar,
						R.drawable.p0);
			} else {
				userHeaderHolder.avatar.setImageResource(R.drawable.p0);
			}

			// The header shows loginname as given, while the other rows pass it through
			// collapseWhitespace first.
			userHeaderHolder.nameView.setText(entity.loginname);
			userHeaderHolder.badgeIcon.setImageBitmap(LevelBadges.getBadge(context, entity.level));
			userHeaderHolder.pointsView.setText(NumberFormatter.formatCount(entity.price_sum));

			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(entity.medals);
			userHeaderHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(context, 20.f));

			UserSession.getUserId();
			userHeaderHolder.rowView.setBackgroundResource(R.color.d3);

			userHeaderHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(entity);
					}
				}
			});
		} else if (position == 1 || position == 2) {
			UserTopThreeHolder userTopThreeHolder = (UserTopThreeHolder) holder;
			if (entity == null) {
				return;
			}

			// Positions 1 and 2 pick separate badge and level icon drawables for rank 2 and rank
			// 3.
			if (position == 1) {
				userTopThreeHolder.rankBadge.setImageResource(R.drawable.ky);
				userTopThreeHolder.levelIcon.setImageResource(R.drawable.kv);
			} else if (position == 2) {
				userTopThreeHolder.rankBadge.setImageResource(R.drawable.kz);
				userTopThreeHolder.levelIcon.setImageResource(R.drawable.kw);
			}

			if (StringUtils.isNotEmpty(entity.avatar)) {
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, userTopThreeHolder.avatar,
						R.drawable.p0);
			} else {
				userTopThreeHolder.avatar.setImageResource(R.drawable.p0);
			}

			userTopThreeHolder.nameView.setText(StringUtils.collapseWhitespace(entity.loginname));
			userTopThreeHolder.badgeIcon.setImageBitmap(LevelBadges.getBadge(context, entity.level));
			userTopThreeHolder.pointsView.setText(NumberFormatter.formatCount(entity.price_sum));

			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(entity.medals);
			userTopThreeHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(context, 20.f));

			UserSession.getUserId();
			userTopThreeHolder.rowView.setBackgroundResource(R.color.d3);

			userTopThreeHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(entity);
					}
				}
			});
		} else {
			final UserItemHolder itemHolder = (UserItemHolder) holder;
			// Placeholder rows and null entries hide the rank container, reset the background and
			// remove a listener left from an earlier binding.
			if (entity == null || entity.type == 3) {
				itemHolder.rankContainer.setVisibility(View.GONE);
				itemHolder.rowView.setBackgroundResource(R.color.d3);
				itemHolder.itemView.setOnClickListener(null);
				return;
			}
			itemHolder.rankContainer.setVisibility(View.VISIBLE);

			// The rank text is position plus one, capped: position 998 shows 999, and position 999
			// and above show 999+.
			if (position > 998) {
				itemHolder.rankText.setText("999+");
			} else {
				itemHolder.rankText.setText(String.valueOf((position + 1)));
			}

			if (StringUtils.isNotEmpty(entity.avatar)) {
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, itemHolder.avatar,
						R.drawable.p0);
			} else {
				itemHolder.avatar.setImageResource(R.drawable.p0);
			}

			itemHolder.nameView.setText(StringUtils.collapseWhitespace(entity.loginname));
			itemHolder.badgeIcon.setImageBitmap(LevelBadges.getBadge(itemHolder.badgeIcon.getContext(), entity.level));
			itemHolder.pointsView.setText(NumberFormatter.formatCount(entity.price_sum));

			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(entity.medals);
			itemHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(itemHolder.medalsView.getContext(), 20.f));

			boolean isSelf = false;

			// The row gets color ce when the logged-in user's id equals entity.user_id, and d3
			// otherwise.
			int userId = UserSession.getUserId();
			if (userId == entity.user_id) {
				isSelf = true;
			}
			if (isSelf) {
				itemHolder.rowView.setBackgroundResource(R.color.ce);
			} else {
				itemHolder.rowView.setBackgroundResource(R.color.d3);
			}
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemHolder.clickListener != null) {
						itemHolder.clickListener.onItemClick(entity);
					}
				}
			});
		}
		return;
	}

	@Override
	public final int getItemCount() {
		return rankList.size();
	}

	/**
	 * A null rankList makes this a no-op with no refresh. Given four users, the list holds five
	 * rows, the last being the placeholder. Three or fewer users get no placeholder, and null data
	 * leaves the list empty before the refresh.
	 */
	public final void setData(List<UiRankEntity> data) {
		if (rankList == null) {
			return;
		}
		rankList.clear();
		if (data != null) {
			rankList.addAll(data);
			if (rankList.size() > 3) {
				// trailing placeholder row
				UiRankEntity viewMore = new UiRankEntity();
				viewMore.type = 3;
				rankList.add(viewMore);
			}
		}
		// Every row is rebound, since the placeholder may have been added or dropped.
		notifyDataSetChanged();
	}

	public static interface OnItemClickListener {
		void onItemClick(UiRankEntity data);
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_TOP_THREE = 1;
	private static final int TYPE_RANK_ITEM = 2;

	/**
	 * The layout depends only on position (0, then 1–2, then 3 and above), whatever entity sits
	 * there.
	 */
	@Override
	public final int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position == 1 || position == 2) {
			return TYPE_TOP_THREE;
		} else {
			return TYPE_RANK_ITEM;
		}
	}

	/**
	 * rankList starts empty, so nothing shows until setData. The context is kept for inflation,
	 * badges and dp conversion.
	 */
	public UserRankAdapter(Context context) {
		rankList = new ArrayList<>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Top-three row views: a rank badge and level icon alongside the avatar, name, level badge,
	 * points and medals shared with the other rows.
	 */
	public final class UserTopThreeHolder extends RecyclerView.ViewHolder {
		View rowView;
		ImageView rankBadge;
		ImageView avatar;
		ImageView levelIcon;
		TextView nameView;
		ImageView badgeIcon;
		TextView pointsView;
		MedalsView medalsView;

		public UserTopThreeHolder(View v) {
			super(v);
			rowView = v.findViewById(R.id.vr);
			rankBadge = v.findViewById(R.id.ig);
			avatar = v.findViewById(R.id.jt);
			levelIcon = v.findViewById(R.id.ju);
			nameView = v.findViewById(R.id.user_name_text);
			badgeIcon = v.findViewById(R.id.a50);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
		}
	}

	/**
	 * Numbered-row views plus the listener the row was created with; rankContainer is the view
	 * hidden for placeholder rows.
	 */
	public final class UserItemHolder extends RecyclerView.ViewHolder {
		View rowView;
		public OnItemClickListener clickListener;
		TextView rankText;
		ImageView avatar;
		TextView nameView;
		ImageView badgeIcon;
		TextView pointsView;
		MedalsView medalsView;
		ViewGroup rankContainer;

		public UserItemHolder(View v, OnItemClickListener clickListener) {
			super(v);
			rowView = v.findViewById(R.id.st);
			rankText = v.findViewById(R.id.ih);
			avatar = v.findViewById(R.id.jt);
			nameView = v.findViewById(R.id.user_name_text);
			badgeIcon = v.findViewById(R.id.a50);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
			rankContainer = v.findViewById(R.id.ln);
			this.clickListener = clickListener;
		}
	}

	/**
	 * Header-row views, with no rank badge, rank text or container.
	 */
	public final class UserHeaderHolder extends RecyclerView.ViewHolder {
		View rowView;
		ImageView avatar;
		TextView nameView;
		ImageView badgeIcon;
		TextView pointsView;
		MedalsView medalsView;

		public UserHeaderHolder(View v) {
			super(v);
			rowView = v.findViewById(R.id.vr);
			avatar = v.findViewById(R.id.jt);
			nameView = v.findViewById(R.id.user_name_text);
			badgeIcon = v.findViewById(R.id.a50);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
		}
	}
}
