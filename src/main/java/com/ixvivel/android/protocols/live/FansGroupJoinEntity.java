/*
 * Holds one fans-group join record as mutable private fields, mostly ids and int flags plus long
 * time values, each reached through a plain getter and setter. Apart from the accessors it has
 * only a short string form and a membership check.
 */
package com.ixvivel.android.protocols.live;

import com.ixvivel.android.protocols.base.BaseEntity;

public final class FansGroupJoinEntity implements BaseEntity {
   private int auto_renew;
   private long create_time;
   private long effect_end;
   private int fans_group_level;
   private int fans_group_type;
   private String finance_country;
   private int host_id;
   private int is_expired;
   private long update_time;
   private long upgrade_time;
   private int user_id;

   public final int getUser_id() {
      return this.user_id;
   }

   public final void setUser_id(int user_id) {
      this.user_id = user_id;
   }

   public final String getFinance_country() {
      return this.finance_country;
   }

   public final void setFinance_country(String finance_country) {
      this.finance_country = finance_country;
   }

   public final int getHost_id() {
      return this.host_id;
   }

   public final void setHost_id(int host_id) {
      this.host_id = host_id;
   }

   public final int getFans_group_type() {
      return this.fans_group_type;
   }

   public final void setFans_group_type(int fans_group_type) {
      this.fans_group_type = fans_group_type;
   }

   public final int getFans_group_level() {
      return this.fans_group_level;
   }

   public final void setFans_group_level(int fans_group_level) {
      this.fans_group_level = fans_group_level;
   }

   public final int getAuto_renew() {
      return this.auto_renew;
   }

   public final void setAuto_renew(int auto_renew) {
      this.auto_renew = auto_renew;
   }

   /**
    * The getter and setter for the expiry flag are named is_expired and set_expired rather than
    * following the get/set pattern, and they return and take the raw int.
    */
   public final int is_expired() {
      return this.is_expired;
   }

   public final void set_expired(int is_expired) {
      this.is_expired = is_expired;
   }

   public final long getEffect_end() {
      return this.effect_end;
   }

   public final void setEffect_end(long effect_end) {
      this.effect_end = effect_end;
   }

   public final long getCreate_time() {
      return this.create_time;
   }

   public final void setCreate_time(long create_time) {
      this.create_time = create_time;
   }

   public final long getUpdate_time() {
      return this.update_time;
   }

   public final void setUpdate_time(long update_time) {
      this.update_time = update_time;
   }

   public final long getUpgrade_time() {
      return this.upgrade_time;
   }

   public final void setUpgrade_time(long upgrade_time) {
      this.upgrade_time = upgrade_time;
   }

   @Override
   public final String toString() {
      // Only five fields go into the text: finance_country, auto_renew and the four time values
      // are left out.
      return "FansGroupJoinEntity{user_id=" + this.user_id + ", host_id=" + this.host_id + ", fans_group_type=" + this.fans_group_type + ", fans_group_level=" + this.fans_group_level + ", is_expired=" + this.is_expired + "}";
   }

   /**
    * Returns true for every instance, whatever is_expired or the other fields hold.
    */
   public final boolean isFansGroupMember() {
      return true;
   }
}
