/*
 * Groups the connection settings for a live room: a main stream_server, QUIC proxy endpoints with
 * a list of alternate lines, interactive token and channel parameters, and a deprecated decode
 * setting. Of these types, only ExtraServers is Parcelable; it writes its two proxy strings and
 * then the line list, and reads them back in that order. LineEntity defines equality by line_url,
 * protocol and group_id, compared ignoring case.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveServerEntity implements BaseEntity {
    public String stream_server;

    public WatchStreamParamsInfo stream_params;
    public ExtraServers extra_servers;
    public InteractiveParams interactive_params;
    public int roomId;

    public static class ExtraServers implements Parcelable, BaseEntity {

        public String quic_proxy_edge;
        public String quic_proxy_origin;
        public List<LineEntity> servers;

        public ExtraServers() {
        }

        protected ExtraServers(Parcel in) {
            quic_proxy_edge = in.readString();
            quic_proxy_origin = in.readString();
            // readList only fills an existing list, so one is created first and servers is never
            // null after unparcelling.
            servers = new ArrayList<>();
            in.readList(servers, LineEntity.class.getClassLoader());
        }

        public static final Creator<ExtraServers> CREATOR = new Creator<ExtraServers>() {
            @Override
            public ExtraServers createFromParcel(Parcel in) {
                return new ExtraServers(in);
            }

            @Override
            public ExtraServers[] newArray(int size) {
                return new ExtraServers[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(quic_proxy_edge);
            dest.writeString(quic_proxy_origin);
            dest.writeList(servers);
        }
    }

    public static class InteractiveParams implements BaseEntity {
        public String token;
        public String channel;
        /**
         * Reuses the stream parameter type nested in StartLiveEntity.
         */
        public List<StartLiveEntity.CateStreamParamsBean> stream_params_cate;
    }

    public static class LineEntity implements BaseEntity {
        public String protocol;
        public String type;
        public String line_url;
        public int line_index;
        public String group_id;

        /**
         * Equality needs line_url, protocol and group_id all non-empty on this side and each
         * matching the other line's value ignoring case, so protocol "RTMP" matches "rtmp"; any
         * object that is not a LineEntity is unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LineEntity) {
                LineEntity line = (LineEntity) obj;
                return
                        !TextUtils.isEmpty(line_url)
                                && line_url.equalsIgnoreCase(line.line_url)
                                && !TextUtils.isEmpty(protocol)
                                && protocol.equalsIgnoreCase(line.protocol)
                                && !TextUtils.isEmpty(group_id)
                                && group_id.equalsIgnoreCase(line.group_id);
            }

            return false;
        }
    }

    /**
     * Marked deprecated but still the type of the stream_params field.
     */
    @Deprecated
    public static class WatchStreamParamsInfo implements BaseEntity {
        public int hard_decode_enable;
        public int green_screen_device;
    }

}
