/*
 * Parcelable REST status holding a type, a code and a message text.
 */
package com.galvarel.android.core.model.rest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status balasan REST (kunci json <code>message</code>): tipe, kode dan pesan.
 */
public class Message implements Parcelable {
	public enum Tipe { Sukses, Gagal }

	private Tipe tipe;
	private int kode;
	private String pesan;

	public Message() {
	}

	protected Message(Parcel in) {
		int t = in.readInt();
		// -1 marks a null type, and other values are enum ordinals (Gagal is 1), so reordering
		// Tipe would change what written ordinals mean.
		tipe = t == -1 ? null : Tipe.values()[t];
		kode = in.readInt();
		pesan = in.readString();
	}

	public Tipe getTipe() {
		return tipe;
	}

	public int getKode() {
		return kode;
	}

	public String getPesan() {
		return pesan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the fields in the same order that the Parcel constructor reads them.
		dest.writeInt(tipe == null ? -1 : tipe.ordinal());
		dest.writeInt(kode);
		dest.writeString(pesan);
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
