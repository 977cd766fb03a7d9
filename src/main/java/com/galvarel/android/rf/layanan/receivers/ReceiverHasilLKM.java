/*
 * Handles death-report translation results: on the Sukses action it reads the
 * LaporanKematianParcel from HR_DATA, forwards it to all clients as PESAN_RESPON_LAPORAN_KEMATIAN
 * through helperService, then shows a notification with fixed text opening AktifitasUtama.
 * helperService must be set on the base class before a broadcast arrives.
 */
package com.galvarel.android.rf.layanan.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

public class ReceiverHasilLKM extends ReceiverHasilTerjemahan {

	private IntentFilter filter;
	
	public ReceiverHasilLKM(){
		super();
		filter = new IntentFilter();
		filter.addAction("LayananSmsRF.SmsMasukLaporanKematian.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukLaporanKematian.Sukses");
	}
	
	@Override
	public IntentFilter getFilter() {
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A failed translation carries no report and gets no notification.
		if (!intent.getAction().equals("LayananSmsRF.SmsMasukLaporanKematian.Sukses"))
			return;
		// Set before getParcelableExtra so the custom parcel type can be unparcelled from the
		// extras.
		intent.setExtrasClassLoader(LaporanKematianParcel.class.getClassLoader());
		LaporanKematianParcel hasil = (LaporanKematianParcel) intent
			.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");

		Bundle b = new Bundle();
		b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
		helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KEMATIAN,b);
		
		// The intent carries no flags or menu extras, unlike the one built in
		// ReceiverHasilGabunganKM.
		Intent aktiviti = new Intent(context,AktifitasUtama.class);
		KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
			"Laporan Kematian Maternal",aktiviti);
	}

}
