package com.ixvivel.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvivel.android.database.entity.ChatMessage;

import tornevel.ans;
import tornevel.anw;
import tornevel.anx;
import tornevel.anz;
import tornevel.aof;
import tornevel.uz;

/**
 * The column order in createTable fixes the Properties ordinals, the 1-based bind indexes and the
 * 0-based cursor indexes, so change them together.
 */
public class ChatMessageDao extends ans {
  public static final String TABLENAME = "CHAT_MESSAGE";

  public ChatMessageDao(aof config, uz daoSession) {
    super(config, daoSession);
  }

  // Runs the CREATE TABLE statement on the given database
  public static void createTable(anx db) {
    db.a("CREATE TABLE " + ("")+
        "\"CHAT_MESSAGE\" (" + ("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")+ ("\"OWNER_ID\" INTEGER NOT NULL ,")+ ("\"MSG_TYPE\" INTEGER NOT NULL ,")+ ("\"MSG\" TEXT,")+ ("\"FROM_ID\" INTEGER NOT NULL ,")+ ("\"TO_ID\" INTEGER NOT NULL ,")+ ("\"TIME\" INTEGER,")+ ("\"HAS_READ\" INTEGER NOT NULL );") );
  }

  public static class Properties {
    public final static anw idProperty = new anw(0, Long.class, "id", true, "_id");
    public final static anw ownerIdProperty = new anw(1, int.class, "ownerId", false, "OWNER_ID");
    /**
     * The property name keeps the underscore, matching the entity's msg_type accessors.
     */
    public final static anw msgTypeProperty = new anw(2, int.class, "msg_type", false, "MSG_TYPE");
    public final static anw msgProperty = new anw(3, String.class, "msg", false, "MSG");
    public final static anw fromIdProperty = new anw(4, int.class, "fromId", false, "FROM_ID");
    public final static anw toIdProperty = new anw(5, int.class, "toId", false, "TO_ID");
    /**
     * TIME has no NOT NULL, so it is a Long and may be null, unlike the other integer columns.
     */
    public final static anw timeProperty = new anw(6, Long.class, "time", false, "TIME");
    public final static anw hasReadProperty = new anw(7, int.class, "hasRead", false, "HAS_READ");
  }

  // Binds the entity's columns to an Android statement
  @Override public final void a(SQLiteStatement stmt, Object entity) {
    // Clearing stops null fields from inheriting values from the previously bound entity on a
    // reused statement.
    stmt.clearBindings();

    ChatMessage chatMessage = (ChatMessage) entity;
    Long Id = chatMessage.getId();
    // A null id leaves parameter 1 unbound, so SQLite assigns the AUTOINCREMENT key.
    if (Id != null) {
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
    // A null time is stored as NULL rather than 0.
    if (time != null) {
      stmt.bindLong(7, time);
    }
    stmt.bindLong(8, chatMessage.getHasRead());
  }

  // Binds the entity's columns to a wrapped statement
  @Override public final void a(anz stmt, Object entity) {
    // clears previous bindings
    stmt.c();

    ChatMessage chatMessage = (ChatMessage) entity;
    Long Id = chatMessage.getId();
    if (Id != null) {
      stmt.a(1, Id.longValue());
    }
    stmt.a(2, chatMessage.getOwnerId());
    stmt.a(3, chatMessage.getMsg_type());

    String msg = chatMessage.getMsg();
    if (msg != null) {
      stmt.a(4, msg);
    }
    stmt.a(5, chatMessage.getFromId());
    stmt.a(6, chatMessage.getToId());

    Long time = chatMessage.getTime();
    // This uses the same null handling as the SQLiteStatement path, so both write the same row.
    if (time != null) {
      stmt.a(7, time.longValue());
    }
    stmt.a(8, chatMessage.getHasRead());
  }

  // Reads the key column from the cursor
  @Override public final Object a(Cursor cursor) {
    return cursor.isNull(0) ? null : cursor.getLong(0);
  }

  // Reads a whole entity from the cursor
  @Override public final Object b(Cursor cursor) {
    // Column 6 is checked for NULL before reading, so a missing time stays null instead of
    // becoming 0.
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
  @Override public final Object a(Object entity, long rowId) {
    ((ChatMessage) entity).setId(rowId);
    return rowId;
  }

  // Returns the entity's key, or null for a null entity
  @Override public final Object a(Object entity) {
    ChatMessage chatMessage = (ChatMessage) entity;
    if (chatMessage != null) {
      return chatMessage.getId();
    } else {
      return null;
    }
  }
}
