/*
 * Extends the user record with what entering a live room needs: a pay_album string list, paid-room
 * pricing in PayRoomInfoBean and a channel_key, plus read-only helpers over the inherited
 * ext.fans_group data. In its Android Parcel form, the three new fields follow UserEntity's own,
 * so reading calls super(in) first and then reads these three in the same order. Each fans-group
 * helper checks ext and ext.fans_group for null first and falls back to false, 0, an empty string
 * or null.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.List;

public class LiveEnterStudioEntity extends UserEntity {
    public List<String> pay_album;
    public PayRoomInfoBean pay_room_info;
    /**
     * Starts as an empty string, but the Parcel constructor overwrites it, so a null written out
     * is read back as null.
     */
    public String channel_key = "";

    public static class PayRoomInfoBean implements Parcelable, BaseEntity {
        public String platform;
        public String method;
        public long effect_end;
        public String provider;
        public String product_id;
        public int gold;
        public double price;
        public String currency;
        public int coins;
        public int extra_coins;

        public PayRoomInfoBean() {
        }

        /**
         * Reads effect_end, gold, product_id, coins, extra_coins, currency, price, platform,
         * method, provider, the exact order writeToParcel uses; changing one side alone shifts
         * every later value.
         */
        protected PayRoomInfoBean(Parcel in) {
            effect_end = in.readLong();
            gold = in.readInt();
            product_id = in.readString();
            coins = in.readInt();
            extra_coins = in.readInt();
            currency = in.readString();
            price = in.readDouble();
            platform = in.readString();
            method = in.readString();
            provider = in.readString();
        }

        public static final Creator<PayRoomInfoBean> CREATOR = new Creator<PayRoomInfoBean>() {
            @Override
            public PayRoomInfoBean createFromParcel(Parcel in) {
                return new PayRoomInfoBean(in);
            }

            @Override
            public PayRoomInfoBean[] newArray(int size) {
                return new PayRoomInfoBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(effect_end);
            dest.writeInt(gold);
            dest.writeString(product_id);
            dest.writeInt(coins);
            dest.writeInt(extra_coins);
            dest.writeString(currency);
            dest.writeDouble(price);
            dest.writeString(platform);
            dest.writeString(method);
            dest.writeString(provider);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public LiveEnterStudioEntity() {
    }

    /**
     * UserEntity consumes its part of the parcel first, then pay_album, pay_room_info and
     * channel_key are read in the order writeToParcel appends them.
     */
    protected LiveEnterStudioEntity(Parcel in) {
        super(in);
        pay_album = in.createStringArrayList();
        // Passing this class loader lets readParcelable find PayRoomInfoBean's CREATOR; a null
        // written out comes back null.
        pay_room_info = in.readParcelable(PayRoomInfoBean.class.getClassLoader());
        channel_key = in.readString();
    }

    public static final Creator<LiveEnterStudioEntity> CREATOR = new Creator<LiveEnterStudioEntity>() {
        @Override
        public LiveEnterStudioEntity createFromParcel(Parcel in) {
            return new LiveEnterStudioEntity(in);
        }

        @Override
        public LiveEnterStudioEntity[] newArray(int size) {
            return new LiveEnterStudioEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(pay_album);
        dest.writeParcelable(pay_room_info, flags);
        dest.writeString(channel_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*fans group area begin*/
    public boolean isFansGroupMember() {
        // True only when is_group_member equals 1; any other value, or a missing ext or
        // fans_group, gives false.
        return ext != null && ext.fans_group != null && ext.fans_group.is_group_member == 1;
    }

    public boolean hasFansGroupByThisHost() {
        return ext != null && ext.fans_group != null;
    }

    /**
     * Returns 0 when ext or fans_group is missing, which looks the same as a stored type of 0.
     */
    public int getFansGroupType() {
        if (hasFansGroupByThisHost()) {
            return ext.fans_group.fans_group_type;
        } else {
            return 0;
        }
    }

    public String getChatBubblePic() {
        if (hasFansGroupByThisHost()) {
            return ext.fans_group.chat_bubble_pic;
        } else {
            return "";
        }
    }

    /**
     * Returns null, not an empty list, when fans group data is missing, so callers must check
     * before iterating.
     */
    public List<FansGroupEntity.Emotion> getHostEmoitons() {
        if (hasFansGroupByThisHost()) {
            return ext.fans_group.emotions;
        } else {
            return null;
        }
    }

    /**
     * Same null fallback as getHostEmoitons, applied to colonel_emotions.
     */
    public List<FansGroupEntity.Emotion> getHostColonelEmoitons() {
        if (hasFansGroupByThisHost()) {
            return ext.fans_group.colonel_emotions;
        } else {
            return null;
        }
    }

    public List<FansGroupEntity.LightUpEntity> getLightUpPics() {
        if (hasFansGroupByThisHost()) {
            return ext.fans_group.light_up_pics;
        }
        return null;
    }
    /*fans group area end*/
}
