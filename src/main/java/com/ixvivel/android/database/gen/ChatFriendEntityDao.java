/*
 * Maps ChatFriendEntity objects to rows of the CHAT_FRIEND_ENTITY table for greenDAO, keyed by an
 * autoincrement _id stored as a Long. The nullable MEDALS column comes first and _id second, so
 * the key is read from cursor index 1 and bound at index 2. Every position list here follows that
 * same order: the createTable columns, the Properties ordinals, the bind indices and the cursor
 * indices. Moving a column means changing all of them together. Null strings and a null id are
 * left unbound, and the row id from an insert is written back into the entity.
 */
package com.ixvivel.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvivel.android.database.entity.ChatFriendEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tornevel.DaoSession;

public class ChatFriendEntityDao extends AbstractDao<ChatFriendEntity, Long> {
  public static final String TABLENAME = "CHAT_FRIEND_ENTITY";

  public ChatFriendEntityDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // Runs the CREATE TABLE statement on the given database
  public static void createTable(Database db) {
    // _id is not the first column, which is why every index below is shifted relative to the key.
    db.execSQL("CREATE TABLE " + ("")+
        "\"CHAT_FRIEND_ENTITY\" (" + ("\"MEDALS\" TEXT,")+ ("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")+ ("\"USER_ID\" INTEGER NOT NULL ,")+ ("\"OWNER_ID\" INTEGER NOT NULL ,")+ ("\"USER_IMG\" TEXT,")+ ("\"USER_NAME\" TEXT,")+ ("\"LEVEL\" INTEGER NOT NULL ,")+ ("\"USER_TYPE\" INTEGER NOT NULL );") );
  }

  /**
   * Ordinal 1 is the key column; boxed or String types mark nullable columns and primitives mark
   * NOT NULL ones.
   */
  public static class Properties {
    public final static Property medalsProperty = new Property(0, String.class, "medals", false, "MEDALS");
    public final static Property idProperty = new Property(1, Long.class, "id", true, "_id");
    public final static Property userIdProperty = new Property(2, int.class, "userId", false, "USER_ID");
    public final static Property ownerIdProperty = new Property(3, int.class, "ownerId", false, "OWNER_ID");
    public final static Property userImgProperty = new Property(4, String.class, "userImg", false, "USER_IMG");
    public final static Property userNameProperty = new Property(5, String.class, "userName", false, "USER_NAME");
    public final static Property levelProperty = new Property(6, int.class, "level", false, "LEVEL");
    public final static Property userTypeProperty = new Property(7, int.class, "userType", false, "USER_TYPE");
  }

  // Binds the entity's columns to an Android statement
  @Override public final void bindValues(SQLiteStatement stmt, ChatFriendEntity entity) {
    // Clearing first means any parameter skipped below ends up NULL instead of keeping a value
    // from the previous entity.
    stmt.clearBindings();

    ChatFriendEntity chatFriendEntity = (ChatFriendEntity) entity;
    String medals = chatFriendEntity.getMedals();
    if (medals != null) {
      stmt.bindString(1, medals);
    }

    Long Id = chatFriendEntity.getId();
    if (Id != null) {
      // Bound at index 2 because MEDALS occupies index 1; a null id lets SQLite assign the row id.
      stmt.bindLong(2, Id);
    }
    // Primitive fields are always bound, matching the NOT NULL columns.
    stmt.bindLong(3, chatFriendEntity.getUserId());
    stmt.bindLong(4, chatFriendEntity.getOwnerId());

    String userImg = chatFriendEntity.getUserImg();
    if (userImg != null) {
      stmt.bindString(5, userImg);
    }

    String userName = chatFriendEntity.getUserName();
    if (userName != null) {
      stmt.bindString(6, userName);
    }
    stmt.bindLong(7, chatFriendEntity.getLevel());
    stmt.bindLong(8, chatFriendEntity.getUserType());
  }

  // Binds the entity's columns to a wrapped statement
  @Override public final void bindValues(DatabaseStatement stmt, ChatFriendEntity entity) {
    // clears previous bindings
    stmt.clearBindings();

    // Mirrors the SQLiteStatement variant index for index; keep both in step.
    ChatFriendEntity chatFriendEntity = (ChatFriendEntity) entity;
    String medals = chatFriendEntity.getMedals();
    if (medals != null) {
      stmt.bindString(1, medals);
    }

    Long Id = chatFriendEntity.getId();
    if (Id != null) {
      stmt.bindLong(2, Id.longValue());
    }
    stmt.bindLong(3, chatFriendEntity.getUserId());
    stmt.bindLong(4, chatFriendEntity.getOwnerId());

    String userImg = chatFriendEntity.getUserImg();
    if (userImg != null) {
      stmt.bindString(5, userImg);
    }

    String userName = chatFriendEntity.getUserName();
    if (userName != null) {
      stmt.bindString(6, userName);
    }
    stmt.bindLong(7, chatFriendEntity.getLevel());
    stmt.bindLong(8, chatFriendEntity.getUserType());
  }

  // Reads the key column from the cursor
  @Override public final Long readKey(Cursor cursor, int offset) {
    // Reads index 1, not 0, because MEDALS precedes _id. The offset is not added, so the row must
    // start at cursor index 0.
    return cursor.isNull(1) ? null : cursor.getLong(1);
  }

  // Reads a whole entity from the cursor
  @Override public final ChatFriendEntity readEntity(Cursor cursor, int offset) {
    // Argument order follows the ChatFriendEntity constructor, which also takes medals before id.
    ChatFriendEntity entity = new ChatFriendEntity(
        cursor.isNull(0) ? null : cursor.getString(0), // medals
        cursor.isNull(1) ? null : cursor.getLong(1), // id
        cursor.getInt(2), // userId
        cursor.getInt(3), // ownerId
        cursor.isNull(4) ? null : cursor.getString(4), // userImg
        cursor.isNull(5) ? null : cursor.getString(5), // userName
        cursor.getInt(6), // level
        cursor.getInt(7) // userType
    );
    return entity;
  }

  // Stores the row id as the entity's key after insert
  @Override protected final Long updateKeyAfterInsert(ChatFriendEntity entity, long rowId) {
    ((ChatFriendEntity) entity).setId(rowId);
    return rowId;
  }

  // Returns the entity's key, or null for a null entity
  @Override public final Long getKey(ChatFriendEntity entity) {
    ChatFriendEntity chatFriendEntity = (ChatFriendEntity) entity;
    if (chatFriendEntity != null) {
      // Null until the entity is inserted or given an id.
      return chatFriendEntity.getId();
    } else {
      return null;
    }
  }

  // Reads a whole row into an existing entity
  @Override protected final void readEntity(Cursor cursor, ChatFriendEntity entity, int offset) {
    // Copies every field from a freshly read entity onto the given one, including id, so the
    // caller's reference is refreshed in place.
    ChatFriendEntity row = readEntity(cursor, offset);
    entity.setMedals(row.getMedals());
    entity.setId(row.getId());
    entity.setUserId(row.getUserId());
    entity.setOwnerId(row.getOwnerId());
    entity.setUserImg(row.getUserImg());
    entity.setUserName(row.getUserName());
    entity.setLevel(row.getLevel());
    entity.setUserType(row.getUserType());
  }

  @Override public final boolean hasKey(ChatFriendEntity entity) {
    // True only once an id has been set, for example by updateKeyAfterInsert.
    return entity.getId() != null;
  }

  @Override protected final boolean isEntityUpdateable() {
    return true;
  }
}
