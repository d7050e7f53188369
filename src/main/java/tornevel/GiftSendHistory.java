/*
 * Per-sender, per-gift send counts that ChatRoomView.onGift keeps to throttle repeated gift
 * banners.
 */
package tornevel;

import java.util.ArrayList;

public final class GiftSendHistory {
    ArrayList<GiftSendRecord> records = new ArrayList<>();

    public static final class GiftSendRecord {
        public long windowStart;
        public long lastSendTime;
        public int sendCount;
        public int userId;
        public int giftId;
    }
}
