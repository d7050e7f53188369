/*
 * Holds one lucky draw: its id, join count, costs, creation and end times, winner count and a
 * ConfigEntity with the prize and join rules, where each JoinRequirement has an id, a type and
 * barrage text. All three types are Parcelable and nest: the draw writes its config with
 * writeParcelable, and the config writes its requirement list with writeList. Each type reads
 * fields in the order it writes them, which is not the order they are declared, so a new field
 * must go at the same position on both sides.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawInitiateEntity implements Parcelable, BaseEntity {

    public String draw_id;
    public int join_count;
    public long create_time;
    public long end_time;
    public ConfigEntity draw_config;
    public int cost;
    public int real_cost;
    public int winnersSize;


    /**
     * Leaves every field at its default, for code that fills fields after creating the object.
     */
    public LuckyDrawInitiateEntity() { }

    /**
     * Writes draw_id, join_count, cost, real_cost, create_time, end_time, draw_config,
     * winnersSize; cost and real_cost go before the times even though they are declared after
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.draw_id);
        dest.writeInt(this.join_count);
        dest.writeInt(this.cost);
        dest.writeInt(this.real_cost);
        dest.writeLong(this.create_time);
        dest.writeLong(this.end_time);
        dest.writeParcelable(this.draw_config, flags);
        dest.writeInt(this.winnersSize);
    }

    protected LuckyDrawInitiateEntity(Parcel in) {
        this.draw_id = in.readString();
        this.join_count = in.readInt();
        this.cost = in.readInt();
        this.real_cost = in.readInt();
        this.create_time = in.readLong();
        this.end_time = in.readLong();
        // Passing this class loader lets readParcelable find ConfigEntity's CREATOR; a null config
        // written out is read back as null.
        this.draw_config = in.readParcelable(ConfigEntity.class.getClassLoader());
        this.winnersSize = in.readInt();
    }

    public static final Parcelable.Creator<LuckyDrawInitiateEntity> CREATOR = new Parcelable.Creator<LuckyDrawInitiateEntity>() {
        @Override
        public LuckyDrawInitiateEntity createFromParcel(Parcel source) {
            return new LuckyDrawInitiateEntity(source);
        }

        @Override
        public LuckyDrawInitiateEntity[] newArray(int size) {
            return new LuckyDrawInitiateEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class ConfigEntity implements Parcelable, BaseEntity {

        public int winner_count;
        public int draw_type;
        public String effect_end;
        public int coins_per_winner;
        public String prize;
        public List<JoinRequirement> join_requirement;

        public ConfigEntity() { }

        /**
         * writeList sends each JoinRequirement through Parcel's generic value writing, which
         * handles it as a Parcelable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.winner_count);
            dest.writeInt(this.draw_type);
            dest.writeInt(this.coins_per_winner);
            dest.writeString(this.prize);
            dest.writeString(this.effect_end);
            dest.writeList(this.join_requirement);
        }

        protected ConfigEntity(Parcel in) {
            this.winner_count = in.readInt();
            this.draw_type = in.readInt();
            this.coins_per_winner = in.readInt();
            this.prize = in.readString();
            this.effect_end = in.readString();
            // readList only fills an existing list, so one is created first and join_requirement
            // is never null after reading.
            this.join_requirement = new ArrayList<JoinRequirement>();
            in.readList(this.join_requirement, JoinRequirement.class.getClassLoader());
        }

        public static final Parcelable.Creator<ConfigEntity> CREATOR = new Parcelable.Creator<ConfigEntity>() {
            @Override
            public ConfigEntity createFromParcel(Parcel source) {
                return new ConfigEntity(source);
            }

            @Override
            public ConfigEntity[] newArray(int size) {
                return new ConfigEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class JoinRequirement implements Parcelable, BaseEntity {

        public int id;
        public int type;
        public String barrage;

        public JoinRequirement() {

        }

        /**
         * Writes id, type, barrage; the Parcel constructor below reads the same three in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.barrage);
        }

        protected JoinRequirement(Parcel in) {
            this.id = in.readInt();
            this.type = in.readInt();
            this.barrage = in.readString();
        }

        public static final Parcelable.Creator<JoinRequirement> CREATOR = new Parcelable.Creator<JoinRequirement>() {
            @Override
            public JoinRequirement createFromParcel(Parcel source) {
                return new JoinRequirement(source);
            }

            @Override
            public JoinRequirement[] newArray(int size) {
                return new JoinRequirement[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
