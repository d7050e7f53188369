/*
 * Builds the greenDAO entry point for the message-box database at schema version 5. The open
 * helper creates the board-message, chat-message and chat-friend tables, and the master registers
 * their three DAO classes. Sessions are made from the master's shared config map. getSession opens
 * the database file once and caches one session for all later callers.
 */
package tornevel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.database.gen.ChatFriendEntityDao;
import com.ixvivel.android.database.gen.ChatMessageDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database tables using DAOs.
     */
    public abstract static class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            // Schema version 5 here matches the version the private constructor passes on; both
            // must change together.
            super(context, name, 5);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            BoardMessageDao.createTable(db);
            ChatMessageDao.createTable(db);
            ChatFriendEntityDao.createTable(db);
        }
    }

    /**
     * Wraps the raw Android database in greenDAO's Database interface so the private constructor
     * can register DAOs on it.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    private DaoMaster(Database db) {
        super(db, 5);
        registerDaoClass(BoardMessageDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ChatFriendEntityDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope keeps one entity instance per key within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    private static DaoSession session;

    /**
     * The app's one session on the message-box database, opened on first use.
     */
    public static synchronized DaoSession getSession() {
        if (session == null) {
            SQLiteDatabase db = new SchemaOpenHelper(SdkManager.getContext(), "message_box.db") {
            }.getWritableDatabase();
            session = new DaoMaster(db).newSession();
        }
        return session;
    }
}
