/*
 * Holds one text report with a sender, number, message text, message ID, a new flag and a creation
 * time in seconds. writeToParcel and the Parcel constructor share one fixed field order, so both
 * must change together.
 */
package com.galvarel.android.rf.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LaporanKaderParcel implements Parcelable {

	private String kader;
	private String nomor;
	private String pesan;
	private String msgid;
	private boolean baru;
	private long timestamp;

	public LaporanKaderParcel() {
		// The default time is in whole seconds since the epoch, matching the other parcel models.
		timestamp = System.currentTimeMillis() / 1000L;
	}

	public String getKader() {
		return kader;
	}

	public void setKader(String kader) {
		this.kader = kader;
	}

	public String getNomor() {
		return nomor;
	}

	public void setNomor(String no) {
		this.nomor = no;
	}

	public String getMessageID() {
		return msgid;
	}

	public void setMessageID(String msgid) {
		this.msgid = msgid;
	}

	public String getPesan() {
		return pesan;
	}

	public void setPesan(String nama) {
		this.pesan = nama;
	}

	public boolean isBaru() {
		return baru;
	}

	public void setBaru(boolean baru) {
		this.baru = baru;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static final Parcelable.Creator<LaporanKaderParcel> CREATOR = new Parcelable.Creator<LaporanKaderParcel>() {
		@Override
		public LaporanKaderParcel createFromParcel(Parcel in) {
			return new LaporanKaderParcel(in);
		}

		@Override
		public LaporanKaderParcel[] newArray(int size) {
			return new LaporanKaderParcel[size];
		}
	};

	/**
	 * The read order mirrors writeToParcel exactly, and reordering either side would shift every
	 * later field.
	 */
	public LaporanKaderParcel(Parcel in) {
		kader = in.readString();
		nomor = in.readString();
		pesan = in.readString();
		msgid = in.readString();
		timestamp = in.readLong();
		// A byte of 1 means true and any other value means false.
		baru = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(kader);
		dest.writeString(nomor);
		dest.writeString(pesan);
		dest.writeString(msgid);
		dest.writeLong(timestamp);
		dest.writeByte((byte) (baru ? 1 : 0));
	}
}
