/*
 * Reading value that is Parcelable, with hardware id and error flag.
 */
package com.galvarel.android.core.perangkat;

import android.os.Parcelable;

public interface NilaiPembacaan extends Parcelable
{
	public String getHWID();

	public boolean isError();
}
