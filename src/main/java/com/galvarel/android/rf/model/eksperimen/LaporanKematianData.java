/*
 * Holds one death report for a region as plain fields and converts it to and from ContentValues
 * for storage. It also writes itself to an Android Parcel and reads itself back. Setters for
 * stored fields report a differing value to the AbstractData base through changed, and
 * LaporanKematianOM registers itself as an observer of this data. The time travels as text
 * formatted with KonteksAppKM.SDF_TIMESTAMP in both ContentValues and the parcel.
 */
package com.galvarel.android.rf.model.eksperimen;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.core.db.AbstractData;
import com.galvarel.android.rf.KonteksAppKM;

import java.text.ParseException;
import java.util.Date;

public class LaporanKematianData extends AbstractData implements Parcelable {
	private String wilayahID;
	private String msgid;
	private int level;
	private String nama;
	private Date waktu;
	private int perdarahan, eklamsi, infeksi, lain;
	/**
	 * Seconds since the epoch, set to the creation time unless replaced.
	 */
	private long timestamp;
	/**
	 * One map is reused by every call to toContentValues, so callers get the same instance back
	 * each time.
	 */
	private ContentValues konten;
	private boolean baru;
	
	public LaporanKematianData() {
		timestamp = System.currentTimeMillis() / 1000;
		konten = new ContentValues();
	}
	
	@Override
	public ContentValues toContentValues() {
		// An id of -1 means none has been assigned, so the primary key column is left out.
		if(id != -1)
			konten.put(pk, id);

		konten.put("msgid", getMessageID());
		konten.put("wilayah", getWilayahID());
		konten.put("waktu", getWaktuString());
		konten.put("perdarahan", getJumlahPerdarahan());
		konten.put("eklamsi", getJumlahEklamsi());
		konten.put("infeksi", getJumlahInfeksi());
		konten.put("lain", getJumlahLain());
		// Stored as a boolean rather than the 1 or 0 that LaporanKematianModel writes.
		konten.put("baru", isBaru());
		konten.put("timestamp",getTimestamp());

		return konten;
	}
	
	@Override
	public void fromContentValues(ContentValues konten) {
		// The id is taken only when it is present and not -1.
		if(konten.containsKey(pk) && konten.getAsLong(pk) != -1)
			setId(konten.getAsLong(pk));
		
		setMessageID(konten.getAsString("msgid"));
		setWilayahID(konten.getAsString("wilayah"));
		setWaktu(konten.getAsString("waktu"));
		setJumlahPerdarahan(konten.getAsInteger("perdarahan"));
		setJumlahEklamsi(konten.getAsInteger("eklamsi"));
		setJumlahInfeksi(konten.getAsInteger("infeksi"));
		setJumlahLain(konten.getAsInteger("lain"));
		setBaru(konten.getAsBoolean("baru"));
		// Without a timestamp entry, the current value is kept; by default that is the creation
		// time.
		if(konten.containsKey("timestamp"))
			setTimestamp(konten.getAsLong("timestamp"));
	}
	
	public String getWilayahID() {
		return wilayahID;
	}

	public void setWilayahID(String wilayahID) {
		// The references, not the text, are compared, and the new value goes to changed before it
		// is stored.
		if(this.wilayahID != wilayahID)
			super.changed(wilayahID);
		this.wilayahID = wilayahID;
	}
	
	public String getMessageID() {
		return msgid;
	}
	
	public void setMessageID(String msgid) {
		if(this.msgid != msgid)
			super.changed(msgid);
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
		if(this.waktu != waktu)
			super.changed(waktu);
		this.waktu = waktu;
	}
	
	public void setWaktu(String waktu) {
		try {
			// Unlike the Date overload, this does not call changed. Text that fails to parse
			// leaves the previous time in place.
			this.waktu = KonteksAppKM.SDF_TIMESTAMP.parse(waktu);
		} catch (ParseException e) {
		}
	}
	
	public String getWaktuString() {
		// Returns null when no time is set.
		return waktu == null ? null : KonteksAppKM.SDF_TIMESTAMP.format(waktu);
	}
	
	public int getJumlahPerdarahan() {
		return perdarahan;
	}

	public void setJumlahPerdarahan(int perdarahan) {
		if(this.perdarahan != perdarahan)
			super.changed(perdarahan);
		this.perdarahan = perdarahan;
	}

	public int getJumlahEklamsi() {
		return eklamsi;
	}

	public void setJumlahEklamsi(int eklamsi) {
		if(this.eklamsi != eklamsi)
			super.changed(eklamsi);
		this.eklamsi = eklamsi;
	}

	public int getJumlahInfeksi() {
		return infeksi;
	}

	public void setJumlahInfeksi(int infeksi) {
		if(this.infeksi != infeksi)
			super.changed(infeksi);
		this.infeksi = infeksi;
	}

	public int getJumlahLain() {
		return lain;
	}

	public void setJumlahLain(int lain) {
		if(this.lain != lain)
			super.changed(lain);
		this.lain = lain;
	}
	
	public boolean isBaru() {
		return baru;
	}
	
	public void setBaru(boolean baru) {
		if(this.baru != baru)
			super.changed(baru);
		this.baru = baru;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		if(this.timestamp != timestamp)
			super.changed(timestamp);
		this.timestamp = timestamp;
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the constructor below.
	 */
	public static final Parcelable.Creator<LaporanKematianData> CREATOR = new Parcelable.Creator<LaporanKematianData>() {
		@Override
		public LaporanKematianData createFromParcel(Parcel in) {
			return new LaporanKematianData(in);
		}
		@Override
		public LaporanKematianData[] newArray(int size) {
			return new LaporanKematianData[size];
		}
	};
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them; id and konten are not
	 * part of the parcel.
	 */
	public LaporanKematianData(Parcel in) {
		wilayahID = in.readString();
		level = in.readInt();
		nama = in.readString();
		String wkt = in.readString();
		try {
			// Any parse failure is swallowed and leaves waktu null.
			waktu = KonteksAppKM.SDF_TIMESTAMP.parse(wkt);
		} catch(Exception e) {
			
		} // end try
		perdarahan = in.readInt();
		eklamsi = in.readInt();
		infeksi = in.readInt();
		lain = in.readInt();
		msgid = in.readString();
		timestamp = in.readLong();
		// The flag travels as one byte, 1 meaning true.
		baru = in.readByte()==1;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order: region ID, level, name, time text, the four counts, message ID, timestamp, then
		// the new flag byte.
		dest.writeString(wilayahID);
		dest.writeInt(level);
		dest.writeString(nama);
		dest.writeString(getWaktuString());
		dest.writeInt(perdarahan);
		dest.writeInt(eklamsi);
		dest.writeInt(infeksi);
		dest.writeInt(lain);
		dest.writeString(msgid);
		dest.writeLong(timestamp);
		dest.writeByte((byte)(baru ? 1 : 0));
	}
	
}
