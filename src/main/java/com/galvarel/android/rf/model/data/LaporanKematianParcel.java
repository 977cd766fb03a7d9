/*
 * Holds a death count report for one region, with its ID, level, name, time, counts for four
 * causes, message ID and new flag. The time is kept as a Date, written to the parcel as a string
 * formatted with SDF_TIMESTAMP and parsed back on read. It can also be set from text that is
 * either Unix seconds or a formatted timestamp.
 */
package com.galvarel.android.rf.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.rf.KonteksAppKM;

import java.util.Date;

/*
 * Kelas Model untuk Database Laporan Kematian
 * Bisa juga sebagai Object yang mudah dan praktis untuk dipass sebagai Parcel tanpa Serializeable
 */

public class LaporanKematianParcel implements Parcelable {

	private String wilayahID;
	private int level;
	private String nama;
	private Date waktu;
	private int perdarahan;
	private int eklamsi;
	private int infeksi;
	private int lain;
	private String msgid;
	private boolean baru;
	private long timestamp;

	public LaporanKematianParcel() {
		// The default timestamp is in whole seconds, so 12,345 ms becomes 12.
		timestamp = System.currentTimeMillis() / 1000L;
	}

	public String getWilayahID() {
		return wilayahID;
	}

	public void setWilayahID(String id) {
		this.wilayahID = id;
	}

	public String getMessageID() {
		return msgid;
	}

	public void setMessageID(String msgid) {
		this.msgid = msgid;
	}

	public int getLevelWilayah() {
		return level;
	}

	public void setLevelWilayah(int level) {
		this.level = level;
	}

	public String getNamaWilayah() {
		return nama;
	}

	public void setNamaWilayah(String nama) {
		this.nama = nama;
	}

	public Date getWaktu() {
		return waktu;
	}

	public void setWaktu(Date waktu) {
		this.waktu = waktu;
	}

	/**
	 * An all-digit string is read as seconds: "60" gives 60 × 1000 ms, a Date 60 seconds after the
	 * epoch. Digits beyond int range make parseInt throw. Null throws on matches. "-5" fails the
	 * pattern and goes to the formatter. Any failure is caught silently and keeps the previous
	 * value.
	 */
	public void setWaktu(String waktu) {
		try {
			// Kompatibilitas Unix Timestamp
			if (waktu.matches("\\d+")) {
				// The 1000L factor makes the multiplication long, so the milliseconds do not
				// overflow int.
				this.waktu = new Date(Integer.parseInt(waktu) * 1000L);
			} else {
				this.waktu = KonteksAppKM.SDF_TIMESTAMP
						.parse(waktu);
			}
		} catch (Exception e) {

		}
	}

	public String getWaktuString() {
		// Returns null when no time is set, and writeToParcel writes that null through.
		return waktu == null ? null : KonteksAppKM.SDF_TIMESTAMP.format(waktu);
	}

	public int getJumlahPerdarahan() {
		return perdarahan;
	}

	public void setJumlahPerdarahan(int perdarahan) {
		this.perdarahan = perdarahan;
	}

	public int getJumlahEklamsi() {
		return eklamsi;
	}

	public void setJumlahEklamsi(int eklamsi) {
		this.eklamsi = eklamsi;
	}

	public int getJumlahInfeksi() {
		return infeksi;
	}

	public void setJumlahInfeksi(int infeksi) {
		this.infeksi = infeksi;
	}

	public int getJumlahLain() {
		return lain;
	}

	public void setJumlahLain(int lain) {
		this.lain = lain;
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

	public static final Parcelable.Creator<LaporanKematianParcel> CREATOR = new Parcelable.Creator<LaporanKematianParcel>() {
		@Override
		public LaporanKematianParcel createFromParcel(Parcel in) {
			return new LaporanKematianParcel(in);
		}

		@Override
		public LaporanKematianParcel[] newArray(int size) {
			return new LaporanKematianParcel[size];
		}
	};

	/**
	 * The read order must match writeToParcel field for field.
	 */
	public LaporanKematianParcel(Parcel in) {
		wilayahID = in.readString();
		level = in.readInt();
		nama = in.readString();
		// A null string makes parse throw, which is caught and leaves waktu null.
		String wkt = in.readString();
		try {
			waktu = KonteksAppKM.SDF_TIMESTAMP
					.parse(wkt);
		} catch (Exception e) {

		}
		perdarahan = in.readInt();
		eklamsi = in.readInt();
		infeksi = in.readInt();
		lain = in.readInt();
		msgid = in.readString();
		timestamp = in.readLong();
		baru = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(wilayahID);
		dest.writeInt(level);
		dest.writeString(nama);
		// The time is sent as text, so on read it comes back only to the precision SDF_TIMESTAMP
		// prints.
		dest.writeString(this.getWaktuString());
		dest.writeInt(perdarahan);
		dest.writeInt(eklamsi);
		dest.writeInt(infeksi);
		dest.writeInt(lain);
		dest.writeString(msgid);
		dest.writeLong(timestamp);
		dest.writeByte((byte) (baru ? 1 : 0));
	}
}
