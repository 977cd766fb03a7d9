/*
 * Contract for mapping Parcelable types to integer codes and reading them back from a Message.
 */
package com.galvarel.android.core.service;

import android.os.Message;
import android.os.Parcelable;

public interface ConverterTipeParcelMessage {
	public Class<? extends Parcelable> cariTipeParcel(Message m);
	public int buatTipeParcel(Parcelable parcel);
}
