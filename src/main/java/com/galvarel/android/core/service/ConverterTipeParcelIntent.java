/*
 * Contract for mapping Parcelable types to integer codes and reading them from an Intent.
 */
package com.galvarel.android.core.service;

import android.content.Intent;
import android.os.Parcelable;

public interface ConverterTipeParcelIntent {
	public Class<? extends Parcelable> cariTipeParcel(Intent data);
	public int buatTipeParcel(Parcelable parcel);
}
