/*
 * Holds one chat message row as plain mutable fields. The full constructor assigns all eight
 * fields in declaration order. Each accessor reads or writes a single field, with no validation.
 */
package com.ixvivel.android.database.entity;

/**
 * Row of the greenDAO table CHAT_MESSAGE; the columns are those of ChatMessageDao.
 */
public class ChatMessage {
    private Long id;
    private int ownerId;
    /**
     * The underscore name is kept as it stands, so its accessors are getMsg_type and setMsg_type.
     */
    private int msg_type;
    private String msg;
    private int fromId;
    private int toId;
    /**
     * Boxed Long like id, so it may be null. A caller that unboxes getTime() into a long throws
     * NullPointerException when no time was set.
     */
    private Long time;
    private int hasRead;

    public ChatMessage() {
    }

    /**
     * fromId, toId and hasRead are adjacent ints, so an argument-order mistake compiles silently.
     */
    public ChatMessage(Long id, int ownerId, int msg_type, String msg, int fromId, int toId, Long time, int hasRead) {
        this.id = id;
        this.ownerId = ownerId;
        this.msg_type = msg_type;
        this.msg = msg;
        this.fromId = fromId;
        this.toId = toId;
        this.time = time;
        this.hasRead = hasRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
