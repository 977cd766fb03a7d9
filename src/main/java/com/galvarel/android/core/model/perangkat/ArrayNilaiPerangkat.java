/*
 * Wraps a list of NilaiPerangkat so it can cross a Parcel as one object. writeToParcel writes the
 * whole list, and the Parcel constructor reads it back element by element in the same order.
 */
package com.galvarel.android.core.model.perangkat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Untuk data pembacaan beberapa perangkat
 */
public class ArrayNilaiPerangkat implements Parcelable {
	/**
	 * Starts as an empty list; setData replaces it with the caller's list, which is stored as is.
	 */
	private ArrayList<NilaiPerangkat> data=new ArrayList<>();
	
	public ArrayNilaiPerangkat() {
	}

	public void setData(ArrayList<NilaiPerangkat> data) {
		this.data = data;
	}

	public ArrayList<NilaiPerangkat> getData() {
		return data;
	}

	public ArrayNilaiPerangkat(Parcel in) {
        // readList appends into the list made by the field initializer, which runs before this
        // body, so no new list is needed here.
        in.readList(data, NilaiPerangkat.class.getClassLoader());
	}	

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Creator<ArrayNilaiPerangkat> CREATOR = new Creator<ArrayNilaiPerangkat>() {
        @Override
        public ArrayNilaiPerangkat createFromParcel(Parcel in) {
            return new ArrayNilaiPerangkat(in);
        }

        @Override
        public ArrayNilaiPerangkat[] newArray(int size) {
            return new ArrayNilaiPerangkat[size];
        }
    };

}
