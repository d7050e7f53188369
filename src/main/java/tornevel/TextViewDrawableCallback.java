/*
 * Connects Glide to a TextView for inline images. The callback stores itself as a tag on the
 * TextView, keeps each DrawableTarget it creates, and redraws the view when a drawable
 * invalidates. A DrawableTarget receives the loaded image, scales it to the line height, installs
 * it in its DelegatingDrawable, and sets the text again so the spans are measured anew.
 */
package tornevel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ixvivel.sdk.R;

import java.util.HashSet;
import java.util.Set;

public final class TextViewDrawableCallback implements Drawable.Callback {

    final Context context;

    final TextView textView;

    private final Set<DrawableTarget> targets;

    public TextViewDrawableCallback(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        this.targets = new HashSet<>();
        // Stored under R.id.f1, so the callback and the targets it holds stay reachable for as
        // long as the view keeps this tag.
        this.textView.setTag(R.id.f1, this);
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        this.textView.invalidate();
    }

    /**
     * Scheduling and unscheduling requests are ignored.
     */
    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    }

    /**
     * Keeps its Request in a field rather than in the view's tag, as ViewTarget otherwise would,
     * so several targets can share one TextView.
     */
    final class DrawableTarget extends ViewTarget<TextView, GlideDrawable> {

        private Request request;

        private final DelegatingDrawable drawable;

        private DrawableTarget(TextView textView, DelegatingDrawable drawable) {
            super(textView);
            TextViewDrawableCallback.this.targets.add(this);
            this.drawable = drawable;
        }

        /**
         * The byte parameter only selects this constructor and is otherwise ignored.
         */
        DrawableTarget(TextView textView, DelegatingDrawable drawable, byte unused) {
            this(textView, drawable);
        }

        @Override
        public final Request getRequest() {
            return this.request;
        }

        @Override
        public final void setRequest(Request request) {
            this.request = request;
        }

        /**
         * Scales the loaded image to the line height (at most 1.5 lines) and shows it in the text view.
         */
        @Override
        public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            // Scales the image to one line height, or to 1.5 line heights when it is taller than
            // 1.5 lines, keeping its aspect ratio. Example: with line height 40, a 200x100 image
            // is taller than 60, so the scale is 0.6 and the bounds are 120x60. A 50x20 image
            // scales by 2 to 100x40, so small images are enlarged.
            int lineHeight = getView().getLineHeight();
            int intrinsicWidth = resource.getIntrinsicWidth();
            int intrinsicHeight = resource.getIntrinsicHeight();
            float width = intrinsicWidth;
            float height = intrinsicHeight;
            float scaledWidth;
            float scaledHeight;
            if (intrinsicHeight > lineHeight * 1.5d) {
                float scale = getView().getLineHeight() * 1.5f / resource.getIntrinsicHeight();
                scaledWidth = width * scale;
                scaledHeight = height * scale;
            } else {
                float scale = (float) getView().getLineHeight() / resource.getIntrinsicHeight();
                scaledWidth = width * scale;
                scaledHeight = height * scale;
            }
            // The image and the placeholder get the same bounds starting at 0, and GlideImageSpan
            // reads their right edge as the span width.
            Rect rect = new Rect(0, 0, Math.round(scaledWidth), Math.round(scaledHeight));
            resource.setBounds(rect);
            this.drawable.setBounds(rect);
            // Previously set drawables are detached before the new image is attached, so they can
            // no longer invalidate through the placeholder.
            if (this.drawable.loadedDrawable != null) {
                this.drawable.loadedDrawable.setCallback(null);
            }
            if (this.drawable.fallbackDrawable != null) {
                this.drawable.fallbackDrawable.setCallback(null);
            }
            resource.setCallback(this.drawable);
            this.drawable.loadedDrawable = resource;
            // Setting the same text again makes layout measure the span with its new bounds;
            // invalidate alone only redraws.
            getView().setText(getView().getText());
            getView().invalidate();
        }
    }
}
