/*
 * Holds one notification with its message text, an int code, a type label and a creation time in
 * seconds. It is passed as a Parcel with the same field order on write and read.
 */
package com.galvarel.android.rf.model.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class NotifikasiParcel implements Parcelable {

	private String isiPesan;
	private int kode;
	private String tipe;
	private long timestamp;

	public NotifikasiParcel() {
		timestamp = System.currentTimeMillis() / 1000L;
	}

	public String getTipe() {
		return tipe;
	}

	@SuppressLint("DefaultLocale")
	public void setTipe(String tipe) {
		// Upper-cases only the first character and keeps the rest, so "info" becomes "Info".
		// Locale.US keeps the result the same whatever the device locale. An empty string throws
		// StringIndexOutOfBoundsException and null throws NullPointerException.
		this.tipe = tipe.substring(0, 1).toUpperCase(Locale.US)
				+ tipe.substring(1, tipe.length());
	}

	public String getIsiPesan() {
		return isiPesan;
	}

	public void setIsiPesan(String isiPesan) {
		this.isiPesan = isiPesan;
	}

	public int getKode() {
		return kode;
	}

	public void setKode(int kode) {
		this.kode = kode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static final Parcelable.Creator<NotifikasiParcel> CREATOR = new Parcelable.Creator<NotifikasiParcel>() {
		@Override
		public NotifikasiParcel createFromParcel(Parcel in) {
			return new NotifikasiParcel(in);
		}

		@Override
		public NotifikasiParcel[] newArray(int size) {
			return new NotifikasiParcel[size];
		}
	};

	/**
	 * tipe is read back as written, without going through setTipe. The order matches
	 * writeToParcel.
	 */
	public NotifikasiParcel(Parcel in) {
		isiPesan = in.readString();
		kode = in.readInt();
		tipe = in.readString();
		timestamp = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(isiPesan);
		dest.writeInt(kode);
		dest.writeString(tipe);
		dest.writeLong(timestamp);
	}
}
