/*
 * Holds the gifts of one sender and one gift id in arrival order, with channel taken from the
 * first gift's category to pick a banner. add keeps only matching gifts and, for a gift with
 * nonzero display priority, first drops queued gifts of lower priority. copy and clear let the
 * manager hand out the queued gifts while the group keeps its sender and gift id.
 */
package tornevel;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 同一用户送出的同一种礼物组成的礼物组
 */
public final class GiftQueue {
    public int channel;
    private LinkedBlockingQueue<ReceiveGiftInfo> gifts;
    public int senderId, giftId;

    /**
     * Leaves sender, gift id and channel at 0; copy fills them in.
     */
    public GiftQueue() {
    }

    public GiftQueue(ReceiveGiftInfo info) {
        if (info == null) return;
        this.senderId = info.sendUserId;
        this.giftId = info.giftId;
        this.channel = info.category;

        this.add(info);
    }

    public boolean matches(ReceiveGiftInfo info) {
        return info != null && info.sendUserId == senderId && info.giftId == giftId;
    }

    public ReceiveGiftInfo poll() {
        return gifts == null || gifts.isEmpty() ? null : gifts.poll();
    }

    public void add(ReceiveGiftInfo info) {
        if (gifts == null)
            gifts = new LinkedBlockingQueue<>(1024);
        // A gift with another sender or gift id is dropped without notice.
        if (info != null && info.sendUserId == senderId && info.giftId == giftId) {
            if (info.displayPriority != 0) {
                // Example: queued priorities 0, 2, 5 and a new gift of priority 3 leave 5 and then
                // 3.
                removeOlderThan(info.displayPriority);
            }
            gifts.offer(info);
        }
    }

    public boolean tryAdd(ReceiveGiftInfo info) {
        if (matches(info)) {
            this.add(info);
            return true;
        }
        return false;
    }

    /** 清空礼物 */
    public void clear() {
        if (gifts != null && !gifts.isEmpty()) {
            gifts.clear();
            gifts = null;
        }
    }

    /**
     * 移除优先级低于指定值的礼物
     * @param p 保留礼物的最低优先级
     */
    private void removeOlderThan(int p) {
        if (gifts != null && !gifts.isEmpty()) {
            Iterator<ReceiveGiftInfo> it = gifts.iterator();
            while (it.hasNext()) {
                ReceiveGiftInfo info = it.next();
                if (info.displayPriority < p) {
                    it.remove();
                }
            }
        }
    }

    public int size() {
        return gifts != null ? gifts.size() : 0;
    }

    /**
     * The new queue holds the same gift objects; an empty source gives a copy whose size is 0.
     */
    public GiftQueue copy() {
        final GiftQueue ret = new GiftQueue();
        ret.senderId = senderId;
        ret.giftId = giftId;
        ret.channel = channel;
        if (size() > 0) {
            ret.gifts = new LinkedBlockingQueue<>(1024);
            ret.gifts.addAll(gifts);
        }
        return ret;
    }
}
