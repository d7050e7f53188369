/*
 * Gift catalog returned as several gift lists (models, danmu, pack, face_gifts) with a gift
 * version and per-country display marks. GiftBean, EffectDynamicItem and ComboEffectInfo implement
 * Parcelable, so they can be written into an Android Parcel and rebuilt from it. GiftBean parcels
 * its nested lists with writeList, which hands each item to that item's own writeToParcel and
 * later to its CREATOR. GiftDisplayEntity and GiftMarkBean are plain data holders with no Parcel
 * support.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftList implements BaseEntity {

    public List<GiftBean> models;
    public List<GiftBean> danmu;
    public List<GiftBean> pack;
    public int totalRows;
    public int gift_version;
    public List<GiftBean> face_gifts;
    public List<GiftDisplayEntity> gift_display_list;

    /**
     * One gift. Every field is parceled, so a new field must be added to both writeToParcel and
     * the Parcel constructor, at the same position in each.
     */
    public static class GiftBean implements Parcelable, BaseEntity {

        public String pic;
        public String name;
        public int category;
        public int type;
        public int price;
        public int status;
        public int gift_id;
        public double new_exp; // exp
        public String intro;
        public int sort;

        public int gift_play_type; // 1：静态礼物，2：直接播放动态礼物，3：等待对方点击播放动态礼物
        public String effect_res_url; // 动态礼物资源链接
        public List<EffectDynamicItem> effect_dynamic_items; // 动态礼物的特殊动态元素
        public List<ComboEffectInfo> combo_list;
        public List<Integer> challenge_selectable_nums;

        public int mark_type;
        public String mark_icon;
        public long mark_effect_start; // 起效时间 s
        public long mark_effect_end; // 失效时间 s

        public int face_effect_frames; // 表情礼物动画图片的帧数

        /**
         * Write order differs from declaration order: intro, sort and face_effect_frames come
         * last. It must mirror the Parcel constructor read for read, because a single mismatch
         * shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.pic);
            dest.writeString(this.name);
            dest.writeInt(this.category);
            dest.writeInt(this.type);
            dest.writeInt(this.price);
            dest.writeInt(this.status);
            dest.writeInt(this.gift_id);
            dest.writeDouble(this.new_exp);
            dest.writeInt(this.gift_play_type);

            dest.writeString(this.effect_res_url);
            // writeList stores the size and then each element with its type, so EffectDynamicItem
            // and ComboEffectInfo items go through their own writeToParcel. A null list is written
            // with size -1.
            dest.writeList(this.effect_dynamic_items);
            dest.writeList(this.combo_list);
            dest.writeList(this.challenge_selectable_nums);

            dest.writeInt(this.mark_type);
            dest.writeString(this.mark_icon);

            dest.writeLong(this.mark_effect_start);
            dest.writeLong(this.mark_effect_end);

            dest.writeString(this.intro);
            dest.writeInt(this.sort);
            dest.writeInt(this.face_effect_frames);
        }

        /**
         * No-argument constructor for building a gift directly rather than from a Parcel.
         */
        public GiftBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them.
         */
        protected GiftBean(Parcel in) {
            this.pic = in.readString();
            this.name = in.readString();
            this.category = in.readInt();
            this.type = in.readInt();
            this.price = in.readInt();
            this.status = in.readInt();
            this.gift_id = in.readInt();
            this.new_exp = in.readDouble();
            this.gift_play_type = in.readInt();

            this.effect_res_url = in.readString();
            // Each list is created before readList fills it, so every list is non-null after a
            // round trip. A list that was written as null comes back empty.
            this.effect_dynamic_items = new ArrayList<>();
            // The class loader lets readList locate each item's CREATOR while unmarshalling.
            in.readList(this.effect_dynamic_items, EffectDynamicItem.class.getClassLoader());
            this.combo_list = new ArrayList<>();
            in.readList(this.combo_list, ComboEffectInfo.class.getClassLoader());
            this.challenge_selectable_nums = new ArrayList<>();
            // List items are boxed Integer values, read back with the Integer class loader.
            in.readList(this.challenge_selectable_nums, Integer.class.getClassLoader());

            this.mark_type = in.readInt();
            this.mark_icon = in.readString();
            this.mark_effect_start = in.readLong();
            this.mark_effect_end = in.readLong();
            this.intro = in.readString();
            this.sort = in.readInt();
            this.face_effect_frames = in.readInt();
        }

        /**
         * 0 means the parceled content holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Static factory that Android uses to rebuild a GiftBean from a Parcel and to allocate
         * typed arrays.
         */
        public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel source) {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }

    /**
     * One replaceable region of a dynamic gift effect: a key, for which the RES_KEY_ constants
     * name known values, plus its width and height.
     */
    public static class EffectDynamicItem implements Parcelable, BaseEntity {
        public static final String RES_KEY_SENDER_HEAD = "sender_head";// 发送者头像
        public static final String RES_KEY_SENDER_NAME = "sender_name";// 发送者名称
        public static final String RES_KEY_TO_HEAD = "to_head";// 接收者头像
        public static final String RES_KEY_TO_NAME = "to_name";// 接收者名称
        public static final String RES_KEY_COLORED_SENDER_NAME = "colored_sender_name";

        public static final String RES_KEY_SENDER_AVATAR = "sender_avatar";
        public static final String RES_KEY_TO_AVATAR = "to_avatar";
        public static final String RES_KEY_SEND_TEXT_BG = "send_text_bg";


        public String key; // 动态部分id
        public int width;  // 动态部分宽,高
        public int height; //

        /**
         * Writes key, width and height in the order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public EffectDynamicItem() {
        }

        protected EffectDynamicItem(Parcel in) {
            this.key = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds items for GiftBean's readList of effect_dynamic_items.
         */
        public static final Parcelable.Creator<EffectDynamicItem> CREATOR = new Parcelable.Creator<EffectDynamicItem>() {
            @Override
            public EffectDynamicItem createFromParcel(Parcel source) {
                return new EffectDynamicItem(source);
            }

            @Override
            public EffectDynamicItem[] newArray(int size) {
                return new EffectDynamicItem[size];
            }
        };
    }


    /**
     * Combo tier for a gift at a given quantity. The COMBO_EFFECT_L constants define levels 0 to 2
     * for combo_effect.
     */
    public static class ComboEffectInfo implements Parcelable, BaseEntity {
        public static final int COMBO_EFFECT_L0 = 0;
        public static final int COMBO_EFFECT_L1 = 1;
        public static final int COMBO_EFFECT_L2 = 2;

        public int quantity; // 数量
        public int combo_effect; // 连送档位

        /**
         * Writes two ints, quantity then combo_effect, matching the read order below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.quantity);
            dest.writeInt(this.combo_effect);
        }

        public ComboEffectInfo() {
        }

        protected ComboEffectInfo(Parcel in) {
            this.quantity = in.readInt();
            this.combo_effect = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, which is inherited as a member
         * type through the implemented interface.
         */
        public static final Creator<ComboEffectInfo> CREATOR = new Creator<ComboEffectInfo>() {
            @Override
            public ComboEffectInfo createFromParcel(Parcel source) {
                return new ComboEffectInfo(source);
            }

            @Override
            public ComboEffectInfo[] newArray(int size) {
                return new ComboEffectInfo[size];
            }
        };
    }

    /**
     * Per-country gift marks: a holiday list tied to the holiday start and end dates, and a
     * default list.
     */
    public static class GiftDisplayEntity implements BaseEntity {
        public String country;
        public long holiday_start_date;
        public long holiday_end_date;
        public List<GiftMarkBean> holiday_list;
        public List<GiftMarkBean> default_list;
    }

    /**
     * Mark attached to a gift by gift_id, with fields named like GiftBean's mark_type and
     * mark_icon.
     */
    public static class GiftMarkBean implements BaseEntity {
        public String name;
        public int gift_id;
        public int mark_type;
        public String mark_icon;
    }
}
