/*
 * Holds the server's answer to starting a live broadcast: stream server and key, stream mode,
 * encoder parameters, per-category parameters and nested settings. The whole tree is Parcelable so
 * it can be handed between Android components. Each nested bean has its own CREATOR and a mirrored
 * Parcel constructor and writeToParcel pair. A parent writes its children with writeParcelable,
 * writeList or writeTypedList and reads them back through the child's CREATOR. The rule every
 * class here keeps is that its Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class StartLiveEntity implements Parcelable, BaseEntity {

    /**
     * Android uses this static CREATOR to rebuild instances, for example through readParcelable.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<StartLiveEntity> CREATOR = new Creator<StartLiveEntity>() {
        public final StartLiveEntity createFromParcel(Parcel source) {
            return new StartLiveEntity(source);
        }

        public final StartLiveEntity[] newArray(int size) {
            return new StartLiveEntity[size];
        }
    };
    /**
     * Exact, case-sensitive values of stream_mode. WebRTC is instead matched by a literal inside
     * useWebRTC.
     */
    private static final String STREAM_MODE_RTMP = "RTMP";
    private static final String STREAM_MODE_RTMP1 = "RTMP1";
    private static final String STREAM_MODE_RTMP_AGORA = "RTMP_AGORA";

    public String _id;
    public String stream_server;
    public String stream_key;
    public String stream_mode;
    public StreamParamsBean stream_params;
    public Settings settings;
    public String create_at;
    /**
     * Declared with the base type, but elements may be subclass instances. writeList stores each
     * element's class name, so the subclass survives a Parcel round trip.
     */
    public List<CateStreamParamsBean> stream_params_cate;
    public String channel;
    public String pic;
    /**
     * google sdk channel token
     */
    public String token;

    /**
     * Empty no-arg constructor for building an instance whose public fields are assigned
     * afterwards.
     */
    public StartLiveEntity() {
    }

    /**
     * Reads six strings, then stream_params, the category list and settings, then channel and
     * token. This is the same sequence writeToParcel uses. A new field must be read and written at
     * the same position, or every later value is taken from the wrong place.
     */
    protected StartLiveEntity(Parcel in) {
        this.stream_server = in.readString();
        this.stream_key = in.readString();
        this.stream_mode = in.readString();
        this._id = in.readString();
        this.create_at = in.readString();
        this.pic = in.readString();
        // readParcelable returns null when a null stream_params was written, so the field can
        // still be null after unparceling.
        this.stream_params = in.readParcelable(StreamParamsBean.class.getClassLoader());
        // readArrayList reads the class name that writeList stored for each element and finds that
        // class's CREATOR through this loader. A list written as null comes back as null.
        this.stream_params_cate = in.readArrayList(CateStreamParamsBean.class.getClassLoader());
        this.settings = in.readParcelable(Settings.class.getClassLoader());
        this.channel = in.readString();
        this.token = in.readString();
    }

    /**
     * This write order is the contract for the Parcel constructor above. flags are passed on so
     * nested Parcelables get the same write context.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.stream_server);
        parcel.writeString(this.stream_key);
        parcel.writeString(this.stream_mode);
        parcel.writeString(this._id);
        parcel.writeString(this.create_at);
        parcel.writeString(this.pic);
        parcel.writeParcelable(this.stream_params, flags);
        // writeList writes each element through writeValue, tagging it with its runtime class, so
        // host link and multi guest beans keep their extra fields.
        parcel.writeList(this.stream_params_cate);
        parcel.writeParcelable(this.settings, flags);
        parcel.writeString(this.channel);
        parcel.writeString(this.token);
    }

    /**
     * True only for an exact, case-sensitive RTMP match. A null stream_mode makes this and the
     * three other checks all return false. Because the four values differ, at most one check is
     * true: RTMP1 passes useRTMP1 but not useRTMP.
     */
    public boolean useRTMP() {
        return STREAM_MODE_RTMP.equals(this.stream_mode);
    }

    public boolean useRTMP1() {
        return STREAM_MODE_RTMP1.equals(this.stream_mode);
    }

    public boolean useRTMPxAgora() {
        return STREAM_MODE_RTMP_AGORA.equals(this.stream_mode);
    }

    /**
     * Same exact, case-sensitive match, against the literal WebRTC.
     */
    public boolean useWebRTC() {
        return "WebRTC".equals(this.stream_mode);
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Capture, bitrate and fps limits plus beauty filter data. Numeric fields are ints that stay 0
     * unless set.
     */
    public static class StreamParamsBean implements Parcelable, BaseEntity {

        public static final Creator<StreamParamsBean> CREATOR = new Creator<StreamParamsBean>() {
            public final StreamParamsBean createFromParcel(Parcel source) {
                return new StreamParamsBean(source);
            }

            public final StreamParamsBean[] newArray(int size) {
                return new StreamParamsBean[size];
            }
        };
        /**
         * Fields from here through normal_bitrate are parceled in this declaration order.
         */
        public int min_fps;
        public int min_bitrate;
        public int min_height;
        public int min_width;
        public int max_fps;
        public int max_bitrate;
        public int max_height;
        public int max_width;
        public int trashing_buffer_time;
        public int trashing_count;
        public int overflow_buffer_time;
        public int smoothing_count;
        public int init_bitrate;
        public int soft_min_bitrate;
        public int soft_max_bitrate;
        public int soft_min_fps;
        public int soft_enable;
        public int soft_init_bitrate;
        public String soft_preset;
        public String soft_profile;
        public int camera_record_hint;
        public int camera_screen_brightness;
        public int min_memory;
        public int min_cpu_freq;
        public int normal_bitrate;

        /**
         * Only filter_type 3 returns true. Any other value, including the default 0, returns
         * false.
         */
        public boolean isCloseBeautyFilter() {
            return this.filter_type == 3;// 3 不用美颜滤镜
        }

        public int filter_type;

        public int disable_high_profile_level;// 是否关闭高清Level

        public List<BeautyParamsBean> beauty_params;// 美颜参数设置

        public StreamParamsBean() {
        }

        /**
         * Reads the 25 scalar fields from min_fps to normal_bitrate (23 ints and the two soft_
         * strings), then beauty_params. filter_type and disable_high_profile_level follow the
         * list, exactly as writeToParcel emits them.
         */
        protected StreamParamsBean(Parcel in) {
            this.min_fps = in.readInt();
            this.min_bitrate = in.readInt();
            this.min_height = in.readInt();
            this.min_width = in.readInt();
            this.max_fps = in.readInt();
            this.max_bitrate = in.readInt();
            this.max_height = in.readInt();
            this.max_width = in.readInt();
            this.trashing_buffer_time = in.readInt();
            this.trashing_count = in.readInt();
            this.overflow_buffer_time = in.readInt();
            this.smoothing_count = in.readInt();
            this.init_bitrate = in.readInt();
            this.soft_min_bitrate = in.readInt();
            this.soft_max_bitrate = in.readInt();
            this.soft_min_fps = in.readInt();
            this.soft_enable = in.readInt();
            this.soft_init_bitrate = in.readInt();
            this.soft_preset = in.readString();
            this.soft_profile = in.readString();
            this.camera_record_hint = in.readInt();
            this.camera_screen_brightness = in.readInt();
            this.min_memory = in.readInt();
            this.min_cpu_freq = in.readInt();
            this.normal_bitrate = in.readInt();
            // createTypedArrayList uses BeautyParamsBean.CREATOR directly, since no class names
            // are stored. It pairs with writeTypedList and returns null when a null list was
            // written.
            this.beauty_params = in.createTypedArrayList(BeautyParamsBean.CREATOR);
            this.filter_type = in.readInt();
            this.disable_high_profile_level = in.readInt();
        }

        /**
         * Must stay in lockstep with the Parcel constructor. For example, moving filter_type ahead
         * of beauty_params on one side only would make the reader take the list length as
         * filter_type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.min_fps);
            dest.writeInt(this.min_bitrate);
            dest.writeInt(this.min_height);
            dest.writeInt(this.min_width);
            dest.writeInt(this.max_fps);
            dest.writeInt(this.max_bitrate);
            dest.writeInt(this.max_height);
            dest.writeInt(this.max_width);
            dest.writeInt(this.trashing_buffer_time);
            dest.writeInt(this.trashing_count);
            dest.writeInt(this.overflow_buffer_time);
            dest.writeInt(this.smoothing_count);
            dest.writeInt(this.init_bitrate);
            dest.writeInt(this.soft_min_bitrate);
            dest.writeInt(this.soft_max_bitrate);
            dest.writeInt(this.soft_min_fps);
            dest.writeInt(this.soft_enable);
            dest.writeInt(this.soft_init_bitrate);
            dest.writeString(this.soft_preset);
            dest.writeString(this.soft_profile);
            dest.writeInt(this.camera_record_hint);
            dest.writeInt(this.camera_screen_brightness);
            dest.writeInt(this.min_memory);
            dest.writeInt(this.min_cpu_freq);
            dest.writeInt(this.normal_bitrate);
            // writeTypedList writes the size and then each element without its class, so the
            // reader always rebuilds plain BeautyParamsBean objects.
            dest.writeTypedList(this.beauty_params);
            dest.writeInt(this.filter_type);
            dest.writeInt(this.disable_high_profile_level);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One beauty setting: a beauty_level plus four floats x, y, z and w. They are parceled as
     * beauty_level first and then x, y, z, w, which is not declaration order.
     */
    public static class BeautyParamsBean implements Parcelable, BaseEntity {

        public static final Parcelable.Creator<BeautyParamsBean> CREATOR = new Parcelable.Creator<BeautyParamsBean>() {
            public final BeautyParamsBean createFromParcel(Parcel source) {
                return new BeautyParamsBean(source);
            }

            public final BeautyParamsBean[] newArray(int size) {
                return new BeautyParamsBean[size];
            }
        };
        public float x;
        public float y;
        public float z;
        public float w;
        public int beauty_level;

        public BeautyParamsBean() {
        }

        /**
         * Order must match writeToParcel below: the int first, then the four floats.
         */
        protected BeautyParamsBean(Parcel in) {
            this.beauty_level = in.readInt();
            this.x = in.readFloat();
            this.y = in.readFloat();
            this.z = in.readFloat();
            this.w = in.readFloat();
        }

        /**
         * Debug text only. Level 2 with x 0.5 and the rest at 0 prints
         * BeautyParamsBean{beauty_level=2, x=0.5, y=0.0, z=0.0, w=0.0}.
         */
        @Override
        public String toString() {
            return "BeautyParamsBean{" +
                    "beauty_level=" + beauty_level +
                    ", x=" + x +
                    ", y=" + y +
                    ", z=" + z +
                    ", w=" + w +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.beauty_level);
            dest.writeFloat(this.x);
            dest.writeFloat(this.y);
            dest.writeFloat(this.z);
            dest.writeFloat(this.w);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Groups rtc_settings and live_record_settings. Each goes through writeParcelable, so either
     * may be null and is read back as null.
     */
    public static class Settings implements Parcelable, BaseEntity {

        public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
            public final Settings createFromParcel(Parcel source) {
                return new Settings(source);
            }

            public final Settings[] newArray(int size) {
                return new Settings[size];
            }
        };
        public RTCSettings rtc_settings;
        public LiveRecordSettings live_record_settings;

        public Settings() {
        }

        /**
         * Reads rtc_settings and then live_record_settings, the order writeToParcel writes them.
         * readParcelable takes the class name from the stream and uses the loader only to find
         * that class's CREATOR.
         */
        protected Settings(Parcel in) {
            this.rtc_settings = in.readParcelable(RTCSettings.class.getClassLoader());
            this.live_record_settings = in.readParcelable(RTCSettings.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.rtc_settings, flags);
            dest.writeParcelable(this.live_record_settings, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Holds ping_interval and ping_timeout, parceled in that order. Both default to 0.
     */
    public static class RTCSettings implements Parcelable, BaseEntity {

        public static final Parcelable.Creator<RTCSettings> CREATOR = new Parcelable.Creator<RTCSettings>() {
            public final RTCSettings createFromParcel(Parcel source) {
                return new RTCSettings(source);
            }

            public final RTCSettings[] newArray(int size) {
                return new RTCSettings[size];
            }
        };
        public int ping_interval;
        public int ping_timeout;

        public RTCSettings() {
        }

        protected RTCSettings(Parcel in) {
            this.ping_interval = in.readInt();
            this.ping_timeout = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ping_interval);
            dest.writeInt(this.ping_timeout);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Holds a single int flag, live_record_disable, which defaults to 0.
     */
    public static class LiveRecordSettings implements Parcelable, BaseEntity {

        public static final Parcelable.Creator<LiveRecordSettings> CREATOR = new Parcelable.Creator<LiveRecordSettings>() {
            public final LiveRecordSettings createFromParcel(Parcel source) {
                return new LiveRecordSettings(source);
            }

            public final LiveRecordSettings[] newArray(int size) {
                return new LiveRecordSettings[size];
            }
        };
        public int live_record_disable;

        public LiveRecordSettings() {
        }

        protected LiveRecordSettings(Parcel in) {
            this.live_record_disable = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.live_record_disable);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Base of the per-category stream parameter beans and parcels only stream_type. Subclasses
     * call super first, so stream_type always leads their Parcel data and their own fields follow.
     */
    public static class CateStreamParamsBean implements Parcelable, BaseEntity {

        public static final Parcelable.Creator<CateStreamParamsBean> CREATOR = new Parcelable.Creator<CateStreamParamsBean>() {
            public final CateStreamParamsBean createFromParcel(Parcel source) {
                return new CateStreamParamsBean(source);
            }

            public final CateStreamParamsBean[] newArray(int size) {
                return new CateStreamParamsBean[size];
            }
        };
        public String stream_type;

        public CateStreamParamsBean() {
        }

        protected CateStreamParamsBean(Parcel in) {
            this.stream_type = in.readString();
        }

        /**
         * Tests the stream_type value, not the runtime class. A base instance whose stream_type is
         * host_link returns true, while a HostLinkStreamParamsBean with another stream_type
         * returns false. The match is case-sensitive, and a null stream_type gives false because
         * the constant is the receiver.
         */
        public boolean isHostLinkParams() {
            return HostLinkStreamParamsBean.STREAM_TYPE_HOST_LINK.equals(stream_type);
        }

        /**
         * Same value-based check, against multi_guest.
         */
        public boolean isMultiGuestParams() {
            return MultiGuestStreamParamsBean.STREAM_TYPE_MULTI_GUEST.equals(stream_type);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stream_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Host link stream parameters: bitrates, audio format, video size and fps.
     */
    public static class HostLinkStreamParamsBean extends CateStreamParamsBean implements Parcelable {

        public static final String STREAM_TYPE_HOST_LINK = "host_link";
        /**
         * Parcel looks up CREATOR on the concrete class named in the stream. Without this one, the
         * inherited base CREATOR would build a base instance and drop these fields.
         */
        public static final Parcelable.Creator<HostLinkStreamParamsBean> CREATOR = new Parcelable.Creator<HostLinkStreamParamsBean>() {
            public final HostLinkStreamParamsBean createFromParcel(Parcel source) {
                return new HostLinkStreamParamsBean(source);
            }

            public final HostLinkStreamParamsBean[] newArray(int size) {
                return new HostLinkStreamParamsBean[size];
            }
        };
        public int init_bitrate;
        public int max_bitrate;
        public int min_bitrate;
        public int video_bitrate;
        public int video_transcoding_bitrate;
        public String audio_sample_rate;
        public int audio_bitrate;
        public int audio_channels;
        public int video_width;
        public int video_height;
        public int video_fps;

        public HostLinkStreamParamsBean() {
        }

        /**
         * super(in) consumes stream_type first. video_fps is then read before video_height,
         * matching writeToParcel rather than declaration order.
         */
        protected HostLinkStreamParamsBean(Parcel in) {
            super(in);
            this.init_bitrate = in.readInt();
            this.max_bitrate = in.readInt();
            this.min_bitrate = in.readInt();
            this.video_bitrate = in.readInt();
            this.video_transcoding_bitrate = in.readInt();
            this.audio_sample_rate = in.readString();
            this.audio_bitrate = in.readInt();
            this.audio_channels = in.readInt();
            this.video_width = in.readInt();
            this.video_fps = in.readInt();
            this.video_height = in.readInt();
        }

        /**
         * super.writeToParcel must run first so the constructor's super(in) finds stream_type at
         * the start.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.init_bitrate);
            dest.writeInt(this.max_bitrate);
            dest.writeInt(this.min_bitrate);
            dest.writeInt(this.video_bitrate);
            dest.writeInt(this.video_transcoding_bitrate);
            dest.writeString(this.audio_sample_rate);
            dest.writeInt(this.audio_bitrate);
            dest.writeInt(this.audio_channels);
            dest.writeInt(this.video_width);
            // Writing video_fps before video_height mirrors the reader. Swapping them on one side
            // only would exchange the two values.
            dest.writeInt(this.video_fps);
            dest.writeInt(this.video_height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Multi guest stream parameters. After stream_type, they are parceled in declaration order.
     */
    public static class MultiGuestStreamParamsBean extends CateStreamParamsBean implements Parcelable {

        public static final String STREAM_TYPE_MULTI_GUEST = "multi_guest";
        /**
         * Own CREATOR so a Parcel naming this class rebuilds a MultiGuestStreamParamsBean and not
         * the base type.
         */
        public static final Parcelable.Creator<MultiGuestStreamParamsBean> CREATOR = new Parcelable.Creator<MultiGuestStreamParamsBean>() {
            public final MultiGuestStreamParamsBean createFromParcel(Parcel source) {
                return new MultiGuestStreamParamsBean(source);
            }

            public final MultiGuestStreamParamsBean[] newArray(int size) {
                return new MultiGuestStreamParamsBean[size];
            }
        };
        public int video_width;
        public int video_height;
        public int video_fps;
        public int video_bitrate;
        public int video_transcoding_bitrate;
        public String audio_sample_rate;
        public int audio_bitrate;
        public int audio_channels;

        public MultiGuestStreamParamsBean() {
        }

        protected MultiGuestStreamParamsBean(Parcel in) {
            super(in);
            this.video_width = in.readInt();
            this.video_height = in.readInt();
            this.video_fps = in.readInt();
            this.video_bitrate = in.readInt();
            this.video_transcoding_bitrate = in.readInt();
            this.audio_sample_rate = in.readString();
            this.audio_bitrate = in.readInt();
            this.audio_channels = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.video_width);
            dest.writeInt(this.video_height);
            dest.writeInt(this.video_fps);
            dest.writeInt(this.video_bitrate);
            dest.writeInt(this.video_transcoding_bitrate);
            dest.writeString(this.audio_sample_rate);
            dest.writeInt(this.audio_bitrate);
            dest.writeInt(this.audio_channels);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

}
