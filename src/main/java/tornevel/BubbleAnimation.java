/*
 * Base class for time-driven bubble animations. A subclass supplies apply, and the renderer calls
 * update on each frame with the wall-clock time. update maps the window from startTime to
 * startTime + duration onto a progress from 0 to 1, then fires the end listener on every call once
 * that window has passed.
 */
package tornevel;

import android.view.animation.Interpolator;

public abstract class BubbleAnimation {
    protected EndListener endListener;
    protected Interpolator interpolator;
    protected long startTime;
    protected long duration;

    public BubbleAnimation(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * A duration of zero or less turns the animation off, and the end listener never fires.
     * Example: with startTime 1000 and duration 5000, a call at now 3500 applies progress 0.5. A
     * call at 6001 fires onEnd, and each later call fires it again.
     */
    public final void update(Bubble bubble, long now) {
        if (this.duration <= 0L) {
            return;
        }
        if (now >= this.startTime && now <= this.startTime + this.duration) {
            apply(bubble, (now - this.startTime) * 1.0f / this.duration);
        }
        if (now > this.startTime + this.duration && this.endListener != null) {
            this.endListener.onEnd();
        }
    }

    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    protected abstract void apply(Bubble bubble, float progress);

    public interface EndListener {
        void onEnd();
    }
}
