package com.galvarel.android.core.ui;

import android.os.Parcelable;

/**
 * Baris yang perlu juga memproses argumen di dalam fragmen.
 * 
 * @see Baris
 */
public abstract class Baris2<T extends ViewHolder, P extends Parcelable> implements BarisSederhana<T> {

	/**
	 * Lets the row's state travel as a Parcelable of type P.
	 */
	public abstract P getParcel();
	
	public abstract void setParcel(P pp);
}
