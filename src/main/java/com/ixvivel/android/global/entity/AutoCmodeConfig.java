/*
 * Gson fills these public fields from the JSON block. With Gson's default naming, each field name
 * must equal its JSON key exactly, since nothing renames them. A missing key leaves numbers at 0
 * and objects null.
 */
package com.ixvivel.android.global.entity;

import com.ixvivel.android.protocols.entity.UserEntity;

/**
 * The auto_cmode_config block of live_mode_config in the settings, read with Gson.
 */
public class AutoCmodeConfig {
    public int mobile_net_toggle;
    public int auto_upgrade_toggle;
    public int auto_downgrade_toggle;
    /**
     * Null when the key is absent, so readers must check it before use.
     */
    public UserEntity.CMode default_auto_cmode;
    /**
     * Also null when absent; its own fields then are never read.
     */
    public StreamConfig stream_config;

    /** Sampling thresholds; see SampleConfig for their defaults. */
    public static class StreamConfig {
        public int stats_interval;
        public long carton_max_time;
        public int carton_max_count;
        public float sample_good_net_ratio;
        public float sample_bad_net_ratio;
        public float bandwidth_good_ratio;
        public float bandwidth_bad_ratio;
        public float smooth_up_total_fps_ratio;
        public float smooth_down_total_fps_ratio;
        public int smooth_upgrade_count;
        public float smooth_upgrade_multiplier;
        public int smooth_upgrade_max_count;
        public long smooth_water_restore_time;
        public int smooth_downgrade_count;
    }
}
