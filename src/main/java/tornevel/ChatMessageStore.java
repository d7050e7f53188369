/*
 * Saves and queries the message box's chat messages through the shared greenDAO session. Every row
 * is tagged with an owner id, so several accounts' histories share one table and each query
 * filters by owner.
 */
package tornevel;

import com.ixvivel.android.database.entity.ChatMessage;
import com.ixvivel.android.database.gen.ChatMessageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Chat messages of the message box.
 */
public final class ChatMessageStore {

    /**
     * The nested holder creates the single instance the first time getInstance touches it, under
     * the JVM's class-initialisation lock.
     */
    public static final class Holder {
        private static final ChatMessageStore INSTANCE = new ChatMessageStore();

        public static ChatMessageStore getInstance() {
            return INSTANCE;
        }
    }

    public static ChatMessageStore getInstance() {
        return Holder.getInstance();
    }

    public static ChatMessageDao getDao() {
        return DaoMaster.getSession().chatMessageDao;
    }

    /** Stores the messages as the owner's and returns them. */
    public List<ChatMessage> save(int ownerId, List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            // The owner id is set on each message before the batch insert, so the returned list
            // carries it too.
            message.setOwnerId(ownerId);
        }
        // insertInTx writes the whole list in one transaction.
        getDao().insertInTx(messages);
        return messages;
    }

    /** The newest message of the owner's chat between userId and myId, or null. */
    public static ChatMessage getLastMessage(int ownerId, int userId, int myId) {
        QueryBuilder<ChatMessage> qb = getDao().queryBuilder();
        // Matches both directions of the conversation, userId to myId and myId to userId, and only
        // within this owner's rows.
        qb.where(ChatMessageDao.Properties.ownerIdProperty.eq(ownerId),
                qb.or(qb.and(ChatMessageDao.Properties.fromIdProperty.eq(userId), ChatMessageDao.Properties.toIdProperty.eq(myId)),
                        qb.and(ChatMessageDao.Properties.fromIdProperty.eq(myId), ChatMessageDao.Properties.toIdProperty.eq(userId))));
        // Sorting by time, newest first, and keeping one row gives the latest message.
        List<ChatMessage> list = qb.orderDesc(ChatMessageDao.Properties.timeProperty).limit(1).list();
        // An empty result gives null rather than throwing.
        return list.isEmpty() ? null : list.get(0);
    }
}
