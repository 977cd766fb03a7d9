/*
 * Wraps a list of PerangkatMedikInfo so it can cross a Parcel as one object. writeToParcel writes
 * the list, and the Parcel constructor reads the elements back in the same order.
 */
package com.galvarel.android.core.model.perangkat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArrayPerangkatMedikInfo implements Parcelable {
	/**
	 * Stays null after the no-argument constructor until setData or the list constructor supplies
	 * one.
	 */
	private ArrayList<PerangkatMedikInfo> data;



	public ArrayPerangkatMedikInfo() {
	}

	public ArrayPerangkatMedikInfo(ArrayList<PerangkatMedikInfo> data) {
		this.data = data;
	}

	public void setData(ArrayList<PerangkatMedikInfo> data) {
		this.data = data;
	}

	public ArrayList<PerangkatMedikInfo> getData() {
		return data;
	}

	public ArrayPerangkatMedikInfo(Parcel in) {
		// readList fills an existing list, so one must be created before reading.
		data=new ArrayList<>();
        in.readList(data, PerangkatMedikInfo.class.getClassLoader());
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Creator<ArrayPerangkatMedikInfo> CREATOR = new Creator<ArrayPerangkatMedikInfo>() {
        @Override
        public ArrayPerangkatMedikInfo createFromParcel(Parcel in) {
            return new ArrayPerangkatMedikInfo(in);
        }

        @Override
        public ArrayPerangkatMedikInfo[] newArray(int size) {
            return new ArrayPerangkatMedikInfo[size];
        }
    };
}
