/*
 * Stores board messages under an owner id, marks them read and counts an owner's unread ones. It
 * does all of this through the BoardMessageDao of the shared DAO session, in one transaction per
 * batch.
 */
package tornevel;

import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.android.database.gen.BoardMessageDao;

import java.util.List;

/**
 * Board messages of the message box: stores them and counts the unread ones per owner.
 */
public final class MessageCountCalculator {

    public static final class Holder {
        /**
         * The holder class makes the JVM create the instance on first use of getInstance, without
         * explicit locking.
         */
        private static final MessageCountCalculator INSTANCE = new MessageCountCalculator();

        public static MessageCountCalculator getInstance() {
            return INSTANCE;
        }
    }

    public static MessageCountCalculator getInstance() {
        return Holder.getInstance();
    }

    public static BoardMessageDao getDao() {
        return DaoMaster.getSession().boardMessageDao;
    }

    /** Stores the messages as the owner's. */
    public void save(int ownerId, List<BoardMessage> messages) {
        for (BoardMessage message : messages) {
            // The owner id is stamped on every message before insert, so later owner queries find
            // them.
            message.setOwnerId(ownerId);
        }
        // The batch is inserted in one transaction. An empty list inserts nothing.
        getDao().insertInTx(messages);
    }

    /** Marks the messages read. */
    public static void updateUnreadMessages(List<BoardMessage> messages) {
        for (BoardMessage message : messages) {
            // A hasRead of 1 means read; getUnreadCount counts rows where it is 0.
            message.setHasRead(1);
        }
        getDao().updateInTx(messages);
    }

    public static int getUnreadCount(int ownerId) {
        // The query counts rows matching both the owner and hasRead 0. The long count is narrowed
        // to int.
        return (int) getDao().queryBuilder()
                .where(BoardMessageDao.Properties.ownerIdProperty.eq(ownerId),
                        BoardMessageDao.Properties.hasReadProperty.eq(0))
                .count();
    }
}
