/*
 * Scales a bubble from the given start to 1 over 1000 ms. The renderer sets an
 * OvershootInterpolator, so the scale briefly passes 1 before settling. Without an interpolator,
 * progress 0.5 from 0 gives 0.5.
 */
package tornevel;

public final class ScaleAnimation extends BubbleAnimation {
    private float from;
    private float to;

    public ScaleAnimation(float from, long startTime) {
        super(startTime, 1000L);
        this.from = from;
        this.to = 1.0f;
    }

    @Override
    public final void apply(Bubble bubble, float progress) {
        if (this.interpolator != null) {
            bubble.scale = this.from + (this.to - this.from) * this.interpolator.getInterpolation(progress);
            return;
        }
        bubble.scale = this.from + (this.to - this.from) * progress;
    }
}
