/*
 * Bundles a UserEntity with follow and visibility flags, family details, a gift ranking and a fan
 * group, and carries them through an Android Parcel. writeToParcel and the public Parcel
 * constructor must stay in step value by value, and the nested FamilyBean and GiftRankBean follow
 * the same write-then-read pattern.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class UserProfileEntity implements Parcelable, BaseEntity {

	public UserEntity user_info;
	public int follow_status;  // 是否关注此人
	public int follow_list_visible; // 是否有权查看此人关注的人列表
	public int fans_list_visible;  // 是否有权查看此人的粉丝列表
	public FamilyBean family;  // 家族
	public List<GiftRankBean> gift_rank;  // 本人礼物排行
	public FansGroupEntity fans_group; // 主播粉丝团
	public int is_followed;

	/**
	 * Six fields parcelled in declared order, with the int medal third; it has no no-arg
	 * constructor, only the Parcel one.
	 */
	public static class FamilyBean implements Parcelable {
		public String name;
		public String profile_img;
		public int medal;
		public String logo;   // 家族图标
		public String family_gift;  // 加入家族需要的礼物
		public String identity;  // 家族等级

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.profile_img);
			dest.writeInt(this.medal);
			dest.writeString(this.logo);
			dest.writeString(this.family_gift);
			dest.writeString(this.identity);
		}

		FamilyBean(Parcel in) {
			this.name = in.readString();
			this.profile_img = in.readString();
			this.medal = in.readInt();
			this.logo = in.readString();
			this.family_gift = in.readString();
			this.identity = in.readString();
		}

		public static final Creator<FamilyBean> CREATOR = new Creator<FamilyBean>() {
			@Override
			public FamilyBean createFromParcel(Parcel source) {
				return new FamilyBean(source);
			}

			@Override
			public FamilyBean[] newArray(int size) {
				return new FamilyBean[size];
			}
		};
	}

	/**
	 * Parcelled as int, two strings, int, and read back one item at a time by readList in the
	 * outer constructor.
	 */
	public static class GiftRankBean implements Parcelable {
		public int level;  // 参考 user_info 里的 level
		public String loginname;
		public String avatar;
		public int user_id;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.level);
			dest.writeString(this.loginname);
			dest.writeString(this.avatar);
			dest.writeInt(this.user_id);
		}

		GiftRankBean(Parcel in) {
			this.level = in.readInt();
			this.loginname = in.readString();
			this.avatar = in.readString();
			this.user_id = in.readInt();
		}

		public static final Creator<GiftRankBean> CREATOR = new Creator<GiftRankBean>() {
			@Override
			public GiftRankBean createFromParcel(Parcel source) {
				return new GiftRankBean(source);
			}

			@Override
			public GiftRankBean[] newArray(int size) {
				return new GiftRankBean[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores each class name ahead of its content, so a null user_info, family
		// or fans_group is written as a null marker and reads back as null.
		dest.writeParcelable(this.user_info, flags);
		dest.writeInt(this.follow_status);
		dest.writeInt(this.follow_list_visible);
		dest.writeInt(this.fans_list_visible);
		dest.writeParcelable(this.family, flags);
		// writeList tags each GiftRankBean with its class, which is why the constructor passes
		// GiftRankBean's class loader.
		dest.writeList(this.gift_rank);
		dest.writeParcelable(this.fans_group, flags);
	}

	public UserProfileEntity(Parcel in) {
		// readParcelable finds UserEntity by its stored class name through this loader and
		// rebuilds it with UserEntity.CREATOR.
		this.user_info = in.readParcelable(UserEntity.class.getClassLoader());
        this.follow_status = in.readInt();
		this.follow_list_visible = in.readInt();
		this.fans_list_visible = in.readInt();
		this.family = in.readParcelable(FamilyBean.class.getClassLoader());
		// Created empty before readList fills it, so gift_rank is non-null after unparceling even
		// when null was written.
		this.gift_rank = new ArrayList<GiftRankBean>();
		in.readList(this.gift_rank, GiftRankBean.class.getClassLoader());
		this.fans_group = in.readParcelable(FansGroupEntity.class.getClassLoader());
	}

	public static final Creator<UserProfileEntity> CREATOR = new Creator<UserProfileEntity>() {
		@Override
		public UserProfileEntity createFromParcel(Parcel source) {
			return new UserProfileEntity(source);
		}

		@Override
		public UserProfileEntity[] newArray(int size) {
			return new UserProfileEntity[size];
		}
	};
}
