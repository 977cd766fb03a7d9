/*
 * Accepts a message only when its sender, after a leading +62 is rewritten to 0, equals a number
 * added through tambahNomorServer, whose argument is rewritten the same way. A null sender is
 * always rejected.
 */
package com.galvarel.android.core.sms;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Menolak pesan yang pengirimnya bukan salah satu nomor server; +62... dan 0... dianggap nomor yang sama.
 */
public abstract class PesanHanyaDariServer implements PenerjemahHeaderSms {
	protected Set<String> nomorServer = new HashSet<String>();

	public void tambahNomorServer(String nomor) {
		nomorServer.add(normal(nomor));
	}

	@Override
	public StatusHeader terjemahkan(Context context, SmsMasuk pesan) {
		String pengirim = pesan.getPengirim();
		return pengirim != null && nomorServer.contains(normal(pengirim)) ? StatusHeader.PengirimDiterima
				: StatusHeader.PengirimDitolak;
	}

	private static String normal(String nomor) {
		// Only the exact prefix +62 is rewritten: +62812 becomes 0812, while 62812 is left as it
		// is and never matches a stored 0812.
		return nomor.startsWith("+62") ? "0" + nomor.substring(3) : nomor;
	}
}
