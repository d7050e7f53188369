/*
 * Span watcher for text: when an image span leaves the text, it detaches the redraw callback given
 * at construction from that span's drawable. Added and changed spans are ignored.
 */
package tornevel;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

final class DrawableSpanWatcher implements SpanWatcher {
    private Drawable.Callback callback;

    public DrawableSpanWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public final void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (what instanceof ImageSpan) {
            Drawable drawable = ((ImageSpan) what).getDrawable();
            // An animated drawable drops only one reference to this callback, so other
            // registrations stay. Any other drawable loses its callback entirely.
            if (drawable instanceof AnimatedDrawableCallbacks) {
                ((AnimatedDrawableCallbacks) drawable).removeCallback(this.callback);
            } else if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    public final void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    }
}
