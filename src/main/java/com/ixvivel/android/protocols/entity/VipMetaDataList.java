/*
 * Holds VIP noble metadata in public fields: a version and a list of nobles. Each noble has
 * purchase, level and enable values, localized texts and an identity symbol.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class VipMetaDataList implements BaseEntity {
    public int version;
    public List<Noble> nobles;

    public static class Noble implements BaseEntity {
        public int noble_id;
        public String noble_name;
        public int can_buy;
        public int noble_level;
        public int level_limit;
        public List<NobelLocalText> lang;
        public NobleIndentitySymbol indentity_symbol;

        public int enable;
    }

    /**
     * These id fields share their names with the ids in the avatar, border and entry-effect config
     * lists.
     */
    public static class NobleIndentitySymbol implements BaseEntity {
        public int avatar_decoration_id;
        public int fly_text_id;
        public int enter_room_effect_id;
        public int medal_id;
    }

    public static class NobelLocalText implements BaseEntity {
        public String text;
        public String location;
    }
}
