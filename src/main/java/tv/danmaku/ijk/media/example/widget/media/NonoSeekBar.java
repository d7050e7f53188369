/*
 * A SeekBar subclass whose touch override hands every event unchanged to SeekBar, so it behaves
 * exactly like the platform widget under a separate type name.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class NonoSeekBar extends SeekBar {

    public NonoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
