/*
 * A vertical A–Z index strip drawn as a custom view. onDraw splits the view's height into 26 equal
 * rows and draws each letter centred in its row, darkening the row at selectedIndex.
 * dispatchTouchEvent maps the touch's y-coordinate to a row; while the finger is down or moving it
 * reports each newly entered row to letterListener as the letter, and to positionListener as the
 * index followed by VISIBLE. Lifting or cancelling the touch clears the highlight and reports
 * INVISIBLE. Both listener fields are package-visible, set directly by the host, and may be null.
 */
package com.ixvivel.android.modules.login.countrycode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CountrySideBar extends View {

    public static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // 选中
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    LetterSelectListener letterListener;
    SideBarListener positionListener;

    public CountrySideBar(Context context) {
        super(context);
    }

    public CountrySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountrySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the empty string for any position outside 0..25 instead of throwing.
     */
    public static String getLetter(int position) {
        if (position >= 0 && position < LETTERS.length) {
            return LETTERS[position];
        }
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is zero, and dividing zero by 26 would place every
        // letter at the top.
        if (width == 0 || height == 0) {
            return;
        }
        // Integer division leaves any remainder unused at the bottom: a height of 530 gives rows
        // of 20 with 10 px spare.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Every setting is reapplied on each pass because paint.reset() at the end of the loop
            // wipes them, including the fake bold used for the selected row.
            paint.setColor(Color.parseColor("#ff898888"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            //选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ff4c4b4b"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间--字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of row i: with rows of 20, "A" is drawn at y=20 and
            // "B" at y=40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final LetterSelectListener listener = letterListener;
        // The index comes from the fraction of the height: with height 520 and y=130, 130/520*26 =
        // 6.5 truncates to 6, which is "G". Because the cast truncates toward zero, y=-10 still
        // gives 0. Values at or below -1 and values of 26 or more are ignored further down.
        final int index = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            // Only ACTION_UP and ACTION_CANCEL clear the highlight; every other action, including
            // down and move, is handled as a drag position.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (positionListener != null) {
                    positionListener.onStateChanged(View.INVISIBLE);
                }
                break;
            default:
                // Callbacks fire only when the finger enters a different row, so sliding within
                // one row does not repeat them.
                if (oldSelectedIndex != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterSelected(LETTERS[index]);
                        }
                        if (positionListener != null) {
                            positionListener.onLetterIndex(index);
                            positionListener.onStateChanged(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps the whole gesture on this view, so the move and up
        // events keep arriving.
        return true;
    }

    public interface LetterSelectListener {

        void onLetterSelected(String letter);
    }

    public interface SideBarListener {
        void onStateChanged(int state);

        void onLetterIndex(int index);
    }
}
