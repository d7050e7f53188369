/*
 * Sets text on a TextView and keeps animated emotion images in that text redrawing the view. One
 * redraw callback and one span watcher are created per view and cached as view tags, so repeated
 * calls reuse them. Each call first detaches the callback from animated drawables in the old text.
 * It then sets the new text as spannable, attaches the callback to a single animated drawable, and
 * spans the watcher over the whole text.
 */
package tornevel;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ixvivel.sdk.R;

import java.lang.ref.WeakReference;

public final class EmotionTextHelper {

    /**
     * Redraws the held TextView when a drawable asks to be invalidated, and ignores scheduling
     * requests. The view is held weakly, so this callback does not keep it reachable and does
     * nothing once it is collected.
     */
    public final static class EmotionCallback implements Drawable.Callback {
        private WeakReference<TextView> viewRef;
        private boolean enabled = true;
        boolean animating = false;
        private long lastInvalidate;

        public EmotionCallback(TextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public final void unscheduleDrawable(Drawable who, Runnable what) {
        }

        @Override
        public final void invalidateDrawable(Drawable who) {
            if (this.enabled) {
                TextView view = this.viewRef.get();
                if (view != null) {
                    // While animating, redraws are throttled to one per 40 ms
                    if (!this.animating || System.currentTimeMillis() - this.lastInvalidate > 40) {
                        // lastInvalidate starts at 0, so the first request redraws. With it at
                        // 1000, a request at 1030 is dropped and one at 1050 redraws and becomes
                        // the new mark.
                        if (this.animating) {
                            this.lastInvalidate = System.currentTimeMillis();
                        }
                        view.invalidate();
                    }
                }
            }
        }
    }


    public static void setEmotionText(TextView textView, CharSequence charSequence) {
        AnimatedDrawableCallbacks animatedDrawable = null;
        TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
        CharSequence textString = "";
        try {
            // If reading the text throws, textString stays empty and the old drawables keep their
            // callback.
            textString = textView.getText();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        CharSequence newText = textString;
        EmotionCallback drawableCallback;
        Object drawableCallbackObj = textView.getTag(R.id.f7);
        if (drawableCallbackObj instanceof EmotionCallback) {
            drawableCallback = (EmotionCallback) drawableCallbackObj;
            // Removing the callback here balances the addCallback an earlier call made for this
            // view, so the registrations do not pile up.
            if (newText instanceof Spannable) {
                ImageSpan[] imageSpans = ((Spannable) newText).getSpans(0, newText.length(), ImageSpan.class);
                for (ImageSpan span : imageSpans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable instanceof AnimatedDrawableCallbacks) {
                        ((AnimatedDrawableCallbacks) drawable).removeCallback(drawableCallback);
                    }
                }
            }
        } else {
            drawableCallback = new EmotionCallback(textView);
            textView.setTag(R.id.f7, drawableCallback);
        }
        textView.setText(charSequence, bufferType);
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
            int drawableFrames = 0;
            for (ImageSpan span : imageSpans) {
                Drawable drawable = span.getDrawable();
                // Picks the animated drawable with the fewest frames: counts 12, 8 and 20 select
                // the one with 8. Only that drawable gets the callback, so it alone drives redraws
                // of the view.
                if ((drawable instanceof AnimatedDrawableCallbacks) && (drawableFrames == 0 || drawableFrames > ((AnimatedDrawableCallbacks) drawable).getFrameCount())) {
                    animatedDrawable = (AnimatedDrawableCallbacks) drawable;
                    drawableFrames = animatedDrawable.getFrameCount();
                }
            }
            if (animatedDrawable != null) {
                animatedDrawable.addCallback(drawableCallback);
            }
            DrawableSpanWatcher spanWatcher;
            Object spanWatcherObj = textView.getTag(R.id.f8);
            if (spanWatcherObj instanceof DrawableSpanWatcher) {
                spanWatcher = (DrawableSpanWatcher) spanWatcherObj;
            } else {
                spanWatcher = new DrawableSpanWatcher(drawableCallback);
                textView.setTag(R.id.f8, spanWatcher);
            }
            // The watcher is attached to the new text over its full length, so removing any image
            // span from it reaches onSpanRemoved.
            spannable.setSpan(spanWatcher, 0, spannable.length(), Spanned.SPAN_MARK_POINT | Spanned.SPAN_PRIORITY);
        }
        textView.invalidate();
    }
}
