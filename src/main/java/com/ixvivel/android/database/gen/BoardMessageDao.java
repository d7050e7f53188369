/*
 * Maps BoardMessage objects to rows of the BOARD_MESSAGE table for greenDAO, keyed by an
 * autoincrement _id column held as a Long. The column order in createTable, the Properties
 * ordinals, the one-based bind indices and the zero-based cursor indices all follow one sequence,
 * so column n is read at cursor index n and bound at index n + 1. Nullable fields are boxed or
 * String and are left unbound when null; primitive fields are always bound and back NOT NULL
 * columns. After an insert the generated row id is written back into the entity, which then counts
 * as having a key.
 */
package com.ixvivel.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvivel.android.database.entity.BoardMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tornevel.DaoSession;

public class BoardMessageDao extends AbstractDao<BoardMessage, Long> {
  public static final String TABLENAME = "BOARD_MESSAGE";

  public BoardMessageDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // Runs the CREATE TABLE statement on the given database
  public static void createTable(Database db) {
    // The TEXT columns and _id accept NULL; every other column is NOT NULL and matches a primitive
    // getter.
    db.execSQL("CREATE TABLE " + ("")+
        "\"BOARD_MESSAGE\" (" + ("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")+ ("\"MESSAGE_ID\" TEXT,")+ ("\"OWNER_ID\" INTEGER NOT NULL ,")+ ("\"HAS_READ\" INTEGER NOT NULL ,")+ ("\"CREATE_TIME\" INTEGER NOT NULL ,")+ ("\"BOARD_TYPE\" INTEGER NOT NULL ,")+ ("\"CONTENT\" TEXT,")+ ("\"LINK\" TEXT);") );
  }

  /**
   * Boxed types (Long, String) mark nullable columns; primitive types mark NOT NULL columns.
   */
  public static class Properties {
    /**
     * The first argument is the column position, which is also the cursor index read in readEntity. Only id
     * is marked as the key.
     */
    public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
    public final static Property messageIdProperty = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
    public final static Property ownerIdProperty = new Property(2, int.class, "ownerId", false, "OWNER_ID");
    public final static Property hasReadProperty = new Property(3, int.class, "hasRead", false, "HAS_READ");
    public final static Property createTimeProperty = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    public final static Property boardTypeProperty = new Property(5, int.class, "boardType", false, "BOARD_TYPE");
    public final static Property contentProperty = new Property(6, String.class, "content", false, "CONTENT");
    public final static Property linkProperty = new Property(7, String.class, "link", false, "LINK");
  }

  // Binds the entity's columns to an Android statement
  @Override public final void bindValues(SQLiteStatement stmt, BoardMessage entity) {
    // A reused statement keeps old values, so clearing first means any parameter skipped below is
    // bound as NULL.
    stmt.clearBindings();

    BoardMessage boardMessage = (BoardMessage) entity;
    Long Id = boardMessage.getId();
    if (Id != null) {
      // With a null id the _id parameter stays NULL, so SQLite assigns the next row id on insert.
      stmt.bindLong(1, Id);
    }

    String messageId = boardMessage.getMessageId();
    if (messageId != null) {
      stmt.bindString(2, messageId);
    }
    // These four fields are primitives and are always bound, even when they are 0.
    stmt.bindLong(3, boardMessage.getOwnerId());
    stmt.bindLong(4, boardMessage.getHasRead());
    stmt.bindLong(5, boardMessage.getCreateTime());
    stmt.bindLong(6, boardMessage.getBoardType());

    String content = boardMessage.getContent();
    if (content != null) {
      stmt.bindString(7, content);
    }

    String link = boardMessage.getLink();
    if (link != null) {
      stmt.bindString(8, link);
    }
  }

  // Binds the entity's columns to a wrapped statement
  @Override public final void bindValues(DatabaseStatement stmt, BoardMessage entity) {
    // clears previous bindings
    stmt.clearBindings();

    // Makes the same bindings as the SQLiteStatement variant, through greenDAO's statement
    // wrapper; both must change together when a column is added.
    BoardMessage boardMessage = (BoardMessage) entity;
    Long Id = boardMessage.getId();
    if (Id != null) {
      stmt.bindLong(1, Id.longValue());
    }

    String messageId = boardMessage.getMessageId();
    if (messageId != null) {
      stmt.bindString(2, messageId);
    }
    stmt.bindLong(3, boardMessage.getOwnerId());
    stmt.bindLong(4, boardMessage.getHasRead());
    stmt.bindLong(5, boardMessage.getCreateTime());
    stmt.bindLong(6, boardMessage.getBoardType());

    String content = boardMessage.getContent();
    if (content != null) {
      stmt.bindString(7, content);
    }

    String link = boardMessage.getLink();
    if (link != null) {
      stmt.bindString(8, link);
    }
  }

  // Reads the key column from the cursor
  @Override public final Long readKey(Cursor cursor, int offset) {
    // The offset is not added, so the key is always taken from cursor index 0 and the row must
    // start there.
    return cursor.isNull(0) ? null : cursor.getLong(0);
  }

  // Reads a whole entity from the cursor
  @Override public final BoardMessage readEntity(Cursor cursor, int offset) {
    // Argument order must match both the BoardMessage constructor and the column order; only the
    // nullable columns are checked with isNull.
    BoardMessage entity = new BoardMessage(
        cursor.isNull(0) ? null : cursor.getLong(0), // id
        cursor.isNull(1) ? null : cursor.getString(1), // messageId
        cursor.getInt(2), // ownerId
        cursor.getInt(3), // hasRead
        cursor.getLong(4), // createTime
        cursor.getInt(5), // boardType
        cursor.isNull(6) ? null : cursor.getString(6), // content
        cursor.isNull(7) ? null : cursor.getString(7) // link
    );
    return entity;
  }

  // Stores the row id as the entity's key after insert
  @Override protected final Long updateKeyAfterInsert(BoardMessage entity, long rowId) {
    ((BoardMessage) entity).setId(rowId);
    return rowId;
  }

  // Returns the entity's key, or null for a null entity
  @Override public final Long getKey(BoardMessage entity) {
    BoardMessage boardMessage = (BoardMessage) entity;
    if (boardMessage != null) {
      // May be null for an entity that has not been inserted yet.
      return boardMessage.getId();
    } else {
      return null;
    }
  }

  // Reads a whole row into an existing entity
  @Override protected final void readEntity(Cursor cursor, BoardMessage entity, int offset) {
    // Builds a fresh entity from the row and copies each field onto the given one, so the caller's
    // instance is refreshed in place; every column, including id, is overwritten.
    BoardMessage row = readEntity(cursor, offset);
    entity.setId(row.getId());
    entity.setMessageId(row.getMessageId());
    entity.setOwnerId(row.getOwnerId());
    entity.setHasRead(row.getHasRead());
    entity.setCreateTime(row.getCreateTime());
    entity.setBoardType(row.getBoardType());
    entity.setContent(row.getContent());
    entity.setLink(row.getLink());
  }

  @Override public final boolean hasKey(BoardMessage entity) {
    // False for an entity never inserted or given an id; true after updateKeyAfterInsert sets it.
    return entity.getId() != null;
  }

  @Override protected final boolean isEntityUpdateable() {
    return true;
  }
}
