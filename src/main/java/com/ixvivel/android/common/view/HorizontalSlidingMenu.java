/*
 * HorizontalScrollView that works as a slide-out menu: its single LinearLayout child holds the
 * menu first and the content second. Measuring sets the menu to the screen width minus
 * menuWidthOffset and the content to the screen width. Layout scrolls the menu out of sight, and
 * lifting the finger snaps the menu fully open or closed, with menuOpen recording the last snap.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import tornevel.DisplayUtils;
import tornevel.ViewTranslator;

public class HorizontalSlidingMenu extends HorizontalScrollView {

  private ViewGroup menuView;
  private ViewGroup contentView;
  private int menuWidthOffset = 0; // menu在右边一侧的宽度，这里是0

  private int screenWidth = 0; // 屏幕宽度
  private int halfScroll = 0; // 滚动宽度的一半
  private int maxScroll = 0; // menu最大的偏移量(or menu需要隐藏掉的宽度)
  private boolean menuOpen; // 默认menu关闭
  private boolean laidOut; // mark the first time laidout.

  public HorizontalSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
 }

  public HorizontalSlidingMenu(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    screenWidth = DisplayUtils.getScreenWidth(getContext());
    // menu's width
    maxScroll = screenWidth - menuWidthOffset;
    halfScroll = maxScroll / 2;
    if (!laidOut) {
      // Requires child 0 to be a LinearLayout holding at least two ViewGroup children; any other
      // structure throws a ClassCastException or NullPointerException here.
      LinearLayout root = (LinearLayout) getChildAt(0);
      menuView = (ViewGroup) root.getChildAt(0);
      contentView = (ViewGroup) root.getChildAt(1);
      menuView.getLayoutParams().width = maxScroll;
      contentView.getLayoutParams().width = screenWidth;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

 @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // 将menu隐藏
    if (changed) {
      // 隐藏menu
      this.scrollTo(maxScroll, 0);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_UP: {
        // 判断 当前菜单是打开关闭状态 或者半开状态
        int scrollX = getScrollX(); // 获取scrollView滚动的距离
        // Example with a 1080 px screen and offset 0: halfScroll is 540, so lifting at scrollX 600
        // closes the menu and lifting at 400 opens it. Returning true keeps the scroll view from
        // also flinging.
        if (scrollX > halfScroll) {
          // 隐藏，部分可见
          this.smoothScrollTo(maxScroll, 0);// 内容区域滑动的距离 因为位移相对
          // 于原始的位置有差距
          this.menuOpen = false;
        } else {
          // 全部可见
          this.smoothScrollTo(0, 0);
          this.menuOpen = true;
        }
        return true;
      }
    }
    return super.onTouchEvent(ev);
  }

  @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    ViewTranslator.setTranslationCompat(menuView, l);
  }
}
