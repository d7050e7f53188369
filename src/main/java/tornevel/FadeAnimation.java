/*
 * Fades a bubble's alpha from the given start to 0 over 3000 ms, shaped by the interpolator when
 * one is set. Without one, progress 0.25 from a start of 1 gives alpha 0.75.
 */
package tornevel;

public final class FadeAnimation extends BubbleAnimation {
    private float from;
    private float to;

    public FadeAnimation(float from, long startTime) {
        super(startTime, 3000L);
        this.from = from;
        this.to = 0.0f;
    }

    @Override
    protected final void apply(Bubble bubble, float progress) {
        if (this.interpolator != null) {
            bubble.alpha = this.from + (this.to - this.from) * this.interpolator.getInterpolation(progress);
            return;
        }
        bubble.alpha = this.from + (this.to - this.from) * progress;
    }
}
