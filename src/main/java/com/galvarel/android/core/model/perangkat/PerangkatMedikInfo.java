/*
 * Describes one device: driver class name, two flags, mac, name, identifier and description, and
 * moves them through a Parcel. Setting the identifier also parses it with
 * EventIdentifikasi.parseIdentifier into info. info is not written to the Parcel, so after
 * unparcelling it is null and getInfo parses the identifier on first call.
 */
package com.galvarel.android.core.model.perangkat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.core.perangkat.EventIdentifikasi;
import com.galvarel.android.core.perangkat.PerangkatMedik;

public class PerangkatMedikInfo implements Parcelable {
	private String driver;
	private boolean aktif;
	private boolean hidup;
	private String mac;
	private String nama;
	private String identifier;
    private EventIdentifikasi.IdentifierInfo info;
	private String deskripsi;
	
	
	public PerangkatMedikInfo() {
	}

	public void setDriver(Class<? extends PerangkatMedik> clz) {
		this.driver = clz.getName();
	}

	public String getDriver() {
		return driver;
	}
	
	/**
	 * Resolves the stored name with Class.forName; an unknown name returns null, and a null driver
	 * throws NullPointerException. The cast is unchecked, so any loadable class is returned
	 * without checking that it extends PerangkatMedik.
	 */
	public Class<? extends PerangkatMedik> getDriverClass() {
		Class<? extends PerangkatMedik> clz = null;
		try {
			clz = (Class<? extends PerangkatMedik>) Class.forName(driver);
		} catch (ClassNotFoundException e) {
		}

		return clz;
	}

	public void setAktif(boolean aktif) {
		this.aktif = aktif;
	}

	public boolean isAktif() {
		return aktif;
	}
	
	public void setHidup(boolean hidup){
		this.hidup=hidup;
	}
	public boolean isHidup(){
		return hidup;
	}

	public void setMacAddress(String mac) {
		this.mac = mac;
	}

	public String getMacAddress() {
		return mac;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public String getNama() {
		return nama;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
        // Parsing runs on every call, so info follows the latest identifier.
        info=EventIdentifikasi.parseIdentifier(identifier);
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setDeskripsi(String deskripsi) {
		this.deskripsi = deskripsi;
	}

	public String getDeskripsi() {
		return deskripsi;
	}

    public EventIdentifikasi.IdentifierInfo getInfo() {
        // Parses only when nothing is cached and an identifier is present; a null result is not
        // cached, so it is retried on the next call.
        if (info==null && identifier!=null)
            info= EventIdentifikasi.parseIdentifier(identifier);
        return info;
    }

    public PerangkatMedikInfo(Parcel in) {
		driver=in.readString();
		// Each flag takes one byte, 1 for true and 0 for false; on reading only the lowest bit is
		// tested.
		aktif=(in.readByte()&1) == 1;
        hidup=(in.readByte()&1) == 1;
		mac=in.readString();
		nama=in.readString();
		identifier=in.readString();
		deskripsi=in.readString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor: driver, aktif, hidup, mac, nama,
        // identifier, deskripsi.
        dest.writeString(driver);
        dest.writeByte((byte) (aktif ? 1:0));
        dest.writeByte((byte) (hidup ? 1:0));
        dest.writeString(mac);
        dest.writeString(nama);
        dest.writeString(identifier);
        dest.writeString(deskripsi);
    }

    public static final Creator<PerangkatMedikInfo> CREATOR = new Creator<PerangkatMedikInfo>() {
        @Override
        public PerangkatMedikInfo createFromParcel(Parcel in) {
            return new PerangkatMedikInfo(in);
        }

        @Override
        public PerangkatMedikInfo[] newArray(int size) {
            return new PerangkatMedikInfo[size];
        }
    };
}
