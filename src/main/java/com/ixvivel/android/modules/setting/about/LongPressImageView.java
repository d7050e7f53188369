/*
 * Fires a long click after a finger stays down for 7000 ms without drifting more than 20 pixels.
 * Each down records its point, resets the flags and posts longPressTask. Move and up events only
 * set flags, and the task checks those flags when it runs.
 */
package com.ixvivel.android.modules.setting.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LongPressImageView extends ImageView {

  private Runnable longPressTask;
  /**
   * Counts posted long-press tasks that have not run yet, so only the task from the latest press
   * brings it to zero.
   */
  private int pressCount;
  private int downX;
  private int downY;
  private boolean moved;
  private boolean released;

  public LongPressImageView(Context context) {
    super(context);

    initLongPressTask();
  }

  public LongPressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLongPressTask();
  }

  public LongPressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLongPressTask();
  }

  private void initLongPressTask() {
    longPressTask = new Runnable() {
      @Override public final void run() {
        pressCount--;
        // Downs at 0 and 3000 ms make the count 2. The task at 7000 ms leaves 1 and returns, and
        // the one at 10000 ms may fire.
        if (pressCount > 0 || released || moved) return;
        performLongClick();
      }
    };
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getAction();
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        pressCount++;
        released = false;
        moved = false;
        postDelayed(longPressTask, 7000);
        break;
      case MotionEvent.ACTION_MOVE:
        if (moved) break;
        if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
          moved = true;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        released = true;
        break;
    }
    return true;
  }
}
