/*
 * Holds a matched user's profile with a match_at time, a like count, medal ids and anchor_group
 * tags. isOfficial and isStaff look for the literal tags "official" and "staff". The class
 * round-trips through Android Parcel in declaration order and treats two instances as equal when
 * their user_id values match, with hashCode consistent with that.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MatchUserEntity implements Parcelable, BaseEntity {
    public int user_id;
    public String loginname;
    public String avatar;
    public String intro;
    public int level;
    public int sex;
    public long match_at;
    public int be_liked_num;
    public List<Integer> medals;
    public List<String> anchor_group;

    public MatchUserEntity() {
    }

    public boolean isOfficial() {
        // A null anchor_group gives false; contains matches exactly and is case-sensitive, so
        // "Official" does not count.
        return anchor_group != null && anchor_group.contains("official");
    }

    public boolean isStaff() {
        return anchor_group != null && anchor_group.contains("staff");
    }

    protected MatchUserEntity(Parcel in) {
        user_id = in.readInt();
        loginname = in.readString();
        avatar = in.readString();
        intro = in.readString();
        level = in.readInt();
        sex = in.readInt();
        match_at = in.readLong();
        be_liked_num = in.readInt();
        // readList only fills existing lists, so both lists are created first and are never null
        // after reading.
        medals = new ArrayList<>();
        in.readList(medals, Integer.class.getClassLoader());
        anchor_group = new ArrayList<>();
        in.readList(anchor_group, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<MatchUserEntity> CREATOR = new Parcelable.Creator<MatchUserEntity>() {
        @Override
        public MatchUserEntity createFromParcel(Parcel in) {
            return new MatchUserEntity(in);
        }

        @Override
        public MatchUserEntity[] newArray(int size) {
            return new MatchUserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(loginname);
        dest.writeString(avatar);
        dest.writeString(intro);
        dest.writeInt(level);
        dest.writeInt(sex);
        dest.writeLong(match_at);
        dest.writeInt(be_liked_num);
        dest.writeList(medals);
        dest.writeList(anchor_group);
    }

    /**
     * Only user_id is compared, so two entries with user_id 42 are equal even if match_at or the
     * other profile fields differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof MatchUserEntity)) {
            return false;
        }

        MatchUserEntity user = (MatchUserEntity) obj;
        return user_id == user.user_id;
    }

    /**
     * Returning user_id puts equal objects in the same hash bucket, as equals requires.
     */
    @Override
    public int hashCode() {
        return user_id;
    }
}
