/*
 * Draws a small bold white-on-red text badge over another view. Given a target, init wraps it: for
 * a TabWidget it adds a full-size FrameLayout to the tab view at tabIndex, and for any other view
 * it swaps the view in its parent for a FrameLayout holding both the view and the badge. The badge
 * stays GONE until show(), which sets the background once and builds the corner layout params. A
 * badge made without a target is shown at once.
 */
package com.ixvivel.android.common.helper.badge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.List;

public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;

	private Context context;
	private View target;

	private int badgePosition;
	private int badgeMargin;
	private int badgeBgColor;

	private ShapeDrawable badgeBg;

	private int tabIndex;

	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;


	/**
	 * Set by show(); isShown() returns this flag, not the real visibility of the view or its
	 * ancestors.
	 */
	public boolean shown;

	/**
	 * Group this badge belongs to, if any; removeFromGroup() takes the badge out and clears the
	 * reference.
	 */
	public List<BadgeView> badgeViews;

	public BadgeView(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(final Context context, final View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	public BadgeView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Every public constructor ends here. The AttributeSet ones pass a null target, so init shows
	 * those badges at once.
	 */
	private BadgeView(final Context context, final AttributeSet attrs,
			final int defStyle, final View target) {
		super(context, attrs, defStyle);
		init(context, target);
	}

	private void init(final Context context, final View target) {
		this.context = context;
		this.target = target;

		this.tabIndex = 0;
		this.badgePosition = POSITION_TOP_RIGHT;
		// Corner margin of 5dp, converted with dipToPixels; at density 2.0, for example, this is
		// 10px.
		this.badgeMargin = dipToPixels(5);
		this.badgeBgColor = Color.RED;

		this.setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPixels(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);

		this.fadeInAnimation = new AlphaAnimation(0, 1);
		this.fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		this.fadeInAnimation.setDuration(200);

		this.fadeOutAnimation = new AlphaAnimation(1, 0);
		this.fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		this.fadeOutAnimation.setDuration(200);

		this.shown = false;

		if (this.target != null) {
			View tabWidget = this.target;
			ViewGroup.LayoutParams lp = tabWidget.getLayoutParams();
			ViewParent targetParent = tabWidget.getParent();
			FrameLayout container = new FrameLayout(this.context);
			// For a TabWidget the badge goes on the tab view at tabIndex, which is 0 here, and
			// target becomes that tab view. The tab view is cast to ViewGroup so it can host the
			// overlay container.
			if (tabWidget instanceof TabWidget) {
				tabWidget = ((TabWidget)this.target).getChildTabViewAt(this.tabIndex);
				this.target = tabWidget;
				((ViewGroup)tabWidget).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				this.setVisibility(View.GONE);
				container.addView(this);
			} else {
				// For other targets, the FrameLayout takes the target's index and original layout
				// params in the parent, then holds the target and the badge, so the badge is
				// layered above it. The parent must be a ViewGroup for this cast.
				ViewGroup group = (ViewGroup)targetParent;
				int index = group.indexOfChild(tabWidget);
				group.removeView(tabWidget);
				group.addView(container, index, lp);
				container.addView(tabWidget);
				this.setVisibility(View.GONE);
				container.addView(this);
				group.invalidate();
			}

		} else {
			show();
		}
	}

	public final void show() {
		// A background already set on the view is kept. The rounded drawable is built only once
		// and reused on later calls.
		if (null == this.getBackground()) {
			if (null == badgeBg) {
				badgeBg = createBackground();
			}
			setBackgroundDrawable(badgeBg);
		}
		// Layout params are rebuilt on every show, so a changed position takes effect here.
		updateLayoutParams();
		this.setVisibility(View.VISIBLE);
		shown = true;
	}

	/**
	 * @Description:Bg for common
	 * @return ShapeDrawable
	 */
	private ShapeDrawable createBackground() {
		final int radiusPix = this.dipToPixels(8);
		// Eight radii, an x and y pair for each of the four corners, all 8dp, which gives a pill
		// shape for wider text.
		float[] outerR = new float[] {radiusPix, radiusPix, radiusPix,
				radiusPix, radiusPix, radiusPix, radiusPix, radiusPix};

		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(this.badgeBgColor);
		return drawable;
	}

	private FrameLayout.LayoutParams updateLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Gravity puts the badge in the chosen corner. badgeMargin pads only the two sides
		// touching that corner, and the offsets add to all four sides. For example, top-right with
		// a 5dp margin at density 1 and zero offsets gives margins (0, 5, 5, 0). An unknown
		// position leaves gravity unset and all margins zero.
		switch (this.badgePosition) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(this.badgeMargin + (offsetLeft),
					this.badgeMargin + ((offsetTop)),
					0 + (offsetRight),
					0 + ((offsetBottom)));
			break;
		case POSITION_TOP_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0 + (offsetLeft),
					this.badgeMargin + (offsetTop),
					this.badgeMargin + (offsetRight),
					0 + (offsetBottom));
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params.setMargins(this.badgeMargin + (offsetLeft),
					0 + (offsetTop),
					0 + (offsetRight),
					this.badgeMargin + (offsetBottom));
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.setMargins(0 + (offsetLeft),
					0 + (offsetTop),
					this.badgeMargin + (offsetRight),
					this.badgeMargin + (offsetBottom));
			break;
		default:
			break;
		}
		this.setLayoutParams(params);
		return params;
	}

	/**
	 * Extra margins added in updateLayoutParams; nothing in this class changes them from zero.
	 */
	private int offsetLeft = 0;
	private int offsetTop = 0;
	private int offsetRight = 0;
	private int offsetBottom = 0;

	@Override
	public boolean isShown() {
		return shown;
	}

	private int dipToPixels(int dip) {
		Resources r = getResources();
		// The cast truncates the float result: 5dp at density 1.5 is 7.5 and becomes 7px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, r.getDisplayMetrics());
		return (int) px;
	}

	public final void removeFromGroup() {
		if (null != badgeViews) {
			// Removal uses the list's own equality. The field is cleared even when it is already
			// null.
			badgeViews.remove(this);
		}
		badgeViews = null;
	}

}
