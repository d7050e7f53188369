/*
 * Carries a phone number, a region and an encrypted code between Android components through a
 * Parcel. Callers fill it with the setters first. writeToParcel writes the three strings in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.android.protocols.base.BaseEntity;

public class VerificationCodeInfo implements Parcelable, BaseEntity {

    private String phone;
    private String region;
    private String encryptedCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEncryptedCode() {
        return encryptedCode;
    }

    public void setEncryptedCode(String encryptedCode) {
        this.encryptedCode = encryptedCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of phone, region and encryptedCode must match the reads in the Parcel
        // constructor. Changing one side alone would put values into the wrong fields.
        dest.writeString(this.phone);
        dest.writeString(this.region);
        dest.writeString(this.encryptedCode);
    }

    public VerificationCodeInfo() {
    }

    protected VerificationCodeInfo(Parcel in) {
        this.phone = in.readString();
        this.region = in.readString();
        this.encryptedCode = in.readString();
    }

    /**
     * Android finds this static field by its name to rebuild instances from a Parcel. newArray
     * only allocates an array whose slots are null.
     */
    public static final Parcelable.Creator<VerificationCodeInfo> CREATOR = new Parcelable.Creator<VerificationCodeInfo>() {
        @Override
        public VerificationCodeInfo createFromParcel(Parcel source) {
            return new VerificationCodeInfo(source);
        }

        @Override
        public VerificationCodeInfo[] newArray(int size) {
            return new VerificationCodeInfo[size];
        }
    };
}
