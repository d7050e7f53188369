/*
 * Maps ChatMessage objects to rows of the CHAT_MESSAGE table for greenDAO, keyed by an
 * autoincrement _id held as a Long. The columns, the Properties ordinals, the one-based bind
 * indices and the zero-based cursor indices share one order, so column n is read at cursor index n
 * and bound at n + 1. Besides _id, the MSG text and the TIME integer may be NULL; both are left
 * unbound when null and read back as null. After an insert the generated row id is written back
 * into the entity.
 */
package com.ixvivel.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvivel.android.database.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tornevel.DaoSession;

public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {
  public static final String TABLENAME = "CHAT_MESSAGE";

  public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // Runs the CREATE TABLE statement on the given database
  public static void createTable(Database db) {
    // TIME is the only numeric column besides _id without NOT NULL, which is why its field is a
    // boxed Long.
    db.execSQL("CREATE TABLE " + ("")+
        "\"CHAT_MESSAGE\" (" + ("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")+ ("\"OWNER_ID\" INTEGER NOT NULL ,")+ ("\"MSG_TYPE\" INTEGER NOT NULL ,")+ ("\"MSG\" TEXT,")+ ("\"FROM_ID\" INTEGER NOT NULL ,")+ ("\"TO_ID\" INTEGER NOT NULL ,")+ ("\"TIME\" INTEGER,")+ ("\"HAS_READ\" INTEGER NOT NULL );") );
  }

  public static class Properties {
    public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
    public final static Property ownerIdProperty = new Property(1, int.class, "ownerId", false, "OWNER_ID");
    /**
     * The Java property name keeps the underscore, matching the getMsg_type and setMsg_type
     * accessors.
     */
    public final static Property msgTypeProperty = new Property(2, int.class, "msg_type", false, "MSG_TYPE");
    public final static Property msgProperty = new Property(3, String.class, "msg", false, "MSG");
    public final static Property fromIdProperty = new Property(4, int.class, "fromId", false, "FROM_ID");
    public final static Property toIdProperty = new Property(5, int.class, "toId", false, "TO_ID");
    public final static Property timeProperty = new Property(6, Long.class, "time", false, "TIME");
    public final static Property hasReadProperty = new Property(7, int.class, "hasRead", false, "HAS_READ");
  }

  // Binds the entity's columns to an Android statement
  @Override public final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
    // Clearing first means skipped parameters, such as a null time, are bound as NULL rather than
    // keeping old values.
    stmt.clearBindings();

    ChatMessage chatMessage = (ChatMessage) entity;
    Long Id = chatMessage.getId();
    if (Id != null) {
      // A null id leaves _id NULL, so SQLite assigns the row id on insert.
      stmt.bindLong(1, Id);
    }
    stmt.bindLong(2, chatMessage.getOwnerId());
    stmt.bindLong(3, chatMessage.getMsg_type());

    String msg = chatMessage.getMsg();
    if (msg != null) {
      stmt.bindString(4, msg);
    }
    stmt.bindLong(5, chatMessage.getFromId());
    stmt.bindLong(6, chatMessage.getToId());

    Long time = chatMessage.getTime();
    // A null time stays unbound and is stored as NULL, and readEntity then returns null for it.
    if (time != null) {
      stmt.bindLong(7, time);
    }
    stmt.bindLong(8, chatMessage.getHasRead());
  }

  // Binds the entity's columns to a wrapped statement
  @Override public final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
    // clears previous bindings
    stmt.clearBindings();

    // Uses the same binding order as the SQLiteStatement variant; the two must change together.
    ChatMessage chatMessage = (ChatMessage) entity;
    Long Id = chatMessage.getId();
    if (Id != null) {
      stmt.bindLong(1, Id.longValue());
    }
    stmt.bindLong(2, chatMessage.getOwnerId());
    stmt.bindLong(3, chatMessage.getMsg_type());

    String msg = chatMessage.getMsg();
    if (msg != null) {
      stmt.bindString(4, msg);
    }
    stmt.bindLong(5, chatMessage.getFromId());
    stmt.bindLong(6, chatMessage.getToId());

    Long time = chatMessage.getTime();
    if (time != null) {
      stmt.bindLong(7, time.longValue());
    }
    stmt.bindLong(8, chatMessage.getHasRead());
  }

  // Reads the key column from the cursor
  @Override public final Long readKey(Cursor cursor, int offset) {
    // The offset is not added, so the key is read from cursor index 0 whatever the offset.
    return cursor.isNull(0) ? null : cursor.getLong(0);
  }

  // Reads a whole entity from the cursor
  @Override public final ChatMessage readEntity(Cursor cursor, int offset) {
    // Only the nullable columns (id, msg, time) are checked with isNull; the rest are read
    // directly as primitives.
    ChatMessage entity = new ChatMessage(
        cursor.isNull(0) ? null : cursor.getLong(0), // id
        cursor.getInt(1), // ownerId
        cursor.getInt(2), // msg_type
        cursor.isNull(3) ? null : cursor.getString(3), // msg
        cursor.getInt(4), // fromId
        cursor.getInt(5), // toId
        cursor.isNull(6) ? null : cursor.getLong(6), // time
        cursor.getInt(7) // hasRead
    );
    return entity;
  }

  // Stores the row id as the entity's key after insert
  @Override protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
    ((ChatMessage) entity).setId(rowId);
    return rowId;
  }

  // Returns the entity's key, or null for a null entity
  @Override public final Long getKey(ChatMessage entity) {
    ChatMessage chatMessage = (ChatMessage) entity;
    if (chatMessage != null) {
      return chatMessage.getId();
    } else {
      return null;
    }
  }

  // Reads a whole row into an existing entity
  @Override protected final void readEntity(Cursor cursor, ChatMessage entity, int offset) {
    // Reads a fresh entity and copies every field onto the given instance, including id and a
    // possibly null time.
    ChatMessage row = readEntity(cursor, offset);
    entity.setId(row.getId());
    entity.setOwnerId(row.getOwnerId());
    entity.setMsg_type(row.getMsg_type());
    entity.setMsg(row.getMsg());
    entity.setFromId(row.getFromId());
    entity.setToId(row.getToId());
    entity.setTime(row.getTime());
    entity.setHasRead(row.getHasRead());
  }

  @Override public final boolean hasKey(ChatMessage entity) {
    // True once an id is set, for instance by updateKeyAfterInsert after an insert.
    return entity.getId() != null;
  }

  @Override protected final boolean isEntityUpdateable() {
    return true;
  }
}
