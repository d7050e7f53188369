package tornevel;

import com.ixvivel.android.database.entity.ChatFriendEntity;
import com.ixvivel.android.database.gen.ChatFriendEntityDao;

import java.util.List;

/**
 * Chat friends of the message box, one row per owner and friend.
 */
public final class ChatFriendStore {

    public static final class Holder {
        private static final ChatFriendStore INSTANCE = new ChatFriendStore();

        public static ChatFriendStore getInstance() {
            return INSTANCE;
        }
    }

    public static ChatFriendStore getInstance() {
        return Holder.getInstance();
    }

    public static ChatFriendEntityDao getDao() {
        return DaoMaster.getSession().chatFriendEntityDao;
    }

    /** Stores the friends as the owner's; a friend the owner already has is updated in place. */
    public synchronized void saveFriends(int ownerId, List<ChatFriendEntity> friends) {
        for (ChatFriendEntity friend : friends) {
            friend.setOwnerId(ownerId);
            ChatFriendEntity old = getDao().queryBuilder()
                    .where(ChatFriendEntityDao.Properties.ownerIdProperty.eq(ownerId),
                            ChatFriendEntityDao.Properties.userIdProperty.eq(friend.getUserId()))
                    .limit(1).unique();
            if (old != null) {
                friend.setId(old.getId());
            }
            getDao().insertOrReplace(friend);
        }
    }
}
