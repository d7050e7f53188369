/*
 * Groups per-device player, network and QUIC settings plus a line auto-switch flag. Each nested
 * config has an applyDefault factory with built-in values. PlayerCommonConfig also has getters
 * that substitute those same values when a field is zero or negative, such as an int left unset at
 * 0.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class DeviceCustomConfigEntity implements BaseEntity {

    public PlayerCommonConfig player_common_config;
    public NetConfig net_config;
    public QuicConfig quic_config;
    public int live_line_auto_switch;

    public static class PlayerCommonConfig implements BaseEntity {

        public int decoder_hard_enable; // 0-软解，1-硬解
        public int green_screen_device; //设备在绿屏名单中
        public int open_total_timeout; // 总超时设定 25000ms
        public int quic_open_timeout; // quic 首次建链超时时间(quic_open_timeout < open_total_timeout 才有意义) 15000ms
        public int probe_size_live; // 探测的缓存大小 (直播) 49152
        public int probe_size_playback; // 探测的缓存大小 (回播) 98304
        public int analyze_duration_live; // 分析的持续时间 (直播) 2000000
        public int analyze_duration_playback; // 分析的持续时间 (回播) 3000000

        /**
         * Builds a config filled with local defaults that match the getter fallbacks: 49152 is
         * 48*1024 and 98304 is 96*1024.
         */
        public static PlayerCommonConfig applyDefault() {
            PlayerCommonConfig config = new PlayerCommonConfig();
            config.decoder_hard_enable = 1;
            config.green_screen_device = 0;
            config.open_total_timeout = 25000;
            config.quic_open_timeout = 15000;
            config.analyze_duration_live = 2000000;
            // 2000000 + 1000000 = 3000000, which is 1000000 more than the live value.
            config.analyze_duration_playback = 2000000 + 1000000;
            config.probe_size_live = 49152;
            config.probe_size_playback = 98304;
            return config;
        }

        /**
         * A value of 0 or below returns 25000, but the field itself is left unchanged.
         */
        public int getOpenTotaoTimeout() {
            if (open_total_timeout <= 0) {
                return 25000;
            }
            return open_total_timeout;
        }

        /**
         * Follows the same rule with a fallback of 15000. The stored value keeps its original 0 or
         * negative number.
         */
        public int getQuicOpenTimeout() {
            if (quic_open_timeout <= 0) {
                return 15000;
            }
            return quic_open_timeout;
        }

        /**
         * Unlike the two timeout getters, this one writes the fallback back into the field, so the
         * field holds 49152 after the first call on an unset value.
         */
        public int getProbeSizeLive() {
            if (probe_size_live <= 0) {
                probe_size_live = 48 * 1024; // 48kb
            }
            return probe_size_live;
        }

        /**
         * Writes 98304 back into the field when it is 0 or below.
         */
        public int getProbeSizePlayback() {
            if (probe_size_playback <= 0) {
                probe_size_playback = 96 * 1024; // 96kb
            }
            return probe_size_playback;
        }

        /**
         * Writes 2000000 back into the field when it is 0 or below.
         */
        public int getAnalyzeDurationLive() {
            if (analyze_duration_live <= 0) {
                analyze_duration_live = 2000000;
            }
            return analyze_duration_live;
        }

        /**
         * Writes back 3000000, the same value applyDefault uses for playback.
         */
        public int getAnalyzeDurationPlayback() {
            if (analyze_duration_playback <= 0) {
                analyze_duration_playback = 3000000;
            }
            return analyze_duration_playback;
        }
    }

    public static class NetConfig implements BaseEntity {
        public long http_conn_timeout;
        public int websocket_conn_timeout;
        public long dns_report_min_time; // DNS 上报最小间隔 ms
        public int dns_report_toggle; // DNS 上报开关

        /**
         * Defaults: 10000 for both connect timeouts, DNS reporting off, and 100 as the minimum
         * report interval.
         */
        public static NetConfig applyDefault() {
            NetConfig config = new NetConfig();
            config.websocket_conn_timeout = 10000;
            config.http_conn_timeout = 10000;
            config.dns_report_toggle = 0; // 0-关闭，1-开启
            config.dns_report_min_time = 100;
            return config;
        }
    }

    public static class QuicConfig implements BaseEntity {

        /**
         * Separate QUIC versions for the player, stream and game uses.
         */
        public int android_player_quic_version;
        public int android_stream_quic_version;
        public int android_game_quic_version;

        public int conn_idle_timeout; // 连接超时断开时间
        public int crypto_max_time; // 握手最大延时（软超时）
        public int crypto_idle_time; // 握手最大延时（硬超时，在此设定下，超过时间将不会发送）

        public int ping_timeout; // ping 超时时间
        public int ping_reduce_timeout; // ping 卡顿时缩减时间

        public double overflow_buffer_time; // 超出此等效buffer 时间, 则会丢帧
        public double trashing_buffer_time; // 低于此等效buffer 时间, 会进行加速缓冲

        public int smoothing_count; // 极值平滑次数

        public int chunk_size;


        /**
         * Defaults: QUIC version 2 for player and stream and 1 for game, buffer thresholds of 9.0
         * above and 1.0 below, 8 smoothing passes and a chunk size of 1200.
         */
        public static QuicConfig applyDefault() {
            QuicConfig config = new QuicConfig();
            config.android_player_quic_version = 2;
            config.android_stream_quic_version = 2;
            config.android_game_quic_version = 1;

            config.conn_idle_timeout = 60;
            config.crypto_max_time = 10;
            config.crypto_idle_time = 5;

            config.ping_timeout = 5;
            config.ping_reduce_timeout = 5;

            config.overflow_buffer_time = 9.0;
            config.trashing_buffer_time = 1.0;

            config.smoothing_count = 8;

            config.chunk_size = 1200;
            return config;
        }
    }
}
