// The app's parsed SVGA movie (the role of SVGAPlayer-Android's SVGAVideoEntity): the movie's
// size, frame rate and frame count.
package tornevel;

public final class VideoItem {
    public final float width;
    public final float height;
    public final int fps;
    public final int frames;

    VideoItem(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames;
    }
}
