/*
 * Parcelable REST reply that carries only a Message status.
 */
package com.galvarel.android.core.model.rest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Balasan REST yang hanya membawa status {@link Message}.
 */
public class MessageWrapper implements Parcelable {
	private Message message;

	public MessageWrapper() {
	}

	protected MessageWrapper(Parcel in) {
		// Message's class loader lets readParcelable create the Message that writeParcelable
		// wrote; a null message is written as null and read back as null.
		message = in.readParcelable(Message.class.getClassLoader());
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(message, flags);
	}

	public static final Creator<MessageWrapper> CREATOR = new Creator<MessageWrapper>() {
		public MessageWrapper createFromParcel(Parcel in) {
			return new MessageWrapper(in);
		}

		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
