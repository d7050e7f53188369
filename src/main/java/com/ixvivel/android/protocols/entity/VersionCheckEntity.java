/*
 * Holds a version-check reply in public fields: a force-update flag, the latest version, a
 * download value and several description texts.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class VersionCheckEntity implements BaseEntity {

    public int force_update;
    public String last_version;
    public String download;
    public String last_desc;
    public String force_desc;
    public String version_desc;
}
