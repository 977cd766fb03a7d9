/*
 * Holds one reading together with the name of the driver class and a mac string, and moves them
 * through a Parcel. writeToParcel and the Parcel constructor handle the fields in the same order,
 * driver, mac, then nilai; changing the order on one side only would shift every later field.
 */
package com.galvarel.android.core.model.perangkat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.core.perangkat.NilaiPembacaan;
import com.galvarel.android.core.perangkat.PerangkatMedik;

/**
 * Untuk data pembacaan satu perangkat
 */
public  class NilaiPerangkat implements Parcelable {
	private String driver;
	private String mac;
	private NilaiPembacaan nilai;
	
	
	public NilaiPerangkat() {
	}

	/**
	 * Stores only the class name; a null clz throws NullPointerException from getName.
	 */
	public void setDriver(Class<? extends PerangkatMedik> clz) {
		this.driver = clz.getName();
	}

	public String getDriver() {
		return driver;
	}

	public void setNilai(NilaiPembacaan nilai) {
		this.nilai = nilai;
	}
	public  NilaiPembacaan getNilai() {
		return nilai;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getMac() {
		return mac;
	}

	public NilaiPerangkat(Parcel in) {
		driver=in.readString();
		mac=in.readString();
		// The concrete reading class named in the parcel is looked up through NilaiPembacaan's
		// class loader, so it must be loadable from there.
		nilai= in.readParcelable(NilaiPembacaan.class.getClassLoader());
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(driver);
        dest.writeString(mac);
        dest.writeParcelable(nilai,flags);
    }

    public static final Creator<NilaiPerangkat> CREATOR = new Creator<NilaiPerangkat>() {
        @Override
        public NilaiPerangkat createFromParcel(Parcel in) {
            return new NilaiPerangkat(in);
        }

        @Override
        public NilaiPerangkat[] newArray(int size) {
            return new NilaiPerangkat[size];
        }
    };
}
