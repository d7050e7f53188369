/*
 * Coin purchase catalog made of entries, topupItems, platforms and banner lists, with a lookup of
 * a platform by key. PlatformBean and TopupItemBean both build a key by joining platform and
 * method, and their equals methods compare by that key. getPlatform uses the same key to find the
 * platform matching a caller's string. TopupItemBean also decides whether an item is on sale from
 * its title, end_date and extra_coins.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.FormatUtils;
import tornevel.StringUtils;

/**
 * 充币套餐
 */
public class TopupCoinBuyItems implements BaseEntity {

    public List<EntryBean> entries;
    public List<TopupItemBean> topupItems;
    public List<PlatformBean> platforms;
    public List<BannerBean> banner;

    /**
     * Linear scan returning the first PlatformBean whose key equals platformKey exactly; unlike
     * PlatformBean.equals, case matters. It returns null for an empty key, a null or empty
     * platforms list, or no match. For example, key googleiap matches platform google with method
     * iap.
     */
    public PlatformBean getPlatform(final String platformKey) {

        if (StringUtils.isNotEmpty(platformKey) && platforms != null && platforms.size() > 0) {
            for (PlatformBean bean : platforms) {
                if (platformKey.equals(bean.getPlatformKey())) {
                    return bean;
                }
            }
        }

        return null;
    }

    public static class EntryBean implements BaseEntity {
        public String pic;
        public String text;
        public String link;
    }

    public static class PlatformBean implements BaseEntity {
        public String pic;
        public String method;
        public String platform;

        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof PlatformBean) {
                PlatformBean anotherPlatform = (PlatformBean) obj;
                String platformKey = this.getPlatformKey();
                String anotherPlatformKey = anotherPlatform.getPlatformKey();
                return platformKey.equalsIgnoreCase(anotherPlatformKey);
            }

            return super.equals(obj);
        }

        /**
         * Concatenates platform then method with no separator. A null part is appended as the text
         * null, so platform google with a null method gives googlenull.
         */
        public String getPlatformKey() {
            StringBuilder sb = new StringBuilder();
            sb.append(platform).append(method);
            return sb.toString();
        }
    }

    public static class BannerBean implements BaseEntity {
        public String pic;
        public String link;
    }

    public static class TopupItemBean implements BaseEntity {

        public String end_date;
        public int coins;
        public String title;
        public String currency;
        public String product_id;
        public int extra_coins;
        public String platform;
        public String method;
        public double price;

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof TopupItemBean)) {
                return super.equals(obj);
            }

            TopupItemBean topupItemBean = (TopupItemBean) obj;
            String platformKey = this.getPlatformKey();
            String anotherPlatformKey = topupItemBean.getPlatformKey();

            return this.coins == topupItemBean.coins && platformKey.equals(anotherPlatformKey);
        }

        public String getPlatformKey() {
            StringBuilder sb = new StringBuilder();
            sb.append(platform).append(method);

            return sb.toString();
        }

        /**
         * Looser than equals: compares coins only and ignores platform and method. A null argument
         * gives false.
         */
        public boolean equalCoins(final TopupItemBean itemBean) {
            return itemBean != null && coins == itemBean.coins;
        }

        /**
         * Case-insensitive substring test, so GooglePlay or google_wallet both count. A null
         * platform gives false.
         */
        public boolean isGoogleWallet() {
            return platform != null && platform.toLowerCase().contains("google");
        }

        /**
         * Requires a non-empty title. With an end_date, the item is on sale only while
         * FormatUtils.remainingMillis is positive and extra_coins is above 0. Without an end_date,
         * extra_coins above 0 is enough. For example, a title with no end_date and extra_coins 50
         * gives true, while no title gives false whatever the bonus.
         */
        public boolean isOnSale() {
            if (StringUtils.isNotEmpty(this.title) && StringUtils.isNotEmpty(this.end_date)) {
                long remainingMillis = FormatUtils.remainingMillis(this.end_date);
                return remainingMillis > 0 && extra_coins > 0;
            } else if (StringUtils.isNotEmpty(this.title)){
                return extra_coins > 0;
            }

            return false;
        }
    }
}
