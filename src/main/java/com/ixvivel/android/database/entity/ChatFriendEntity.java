/*
 * Holds one chat-friend row as plain mutable fields. The no-argument constructor leaves ints at 0
 * and references at null. The full constructor assigns every field, and each accessor touches only
 * its own field, with no validation.
 */
package com.ixvivel.android.database.entity;

/**
 * Row of the greenDAO table CHAT_FRIEND_ENTITY; the columns are those of ChatFriendEntityDao.
 */
public class ChatFriendEntity {
    /**
     * medals comes before id, both in the field list and in the constructor, unlike the other row
     * classes here; callers building rows positionally must follow this order.
     */
    private String medals;
    private Long id;
    private int userId;
    private int ownerId;
    private String userImg;
    private String userName;
    private int level;
    private int userType;

    public ChatFriendEntity() {
    }

    /**
     * Four int parameters (userId, ownerId, level, userType) sit in this order. Swapping any two
     * of them compiles without error, so the order must be matched exactly.
     */
    public ChatFriendEntity(String medals, Long id, int userId, int ownerId, String userImg, String userName, int level, int userType) {
        this.medals = medals;
        this.id = id;
        this.userId = userId;
        this.ownerId = ownerId;
        this.userImg = userImg;
        this.userName = userName;
        this.level = level;
        this.userType = userType;
    }

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
