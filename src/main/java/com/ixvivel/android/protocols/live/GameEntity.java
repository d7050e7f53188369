/*
 * Describes a game with a key, type, icon, covers, localized names and tags, and can be copied,
 * compared and passed through a Parcel. getLocalName picks a display name from the lang entries by
 * matching the current country, then a default entry, then the first entry. A game_type of "title"
 * marks an entry built by the boolean constructor, and isTitle checks for it. Games compare equal
 * by game_key and tags by code, and both clone shallowly.
 */
package com.ixvivel.android.protocols.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.ServerUrls;

public class GameEntity implements Parcelable, BaseEntity, Cloneable {
   public int enable;
   public List<String> game_cover;
   public String game_icon;
   public String game_key;
   public List<LanguageBean> lang;
   public String game_type;
   public List<GameEntity.GameTag> game_tags;
   public List<GameEntity.GameTag> selectedTag;
   public static final Creator<GameEntity> CREATOR = new Creator<GameEntity>() {
      public GameEntity createFromParcel(Parcel in) {
         return new GameEntity(in);
      }

      public GameEntity[] newArray(int size) {
         return new GameEntity[size];
      }
   };

   public int describeContents() {
      return 0;
   }

   public GameEntity() {
   }

   /**
    * Passing true sets game_type to "title"; false leaves it null, as the no-argument constructor
    * does.
    */
   public GameEntity(boolean isTitle) {
      this();
      if(isTitle) {
         this.game_type = "title";
      }

   }

   /**
    * Returns null when lang is null or empty. Otherwise the first entry whose location equals the
    * current country wins and stops the scan. Failing that, it uses the text of the last "default"
    * entry seen, and failing that, the first entry's text. Example: [default:"A", US:"B"] gives
    * "B" for US and "A" for FR, and [JP:"C"] with FR gives "C".
    */
   public String getLocalName() {
      String target = null;
      if(this.lang != null && this.lang.size() > 0) {
         String currentCountry = ServerUrls.getCurrentCountry();
         String defaultName = null;
         Iterator<LanguageBean> iterator = this.lang.iterator();

         while(iterator.hasNext()) {
            GameEntity.LanguageBean languageBean = iterator.next();
            if(languageBean.location != null && languageBean.location.equals(currentCountry)) {
               // A matching entry with null text leaves target null, so the fallbacks below still
               // apply.
               target = languageBean.text;
               break;
            }

            // A later default entry overwrites an earlier one.
            if(languageBean.location != null && languageBean.location.equals("default")) {
               defaultName = languageBean.text;
            }
         }

         if(target == null && defaultName != null) {
            target = defaultName;
         }

         if(target == null) {
            target = this.lang.get(0).text;
         }
      }

      return target;
   }

   public boolean isTitle() {
      return "title".equals(this.game_type);
   }

   /**
    * Equality rests only on game_key, which must be non-null on the receiver; a null argument or a
    * non-GameEntity gives false.
    */
   public boolean equals(Object obj) {
      if(obj instanceof GameEntity) {
         GameEntity other = (GameEntity)obj;
         return this.game_key.equals(other.game_key);
      } else {
         return false;
      }
   }

   /**
    * Reads in the order writeToParcel writes: key, type, icon, enable, lang, covers, game_tags,
    * selectedTag.
    */
   protected GameEntity(Parcel in) {
      this.game_key = in.readString();
      this.game_type = in.readString();
      this.game_icon = in.readString();
      this.enable = in.readInt();
      this.lang = new ArrayList();
      in.readList(this.lang, GameEntity.LanguageBean.class.getClassLoader());
      // Covers use the string-list pair writeStringList and createStringArrayList, unlike the
      // other lists.
      this.game_cover = in.createStringArrayList();
      this.game_tags = new ArrayList();
      in.readList(this.game_tags, GameEntity.GameTag.class.getClassLoader());
      this.selectedTag = new ArrayList();
      in.readList(this.selectedTag, GameEntity.GameTag.class.getClassLoader());
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.game_key);
      dest.writeString(this.game_type);
      dest.writeString(this.game_icon);
      dest.writeInt(this.enable);
      dest.writeList(this.lang);
      dest.writeStringList(this.game_cover);
      dest.writeList(this.game_tags);
      dest.writeList(this.selectedTag);
   }

   /**
    * Object.clone makes a shallow copy, so the copy shares its lists and tags with the original.
    * The class implements Cloneable, so the checked exception is only wrapped to satisfy the
    * signature.
    */
   public GameEntity clone() {
      try {
         return (GameEntity)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
   }

   public static class GameTag implements Parcelable, BaseEntity, Cloneable {
      public String code;
      public String label;
      public int isChecked;
      public static final Creator<GameEntity.GameTag> CREATOR = new Creator<GameEntity.GameTag>() {
         public GameEntity.GameTag createFromParcel(Parcel in) {
            return new GameEntity.GameTag(in);
         }

         public GameEntity.GameTag[] newArray(int size) {
            return new GameEntity.GameTag[size];
         }
      };

      public GameEntity.GameTag clone() {
         try {
            return (GameEntity.GameTag)super.clone();
         } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
         }
      }

      /**
       * Tags are equal when their code strings match, ignoring label and isChecked; code must be
       * non-null on the receiver.
       */
      public boolean equals(Object obj) {
         if(obj instanceof GameEntity.GameTag) {
            GameEntity.GameTag another = (GameEntity.GameTag)obj;
            return this.code.equals(another.code);
         } else {
            return false;
         }
      }

      public GameTag() {
      }

      public GameTag(String code, String label, int isChecked) {
         this.code = code;
         this.label = label;
         this.isChecked = isChecked;
      }

      protected GameTag(Parcel in) {
         this.code = in.readString();
         this.label = in.readString();
         this.isChecked = in.readInt();
      }

      public int describeContents() {
         return 0;
      }

      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.code);
         dest.writeString(this.label);
         dest.writeInt(this.isChecked);
      }
   }

   /**
    * Pairs a location key with the text shown for it; getLocalName matches location against the
    * current country or "default".
    */
   public static class LanguageBean implements Parcelable, BaseEntity {
      public String location;
      public String text;
      public static final Creator<GameEntity.LanguageBean> CREATOR = new Creator<GameEntity.LanguageBean>() {
         public GameEntity.LanguageBean createFromParcel(Parcel in) {
            return new GameEntity.LanguageBean(in);
         }

         public GameEntity.LanguageBean[] newArray(int size) {
            return new GameEntity.LanguageBean[size];
         }
      };

      public LanguageBean() {
      }

      protected LanguageBean(Parcel in) {
         this.location = in.readString();
         this.text = in.readString();
      }

      public int describeContents() {
         return 0;
      }

      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.location);
         dest.writeString(this.text);
      }

      public LanguageBean(String location, String text) {
         this.location = location;
         this.text = text;
      }

      public String toString() {
         return "LanguageBean{location=\'" + this.location + '\'' + ", text=\'" + this.text + '\'' + '}';
      }
   }
}
