/*
 * Moves a bubble over 5000 ms from a start point to an end point, with x and y each following its
 * own quadratic Bézier curve.
 */
package tornevel;

public final class MoveAnimation extends BubbleAnimation {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public MoveAnimation(float startX, float startY, float endX, float endY, long startTime) {
        super(startTime, 5000L);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    protected final void apply(Bubble bubble, float progress) {
        // An axis whose start equals its end snaps straight to the end value. For x the control
        // point equals the start, so x begins at rest and speeds up. With startX 0, endX 100 and
        // progress 0.5, x is 0.25*0 + 0.5*0 + 0.25*100 = 25.
        if (this.startX == this.endX) {
            bubble.x = this.endX;
        } else {
            float controlX = this.startX;
            if (this.interpolator != null) {
                bubble.x = bezier(this.interpolator.getInterpolation(progress), this.startX, controlX, this.endX);
            } else {
                bubble.x = bezier(progress, this.startX, controlX, this.endX);
            }
        }
        if (this.startY == this.endY) {
            bubble.y = this.endY;
            return;
        }
        // For y the control point is the midpoint, which makes the curve linear in t. With startY
        // 0, endY 100 and progress 0.25, y is 0 + 0.375*50 + 0.0625*100 = 25.
        float controlY = (this.startY + this.endY) / 2.0f;
        if (this.interpolator != null) {
            bubble.y = bezier(this.interpolator.getInterpolation(progress), this.startY, controlY, this.endY);
            return;
        }
        bubble.y = bezier(progress, this.startY, controlY, this.endY);
    }

    /**
     * Quadratic Bézier interpolation between p0 and p2 with control point p1.
     */
    private static float bezier(float t, float p0, float p1, float p2) {
        float inverse = 1.0f - t;
        return inverse * inverse * p0 + 2.0f * t * inverse * p1 + t * t * p2;
    }
}
