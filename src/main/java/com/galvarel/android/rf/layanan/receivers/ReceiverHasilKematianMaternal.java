/*
 * Handles only maternal-death translation results: a Sukses action relays the
 * KematianMaternalParcel to all clients through helperService and shows a notification with fixed
 * text opening AktifitasUtama, while any other action is logged as a failed translation. Unlike
 * ReceiverHasilGabunganKM it sets no activity flags or menu extras and does not check duplicate or
 * validation status.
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
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

public class ReceiverHasilKematianMaternal extends ReceiverHasilTerjemahan {

	private IntentFilter filter;
	
	public ReceiverHasilKematianMaternal(){
		super();
		filter = new IntentFilter();
		filter.addAction("LayananSmsRF.SmsMasukKematianMaternal.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukKematianMaternal.Sukses");
	}
	
	@Override
	public IntentFilter getFilter() {
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("LayananSmsRF.SmsMasukKematianMaternal.Sukses")){
			
			// The class loader must be set before reading the extra so the parcel can be rebuilt.
			intent.setExtrasClassLoader(KematianMaternalParcel.class.getClassLoader());
			KematianMaternalParcel hasil = (KematianMaternalParcel) intent
				.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");

			Bundle b = new Bundle();
			b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
			helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_KEMATIAN_MATERNAL,b);
			
			Intent aktiviti = new Intent(context,AktifitasUtama.class);
			KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
					"Laporan Kematian Maternal",aktiviti);
		}
		else {
			// Reached by any action other than Sukses; with this filter that is the Gagal action.
			Log.w("ReceiverHasilTerjemahah", "Terjemah Pesan Kematian Gagal");
		}
	}

}
