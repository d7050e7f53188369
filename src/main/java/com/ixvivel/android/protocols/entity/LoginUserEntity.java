/*
 * Extends the user record with login results: an access token, third-party account ids, an is_new
 * flag and new_location. Its parcel form is UserEntity's followed by these six fields in a fixed
 * order, and update merges another login result into this one.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUserEntity extends UserEntity {
    /**
     * Defaults to an empty string, but the Parcel constructor overwrites it and may set it to
     * null.
     */
    public String accessToken = "";
    public String google_id;
    public String twitter_id;
    public String facebook_id;
    public int is_new;

    public String new_location;

    public LoginUserEntity() {
    }

    protected LoginUserEntity(Parcel in) {
        super(in);
        accessToken = in.readString();
        google_id = in.readString();
        twitter_id = in.readString();
        facebook_id = in.readString();
        is_new = in.readInt();
        new_location = in.readString();
    }

    public static final Creator<LoginUserEntity> CREATOR = new Creator<LoginUserEntity>() {
        @Override
        public LoginUserEntity createFromParcel(Parcel in) {
            return new LoginUserEntity(in);
        }

        @Override
        public LoginUserEntity[] newArray(int size) {
            return new LoginUserEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(accessToken);
        dest.writeString(google_id);
        dest.writeString(twitter_id);
        dest.writeString(facebook_id);
        dest.writeInt(is_new);
        dest.writeString(new_location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null input is ignored; otherwise the parent update runs, and of the fields declared here
     * only new_location is copied, so accessToken and the account ids keep their current values.
     */
    public void update(LoginUserEntity loginUserEntity) {
        if (loginUserEntity != null) {
            super.update(loginUserEntity);
            new_location = loginUserEntity.new_location;
        }
    }
}
