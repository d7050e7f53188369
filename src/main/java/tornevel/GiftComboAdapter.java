/*
 * Binds ComboEffectEntry items into fixed-size cells of a BaseListAdapter. Entries without effects
 * are hidden; the others show the avatar, the nickname and one counter chosen by type. The entry
 * equal to the one given to setSelected gets a highlight background and, on devices not classed as
 * low-end, an animation. That animation is held in a single field that stopHighlight cancels.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvivel.sdk.R;

import java.text.DecimalFormat;

public final class GiftComboAdapter extends BaseListAdapter {
	private int imageHeight;
	private int itemWidth;
	private int itemHeight;
	private ComboEffectEntry selectedItem;
	private Animation highlightAnim;

	@Override
	public final void bind(ViewHolderHelper holder, Object data, int position) {
		ComboEffectEntry item = (ComboEffectEntry) data;
		View convertView = holder.itemView;
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		convertView.setLayoutParams(params);

		ImageView avatarView = (ImageView) holder.getView(R.id.i2);
		// imageHeight is itemHeight minus 40dp; when that is zero or less, the avatar keeps its
		// layout size. For example, a height of 300px at density 2 gives 300 − 80 = 220px.
		if (imageHeight > 0) {
			ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = imageHeight;
			avatarView.setLayoutParams(layoutParams);
		}

		convertView.setVisibility(item.hasEffects() ? View.VISIBLE : View.GONE);

		if (item.hasEffects()) {
			if (!TextUtils.isEmpty(item.avatarUrl)) {
				SdkManager.getService().displayImage(ServerUrls.toImageUrl(item.avatarUrl), avatarView, R.drawable.g8);
			} else {
				avatarView.setImageResource(R.drawable.g8);
			}
			holder.setText(R.id.ie, item.nickname);
			// All three labels are hidden first, so a recycled cell never shows a counter left
			// over from another type.
			holder.setVisible(R.id.hn, false);
			holder.setVisible(R.id.hy, false);
			holder.setVisible(R.id.hs, false);
			if (item.type == ComboEffectEntry.TYPE_COMBO_INFINITE) {
				holder.setVisible(R.id.hn, true);
				holder.setText(R.id.hn, String.valueOf(item.totalCount));
			} else if (item.type == ComboEffectEntry.TYPE_COMBO_HIT_PERCENT) {
				holder.setVisible(R.id.hy, true);
				double percent = item.percentGain;
				// The pattern prints a plus sign and at most one decimal: 12.34 becomes +12.3 and
				// 2.0 becomes +2.
				holder.setText(R.id.hy, new DecimalFormat("+#.#").format(percent));
				if (item.comboCount > 0) {
					holder.setVisible(R.id.hs,true);
					holder.setText(R.id.hs,formatCount(item.comboCount));
				}
			} else if (item.type == ComboEffectEntry.TYPE_COMBO_HIT) {
				if (item.comboCount > 0) {
					holder.setVisible(R.id.hs,true);
					holder.setText(R.id.hs,formatCount(item.comboCount));
				}
			}
			int resId = 0;
			// Equality compares the type and three counts, so a different instance with the same
			// values counts as selected. With no selection this is false.
			boolean isSelected = item.equals(selectedItem);
			if (isSelected) {
				resId = R.drawable.ep;
			}
			View im = holder.getView(R.id.im);
			im.setBackgroundResource(resId);
			if (isSelected) {
				// Only one animation is kept: the previous one is cancelled before a new one
				// starts on this avatar.
				if (!DeviceClassifier.isLowEndDevice(context)) {
					if (highlightAnim != null) {
						highlightAnim.cancel();
					}
					highlightAnim = AnimationUtils.loadAnimation(context,R.anim.k);
					avatarView.startAnimation(highlightAnim);
				}
			} else {
				avatarView.clearAnimation();
			}
		}
	}

	public GiftComboAdapter(Context context, int width, int height) {
		super(context);
		itemWidth = width;
		itemHeight = height;
		imageHeight = height - DisplayUtils.dpToPx(context, 40.0F);
	}

	/**
	 * For example, 999 prints 999 and 1000 prints 999+.
	 */
	private static String formatCount(int count) {
		return count > 999 ? "999+" : String.valueOf(count);
	}

	/**
	 * Null is ignored, and a value equal to the current selection skips the full refresh.
	 */
	public final void setSelected(ComboEffectEntry comboEffect) {
		if (comboEffect != null) {
			if (!comboEffect.equals(selectedItem)) {
				selectedItem = comboEffect;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds the item again, which replays the highlight when it is the selected one.
	 */
	public final void highlightPosition(int position) {
		notifyItemChanged(position);
	}

	public final void stopHighlight() {
		if (highlightAnim != null) {
			highlightAnim.cancel();
			highlightAnim = null;
		}
	}
	@Override
	public final int getItemLayoutId() {
		return R.layout.ce;
	}
}
