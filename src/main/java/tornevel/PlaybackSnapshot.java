/*
 * Plain holder with no behavior: an EglCore reference, a program int and five location ints.
 */
package tornevel;

public final class PlaybackSnapshot {
    public int              mvpMatrixLocation;
    public int              program;
    public EglCore          eglCore;
    public int              positionLocation;
    public int              textureCoordLocation;
    public int              stMatrixLocation;
    public int              textureLocation;
}
