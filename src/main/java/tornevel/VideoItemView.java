/*
 * Wraps a VideoItem and declares a nested FrameEntry pairing a string key with a FrameEntity; both
 * constructors throw through Kotlin's Intrinsics checks when given a null item or entity.
 */
package tornevel;

import kotlin.jvm.internal.Intrinsics;
import android.widget.ImageView;

public class VideoItemView {
    final VideoItem videoItem;


    public VideoItemView(VideoItem item) {
        Intrinsics.checkNotNull(item, "videoItem");
        this.videoItem = item;
    }

    public void setScaleType(int i,ImageView.ScaleType scaleType) {
        Intrinsics.checkNotNull(scaleType, "scaleType");
    }

    public final class FrameEntry {
        final FrameEntity frameEntity;
        final String key;

        /**
         * imageKey may be null, since only frameEntity is checked.
         */
        public FrameEntry(String imageKey,FrameEntity frameEntity) {
            Intrinsics.checkNotNull(frameEntity, "frameEntity");
            this.key = imageKey;
            this.frameEntity = frameEntity;
        }

    }
}
