/*
 * Sender filter for incoming SMS, with a priority from Utils.Berprioritas.
 */
package com.galvarel.android.core.sms;

import android.content.Context;

import com.galvarel.android.core.utils.Utils;

/**
 * Penyaring pengirim SMS: satu PengirimDitolak membuang pesan.
 */
public interface PenerjemahHeaderSms extends Utils.Berprioritas {
	enum StatusHeader { PengirimDiterima, PengirimDitolak }

	StatusHeader terjemahkan(Context context, SmsMasuk pesan);

	int getPrioritas();
}
