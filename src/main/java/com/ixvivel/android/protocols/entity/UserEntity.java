/*
 * Models one user's profile fields as filled by Gson and carried through an Android Parcel. Int
 * flags and the anchor_group strings are turned into booleans by the is and has helpers, and
 * update copies every field from another instance in place. writeToParcel and the Parcel
 * constructor move the same fields in the same order and types. The nested CMode, RecognizeLabel,
 * RecommendTag, UserAlbum and Ext types follow that pattern as fields or list items. Equality and
 * hashing use user_id alone.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class UserEntity implements Parcelable, BaseEntity {

	/**
	 * Starts as an empty string, but a parcel round trip or update copies null through if the
	 * source held null.
	 */
	public String loginname = "";

	public String intro;

	public String anchor_intro; // 主播的个人简介

	public String pic; // 直播封面

	public int user_id;

	public int viewers;

	public int fans;

	public int following;

	/**
	 * Only 11 and 12 make isLiving return true.
	 */
	public int anchor_live;

	/**
	 * Same empty-string start as loginname, with the same way back to null.
	 */
	public String avatar = "";

	public int avatar_update;

	public long account;

	/**
	 * Gson builds this class through the no-arg constructor, so a response without this key keeps
	 * -1.
	 */
	public int sex = -1;

	public int sex_update;

	public String birth;

	/**
	 * Keeps Long.MAX_VALUE under the same rule as sex when no value arrives.
	 */
	public long birth_ts = Long.MAX_VALUE;

	public int follow_user_id;

	public String follow_loginname;

	public int gift_revenue_history;

	public int gift_send_history;

	public int watch_times;

	public int broadcast_times;

	public int level;

	public double exp;

	/**
	 * Parcelled with writeList, so every element carries a type tag; read back into a fresh list.
	 */
	public List<Integer> medals;

	public String group;

	public int family_id;

	public int follow_status;  // 1=被关注

	public String create_at;

	public String cluster;

	public int close_live_push;  // 是否关闭用户开播推送

	/**
	 * Any positive value makes isVIP true.
	 */
	public int noble_id;   // 是否VIP

	public int avatar_decoration_id;

	public int fly_text_id;    // 飞屏特效样式

	public String pic_tpl;    //直播封面模板

	public int enter_room_effect_id;    // 进房特效样式

	public int user_card_effect_id; // 个人卡片特效样式

	public int my_id;

	/**
	 * Only the value 1 makes useMyID true; any other value, including 2, gives false.
	 */
	public int use_my_id;

	public String game_title;  // 游戏直播间标题

	public String game_type;  // 游戏直播间游戏类别

	public String game_key;  // 游戏类别标识符

	/**
	 * isShowLive accepts 1, isGameLive accepts 2 or 3, and live_subtype is only read together with
	 * type 1.
	 */
	public int live_type;

	public int live_subtype;

	/**
	 * Read back with createStringArrayList, which returns null when null was written, so every
	 * group check below tests for null first.
	 */
	public List<String> anchor_group;  // 用户在主播分类

	public String country; // 主播所在国家

	public String location; // 主播所在location

	public String finance_country; // 主播财务结算所在国家

	public int record_enable; // 是否允许录屏；0-不允许；1-允许

	public String certification_logo; // 认证用户标识图标url

	public String certification_intro; // 认证用户介绍

	public int lucky_draw_on_going; // 是否为口令抽奖主播 ; 0-不是；1-是

	public RecognizeLabel recognize_label;

	public RecommendTag recommend_tag; // 用于招聘主播Tag的展示

	/**
	 * Unparceled into a fresh list, so after a round trip it is empty rather than null when null
	 * was written.
	 */
	public List<UserAlbum> user_album; // 主播私照

	public Ext ext;

	public FansGroupEntity.FansBadge fans_badge;

	public boolean useMyID() {
		return use_my_id == 1;
	}

	public boolean isFollowed() {
		return follow_status == 1;
	}

	/**
	 * List.contains matches case-sensitively, unlike getHostOfficialType, which ignores case: a
	 * group "OFFICIAL" gives false here but official_show there.
	 */
	public boolean isOfficial() {
		return anchor_group != null && anchor_group.contains("official");
	}

	public boolean isStaff() {
		return anchor_group != null && anchor_group.contains("staff");
	}

	public boolean isShowCandidate() {
		return anchor_group != null && anchor_group.contains("show_candidate");
	}

	/**
	 * Walks anchor_group in order and returns on the first case-insensitive hit, so
	 * ["official_game", "official"] gives official_game and the reverse gives official_show. A
	 * null or empty list, or one with neither entry, gives normal. The input "official" is
	 * reported as "official_show".
	 */
	public String getHostOfficialType() {
		// official：官方秀场主播
		// official_game：官方游戏主播
		// normal（默认）：普通主播
		if (anchor_group != null && anchor_group.size() > 0) {
			for (String s : anchor_group) {
				if ("official".equalsIgnoreCase(s)) {
					return "official_show";
				}
				if ("official_game".equalsIgnoreCase(s)) {
					return "official_game";
				}
			}
		}
		return "normal";
	}

	public boolean isLiving() {
		return (anchor_live == 11 || anchor_live == 12);
	}

	public boolean isGameLive() {
		return live_type == 2 || live_type == 3;
	}

	/**
	 * Ignores live_subtype, so a six-seat session is show live as well.
	 */
	public boolean isShowLive() {
		return live_type == 1;
	}

	/**
	 * Needs live_type 1 too, so subtype 3 with type 2 is false.
	 */
	public boolean is6SeatMultiGuestLive() {
		return live_type == 1 && live_subtype == 3;
	}

	/**
	 * The literal is the receiver, so a null group just gives false; this reads the group string,
	 * not the anchor_group list.
	 */
	public boolean isAnchor() {
		return "anchor".equals(group);
	}

	public boolean isVIP() {
		return noble_id > 0;
	}

	public boolean isRecordScreenEnable() {
		return record_enable == 1;
	}

	/**
	 * This and the next two treat any positive id as present and zero or a negative as absent.
	 */
	public boolean hasAvatarDecoration() {
		return avatar_decoration_id > 0;
	}

	public boolean hasBarrageStyle() {
		return fly_text_id > 0;
	}

	public boolean hasEnterRoomEffect() {
		return enter_room_effect_id > 0;
	}

	/**
	 * Same null guard and exact, case-sensitive match as isOfficial.
	 */
	public boolean isPayment() {
		return anchor_group != null && anchor_group.contains("payment");
	}

	/**
	 * Copies every field from entity and leaves this instance alone when entity is null. Lists and
	 * nested objects are assigned by reference, so both instances share them afterwards and a
	 * change made through one shows in the other. A new field needs a line here, or update keeps
	 * its old value.
	 */
	public void update(UserEntity entity) {
		if (entity == null) return;
		this.loginname = entity.loginname;
		this.intro = entity.intro;
		this.anchor_intro = entity.anchor_intro;
		this.pic = entity.pic;
		this.user_id = entity.user_id;
		this.viewers = entity.viewers;
		this.fans = entity.fans;
		this.following = entity.following;
		this.anchor_live = entity.anchor_live;
		this.avatar = entity.avatar;
		this.avatar_update = entity.avatar_update;
		this.account = entity.account;
		this.sex = entity.sex;
		this.sex_update = entity.sex_update;
		this.birth = entity.birth;
		this.birth_ts = entity.birth_ts;
		this.follow_user_id = entity.follow_user_id;
		this.follow_loginname = entity.follow_loginname;
		this.gift_revenue_history = entity.gift_revenue_history;
		this.gift_send_history = entity.gift_send_history;
		this.watch_times = entity.watch_times;
		this.broadcast_times = entity.broadcast_times;
		this.level = entity.level;
		this.exp = entity.exp;
		this.anchor_group = entity.anchor_group;
		this.medals = entity.medals;
		this.group = entity.group;
		this.pic_tpl = entity.pic_tpl;
		this.family_id = entity.family_id;
		this.follow_status = entity.follow_status;
		this.create_at = entity.create_at;
		this.close_live_push = entity.close_live_push;
		this.noble_id = entity.noble_id;
		this.avatar_decoration_id = entity.avatar_decoration_id;
		this.fly_text_id = entity.fly_text_id;
		this.enter_room_effect_id = entity.enter_room_effect_id;
		this.user_card_effect_id = entity.user_card_effect_id;
		this.my_id = entity.my_id;
		this.use_my_id = entity.use_my_id;
		this.game_title = entity.game_title;
		this.game_type = entity.game_type;
		this.game_key = entity.game_key;
		this.live_type = entity.live_type;
		this.live_subtype = entity.live_subtype;
		this.country = entity.country;
		this.location = entity.location;
		this.cluster = entity.cluster;
		this.finance_country = entity.finance_country;
		this.record_enable = entity.record_enable;
		this.certification_logo = entity.certification_logo;
		this.certification_intro = entity.certification_intro;
		this.lucky_draw_on_going = entity.lucky_draw_on_going;
		this.recognize_label = entity.recognize_label;
		this.recommend_tag = entity.recommend_tag;
		this.user_album = entity.user_album;
		this.ext = entity.ext;
		this.fans_badge = entity.fans_badge;
	}

	/**
	 * Keeps the initializer defaults (empty loginname and avatar, sex -1, birth_ts Long.MAX_VALUE)
	 * for any field not set later.
	 */
	public UserEntity() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.loginname);
		dest.writeString(this.intro);
		dest.writeString(this.anchor_intro);
		dest.writeString(this.pic);
		dest.writeInt(this.user_id);
		dest.writeInt(this.viewers);
		dest.writeInt(this.fans);
		dest.writeInt(this.following);
		dest.writeInt(this.anchor_live);
		dest.writeString(this.avatar);
		dest.writeInt(this.avatar_update);
		dest.writeLong(this.account);
		dest.writeInt(this.sex);
		dest.writeInt(this.sex_update);
		dest.writeString(this.birth);
		dest.writeLong(this.birth_ts);
		dest.writeInt(this.follow_user_id);
		dest.writeString(this.follow_loginname);
		dest.writeInt(this.gift_revenue_history);
		dest.writeInt(this.gift_send_history);
		dest.writeInt(this.watch_times);
		dest.writeInt(this.broadcast_times);
		dest.writeInt(this.level);
		dest.writeDouble(this.exp);
		dest.writeStringList(this.anchor_group);
		dest.writeList(this.medals);
		dest.writeString(this.group);
		dest.writeString(this.pic_tpl);
		dest.writeInt(this.family_id);
		dest.writeInt(this.follow_status);
		dest.writeString(this.create_at);
		dest.writeInt(this.close_live_push);
		dest.writeInt(this.noble_id);
		dest.writeInt(this.avatar_decoration_id);
		dest.writeInt(this.fly_text_id);
		dest.writeInt(this.enter_room_effect_id);
		dest.writeInt(this.user_card_effect_id);
		dest.writeInt(this.my_id);
		dest.writeInt(this.use_my_id);
		dest.writeString(this.game_title);
		dest.writeString(this.game_type);
		dest.writeString(this.game_key);
		dest.writeInt(this.live_type);
		dest.writeInt(this.live_subtype);
		dest.writeString(this.country);
		dest.writeString(this.location);
		dest.writeString(this.cluster);
		dest.writeString(this.finance_country);
		dest.writeInt(this.record_enable);
		dest.writeString(this.certification_logo);
		dest.writeString(this.certification_intro);
		dest.writeInt(this.lucky_draw_on_going);
		// writeParcelable stores the class name before the content, so readParcelable needs a
		// loader that can find that class; a null field is written as a null marker and reads back
		// as null.
		dest.writeParcelable(this.recognize_label, flags);
		dest.writeParcelable(this.recommend_tag, flags);
		// A typed list stores no class names, so the reader must pass UserAlbum.CREATOR.
		dest.writeTypedList(this.user_album);
		dest.writeParcelable(this.ext, flags);
		dest.writeParcelable(this.fans_badge, flags);
	}

	/**
	 * Reads every field in writeToParcel's order; no initializer default survives, because each
	 * field is assigned here.
	 */
	protected UserEntity(Parcel in) {
		this.loginname = in.readString();
		this.intro = in.readString();
		this.anchor_intro = in.readString();
		this.pic = in.readString();
		this.user_id = in.readInt();
		this.viewers = in.readInt();
		this.fans = in.readInt();
		this.following = in.readInt();
		this.anchor_live = in.readInt();
		this.avatar = in.readString();
		this.avatar_update = in.readInt();
		this.account = in.readLong();
		this.sex = in.readInt();
		this.sex_update = in.readInt();
		this.birth = in.readString();
		this.birth_ts = in.readLong();
		this.follow_user_id = in.readInt();
		this.follow_loginname = in.readString();
		this.gift_revenue_history = in.readInt();
		this.gift_send_history = in.readInt();
		this.watch_times = in.readInt();
		this.broadcast_times = in.readInt();
		this.level = in.readInt();
		this.exp = in.readDouble();
		this.anchor_group = in.createStringArrayList();
		// readList only appends to an existing list, so one is created first and medals is
		// non-null after unparceling.
		this.medals = new ArrayList<Integer>();
		in.readList(this.medals, Integer.class.getClassLoader());
		this.group = in.readString();
		this.pic_tpl = in.readString();
		this.family_id = in.readInt();
		this.follow_status = in.readInt();
		this.create_at = in.readString();
		this.close_live_push = in.readInt();
		this.noble_id = in.readInt();
		this.avatar_decoration_id = in.readInt();
		this.fly_text_id = in.readInt();
		this.enter_room_effect_id = in.readInt();
		this.user_card_effect_id = in.readInt();
		this.my_id = in.readInt();
		this.use_my_id = in.readInt();
		this.game_title = in.readString();
		this.game_type = in.readString();
		this.game_key = in.readString();
		this.live_type = in.readInt();
		this.live_subtype = in.readInt();
		this.country = in.readString();
		this.location = in.readString();
		this.cluster = in.readString();
		this.finance_country = in.readString();
		this.record_enable = in.readInt();
		this.certification_logo = in.readString();
		this.certification_intro = in.readString();
		this.lucky_draw_on_going = in.readInt();
		this.recognize_label = in.readParcelable(RecognizeLabel.class.getClassLoader());
		this.recommend_tag = in.readParcelable(RecommendTag.class.getClassLoader());
		this.user_album = new ArrayList<>();
		in.readTypedList(this.user_album, UserAlbum.CREATOR);
		this.ext = in.readParcelable(Ext.class.getClassLoader());
		this.fans_badge = in.readParcelable(FansGroupEntity.FansBadge.class.getClassLoader());
	}

	/**
	 * Android looks up this exact static field name to rebuild instances and arrays of this class
	 * from a Parcel.
	 */
	public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
		@Override
		public UserEntity createFromParcel(Parcel source) {
			return new UserEntity(source);
		}

		@Override
		public UserEntity[] newArray(int size) {
			return new UserEntity[size];
		}
	};

	/**
	 * 分辨率信息
	 */
	public static class CMode implements Parcelable, BaseEntity {
		/**
		 * Left out of equals and hashCode, so two modes differing only by name compare equal.
		 */
		public String name;
		public String cmode;
		public int pixel;
		public int mobile_net_support; // 是否支持使用移动网络直播(1 是 0 否)

		/**
		 * All four fields are strings or ints, and strings cannot change, so the copy shares no
		 * mutable state with the original.
		 */
		public CMode cloneCMode() {
			CMode cMode = new CMode();
			cMode.name = this.name;
			cMode.cmode = this.cmode;
			cMode.pixel = this.pixel;
			cMode.mobile_net_support = this.mobile_net_support;
			return cMode;
		}

		/**
		 * Matches when pixel, mobile_net_support and cmode agree; the == check lets two null cmode
		 * values count as equal before String.equals runs. A null or non-CMode argument gives
		 * false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof CMode) {
				CMode comp = (CMode) obj;
				return this.pixel == comp.pixel
						&& this.mobile_net_support == comp.mobile_net_support
						&& ((this.cmode == comp.cmode) || (this.cmode != null && this.cmode.equals(comp.cmode)));
			}
			return false;
		}

		/**
		 * Hashes the same three fields as equals, each step 31 times the running value plus the
		 * field's hash, null as 0; the ints are boxed and hash to themselves. Example: cmode null,
		 * pixel 720, mobile_net_support 1 gives ((1*31+0)*31+720)*31+1 = 52112.
		 */
		@Override
		public int hashCode() {
			int hash = 1;
			for (Object obj : new Object[] { cmode, pixel, mobile_net_support }) {
				hash = hash * 31 + (obj == null ? 0 : obj.hashCode());
			}
			return hash;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.cmode);
			dest.writeInt(this.pixel);
			dest.writeInt(this.mobile_net_support);
		}

		public CMode() {
		}

		protected CMode(Parcel in) {
			this.name = in.readString();
			this.cmode = in.readString();
			this.pixel = in.readInt();
			this.mobile_net_support = in.readInt();
		}

		public static final Creator<CMode> CREATOR = new Creator<CMode>() {
			@Override
			public CMode createFromParcel(Parcel source) {
				return new CMode(source);
			}

			@Override
			public CMode[] newArray(int size) {
				return new CMode[size];
			}
		};
	}

	/**
	 * Parcelled as one int then three strings; it declares only the Parcel constructor, so it has
	 * no no-arg constructor.
	 */
	public static class RecognizeLabel implements Parcelable, BaseEntity {

		public int show_recognize_label;
		public String label;
		public String color;
		public String icon;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.show_recognize_label);
			dest.writeString(this.label);
			dest.writeString(this.color);
			dest.writeString(this.icon);
		}

		protected RecognizeLabel(Parcel in) {
			this.show_recognize_label = in.readInt();
			this.label = in.readString();
			this.color = in.readString();
			this.icon = in.readString();
		}

		public static final Parcelable.Creator<RecognizeLabel> CREATOR = new Parcelable.Creator<RecognizeLabel>() {
			@Override
			public RecognizeLabel createFromParcel(Parcel source) {
				return new RecognizeLabel(source);
			}

			@Override
			public RecognizeLabel[] newArray(int size) {
				return new RecognizeLabel[size];
			}
		};
	}

	/**
	 * Four strings parcelled in declared order; unlike CMode, RecognizeLabel and Ext it does not
	 * implement BaseEntity.
	 */
	public static class RecommendTag implements Parcelable {
		public String title;
		public String body_bg;
		public String tail_bg;
		public String icon;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.body_bg);
			dest.writeString(this.tail_bg);
			dest.writeString(this.icon);
		}

		protected RecommendTag(Parcel in) {
			this.title = in.readString();
			this.body_bg = in.readString();
			this.tail_bg = in.readString();
			this.icon = in.readString();
		}

		public static final Creator<RecommendTag> CREATOR = new Creator<RecommendTag>() {
			@Override
			public RecommendTag createFromParcel(Parcel source) {
				return new RecommendTag(source);
			}

			@Override
			public RecommendTag[] newArray(int size) {
				return new RecommendTag[size];
			}
		};
	}

	/**
	 * Written as typed lists both here and in UpdateAlbumEntity, so readers pass CREATOR rather
	 * than a class loader.
	 */
	public static class UserAlbum implements Parcelable {

		public UserAlbum() {
			super();
		}

		public String id;
		public String url;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.id);
			dest.writeString(this.url);
		}

		UserAlbum(Parcel in) {
			this.id = in.readString();
			this.url = in.readString();
		}

		public static final Creator<UserAlbum> CREATOR = new Creator<UserAlbum>() {
			@Override
			public UserAlbum createFromParcel(Parcel source) {
				return new UserAlbum(source);
			}

			@Override
			public UserAlbum[] newArray(int size) {
				return new UserAlbum[size];
			}
		};
	}

	public static class Ext implements Parcelable, BaseEntity {

		/**
		 * writeList stores each CMode with its class name, which is why the constructor passes
		 * CMode's class loader.
		 */
		public List<CMode> cmode_params;
		public FansGroupEntity fans_group;
		public List<GiftList.GiftBean> special_gift_list;

		public List<Integer> support_face_gift_list;

		/**
		 * Returns null for a null or empty string and, after printing the stack trace, for any
		 * parse error, instead of throwing.
		 */
		public static Ext fromJson(String json) {
			if (!TextUtils.isEmpty(json)) {
				try {
					return new Gson().fromJson(json, Ext.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeList(this.cmode_params);
			dest.writeParcelable(this.fans_group, flags);
			dest.writeList(this.special_gift_list);
			dest.writeList(this.support_face_gift_list);
		}

		/**
		 * Each list is created before readList fills it, so none of the three is null after
		 * unparceling even when null was written.
		 */
		protected Ext(Parcel in) {
			this.cmode_params = new ArrayList<CMode>();
			in.readList(this.cmode_params, CMode.class.getClassLoader());
			this.fans_group = in.readParcelable(FansGroupEntity.class.getClassLoader());
			this.special_gift_list = new ArrayList<GiftList.GiftBean>();
			in.readList(this.special_gift_list, GiftList.GiftBean.class.getClassLoader());
			this.support_face_gift_list = new ArrayList<Integer>();
			in.readList(this.support_face_gift_list, Integer.class.getClassLoader());
		}

		public static final Parcelable.Creator<Ext> CREATOR = new Parcelable.Creator<Ext>() {
			@Override
			public Ext createFromParcel(Parcel source) {
				return new Ext(source);
			}

			@Override
			public Ext[] newArray(int size) {
				return new Ext[size];
			}
		};

		/**
		 * Declaring the Parcel constructor removes the implicit no-arg one, so this restores it;
		 * Gson in fromJson builds through it.
		 */
		public Ext() {
		}
	}

	/**
	 * Identity is user_id alone, so two snapshots of one user with different counts compare equal;
	 * hashCode returns user_id to match, e.g. user 42 hashes to 42.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj instanceof UserEntity) {
			UserEntity comp = (UserEntity) obj;
			return this.user_id == comp.user_id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.user_id;
	}
}
