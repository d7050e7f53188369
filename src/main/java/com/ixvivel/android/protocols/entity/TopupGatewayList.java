/*
 * Payment gateway list: contact text, a more_payment flag, a banner and the gateways. Each Gateway
 * names its platform, method, provider, locations, url and top_items. isLocalSupport checks
 * whether one gateway matches a requested platform, method and optional provider. TopItem is
 * Parcelable so a single item can be passed between components on its own.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.StringUtils;

public class TopupGatewayList implements BaseEntity{

    public String contact_txt;
    public int more_payment;
    public BannerBean banner;
    public List<Gateway> datas;

    /**
     * Returns false for a null gateway or an empty platform or method. Platform and method compare
     * ignoring case, and a null gateway field never matches. For example, GOOGLE and iap with an
     * empty provider match a gateway with google and IAP, whatever its provider.
     */
    public static boolean isLocalSupport(final Gateway gateway , final String platform, final String method, final String provider) {
        if (gateway == null || !StringUtils.isNotEmpty(platform) || !StringUtils.isNotEmpty(method)) {
            return false;
        }

        boolean platformValid = platform.equalsIgnoreCase(gateway.platform);
        boolean methodValid = method.equalsIgnoreCase(gateway.method);
        // an empty provider matches any gateway provider
        boolean providerValid = StringUtils.isNotEmpty(provider) ? provider.equalsIgnoreCase(gateway.provider) : true;

        return platformValid && methodValid && providerValid;
    }

    public static class BannerBean {
        public String link;
        public String pic;
    }

    /**
     * Unlike TopItem, this is neither Parcelable nor a BaseEntity.
     */
    public static class Gateway {
        public String pic;
        public String platform;
        public String method;
        public String provider;
        public List<String> location;
        public String url;
        public List<TopItem> top_items;
    }

    public static class TopItem implements Parcelable{

        public int product_id;
        public int coins;
        public String mark;
        public int extra_coins;
        public String currency;
        public int price;
        public int popup_type;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven fields in declaration order. The Parcel constructor reads them in the
         * same order, so a change on either side must be made on both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.product_id);
            dest.writeInt(this.coins);
            dest.writeString(this.mark);
            dest.writeInt(this.extra_coins);
            dest.writeString(this.currency);
            dest.writeInt(this.price);
            dest.writeInt(this.popup_type);
        }

        public TopItem() {

        }

        protected TopItem(Parcel in) {
            this.product_id = in.readInt();
            this.coins = in.readInt();
            this.mark = in.readString();
            this.extra_coins = in.readInt();
            this.currency = in.readString();
            this.price = in.readInt();
            this.popup_type = in.readInt();
        }

        /**
         * Android uses this static CREATOR to rebuild a TopItem from a Parcel. newArray returns an
         * array of nulls.
         */
        public static final Parcelable.Creator<TopItem> CREATOR = new Parcelable.Creator<TopItem>() {
            @Override
            public TopItem createFromParcel(Parcel source) {
                return new TopItem(source);
            }

            @Override
            public TopItem[] newArray(int size) {
                return new TopItem[size];
            }
        };
    }

}
