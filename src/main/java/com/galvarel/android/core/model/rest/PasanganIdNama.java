/*
 * Parcelable pair of id and name strings.
 */
package com.galvarel.android.core.model.rest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pasangan id dan nama (grup dan izin user).
 */
public class PasanganIdNama implements Parcelable {
	private String id;
	private String nama;

	public PasanganIdNama() {
	}

	protected PasanganIdNama(Parcel in) {
		// Reads id, then name, the order in which writeToParcel writes them.
		id = in.readString();
		nama = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nama);
	}

	public static final Creator<PasanganIdNama> CREATOR = new Creator<PasanganIdNama>() {
		public PasanganIdNama createFromParcel(Parcel in) {
			return new PasanganIdNama(in);
		}

		public PasanganIdNama[] newArray(int size) {
			return new PasanganIdNama[size];
		}
	};
}
