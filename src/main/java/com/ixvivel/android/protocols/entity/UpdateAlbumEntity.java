/*
 * Carries an avatar string and album entries through an Android Parcel, writing the string then a
 * typed list that the Parcel constructor reads back in that order.
 */
package com.ixvivel.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UpdateAlbumEntity implements Parcelable {
	public String avater;
	public List<UserEntity.UserAlbum> new_album;

	public UpdateAlbumEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.avater);
		dest.writeTypedList(this.new_album);
	}

	UpdateAlbumEntity(Parcel in) {
		this.avater = in.readString();
		// The list is created before reading, so new_album is non-null after unparceling even if
		// null was written.
		this.new_album = new ArrayList<UserEntity.UserAlbum>();
		in.readTypedList(this.new_album, UserEntity.UserAlbum.CREATOR);
	}

	public static final Creator<UpdateAlbumEntity> CREATOR = new Creator<UpdateAlbumEntity>() {
		@Override
		public UpdateAlbumEntity createFromParcel(Parcel source) {
			return new UpdateAlbumEntity(source);
		}

		@Override
		public UpdateAlbumEntity[] newArray(int size) {
			return new UpdateAlbumEntity[size];
		}
	};
}
