/*
 * Holds a room payment result: a balance plus effect_start and effect_end, all as longs.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class PayRoomResultEntity implements BaseEntity {
    public long balance;
    public long effect_start;
    public long effect_end;
}
