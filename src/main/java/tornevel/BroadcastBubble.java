/*
 * Slides one broadcast message across a RelativeLayout as a bubble. It enters from just past the
 * right edge and leaves on the left, moving one screen width per 8 seconds. show takes a view from
 * the pool, sizes it to the rendered text, starts a linear translation and posts a delayed start
 * notice on the shared timer. When the animation ends, the view is removed, returned to the pool
 * and the end is reported.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ixvivel.android.common.view.nonorichtext.NonoRichTextView;
import com.ixvivel.sdk.R;

public final class BroadcastBubble {
    ViewPool objPool;
    RelativeLayout container;
    private SafeHandler timer;
    Context context;
    View bubbleView;
    /**
     * -1 before show, 0 while the bubble is still entering, 1 after the start notice, 2 after the
     * animation ends; BubbleManager counts only values above 0 as ready.
     */
    int bubbleState = -1;
    private ObjectAnimator slideAnimator;

    public BroadcastBubble(Context context, RelativeLayout parent, SafeHandler timer, ViewPool listener) {
        this.context = context;
        this.container = parent;
        this.timer = timer;
        this.objPool = listener;
    }

    public final void show(BroadcastMessage message, final BubbleListener bubbleListener) {
        this.bubbleView = this.objPool.obtain();
        NonoRichTextView textView = (NonoRichTextView) this.bubbleView.findViewById(R.id.b5);
        textView.levelImageMode = true;
        if(!textView.noBackground) {
            textView.setBackground(null);
        }

        // The view may come back from the pool, so the listener and background style left from an
        // earlier message are cleared before rendering.
        textView.richTextListener = null;
        textView.backgroundStyle = null;
        textView.renderRichText(message.msg);
        int bubbleWidth = DisplayUtils.dpToPx(this.context, 175.0F);
        int screenWidth = DisplayUtils.getScreenWidth(this.context);
        // Both specs are UNSPECIFIED (mode 0), so the measured width is the text's natural width,
        // not limited by the parent.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int textWidth = textView.getMeasuredWidth();
        GlideImageSpan[] imageSpans = textView.getImageSpans();
        int spansWidth = 0;
        for (GlideImageSpan span : imageSpans) {
            spansWidth += span.width;
        }

        // Width is the larger of 175dp and text plus image spans plus 45dp; at density 3, 300px of
        // text with one 60px span gives 495px, so the 525px minimum is kept.
        int totalWidth = DisplayUtils.dpToPx(this.context, 45.0F) + (textWidth + spansWidth);
        if (bubbleWidth <= totalWidth) {
            bubbleWidth = totalWidth;
        }

        int bubbleHeight = DisplayUtils.dpToPx(this.context, 40.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // start just outside the right edge
        params.rightMargin = -bubbleWidth;
        bubbleView.setLayoutParams(params);
        container.addView(bubbleView);
        int distance = bubbleWidth + screenWidth;
        // Travel covers bubble plus screen, so a 525px bubble on a 1080px screen moves 1605px in
        // 1605*8000/1080 = 11888ms; the 8000L keeps the product in long arithmetic.
        long duration = distance * 8000L / screenWidth;
        ViewUtils.enableHardwareLayer(this.context, bubbleView);
        this.slideAnimator = ObjectAnimator.ofFloat(this.bubbleView, View.TRANSLATION_X, new float[]{0.0F, -distance});
        this.slideAnimator.setDuration(duration);
        this.slideAnimator.setInterpolator(new LinearInterpolator());
        this.slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                ViewUtils.disableHardwareLayer(context, bubbleView);
                if (container != null && bubbleView != null) {
                    container.removeView(bubbleView);
                    if (objPool != null) {
                        objPool.recycle(bubbleView);
                    }
                }
                bubbleState = 2;
                if (bubbleListener != null) {
                    bubbleListener.onBubbleEnded(BroadcastBubble.this);
                }
            }
        });
        this.bubbleState = 0;
        this.slideAnimator.start();
        // Fires when the bubble's trailing edge is 180dp inside the right edge: with the bubble
        // above and density 3, (525+540)*8000/1080 = 7888ms.
        long startedDelay = (bubbleWidth + DisplayUtils.dpToPx(this.context, 180.0F)) * 8000L / screenWidth;
        this.timer.postDelayed(new Runnable() {
            @Override
            public final void run() {
                bubbleState = 1;
                if(bubbleListener != null) {
                    bubbleListener.onBubbleStarted();
                }

            }
        }, startedDelay);
    }

    /**
     * Stops the slide and returns the view at once; the start notice already posted on the timer
     * stays there, and BubbleManager.dismissAll clears the timer before calling this.
     */
    public final void dismiss() {
        ViewUtils.cancelAnimator(this.slideAnimator);
        if(this.container != null && this.bubbleView != null) {
            this.container.removeView(this.bubbleView);
            if(this.objPool != null) {
                this.objPool.recycle(this.bubbleView);
            }
        }

    }

    public interface BubbleListener {
        void onBubbleStarted();

        void onBubbleEnded(BroadcastBubble bubble);
    }
}
