/*
 * Holds one board message row as plain mutable fields with no checks or conversions. The
 * no-argument constructor leaves the numbers at 0 and the references at null. The full constructor
 * assigns all eight fields in declaration order, and each getter or setter reads or writes exactly
 * one field.
 */
package com.ixvivel.android.database.entity;

/**
 * Row of the greenDAO table BOARD_MESSAGE; the columns are those of BoardMessageDao.
 */
public class BoardMessage {
    /**
     * Boxed Long, so the key can be null, which the int and long columns below cannot be; they
     * default to 0 instead.
     */
    private Long id;
    private String messageId;
    private int ownerId;
    private int hasRead;
    private long createTime;
    private int boardType;
    private String content;
    private String link;

    public BoardMessage() {
    }

    /**
     * Arguments follow the field order exactly. ownerId, hasRead and boardType are all ints, so
     * passing two of them in swapped order still compiles and silently stores wrong values.
     */
    public BoardMessage(Long id, String messageId, int ownerId, int hasRead, long createTime, int boardType, String content, String link) {
        this.id = id;
        this.messageId = messageId;
        this.ownerId = ownerId;
        this.hasRead = hasRead;
        this.createTime = createTime;
        this.boardType = boardType;
        this.content = content;
        this.link = link;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getBoardType() {
        return boardType;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
