/*
 * Family profile: id, name, logo and image, intro, level, medal, amount, member count and status.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class FamilyEntity implements BaseEntity {

    public String logo;
    public int level;
    public int medal;
    public int amount;
    public int members;
    public String profile_img;
    public String intro;
    public int status;
    public String name;
    public int family_id;
}
