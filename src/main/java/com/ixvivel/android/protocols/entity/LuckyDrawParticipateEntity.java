/*
 * Holds one user's entry in a lucky draw: join, payment and win flags, join and lottery times,
 * host details and a draw config. Its ConfigEntity and JoinRequirement repeat the fields of the
 * same-named LuckyDrawInitiateEntity types, but they are separate classes without Parcel support.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class LuckyDrawParticipateEntity implements BaseEntity {

    public String receiving_address;
    public String draw_id;
    public int join_success;
    public int is_winner;
    public long join_time;
    public int pay_success;
    public long lottery_time;
    public ConfigEntity draw_config;
    public long create_time;
    public int user_id;
    public HostInfo host_info;

    /**
     * Among the types in this file, only ConfigEntity does not implement BaseEntity.
     */
    public static class ConfigEntity {

        public int winner_count;
        public int draw_type;
        public int coins_per_winner;
        public String prize;
        public String effect_end;
        public List<JoinRequirement> join_requirement;
    }

    public static class JoinRequirement implements BaseEntity {

        public int type;
        public String barrage;
        public int id;
    }

    public static class HostInfo implements BaseEntity {

        public String avatar;
        public int level;
        public String loginname;
    }
}
