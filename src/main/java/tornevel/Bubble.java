package tornevel;

import java.util.ArrayList;

/**
 * One light-up bubble: its tile in the sprite sheet (u0..u1, v0..v1), its size, and where it starts
 * (x, y) and rises to (targetX, targetY). The renderer animates position, alpha and scale until the
 * move ends and clears alive.
 */
public final class Bubble {
    public float x;
    public float y;
    public float targetX;
    public float targetY;
    public float width;
    public float height;
    public float u0;
    public float v0;
    public float u1;
    public float v1;
    public float alpha = 1.0f;
    public float scale = 1.0f;
    public long startTime = 0L;
    public boolean alive = true;
    public final ArrayList<BubbleAnimation> animations = new ArrayList<>();

    public Bubble(float x, float width, float height) {
        this.x = x;
        this.width = width;
        this.height = height;
    }
}
