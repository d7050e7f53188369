package tornevel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.database.gen.ChatFriendEntityDao;
import com.ixvivel.android.database.gen.ChatMessageDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Registers the three DAO classes so newSession can pass their configs to DaoSession. DaoSession
 * looks up exactly these three classes, so the two lists must stay in step.
 */
public final class DaoMaster extends DaoMasterBase {
    /**
     * Creates underlying database tables using DAOs.
     */
    public abstract static class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Runs only on a fresh database. Any DAO registered in the constructor needs its
         * createTable call here too, or its table never exists.
         */
        @Override
        public void onCreate(DatabaseWrapper db) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            BoardMessageDao.createTable(db);
            ChatMessageDao.createTable(db);
            ChatFriendEntityDao.createTable(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new SQLiteDatabaseWrapper(db));
    }

    private DaoMaster(DatabaseWrapper db) {
        super(db);
        registerDaoClass(BoardMessageDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ChatFriendEntityDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}
