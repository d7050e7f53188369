/*
 * setViewPager builds one TextView per adapter page and makes this view the pager's listener. The
 * three listener methods track the current tab and scroll offset, recolour the titles on selection
 * and forward each event to onPageChangeListener. onDraw paints the 2 dp bar from that state, and
 * setTabWidth rebuilds the tabs when a pager is already set.
 */
package com.ixvivel.android.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager, one per page title, with a bar under the current tab. A tap
 * on a title turns the pager to its page; page changes are passed on to onPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public ViewPager.OnPageChangeListener onPageChangeListener;
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float tabWidth;
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setWillNotDraw(false) makes sure onDraw runs for the indicator bar. Fill viewport
        // stretches the container so that weighted tabs span the whole width.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing the listener first stops repeated calls, such as those from setTabWidth, from
        // registering this view twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        tabsContainer.removeAllViews();
        // The pager must already have an adapter. Its count is read only here, so the tabs are
        // rebuilt only by another setViewPager call.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Each tab gets either a fixed width in dp or weight 1 on a zero width, so that the
            // tabs share the row equally.
            LinearLayout.LayoutParams params = tabWidth > 0
                    ? new LinearLayout.LayoutParams(dp(tabWidth), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            tabsContainer.addView(tab, params);
        }
        updateTabSelection();
    }

    /** Width of every tab in dp; 0 shares the width equally. */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
        if (viewPager != null) {
            setViewPager(viewPager);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 px and becomes 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The bar slides by the scroll fraction of the current tab's width. A tab at 400 px that
        // is 200 wide, halfway to the next page, draws the bar from 500 to 700. The bar keeps this
        // tab's width during the slide.
        float left = tab.getLeft() + currentOffset * tab.getWidth();
        canvas.drawRect(left, getHeight() - dp(2), left + tab.getWidth(), getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, position is the page at the left edge, so the bar is drawn from it
        // toward the next one.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        // Title colours change only on selection; scrolling moves just the bar.
        updateTabSelection();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
