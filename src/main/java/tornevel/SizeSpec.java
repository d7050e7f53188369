/*
 * Holds a width and height, plus whether LevelBadges.isDifferentLevelColor accepts that pair.
 */
package tornevel;

public final class SizeSpec {
    public int width;
    public int height;
    public boolean fits;

    public SizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
        this.fits = LevelBadges.isDifferentLevelColor(width, height);
    }
}
