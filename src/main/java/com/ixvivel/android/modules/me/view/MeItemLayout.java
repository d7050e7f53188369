/*
 * A reusable settings-row widget: it inflates its own child layout into itself and exposes setters
 * for the title, icon, right-side text, hint and a numeric badge. Every constructor ends in
 * initViews, so the child lookups are done before any setter can run. The setters only change the
 * cached child views.
 */
package com.ixvivel.android.modules.me.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public class MeItemLayout extends RelativeLayout {

    /**
     * These child views are cached once in initViews, so the setters do not search the view tree
     * on each call.
     */
    ImageView icon, arrowIcon;
    TextView titleText, rightText, badgeText, subText, valueText, hintText;
    View divider;
    ImageView newIcon;

    public MeItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public MeItemLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views direct children of this
     * RelativeLayout. That is why findViewById on this view can locate them right afterwards.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ek, this, true);
        icon = (ImageView) findViewById(R.id.qf);
        titleText = (TextView) findViewById(R.id.qm);
        arrowIcon = (ImageView) findViewById(R.id.qh);
        rightText = (TextView) findViewById(R.id.me_item_right_text);
        badgeText = (TextView) findViewById(R.id.uq);
        subText = (TextView) findViewById(R.id.up);
        divider = findViewById(R.id.ql);
        newIcon = (ImageView) findViewById(R.id.qj);
        valueText = (TextView) findViewById(R.id.qk);
        hintText = (TextView) findViewById(R.id.qg);
    }

    public final void setRightText(String value) {
        rightText.setText(value);
    }

    /**
     * Zero or negative counts hide the badge entirely (GONE), so it takes no space. Positive
     * counts are shown as text through formatBadgeCount.
     */
    public final void setBadgeCount(int badgeCount) {
        if (badgeCount > 0) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(formatBadgeCount(badgeCount));
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    public final void setTitleAndRightText(String title, String right) {
        // Hides the icon with GONE so the title can take its space. setIconTitleAndRightText sets
        // an image but leaves visibility as it is.
        icon.setVisibility(GONE);
        titleText.setText(title);
        rightText.setText(right);
    }

    public final void setIconTitleAndRightText(int iconId, String title, String right) {
        icon.setImageResource(iconId);
        titleText.setText(title);
        rightText.setText(right);
    }

    public final void hideArrow() {
        if (null != arrowIcon) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the right-side text does not
            // shift.
            arrowIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns an empty string rather than null when the right text view was not found, so callers
     * can use the result directly.
     */
    public final String getRightText() {
        if (null != rightText) {
            return rightText.getText().toString();
        }

        return "";
    }

    public final void setHintText(String text) {
        hintText.setText(text);
    }

    /**
     * Caps the badge text so it does not widen: 7 gives "7", while 100 or 150 give "99+".
     */
    private static String formatBadgeCount(int count) {
        if (count >= 100) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }
}
