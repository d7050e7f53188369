// The app's SVGA sprite frame (the role of SVGAPlayer-Android's SVGAVideoSpriteFrameEntity).
// No member of it is used.
package tornevel;

public final class FrameEntity {
}
