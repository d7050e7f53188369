/*
 * Pairs an emotion's position index with its info object. ConstructorMarker is a tag type whose
 * public constructor ignores its byte argument, and DEFAULT holds one shared instance.
 */
package tornevel;

import com.ixvivel.android.modules.liveroom.chatinput.emotion.EmotionInfo;

public final class EmotionEntry {
    public final static ConstructorMarker DEFAULT = new ConstructorMarker((byte) 0);
    private final int index;
    final EmotionInfo info;

    public final static class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }

    public EmotionEntry(int index, EmotionInfo info) {
        this.index = index;
        this.info = info;
    }
}
