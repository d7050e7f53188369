/*
 * Carries gold box progress from a room message. fromJson copies area, cmd, the type id, the
 * collected coins and the openable flag out of a JSONObject. Parcelable support lets the entity
 * pass through an Android Parcel, and CREATOR is what Android uses to rebuild instances from one.
 * Of the inherited state, only area is written to the parcel here.
 */
package com.ixvivel.android.websocket.room_im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import tornevel.BaseMessage;

import org.json.JSONObject;

/**
 * 金宝箱进度
 */
public class OnGoldboxProcessEntity extends BaseMessage implements Parcelable {

    public String cmd;

    public int goldboxTypeId;// 金宝箱类型（1、2、3）
    public int coinsCollected;// 已收集宝币数量
    public int openable;// 0:不可打开，1:可打开

    /**
     * Missing keys read as org.json defaults (0 for ints) instead of throwing. A null data gives
     * null.
     */
    public static OnGoldboxProcessEntity fromJson(JSONObject data) {
        if (data != null) {
            OnGoldboxProcessEntity entity = new OnGoldboxProcessEntity();
            entity.area = data.optInt("area");
            entity.cmd = data.optString("cmd");
            entity.goldboxTypeId = data.optInt("goldboxTypeId");
            entity.coinsCollected = data.optInt("coinsCollected");
            entity.openable = data.optInt("openable");
            return entity;
        }
        return null;
    }

    public OnGoldboxProcessEntity() {
        super();
    }

    /**
     * Reads must follow the order writeToParcel writes: area, cmd, goldboxTypeId, coinsCollected,
     * openable. Any other order puts values into the wrong fields.
     */
    protected OnGoldboxProcessEntity(Parcel in) {
        this.area = in.readInt();
        this.cmd = in.readString();
        this.goldboxTypeId = in.readInt();
        this.coinsCollected = in.readInt();
        this.openable = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(area);
        // writeString also carries a null cmd, so the matching readString gets null back.
        dest.writeString(cmd);
        dest.writeInt(goldboxTypeId);
        dest.writeInt(coinsCollected);
        dest.writeInt(openable);
    }

    /**
     * Android looks up this field by the name CREATOR when unmarshalling. newArray serves typed
     * array creation.
     */
    public static final Creator<OnGoldboxProcessEntity> CREATOR = new Creator<OnGoldboxProcessEntity>() {
        @Override
        public OnGoldboxProcessEntity createFromParcel(Parcel source) {
            return new OnGoldboxProcessEntity(source);
        }

        @Override
        public OnGoldboxProcessEntity[] newArray(int size) {
            return new OnGoldboxProcessEntity[size];
        }
    };
}
