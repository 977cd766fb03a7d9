/*
 * Handles results of login setup and system setup SMS. A successful login result is relayed to all
 * clients and announced by notification only when its application ID equals this app's
 * R.string.app_id; a failed login is broadcast as an error for PESAN_LOGIN with its failure text;
 * a system setup result is relayed without a notification. The SmsMasukNotifikasi action is in the
 * filter but matches no branch, so it does nothing here.
 */
package com.galvarel.android.rf.layanan.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.data.SetupKonfigParcel;
import com.galvarel.android.rf.model.data.SetupUserParcel;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

public class ReceiverHasilSetupUser extends ReceiverHasilTerjemahan {

	private IntentFilter filter;
	
	public ReceiverHasilSetupUser(){
		super();
		filter = new IntentFilter();
		filter.addAction("LayananSmsRF.SmsMasukSetup.Gagal");
		filter.addAction("LayananSmsRF.SmsMasukSetup.Sukses");
		filter.addAction("LayananSmsRF.SmsMasukSetupSystem");
		filter.addAction("LayananSmsRF.SmsMasukNotifikasi");
		
	}
	
	@Override
	public IntentFilter getFilter() {
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("LayananSmsRF.SmsMasukSetup.Sukses")){
			intent.setExtrasClassLoader(SetupUserParcel.class.getClassLoader());
			SetupUserParcel hasil = (SetupUserParcel) intent
					.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");
			// Comparing with the app_id resource keeps results for another application that shares
			// these broadcast actions away from this app's clients; on a mismatch only a log line
			// is written.
			String appID = context.getResources().getString(R.string.app_id);
			//Hanya terima broadcast intent dari aplikasi yang sama
			if (!hasil.getApplicationID().equals(appID)){
				Log.i("ReceiverHasilSetupUser", "Mengabaikan Broadcast message dari appID "+hasil.getApplicationID());
			}
			else{
				Bundle b = new Bundle();
				b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
				helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_SETUP_USER_SUKSES,b);
				Intent aktiviti = new Intent(context,AktifitasUtama.class);
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
						"Login User berhasil",aktiviti);
			}
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukSetup.Gagal")){
			
			// The failure reason comes from the HR_INFO_GAGAL extra; the notification below passes
			// null instead of an activity intent.
			helperService.broadcastPesanError(Layanan.PESAN_LOGIN,
					intent.getStringExtra("com.galvarel.android.service.action.HR_INFO_GAGAL"));
			KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher,999, "Maternal",
					"Login User gagal",null);
		}
		else if (intent.getAction().equals("LayananSmsRF.SmsMasukSetupSystem")){
			intent.setExtrasClassLoader(SetupKonfigParcel.class.getClassLoader());
			SetupKonfigParcel hasil = (SetupKonfigParcel) intent
					.getParcelableExtra("com.galvarel.android.service.action.HR_DATA");
			Bundle b = new Bundle();
			b.putParcelable("com.galvarel.android.service.action.HR_DATA", hasil);
			// System configuration goes out as PESAN_RESPON_SETUP_SYSTEM and no notification is
			// shown.
			helperService.kirimPesanKeSemua(KoneksiDataSmsMaternal.PESAN_RESPON_SETUP_SYSTEM,b);
		}
	}
}
