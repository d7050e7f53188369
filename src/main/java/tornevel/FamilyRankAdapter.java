/*
 * Shows a family ranking in a RecyclerView, choosing the layout by position: a header at 0,
 * top-three rows at 1 and 2, and numbered rows after that. setData refills rankList and, when more
 * than three families are given, appends a type-3 placeholder that is drawn with its rank area
 * hidden and no click. Every row loads the family logo at 200×200, formats the points and lays out
 * medals at 20dp, and taps pass the bound entity to an OnItemClickListener. Each branch of
 * onBindViewHolder casts the holder to the class that its view type created, so it must keep to
 * the same position rules as getItemViewType.
 */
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
import com.ixvivel.android.protocols.entity.FamilyRankList;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class FamilyRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Header and top-three rows read this field when tapped. Numbered rows use the value it had
	 * when their holder was created, so set it before the list is first laid out.
	 */
	public OnItemClickListener itemClickListener;
	/**
	 * Backs getItemCount and binding; setData clears and refills this list instead of replacing
	 * it.
	 */
	public List<UiRankEntity> rankList;
	Context context;
	private LayoutInflater inflater;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_HEADER:
				return new FamilyHeaderHolder(inflater.inflate(R.layout.f0, parent, false));
			case TYPE_TOP_THREE:
				return new TopThreeHolder(inflater.inflate(R.layout.f2, parent, false));
			default:
				return new RankItemHolder(inflater.inflate(R.layout.f1, parent, false), itemClickListener);
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A null entity, or one without familyRankBean, makes the header and top-three branches
		// return without touching the views, so a recycled holder keeps what it showed before.
		final UiRankEntity entity = rankList.get(position);
		if (position == 0) {
			final FamilyHeaderHolder userHeaderHolder = (FamilyHeaderHolder) holder;
			if (entity == null || entity.familyRankBean == null) {
				return;
			}
			final FamilyRankList.FamilyRankBean familyRankBean = entity.familyRankBean;
			if (StringUtils.isNotEmpty(familyRankBean.logo)) {
				// The logo is requested at 200×200 through ServerUrls with p0 as the placeholder;
				// an empty logo shows p0 directly.
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(familyRankBean.logo, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, userHeaderHolder.avatar, R.drawable.p0);
			} else {
				userHeaderHolder.avatar.setImageResource(R.drawable.p0);
			}
			userHeaderHolder.nameView.setText(StringUtils.truncateDefault(familyRankBean.name + ""));
			userHeaderHolder.pointsView.setText(NumberFormatter.formatCount(familyRankBean.point));
			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().getMedalPaths(familyRankBean.medals);
			userHeaderHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(context, 20.0f));
			if (UserSession.currentUser != null) {
				LoginUserEntity loginUserEntity = UserSession.currentUser;
			}
			userHeaderHolder.rowView.setBackgroundResource(R.color.d3);
			// The listener field is read at click time, so a listener set after binding still
			// receives header taps.
			userHeaderHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(entity);
					}
				}
			});
		} else if (position == 1 || position == 2) {
			TopThreeHolder userTopThreeHolder = (TopThreeHolder) holder;
			if (entity == null || entity.familyRankBean == null) {
				return;
			}
			final FamilyRankList.FamilyRankBean familyRankBean = entity.familyRankBean;
			if (position == 0) {
				userTopThreeHolder.rankBadge.setImageResource(R.drawable.kx);
				userTopThreeHolder.levelIcon.setImageResource(R.drawable.ku);
			}
			// Positions 1 and 2 each get their own badge and level icon drawables, for rank 2 and
			// rank 3.
			if (position == 1) {
				userTopThreeHolder.rankBadge.setImageResource(R.drawable.ky);
				userTopThreeHolder.levelIcon.setImageResource(R.drawable.kv);
			} else if (position == 2) {
				userTopThreeHolder.rankBadge.setImageResource(R.drawable.kz);
				userTopThreeHolder.levelIcon.setImageResource(R.drawable.kw);
			}
			if (StringUtils.isNotEmpty(familyRankBean.logo)) {
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(familyRankBean.logo, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, userTopThreeHolder.avatar, R.drawable.p0);
			} else {
				userTopThreeHolder.avatar.setImageResource(R.drawable.p0);
			}
			userTopThreeHolder.nameView.setText(familyRankBean.name);
			userTopThreeHolder.pointsView.setText(NumberFormatter.formatCount(familyRankBean.point));
			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().getMedalPaths(familyRankBean.medals);
			userTopThreeHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(context, 20.0f));
			if (UserSession.currentUser != null) {
				LoginUserEntity loginUserEntity = UserSession.currentUser;
			}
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
			final RankItemHolder itemHolder = (RankItemHolder) holder;
			// Placeholder rows (type 3) and rows without data hide the rank container, use the
			// default background, and drop any click listener left on a recycled holder.
			if (entity == null || entity.familyRankBean == null || entity.type == 3) {
				itemHolder.rankContainer.setVisibility(View.GONE);
				itemHolder.rowView.setBackgroundResource(R.color.d3);
				itemHolder.itemView.setOnClickListener(null);
				return;
			}
			itemHolder.rankContainer.setVisibility(View.VISIBLE);
			final FamilyRankList.FamilyRankBean familyRankBean = entity.familyRankBean;
			// The rank shown is position plus one: position 998 shows 999, and position 999 and
			// above show 999+.
			if (position > 998) {
				itemHolder.rankText.setText("999+");
			} else {
				itemHolder.rankText.setText(String.valueOf((position + 1)));
			}
			if (StringUtils.isNotEmpty(familyRankBean.logo)) {
				String buildResizedImageUrl = ServerUrls.buildResizedImageUrl(familyRankBean.logo, 200, 200);
				SdkManager.getService().loadImage(buildResizedImageUrl, itemHolder.avatar, R.drawable.p0);
			} else {
				itemHolder.avatar.setImageResource(R.drawable.p0);
			}
			itemHolder.nameView.setText(familyRankBean.name);
			itemHolder.pointsView.setText(NumberFormatter.formatCount(familyRankBean.point));
			List<String> medalPaths = MedalManager.MedalManagerHolder.getInstance().getMedalPaths(familyRankBean.medals);
			itemHolder.medalsView.setUrls(medalPaths, DisplayUtils.dpToPx(itemHolder.medalsView.getContext(), 20.0f));
			// The row is tinted with color ce when the family's id equals the logged-in user's
			// family_id; with no user logged in it uses d3.
			boolean isSelf = UserSession.currentUser != null ? familyRankBean.family_id == UserSession.currentUser.family_id : false;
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
	}

	@Override
	public final int getItemCount() {
		return rankList.size();
	}

	/**
	 * If rankList was set to null from outside, the call does nothing and signals no refresh. With
	 * five families the list becomes six rows, the last being the placeholder. With three or fewer
	 * families no placeholder is added, and null data leaves the list empty.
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
	 * The layout depends only on position: 0 is the header, 1 and 2 are top-three rows, and 3
	 * onward are numbered rows, whatever entity sits there.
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
	 * rankList starts empty, so getItemCount is 0 until setData. The context is kept for inflation
	 * and dp conversion.
	 */
	public FamilyRankAdapter(Context context) {
		rankList = new ArrayList<>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Top-three row views; they share ids with the header but add the rank badge and level icon.
	 */
	public final class TopThreeHolder extends RecyclerView.ViewHolder {
		View rowView;
		ImageView rankBadge;
		ImageView avatar;
		ImageView levelIcon;
		TextView nameView;
		TextView pointsView;
		MedalsView medalsView;

		public TopThreeHolder(View v) {
			super(v);
			rowView = v.findViewById(R.id.vr);
			rankBadge = v.findViewById(R.id.ig);
			avatar = v.findViewById(R.id.jt);
			levelIcon = v.findViewById(R.id.ju);
			nameView = v.findViewById(R.id.user_name_text);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
		}
	}

	/**
	 * Numbered-row views plus the click listener handed in at creation; rankContainer is the view
	 * hidden for placeholder rows.
	 */
	public final class RankItemHolder extends RecyclerView.ViewHolder {
		View rowView;
		public OnItemClickListener clickListener;
		TextView rankText;
		ImageView avatar;
		TextView nameView;
		TextView pointsView;
		MedalsView medalsView;
		ViewGroup rankContainer;

		public RankItemHolder(View v, OnItemClickListener clickListener) {
			super(v);
			rowView = v.findViewById(R.id.st);
			rankText = v.findViewById(R.id.ih);
			avatar = v.findViewById(R.id.jt);
			nameView = v.findViewById(R.id.user_name_text);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
			rankContainer = v.findViewById(R.id.ln);
			this.clickListener = clickListener;
		}
	}

	/**
	 * Header-row views, with no rank badge or rank text.
	 */
	public final class FamilyHeaderHolder extends RecyclerView.ViewHolder {
		View rowView;
		ImageView avatar;
		TextView nameView;
		TextView pointsView;
		MedalsView medalsView;

		public FamilyHeaderHolder(View v) {
			super(v);
			rowView = v.findViewById(R.id.vr);
			avatar = v.findViewById(R.id.jt);
			nameView = v.findViewById(R.id.user_name_text);
			pointsView = v.findViewById(R.id.xn);
			medalsView = v.findViewById(R.id.a55);
		}
	}
}
