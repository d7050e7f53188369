/*
 * Builds a horizontal, vertically centred menu row from an inflated layout that holds a red-point
 * icon, a title, a subtitle, a second icon and a badge text. initViews reads the styled attributes
 * into fields, and applyState pushes them to the views. The selected flag and layoutMode together
 * decide whether the red point or the second icon shows, and layoutMode 1 also adds 10dp of
 * padding and shows the subtitle.
 */
package com.ixvivel.android.modules.liveroom.bottom_menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.android.common.view.imageview.RedPointImageView;
import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;

/**
 * Menu Item
 */
public class MenuItemLayout extends LinearLayout {
  private RedPointImageView badgeImage;
  private TextView titleView;
  private TextView subtitleView;
  private ImageView iconView;
  private TextView badgeView;
  /**
   * A value of 1 selects the padded layout with a visible subtitle, and any other value selects
   * the plain one; it is read from attribute index 2 and keeps its current value if that attribute
   * is absent.
   */
  private int layoutMode = 0;
  private int iconResId;
  private int titleResId;
  private String title;
  private int subtitleResId;
  private String subtitle;
  private boolean selected;

  public MenuItemLayout(Context context) {
    this(context, null);
  }

  public MenuItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * LinearLayout's four-argument constructor exists only from API 21; defStyleRes goes to the
   * superclass but not to obtainStyledAttributes.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public MenuItemLayout(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews(context, attrs, defStyleAttr);
  }

  public MenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context, attrs, defStyleAttr);
  }

  private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.d5, this, true);
    badgeImage = (RedPointImageView) findViewById(R.id.r4);
    titleView = (TextView) findViewById(R.id.r3);
    subtitleView = (TextView) findViewById(R.id.r7);
    iconView = (ImageView) findViewById(R.id.r6);
    badgeView = (TextView) findViewById(R.id.a2b);
    // Indices follow the styleable's order: 0 title, 1 icon, 2 layout mode, 3 selected, 4
    // subtitle. Missing resource ids read as 0, which the setters treat as unset.
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayoutAttrs,
            defStyleAttr, 0);
    layoutMode = typedArray.getInteger(2, layoutMode);
    iconResId = typedArray.getResourceId(1, 0);
    titleResId = typedArray.getResourceId(0, 0);
    subtitleResId = typedArray.getResourceId(4, 0);
    selected = typedArray.getBoolean(3, false);
    typedArray.recycle();

    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(LinearLayout.HORIZONTAL);
    applyState();
  }

  /**
   * A title resource id above 0 takes precedence over the title string, and the same holds for the
   * subtitle. The selection state can be applied before the padding because showBadge and
   * hideBadge read only layoutMode, which is already set.
   */
  private void applyState() {
    setIconRes(iconResId);
    if (titleResId > 0) {
      setTitleRes(titleResId);
    } else {
      setTitleText(title);
    }

    if (subtitleResId > 0) {
      setSubtitleRes(subtitleResId);
    } else {
      setSubtitleText(subtitle);
    }
    setSelectedState(selected);
    if (layoutMode == 1) {
      int pad = DisplayUtils.dpToPx(getContext(), 10);
      setPadding(pad, pad, pad, pad);
      subtitleView.setVisibility(VISIBLE);
    } else {
      setPadding(0, 0, 0, 0);
      subtitleView.setVisibility(GONE);
    }
  }

  private void setIconRes(int iconRes) {
    this.iconResId = iconRes;
    if (badgeImage != null && iconRes > 0) {
      badgeImage.setImageResource(iconRes);
    }
  }

  /**
   * Public entry for a title string: it also switches the icon to R.drawable.t0, and setTitleText
   * drops any title resource id.
   */
  public final void setTitle(String title) {
    this.iconResId = R.drawable.t0;
    if (badgeImage != null) {
      badgeImage.setImageResource(R.drawable.t0);
    }
    setTitleText(title);
  }

  /**
   * Resource id and string are kept mutually exclusive, since setting one clears the other.
   */
  private void setTitleRes(int titleRes) {
    this.titleResId = titleRes;
    this.title = null;
    if (titleView != null && titleRes > 0) {
      titleView.setText(titleRes);
    }
  }

  private void setTitleText(String title) {
    this.titleResId = 0;
    this.title = title;
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  private void setSubtitleRes(int subtitleRes) {
    this.subtitleResId = subtitleRes;
    this.subtitle = null;
    if (subtitleView != null && subtitleRes > 0) {
      subtitleView.setText(subtitleRes);
    }
  }

  private void setSubtitleText(String subtitle) {
    this.subtitleResId = 0;
    this.subtitle = subtitle;
    if (subtitleView != null) {
      subtitleView.setText(subtitle);
    }
  }

  /**
   * In layoutMode 1, selection shows iconView and calls hideRedPoint. In any other mode it sets
   * redPointVisible on badgeImage and hides iconView, and postInvalidate schedules the redraw.
   */
  private void showBadge() {
    if (layoutMode == 1) {
      if (badgeImage != null) {
        badgeImage.hideRedPoint();
      }
      if (iconView != null) {
        iconView.setVisibility(VISIBLE);
      }
    } else {
      if (badgeImage != null) {
        badgeImage.redPointVisible = true;
        badgeImage.postInvalidate();
      }
      if (iconView != null) {
        iconView.setVisibility(GONE);
      }
    }
  }

  /**
   * Both layout modes take the same steps here: hideRedPoint on badgeImage and iconView set to
   * GONE.
   */
  private void hideBadge() {
    if (layoutMode == 1) {
      if (badgeImage != null) {
        badgeImage.hideRedPoint();
      }
      if (iconView != null) {
        iconView.setVisibility(GONE);
      }
    } else {
      if (badgeImage != null) {
        badgeImage.hideRedPoint();
      }
      if (iconView != null) {
        iconView.setVisibility(GONE);
      }
    }
  }

  private void setSelectedState(boolean selected) {
    this.selected = selected;
    if (selected) {
      showBadge();
    } else {
      hideBadge();
    }
  }

  /**
   * Forwards only an actual change, so passing the current visibility again does nothing.
   */
  @Override public void setVisibility(int visibility) {
    if (getVisibility() != visibility) {
      super.setVisibility(visibility);
    }
  }
}
