/*
 * Sends the app's reports and user registration by SMS, and turns send and delivery results and
 * translated incoming SMS into messages for the service's bound clients. onCreate must run before
 * anything else. It loads the request formatters and result-receiver plugins named in resource
 * arrays and registers the SENT and DELIVERED status receivers. When the manifest declares no SMS
 * receiver it registers one at runtime, and last it registers a single receiver for the combined
 * plugin actions. mintaDanKirimData and kirimSms send text to the default SMSC through the shared
 * PengelolaSMS instance, and onDestroy undoes what onCreate registered.
 */
package com.galvarel.android.rf.layanan;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperService;
import com.galvarel.android.core.sms.PengelolaSMS;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.ReceiverSmsGeneric;
import com.galvarel.android.rf.data.SetupUserSMS;
import com.galvarel.android.rf.layanan.receivers.ReceiverHasilTerjemahan;
import com.galvarel.android.rf.model.data.SetupUserParcel;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

import java.util.ArrayList;

/**
 * app, context, helperService, belumDiSetup and refreshAwal are not declared in this class; they
 * come from KoneksiDataMaternal.
 */
public class KoneksiDataSmsMaternal extends KoneksiDataMaternal {

	public static final int 	PESAN_KIRIM_SMS 						= 700;
	public static final int 	PESAN_RESPON_SETUP_USER_SUKSES 			= 102;
	public static final int 	PESAN_RESPON_SETUP_USER_GAGAL 			= 702;
	public static final int		PESAN_RESPON_SETUP_SYSTEM 				= 711;



	public static final int 	PESAN_RESPON_KEMATIAN_MATERNAL 			= 721;

	public static final int 	PESAN_RESPON_LAPORAN_KEMATIAN 			= 722;

	public static final int 	PESAN_RESPON_LAPORAN_KADER				= 723;

	public static final int 	PESAN_RESPON_NOTIFIKASI 				= 801;

	public static final String 	AKSI_SMS_MASUK_SETUP_SUKSES                = "LayananSmsRF.SmsMasukSetup.Sukses";
	public static final String 	AKSI_SMS_MASUK_SETUP_GAGAL                 = "LayananSmsRF.SmsMasukSetup.Gagal";
	
	public static final String 	AKSI_SMS_MASUK_SETUP_SYSTEM                = "LayananSmsRF.SmsMasukSetupSystem";

	
	
	public static final String 	AKSI_SMS_MASUK_LAPORAN_KEMATIAN_SUKSES   = "LayananSmsRF.SmsMasukLaporanKematian.Sukses";
	public static final String 	AKSI_SMS_MASUK_LAPORAN_KEMATIAN_GAGAL    = "LayananSmsRF.SmsMasukLaporanKematian.Gagal";

	public static final String	AKSI_SMS_MASUK_KEMATIAN_MATERNAL_SUKSES 			 = "LayananSmsRF.SmsMasukKematianMaternal.Sukses";
	public static final String 	AKSI_SMS_MASUK_KEMATIAN_MATERNAL_GAGAL 				 = "LayananSmsRF.SmsMasukKematianMaternal.Gagal";
	
	public static final String	AKSI_SMS_MASUK_LAPORAN_IVA_SUKSES 			 = "LayananSmsRF.SmsMasukLaporanIVA.Sukses";
	public static final String 	AKSI_SMS_MASUK_LAPORAN_IVA_GAGAL			 = "LayananSmsRF.SmsMasukLaporanIVA.Gagal";
	
	public static final String	AKSI_SMS_MASUK_LAPORAN_KADER_SUKSES 			 = "LayananSmsRF.SmsMasukLaporanKader.Sukses";
	public static final String 	AKSI_SMS_MASUK_LAPORAN_KADER_GAGAL			 = "LayananSmsRF.SmsMasukLaporanKader.Gagal";
	
	public static final String 	AKSI_SMS_MASUK_DAFTAR_NAKES_SUKSES 			 = "LayananSmsRF.SmsMasukDaftarNakes.Sukses";
	public static final String 	AKSI_SMS_MASUK_DAFTAR_NAKES_GAGAL			 = "LayananSmsRF.SmsMasukDaftarNakes.Gagal";
	
	public static final int 	PESAN_AKUISISI_INBOX 					= 601;

	/**
	 * Send-progress codes seen in this class: 901 follows a SENT result of OK, 902 a DELIVERED
	 * result of OK, and 903 goes out as an error for a failed or cancelled send.
	 */
	public static final int 	PESAN_KIRIM_SMS_SEDANG_DIPOOLING 		= 900;
	public static final int     PESAN_KIRIM_SMS_SEDANG_DIKIRIM		    = 901;
	public static final int     PESAN_KIRIM_SMS_BERHASIL_DIKIRIM        = 902;
	public static final int     PESAN_KIRIM_SMS_GAGAL_DIKIRIM        	= 903;

	public static final String 	HASIL_PENERJEMAHAN_SMS_MASUK 			= "com.galvarel.android.service.action.HR_DATA";

	public static final String 	ARG_KONTEN_SMS 							= "KONTEN_SMS";
	public static final String 	ARG_AKUISISI_SMS 						= "AKUISISI_SMS";
	public static final String 	AKSI_SMS_MASUK_NOTIFIKASI 				= "LayananSmsRF.SmsMasukNotifikasi";

	private BroadcastReceiver 	receiverSms;
	private ArrayList<ReceiverHasilTerjemahan> receivers;
	/**
	 * Holds the actions of every loaded result plugin. registerReceiverHasilPenerjemah fills it,
	 * and muatReceiverHasilPenerjemah registers it once, so every action must be added before that
	 * registration.
	 */
	private IntentFilter 		filterTerjemahan 						= new IntentFilter();

	/**
	 * Each row is {Integer request index, FormatSmsHandler}. The field is static, so one table
	 * serves every instance. siapkanDaftarHandler rebuilds it, but only when the resource lists at
	 * least one index.
	 */
	public static Object[][]	DAFTAR_HANDLER_REQ_KIRIM_DATA;

	public KoneksiDataSmsMaternal(Service context, ServiceHelperService helperService){
		super(context, helperService);

		// Creates the shared PengelolaSMS so that every later PengelolaSMS.instance() call, for
		// sending and during unbind, has an object to return.
		PengelolaSMS.buatInstance(context);
		// This receiver is registered only by the manifest fallback in bindPenerjemahSms.
		receiverSms				= new ReceiverSmsGeneric();
	}

	@Override
	public void onCreate(){
		// Order matters. siapkanDaftarHandler creates the receivers list and fills
		// filterTerjemahan, and muatReceiverHasilPenerjemah then registers with that filter.
		// Reversed, the filter would have no actions and receivers would still be null.
		siapkanDaftarHandler();
		bindPenerjemahSms();
		muatReceiverHasilPenerjemah();
	}

	@Override
	public void onDestroy(){
		// Undoes the registrations of bindPenerjemahSms and muatReceiverHasilPenerjemah.
		unbindPenerjemahSms();
		unregisterReceiverHasilPenerjemah();
	}

	@Override
	public void login(String uid, String nomor){
		// The registration SMS leaves only while no user is set up; kirimDataRegistrasi decides
		// that.
		kirimDataRegistrasi(uid, nomor);
	}

	@Override
	public void logout(){

	}

	@Override
	public void mintaDanKirimData(Message msg) {
		// Linear search on the request index in arg1. A message with arg1 5 reaches the handler
		// loaded for index 5, and only the first matching row is used.
		for(Object[] rec : DAFTAR_HANDLER_REQ_KIRIM_DATA){
			// rec[0] holds a boxed Integer and arg1 is autoboxed here, so equals compares the
			// numbers.
			if(!rec[0].equals(msg.arg1)) continue;

			FormatSmsHandler formater = (FormatSmsHandler)rec[1];
			String pesan = formater.buatString(msg.getData());
			// A formatter that returns null or "" sends nothing and notifies no client. The method
			// still returns without logging the failure warning.
			if(pesan != null && !pesan.isEmpty()){
				PengelolaSMS.instance().kirimSMS(app.getDefaultSMSC(), pesan);
				helperService.kirimPesanKeSemua(Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM);
			}
			return;
		}

		Log.w("KoneksiDataSmsMaternal", "mintaDanKirimData GAGAL");
	}


	/**
	 * Request 700: the text goes to the gateway as it is, and the clients hear 503, as for 501.
	 */
	public void kirimSms(String pesan){
		// A null or empty text is dropped without any message to the clients.
		if(pesan != null && !pesan.isEmpty()){
			PengelolaSMS.instance().kirimSMS(app.getDefaultSMSC(), pesan);
			helperService.kirimPesanKeSemua(Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM);
		}
	}

	private void kirimDataRegistrasi(String mUserID, String mNomor){
		SetupUserSMS su = new SetupUserSMS();
		// The setup parcel carries the user id, the number, the app's SMSC list and the app_id
		// string resource, and SetupUserSMS formats it into the SMS text.
		SetupUserParcel p = new SetupUserParcel();
		p.setUserID(mUserID);
		p.setNomor(mNomor);
		p.setDaftarSmsc(app.getDaftarSMSC());
		p.setApplicationID(context.getResources().getString(R.string.app_id));

		String pesan = su.buatString(p);

		// The registration SMS goes out only while no user is set up (read again now: a logout may
		// have come after the service started); the message is still logged either way.
		refreshAwal();
		if(belumDiSetup && !pesan.isEmpty()){
			PengelolaSMS.instance().kirimSMS(app.getDefaultSMSC(), pesan);
		}

		System.out.println("Pesan Setup User => "+pesan);
	}

	private void bindPenerjemahSms(){
		// These two are registered on every bind, which is why unbindPenerjemahSms unregisters
		// them unconditionally.
		daftarkanReceiverInternal(brTerkirim, new IntentFilter("SENT"));
		daftarkanReceiverInternal(brDiDeliver, new IntentFilter("DELIVERED"));

		Log.w("KoneksiDataSmsMaternal", "Menguji RECEIVER SMS PENERJEMAH PESAN TERDEFINISI");
		app.cekReceiverSms();
		// If the manifest declares no SMS receiver, receiverSms is registered at runtime for
		// SMS_RECEIVED instead.
		if(!app.isReceiverSmsTerdefinisi()){
			Log.e("KoneksiDataSmsMaternal", "RECEIVER SMS PENERJEMAH PESAN TIDAK TERINSTALL DI FILE MANIFEST.\n" +
					"Mengaktifkan Secara Manual");
			IntentFilter if1 = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			// The highest priority puts this receiver ahead of lower-priority ones in the ordered
			// SMS_RECEIVED broadcast.
			if1.setPriority(Integer.MAX_VALUE);
			context.registerReceiver(receiverSms, if1);
		}
	}

	private void daftarkanReceiverInternal(BroadcastReceiver receiver, IntentFilter filter){
		// From Android 13 (TIRAMISU) a dynamic receiver is registered with an export flag, here
		// not exported. Older versions use the two-argument call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			context.registerReceiver(receiver, filter);
		}
	}

	private void unbindPenerjemahSms(){
		// Must give the same answer as at bind time. Otherwise receiverSms is unregistered without
		// having been registered, or is left registered.
		if(!app.isReceiverSmsTerdefinisi()){
			Log.e("KoneksiDataSmsMaternal", "RECEIVER SMS DI UNREG");
			context.unregisterReceiver(receiverSms);

			/*
			 * Pada saat UNBIND membersihkan seluruh plugin terkait dengan akuisisi datanya saja, seperti penerjemah body dan header
			 */
			PengelolaSMS.instance().resetPemuatPenerjemahStatis();
			PengelolaSMS.instance().hapusSemuaPenerjemahKonten();
			PengelolaSMS.instance().hapusSemuaPenerjemahHeader();
		}

		context.unregisterReceiver(brTerkirim);
		context.unregisterReceiver(brDiDeliver);
	}

	public void akuisisiInbox(){
		Log.i("KoneksiDataSmsMaternal", "Memulai Akuisisi Inbox");
		// Runs only when the inbox import reports a count above zero. The user's access rights
		// then pick which message and notification go out.
		if(app.akuisisiDariInbox() > 0){
			/**
			 * Kematian Maternal 
			 */
			if (Utils.exists("PELAPOR_KM", KonteksAppMaternal.DAFTAR_HAK_AKSES_USER) || Utils.exists("LAPORAN_DETAIL_KM", KonteksAppMaternal.DAFTAR_HAK_AKSES_USER)) {
				helperService.kirimPesanKeSemua(PESAN_RESPON_KEMATIAN_MATERNAL);
				
                Intent intent = new Intent(context, AktifitasUtama.class);
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher, 999, "Maternal", "Laporan Kematian Maternal", intent);
				Log.w(KonteksAppMaternal.NAMA_APLIKASI, "Akuisisi data Kematian Maternal inbox");
				
			}else if (Utils.exists("RESUME_KM", KonteksAppMaternal.DAFTAR_HAK_AKSES_USER)) {
				helperService.kirimPesanKeSemua(PESAN_RESPON_LAPORAN_KEMATIAN);
				
                Intent intent = new Intent(context, AktifitasUtama.class);
				KonteksAppMaternal.tampilkanNotifikasi(context, R.drawable.ic_launcher, 999, "Maternal", "Laporan Kematian Maternal", intent);
				Log.w(KonteksAppMaternal.NAMA_APLIKASI, "Akuisisi data Laporan Kematian inbox");
			}


		}
	}

	private BroadcastReceiver receiverHasilTerjemahanStatis = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every loaded plugin gets every intent that matches the combined filter, not only its
			// own actions.
			for(ReceiverHasilTerjemahan rec: receivers){
				rec.onReceive(context, intent);
			}
		}
	};

	private void muatReceiverHasilPenerjemah(){
		/*
		 * Debug statement
		 */
		Log.w("ReceiverHasilTerjemah", "\nPlugin terdaftar:\n++ "+Utils.implode(this.receivers, "\n\t++ "));

		/*
		 * Register
		 */
		try{
			// A failed registration is only logged. The service keeps running without
			// translated-result delivery.
			daftarkanReceiverInternal(receiverHasilTerjemahanStatis, filterTerjemahan);
			Log.w("ReceiverHasilTerjemah", " ++REGISTER receiverHasilTerjemahanStatis OK");
		}catch(Exception e){
			Log.e("ReceiverHasilTerjemah", " ++REGISTER receiverHasilTerjemahanStatis GAGAL. Alasan: "+e.getMessage());
		}
	}

	private void registerReceiverHasilPenerjemah(ReceiverHasilTerjemahan rec){
		rec.setService(context);
		rec.setHelperService(helperService);
		/*
		 * Menambahkan Action Filter
		 */
		IntentFilter if1	= rec.getFilter();

		// Copies each of the plugin's actions into the shared filter that the one combined
		// receiver uses.
		int jl = if1.countActions();
		for(int i=0; i<jl; i++){
			filterTerjemahan.addAction(if1.getAction(i));
			Log.i("--ActionFilter", " --> Menambahkan "+if1.getAction(i));
		}
		// Adding the plugin here makes the fan-out in receiverHasilTerjemahanStatis include it.
		receivers.add(rec);
	}


	private void unregisterReceiverHasilPenerjemah(){
		try{
			// Wrapped in try because unregisterReceiver throws when registration failed earlier.
			context.unregisterReceiver(receiverHasilTerjemahanStatis);
			Log.i("ReceiverUnregister", "receiverHasilTerjemahanStatis Sukses");
		}catch(Exception e){
			Log.e("ReceiverUnregister", e.getMessage());
		}
	}

	private BroadcastReceiver brTerkirim = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code set for the SENT broadcast decides the outcome. The four radio
			// errors listed below all map to 903, and any other code is ignored.
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					helperService.kirimPesanKeSemua(PESAN_KIRIM_SMS_SEDANG_DIKIRIM);
					// The outer service context is named explicitly because the onReceive
					// parameter shadows the field.
					Toast.makeText(KoneksiDataSmsMaternal.this.context.getBaseContext(),
							KonteksAppMaternal.NAMA_APLIKASI + ": Sedang mengirim pesan ke Server", Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					helperService.broadcastPesanError(PESAN_KIRIM_SMS_GAGAL_DIKIRIM, "Aplikasi tidak dapat mengirim data via SMS");
					break;
			}
		}
	};

	private BroadcastReceiver brDiDeliver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The DELIVERED result: OK means the recipient received it, CANCELED is reported as
			// 903, and other codes are ignored.
			switch (getResultCode()) {

				case Activity.RESULT_OK:
					helperService.kirimPesanKeSemua(PESAN_KIRIM_SMS_BERHASIL_DIKIRIM);
					Toast.makeText(KoneksiDataSmsMaternal.this.context.getBaseContext(),
							KonteksAppMaternal.NAMA_APLIKASI + ": Pesan sudah diterima oleh Server", Toast.LENGTH_LONG).show();
					break;
				case Activity.RESULT_CANCELED:
					helperService.broadcastPesanError(PESAN_KIRIM_SMS_GAGAL_DIKIRIM, "Pengiriman SMS ke Server dibatalkan");
					break;
			}
		}
	};

	private void siapkanDaftarHandler(){
		Log.i("MuatHandlerKirimData", "MENCARI DAFTAR_HANDLER_REQ_KIRIM_SMS\n");
		// The index and class arrays are parallel; the class array must be at least as long as the
		// index array.
		int[] indexHandlerKirim = context.getResources().getIntArray(
				R.array.daftar_handler_req_kirim_sms_index);
		String[] classHandlerKirim = context.getResources().getStringArray(
				R.array.daftar_handler_req_kirim_sms_class);
		ArrayList<Object[]> daftar = new ArrayList<Object[]>();

		for (int i = 0; i < indexHandlerKirim.length; i++) {
			// Names are relative to the formatsms package. Class "X" at index 5 loads
			// com.galvarel.android.rf.layanan.formatsms.X, and requests with arg1 5 then route to
			// it.
			String nama = "com.galvarel.android.rf.layanan.formatsms."
					+ classHandlerKirim[i];
			FormatSmsHandler hanlder = Utils.loadObject(nama,
					FormatSmsHandler.class);
			// Classes that fail to load are skipped, so the table can hold fewer rows than the
			// resource has indexes.
			if (hanlder != null) {
				daftar.add(new Object[] { indexHandlerKirim[i], hanlder });
				Log.i("MuatHandlerKirimData", "++ " + hanlder.getClass().getName()
						+ "[Index:" + indexHandlerKirim[i] + "] Loaded");
			} else {
				Log.e("MuatHandlerKirimData", "-- " + nama + " GAGAL");
			}
		}
		if (indexHandlerKirim.length > 0) {
			// Sized from the rows that loaded; toArray copies each {index, handler} row into
			// place.
			DAFTAR_HANDLER_REQ_KIRIM_DATA = new Object[daftar.size()][2];
			daftar.toArray(DAFTAR_HANDLER_REQ_KIRIM_DATA);
		}

		Log.i("MuatRecHasilTerjemah", "MENCARI DAFTAR_CLASS_RECEIVER_HASIL_TERJEMAHAN_SMS\n");
		String[] classReceiverHasil = context.getResources().getStringArray(R.array.daftar_class_receiver_hasil_terjemahan_sms);
		receivers = new ArrayList<ReceiverHasilTerjemahan>();

		for(int i=0; i<classReceiverHasil.length; i++){
			// Names are relative to the receivers package, like the formatter names above.
			String nama = "com.galvarel.android.rf.layanan.receivers."+classReceiverHasil[i];
			ReceiverHasilTerjemahan rec = Utils.loadObject(nama, ReceiverHasilTerjemahan.class);
			if(rec != null){
				registerReceiverHasilPenerjemah(rec);
				Log.i("MuatRecHasilTerjemah", "++ "+rec.getClass().getName()+" Loaded");
			}
			else Log.e("MuatRecHasilTerjemah", "-- "+nama+" GAGAL");
		}
	}

}
