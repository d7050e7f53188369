/*
 * Banner item with a picture, link and title, constructed from the picture value alone.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class BannerEntity implements BaseEntity {
    public String pic;
    public String link;
    public String title;

    public BannerEntity(String pic) {
        this.pic = pic;
    }

    @Override
    public boolean equals(Object obj) {
        // Two banners are equal only when title, pic and link are all non-null and match. A banner
        // with any null field is unequal even to itself.
        if (obj == null || !(obj instanceof BannerEntity)) return false;
        BannerEntity other = (BannerEntity) obj;
        return (title != null && title.equals(other.title)) && (pic != null && pic.equals(other.pic))
                && (link != null && link.equals(other.link));
    }
}
