/*
 * Handles translated incoming SMS for three report kinds, maternal death, death report and cadre
 * report, under one IntentFilter. On a Sukses action it reads the parcel from the HR_DATA extra,
 * relays it to all clients through helperService and shows a notification opening AktifitasUtama
 * on the matching submenu; Gagal actions are logged. helperService must be set through the base
 * class before a broadcast arrives.
 */
package com.galvarel.android.rf.layanan.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.data.LaporanKaderParcel;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

public class ReceiverHasilGabunganKM extends ReceiverHasilTerjemahan {

	/**
	 * Holds six actions, a Gagal and a Sukses pair per report kind; getFilter returns this same
	 * instance every time.
	 */
	private IntentFilter filter;
	
	public ReceiverHasilGabunganKM(){
		super();
		filter = new IntentFilter();
		filter.addAction("LayananSmsRF.SmsMasukKematianMaternal.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukKematianMaternal.Sukses");
		filter.addAction("LayananSmsRF.SmsMasukLaporanKematian.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukLaporanKematian.Sukses");
		filter.addAction("LayananSmsRF.SmsMasukLaporanKader.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukLaporanKader.Sukses");
	}
	
	@Override
	public IntentFilter getFilter() {
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Actions are compared with equals down a fixed chain; an action outside the filter passes
		// every branch and nothing happens.
		if (intent.getAction().equals("LayananSmsRF.SmsMasukKematianMaternal.Sukses")){
			
			// Setting the extras class loader before getParcelableExtra lets the custom parcel be
			// rebuilt from the intent's extras.
			intent.setExtrasClassLoader(KematianMaternalParcel.class.getClassLoader());
			KematianMaternalParcel hasil = (KematianMaternalParcel) intent
				.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");

			// The parcel is passed on under the same HR_DATA key it arrived with, so clients read
			// it the same way.
			Bundle b = new Bundle();
			b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
			helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_KEMATIAN_MATERNAL,b);
			
			Intent aktiviti = new Intent(context,AktifitasUtama.class);
			// SINGLE_TOP lets an AktifitasUtama already on top take the intent instead of a new
			// instance; the menu and submenu extras name the screen it is opened for.
			aktiviti.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			aktiviti.putExtra("TARGET_MENU","maternal");
			aktiviti.putExtra("TARGET_SUBMENU","laporanKematian");
	        
			// Order decides the text: row status 'D' is tested before validation status 'I', so a
			// record with both gets the DUPLIKAT text; any other combination names the reporter
			// from getPelapor. Every branch passes 999 as the id argument.
			if (hasil.getStatusBaris() == 'D')
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_error,999, "Maternal",
					"Laporan Kematian Maternal DUPLIKAT!",aktiviti);
			else if (hasil.getStatusValidasi() == 'I')
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_error,999, "Maternal",
						"Laporan Kematian Maternal TANPA NIK!",aktiviti);
			else
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
						"Laporan Kematian Maternal dari " + hasil.getPelapor(),aktiviti);
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukKematianMaternal.Gagal")){
			Log.w("ReceiverHasilTerjemahan", "Terjemah Pesan Kematian Gagal");
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukLaporanKematian.Sukses")){
			intent.setExtrasClassLoader(LaporanKematianParcel.class.getClassLoader());
			LaporanKematianParcel hasil = (LaporanKematianParcel) intent
				.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");
			Bundle b = new Bundle();
			b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
			// Death reports go out as PESAN_RESPON_LAPORAN_KEMATIAN but open the same
			// laporanKematian submenu as maternal deaths; the text names the region from
			// getNamaWilayah.
			helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KEMATIAN,b);
			Intent aktiviti = new Intent(context,AktifitasUtama.class);
			aktiviti.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			aktiviti.putExtra("TARGET_MENU","maternal");
			aktiviti.putExtra("TARGET_SUBMENU","laporanKematian");
			KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
			"Laporan Kematian Maternal di " + hasil.getNamaWilayah(),aktiviti);
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukLaporanKematian.Gagal")){
			Log.w("ReceiverHasilTerjemahan", "Terjemah Pesan Laporan Kematian Gagal");
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukLaporanKader.Sukses")){
			intent.setExtrasClassLoader(LaporanKaderParcel.class.getClassLoader());
			LaporanKaderParcel hasil = (LaporanKaderParcel) intent
				.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");
			Bundle b = new Bundle();
			b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
			helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KADER,b);
			Intent aktiviti = new Intent(context,AktifitasUtama.class);
			aktiviti.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			aktiviti.putExtra("TARGET_MENU","maternal");
			// Cadre reports open the laporanKader submenu and the text names the cadre from
			// getKader.
			aktiviti.putExtra("TARGET_SUBMENU","laporanKader");
			KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
			"Laporan dari Kader " + hasil.getKader(),aktiviti);
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukLaporanKader.Gagal")){
			Log.w("ReceiverHasilTerjemahan", "Terjemah Pesan Laporan Kader Gagal");
		}
		
	}

}
