/*
 * Content translator for incoming SMS. Its status tells whether the text was understood, a
 * Parcelable carries the result, and a priority orders it among the other translators.
 */
package com.galvarel.android.core.sms;

import android.content.Context;
import android.os.Parcelable;

import com.galvarel.android.core.utils.Utils;

/**
 * Penerjemah isi SMS: terjemahkan menyimpan hasilnya, onTerjemahanSukses menindaklanjutinya.
 * Dijalankan urut prioritas, yang terbesar dahulu.
 */
public interface PenerjemahSmsMasuk extends Utils.Berprioritas {
	enum StatusPenerjemahan { TerjemahanOK, TerjemahanInvalid, PesanIlegal }

	StatusPenerjemahan terjemahkan(Context context, SmsMasuk sms);

	Parcelable getHasilTerjemahan();

	void onTerjemahanSukses(Context context, SmsMasuk pesan, Parcelable parcel);

	int getPrioritas();
}
