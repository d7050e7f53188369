/*
 * List of supported countries with English and local names, plus a hard-coded fallback list.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GlobalSupportCountryList implements BaseEntity {
    public int protover;
    public List<GlobalSupportCountry> countries;

    public static class GlobalSupportCountry implements BaseEntity {
        /**
         * The no-argument constructor leaves both names null.
         */
        public GlobalSupportCountry() {

        }

        public GlobalSupportCountry(String en, String local) {
            this.en = en;
            this.local = local;
        }

        public String en; // 国家英语
        public String local; // 国家本地化名字

    }

    /**
     * Builds a new list of four countries whose English and local names are identical, in the
     * order Indonesia, Turkey, Malaysia, Singapore. protover is left at 0.
     */
    public static GlobalSupportCountryList getDefaultList() {
        GlobalSupportCountryList defaultList = new GlobalSupportCountryList();
        defaultList.countries = new ArrayList<>();
        defaultList.countries.add(new GlobalSupportCountry("Indonesia", "Indonesia"));
        defaultList.countries.add(new GlobalSupportCountry("Turkey", "Turkey"));
        defaultList.countries.add(new GlobalSupportCountry("Malaysia", "Malaysia"));
        defaultList.countries.add(new GlobalSupportCountry("Singapore", "Singapore"));
        return defaultList;
    }
}
