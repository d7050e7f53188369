/*
 * Collects the gifts a room filter accepts and groups them by sender and gift id in arrival order.
 * offer selects gifts by the filter type and appends each to the first waiting group with the same
 * sender and gift, or starts a new group at the tail; poll hands out the oldest group. The group
 * list is created on first offer and dropped by clear.
 */
package tornevel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按类型筛选礼物，并按礼物组排队
 */
public final class GiftGroupQueue {
    /**
     * Type 1000 takes gifts whose sender is the UserSession user, 1001 takes category 1 and 1002
     * category 2; any other type accepts nothing.
     */
    private static final int ROOM_TYPE_USER = 1000;
    private static final int ROOM_TYPE_MESSAGE = 1001;
    private static final int ROOM_TYPE_COMBO = 1002;

    private int type;
    private LinkedBlockingQueue<GiftQueue> groups = null;

    public GiftGroupQueue(int type) {
        this.type = type;
    }

    /**
     * 看看自己能不能接受这件礼物
     */
    public boolean offer(ReceiveGiftInfo info) {
        if (info == null) return false;

        // Holds up to 1024 groups; when it is full, offer adds nothing and does not block.
        if (groups == null) groups = new LinkedBlockingQueue<>(1024);

        // 判断是不是属于自己需要播放的礼物
        boolean offSuccess = false;
        if ((type == ROOM_TYPE_USER
                    && (info.sendUserId == UserSession.getUserId()))
                        || (type == ROOM_TYPE_MESSAGE
                    && (info.category == 1))
                        || (type == ROOM_TYPE_COMBO
                    && (info.category == 2))) {
            // 加入已有的同组礼物
            boolean hasSuccessfullyOff = false;
            for (GiftQueue gq : groups) {
                if (gq != null && gq.matches(info)) {
                    gq.add(info);
                    hasSuccessfullyOff = true;
                    break;
                }
            }

            if (!hasSuccessfullyOff) {
                // 没有匹配的礼物组时新建一个
                groups.offer(new GiftQueue(info));
            }

            // True for any gift that passes the filter, whether it joined a group or started one.
            offSuccess = true;
        }

        return offSuccess;
    }

    // 取出队首的礼物组
    public GiftQueue poll() {
        return groups == null || groups.isEmpty() ? null : groups.poll();
    }

    // 清空所有礼物组
    public void clear() {
        if (groups != null && !groups.isEmpty()) {
            for (GiftQueue cur : groups) cur.clear();
            groups.clear();

            groups = null;
        }
    }
}
