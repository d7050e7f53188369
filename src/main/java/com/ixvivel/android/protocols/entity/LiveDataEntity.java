/*
 * Holds live statistics for one room: a time_region string, the room id, live_times and a viewer
 * count.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class LiveDataEntity implements BaseEntity {
    public String time_region;
    public int roomId;
    public int live_times;
    public int viewers;
}
