/*
 * Creates one DAO per entity type for a session. Each DAO config from the master's map is cloned,
 * so the identity scope set here stays local to this session. Each DAO is then built on its config
 * and registered against its entity class. The three configs and DAOs are fixed once the
 * constructor ends.
 */
package tornevel;

import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.android.database.entity.ChatFriendEntity;
import com.ixvivel.android.database.entity.ChatMessage;
import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.database.gen.ChatFriendEntityDao;
import com.ixvivel.android.database.gen.ChatMessageDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {
    public final DaoConfig boardMessageConfig;
    public final DaoConfig chatMessageConfig;
    public final DaoConfig chatFriendConfig;

    public final BoardMessageDao boardMessageDao;
    public final ChatMessageDao chatMessageDao;
    public final ChatFriendEntityDao chatFriendEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the shared master config untouched; a missing map entry throws a
        // NullPointerException here, so the master must have registered BoardMessageDao.
        boardMessageConfig = daoConfigMap.get(BoardMessageDao.class).clone();
        boardMessageConfig.initIdentityScope(type);

        chatMessageConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageConfig.initIdentityScope(type);

        chatFriendConfig = daoConfigMap.get(ChatFriendEntityDao.class).clone();
        chatFriendConfig.initIdentityScope(type);

        boardMessageDao = new BoardMessageDao(boardMessageConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageConfig, this);
        chatFriendEntityDao = new ChatFriendEntityDao(chatFriendConfig, this);

        // Registration lets the base session route entity-class operations to the matching DAO.
        registerDao(BoardMessage.class, boardMessageDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ChatFriendEntity.class, chatFriendEntityDao);
    }

}
