/*
 * Turns each SMS_RECEIVED broadcast into one SmsMasuk, then runs it through the header and content
 * translators of a loader that the subclass builds anew for every broadcast. The init hook runs
 * before the intent is parsed, so a subclass can prepare state such as app first. Constructing an
 * instance registers it with PengelolaSMS.
 */
package com.galvarel.android.core.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvarel.android.core.KonteksAplikasi;

import java.util.ArrayList;

/**
 * Penerima SMS_RECEIVED: pesan disaring penerjemah header (satu PengirimDitolak membuangnya), lalu
 * diterjemahkan penerjemah isi urut prioritas (PesanIlegal menghentikan sisanya); yang berhasil
 * menjalankan onTerjemahanSukses. Pemuat penerjemahnya diberikan subkelas, dan dipakai juga oleh
 * {@link PengelolaSMS}.
 */
public abstract class ReceiverSms extends BroadcastReceiver {
	protected KonteksAplikasi app;

	public ReceiverSms() {
		PengelolaSMS.pakaiReceiver(this);
	}

	protected void init(Context context) {
	}

	protected abstract PemuatPenerjemahStatis buatPemuatPenerjemahStatis();

	@Override
	public void onReceive(Context context, Intent intent) {
		init(context);
		SmsMasuk sms = SmsMasuk.buatDariIntent(intent);
		if (sms == null)
			return;
		// A fresh loader is requested on every broadcast, so translators from an earlier message
		// are never reused here.
		PemuatPenerjemahStatis pemuat = buatPemuatPenerjemahStatis();
		for (PenerjemahHeaderSms h : pemuat.getPenerjemahHeader(context))
			if (h.terjemahkan(context, sms) == PenerjemahHeaderSms.StatusHeader.PengirimDitolak)
				return;
		// Successes are only collected during the loop. A translator that returned TerjemahanOK
		// before a later PesanIlegal still gets its callback, because the break only stops further
		// translating. Any other status simply moves on to the next translator.
		ArrayList<PenerjemahSmsMasuk> sukses = new ArrayList<PenerjemahSmsMasuk>();
		for (PenerjemahSmsMasuk p : pemuat.getPenerjemahKonten(context)) {
			PenerjemahSmsMasuk.StatusPenerjemahan status = p.terjemahkan(context, sms);
			if (status == PenerjemahSmsMasuk.StatusPenerjemahan.TerjemahanOK)
				sukses.add(p);
			else if (status == PenerjemahSmsMasuk.StatusPenerjemahan.PesanIlegal)
				break;
		}
		// Callbacks run after all translating is done, in the loader's order, each with the result
		// its own translator kept.
		for (PenerjemahSmsMasuk p : sukses)
			p.onTerjemahanSukses(context, sms, p.getHasilTerjemahan());
	}
}
