/*
 * Carries a fans-group record and its nested badge, host, emotion and light-up values, and moves
 * them between Android components as Parcelables. Each class pairs writeToParcel with a Parcel
 * constructor that reads the same fields in the same order. Its CREATOR calls that constructor
 * when a Parcel is unmarshalled. The outer writeToParcel hands the badge and host objects to
 * writeParcelable and the three lists to writeList, so the nested classes' own write and read
 * methods run inside the outer ones. Several int fields act as flags, read through helpers that
 * treat only the value 1 as true.
 */
package com.ixvivel.android.protocols.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class FansGroupEntity implements Parcelable, BaseEntity {
   public int auto_renew;
   public int chat_bubble_id;
   public String chat_bubble_pic;
   public List<FansGroupEntity.Emotion> colonel_emotions;
   public List<FansGroupEntity.Emotion> emotions;
   public FansGroupEntity.FansBadge fans_badge;
   public int fans_group_type;
   public long expression_update_time;
   public int host_id;
   public HostInfo host_info;
   public int is_group_member;
   public int light_up_id;
   public List<FansGroupEntity.LightUpEntity> light_up_pics;
   public int members;
   public long update_time;
   /**
    * Used by the Parcel framework to rebuild instances, and newArray supplies typed arrays of the
    * requested size.
    */
   public static final Creator<FansGroupEntity> CREATOR = new Creator<FansGroupEntity>() {
      public FansGroupEntity createFromParcel(Parcel in) {
         return new FansGroupEntity(in);
      }

      public FansGroupEntity[] newArray(int size) {
         return new FansGroupEntity[size];
      }
   };

   /**
    * Zero flags: none of the written values is a file descriptor.
    */
   public int describeContents() {
      return 0;
   }

   /**
    * Reads must follow the order in writeToParcel exactly: the four ints, then the badge, the two
    * emotion lists, the two long times, the host info, three more ints, the bubble picture and the
    * light-up list. Adding or moving a field on one side alone shifts every later read.
    */
   protected FansGroupEntity(Parcel in) {
      this.host_id = in.readInt();
      this.chat_bubble_id = in.readInt();
      this.light_up_id = in.readInt();
      this.members = in.readInt();
      // Nested Parcelables and list items are read with the class loader of their own class so the
      // Parcel can find their CREATOR.
      this.fans_badge = in.readParcelable(FansGroupEntity.FansBadge.class.getClassLoader());
      // Each list is created fresh before readList, which fills the list it is given.
      this.emotions = new ArrayList();
      in.readList(this.emotions, FansGroupEntity.Emotion.class.getClassLoader());
      this.colonel_emotions = new ArrayList();
      in.readList(this.colonel_emotions, FansGroupEntity.Emotion.class.getClassLoader());
      this.update_time = in.readLong();
      this.expression_update_time = in.readLong();
      this.host_info = in.readParcelable(HostInfo.class.getClassLoader());
      this.auto_renew = in.readInt();
      this.fans_group_type = in.readInt();
      this.is_group_member = in.readInt();
      this.chat_bubble_pic = in.readString();
      this.light_up_pics = new ArrayList();
      in.readList(this.light_up_pics, FansGroupEntity.LightUpEntity.class.getClassLoader());
   }

   /**
    * Only 1 counts as membership; 0, 2 or any other value returns false.
    */
   public boolean isFansGroupMember() {
      return this.is_group_member == 1;
   }

   public FansGroupEntity() {
   }

   /**
    * The write order here defines the layout that the Parcel constructor reads back.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.host_id);
      dest.writeInt(this.chat_bubble_id);
      dest.writeInt(this.light_up_id);
      dest.writeInt(this.members);
      dest.writeParcelable(this.fans_badge, flags);
      dest.writeList(this.emotions);
      dest.writeList(this.colonel_emotions);
      dest.writeLong(this.update_time);
      dest.writeLong(this.expression_update_time);
      dest.writeParcelable(this.host_info, flags);
      dest.writeInt(this.auto_renew);
      dest.writeInt(this.fans_group_type);
      dest.writeInt(this.is_group_member);
      dest.writeString(this.chat_bubble_pic);
      dest.writeList(this.light_up_pics);
   }

   /**
    * Pairs an id with a picture string; it declares no public constructor, so it is built here
    * only from a Parcel.
    */
   public static class LightUpEntity implements Parcelable, BaseEntity {
      public int id;
      public String pic;
      public static final Creator<FansGroupEntity.LightUpEntity> CREATOR = new Creator<FansGroupEntity.LightUpEntity>() {
         public FansGroupEntity.LightUpEntity createFromParcel(Parcel in) {
            return new FansGroupEntity.LightUpEntity(in);
         }

         public FansGroupEntity.LightUpEntity[] newArray(int size) {
            return new FansGroupEntity.LightUpEntity[size];
         }
      };

      /**
       * Reads id then pic, matching writeToParcel.
       */
      protected LightUpEntity(Parcel in) {
         this.id = in.readInt();
         this.pic = in.readString();
      }

      public void writeToParcel(Parcel dest, int flags) {
         dest.writeInt(this.id);
         dest.writeString(this.pic);
      }

      public int describeContents() {
         return 0;
      }
   }

   public static class Emotion implements Parcelable, BaseEntity {
      public int id;
      public int illegal;
      public String pic;
      public String type;
      public static final Creator<FansGroupEntity.Emotion> CREATOR = new Creator<FansGroupEntity.Emotion>() {
         public FansGroupEntity.Emotion createFromParcel(Parcel in) {
            return new FansGroupEntity.Emotion(in);
         }

         public FansGroupEntity.Emotion[] newArray(int size) {
            return new FansGroupEntity.Emotion[size];
         }
      };

      /**
       * Only illegal == 1 marks the emotion as illegal; the default 0 does not.
       */
      public boolean isIllegal() {
         return this.illegal == 1;
      }

      /**
       * Reads in write order: id, type, pic, illegal.
       */
      protected Emotion(Parcel in) {
         this.id = in.readInt();
         this.type = in.readString();
         this.pic = in.readString();
         this.illegal = in.readInt();
      }

      public Emotion() {
      }

      public void writeToParcel(Parcel dest, int flags) {
         dest.writeInt(this.id);
         dest.writeString(this.type);
         dest.writeString(this.pic);
         dest.writeInt(this.illegal);
      }

      public int describeContents() {
         return 0;
      }
   }

   public static class HostInfo implements Parcelable, BaseEntity {
      public int level;
      public int userid;
      public List<Integer> medals;
      public String avatar;
      public String loginname;
      public static final Creator<HostInfo> CREATOR = new Creator<HostInfo>() {
         public HostInfo createFromParcel(Parcel in) {
            return new HostInfo(in);
         }

         public HostInfo[] newArray(int size) {
            return new HostInfo[size];
         }
      };

      public int describeContents() {
         return 0;
      }

      /**
       * Fields are written as userid, loginname, level, avatar, medals rather than in declaration
       * order, and the Parcel constructor must mirror that order.
       */
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeInt(this.userid);
         dest.writeString(this.loginname);
         dest.writeInt(this.level);
         dest.writeString(this.avatar);
         dest.writeList(this.medals);
      }

      public HostInfo() {
      }

      protected HostInfo(Parcel in) {
         this.userid = in.readInt();
         this.loginname = in.readString();
         this.level = in.readInt();
         this.avatar = in.readString();
         this.medals = new ArrayList();
         // Medals are boxed Integers, read back into a fresh list using Integer's class loader.
         in.readList(this.medals, Integer.class.getClassLoader());
      }
   }

   public static class FansBadge implements Parcelable, BaseEntity {
      public String bg_pic;
      public int fans_group_level;
      public int illegal;
      public String name;
      public static final Creator<FansGroupEntity.FansBadge> CREATOR = new Creator<FansGroupEntity.FansBadge>() {
         public FansGroupEntity.FansBadge createFromParcel(Parcel in) {
            return new FansGroupEntity.FansBadge(in);
         }

         public FansGroupEntity.FansBadge[] newArray(int size) {
            return new FansGroupEntity.FansBadge[size];
         }
      };

      public boolean isIllegal() {
         return this.illegal == 1;
      }

      public FansBadge() {
      }

      /**
       * Takes level as its second argument and picUrl last, storing picUrl in bg_pic; illegal
       * stays 0, so isIllegal returns false for badges made this way.
       */
      public FansBadge(String name, int level, String picUrl) {
         this.name = name;
         this.bg_pic = picUrl;
         this.fans_group_level = level;
      }

      /**
       * The order is name, bg_pic, illegal, then fans_group_level, and the Parcel constructor
       * below reads it back the same way.
       */
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.name);
         dest.writeString(this.bg_pic);
         dest.writeInt(this.illegal);
         dest.writeInt(this.fans_group_level);
      }

      protected FansBadge(Parcel in) {
         this.name = in.readString();
         this.bg_pic = in.readString();
         this.illegal = in.readInt();
         this.fans_group_level = in.readInt();
      }

      public int describeContents() {
         return 0;
      }
   }
}
