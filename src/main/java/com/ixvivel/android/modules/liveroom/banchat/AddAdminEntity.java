/*
 * Plain data holder for a user entry: id, forbidden value and name.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.protocols.base.BaseEntity;

public class AddAdminEntity implements BaseEntity {
    public int userId;
    public int forbidden;
    public String userName;
}
