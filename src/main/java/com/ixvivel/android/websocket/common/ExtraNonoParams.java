/*
 * Collects extra live-room parameters in public fields: room, live type and subtype, game key,
 * type and title, host certification type and a noble flag. Each setter returns this, so one
 * chained expression can build the whole object, and toString renders every field on one line.
 */
package com.ixvivel.android.websocket.common;

import com.ixvivel.android.protocols.base.BaseEntity;

public class ExtraNonoParams implements BaseEntity {

    /**
     * Fields that are never set keep these defaults: 0 for ints, false for the flag, null for
     * strings.
     */
    public int liveSubType = 0;
    public int roomId = 0;
    public boolean nobleClose = false;
    public int liveType = 0;  // 直播类型 0是普通直播，1是PK直播
    public String gameKey = null;
    public String gameType = null;
    public String gameTitle = null;
    public String hostOfficialType = null; // 主播认证类型   0：未认证  1: 官方认证

    @Override
    public String toString() {
        // Example: new ExtraNonoParams().setRoomId(5).setLiveType(1) prints
        // ExtraNonoParams{liveSubType=0, roomId=5, nobleClose=false, liveType=1, gameKey='null',
        // ...}, so unset strings show as 'null' inside quotes.
        return "ExtraNonoParams{" +
                "liveSubType=" + liveSubType +
                ", roomId=" + roomId +
                ", nobleClose=" + nobleClose +
                ", liveType=" + liveType +
                ", gameKey='" + gameKey + '\'' +
                ", gameType='" + gameType + '\'' +
                ", gameTitle='" + gameTitle + '\'' +
                ", hostOfficialType='" + hostOfficialType + '\'' +
                '}';
    }

    public ExtraNonoParams setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public ExtraNonoParams setNobleClose(boolean nobleClose) {
        this.nobleClose = nobleClose;
        return this;
    }

    public ExtraNonoParams setLiveType(int liveType) {
        this.liveType = liveType;
        return this;
    }

    public ExtraNonoParams setLiveSubType(int liveSubType) {
        this.liveSubType = liveSubType;
        return this;
    }

    public ExtraNonoParams setGameKey(String gameKey) {
        this.gameKey = gameKey;
        return this;
    }

    public ExtraNonoParams setGameType(String gameType) {
        this.gameType = gameType;
        return this;
    }

    public ExtraNonoParams setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
        return this;
    }

    public ExtraNonoParams setHostOfficialType(String officialType) {
        this.hostOfficialType = officialType;
        return this;
    }
}
