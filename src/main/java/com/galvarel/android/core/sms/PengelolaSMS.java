/*
 * Holds one application-wide SMS helper, created by buatInstance and read with instance, which
 * returns null until then. It sends text through SmsManager, and reads and deletes messages
 * through the inbox content provider. It also hands out sender filters and content translators
 * taken from the loader of the ReceiverSms registered with pakaiReceiver. The translator lists are
 * loaded lazily on each get call and are never null when returned.
 */
package com.galvarel.android.core.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.galvarel.android.core.konstanta.SMS;

import java.util.ArrayList;

/**
 * Pengelola SMS aplikasi (satu instance): mengirim SMS, membaca dan menghapus isi kotak SMS, dan
 * menyediakan penerjemah dari pemuat milik {@link ReceiverSms} aplikasi.
 */
public class PengelolaSMS {
	/** Kolom penyedia SMS. */
	public enum FieldSMS {
		Id("_id"), ThreadId("thread_id"), Address("address"), Body("body"), Date("date");

		private final String kolom;

		FieldSMS(String kolom) {
			this.kolom = kolom;
		}

		@Override
		public String toString() {
			return kolom;
		}
	}

	/** Kotak SMS pada penyedia SMS. */
	public enum KotakSMS {
		Inbox("content://sms/inbox");

		private final Uri uri;

		KotakSMS(String uri) {
			this.uri = Uri.parse(uri);
		}
	}

	/** Huruf satu SMS, dan satu bagian SMS panjang (GSM 7-bit, 7 oktet untuk header penyambung). */
	public static final int PANJANG_SMS = 160;
	public static final int PANJANG_BAGIAN = 153;

	/**
	 * Set only once; later buatInstance calls keep the first context.
	 */
	private static PengelolaSMS aku;
	private static ReceiverSms receiver;

	private Context context;
	private ArrayList<PenerjemahHeaderSms> header;
	private ArrayList<PenerjemahSmsMasuk> konten;

	private PengelolaSMS(Context context) {
		// Keeps the application context, so the single instance does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static void buatInstance(Context context) {
		if (aku == null)
			aku = new PengelolaSMS(context);
	}

	public static PengelolaSMS instance() {
		return aku;
	}

	static void pakaiReceiver(ReceiverSms r) {
		receiver = r;
	}

	/** Dikirim lewat SmsManager, dibagi bila lebih dari satu SMS; status dikirim sebagai siaran SENT dan DELIVERED. */
	public void kirimSMS(String nomorTujuan, String pesan) {
		SmsManager sms = SmsManager.getDefault();
		// Both intents are limited to this package, so only its own receivers get the status
		// broadcasts. pesan must not be null.
		PendingIntent terkirim = PendingIntent.getBroadcast(context, 0,
				new Intent(SMS.SENT).setPackage(context.getPackageName()), 0);
		PendingIntent diterima = PendingIntent.getBroadcast(context, 0,
				new Intent(SMS.DELIVERED).setPackage(context.getPackageName()), 0);
		// A message of exactly 160 characters still goes as one SMS.
		if (pesan.length() > PANJANG_SMS) {
			ArrayList<String> bagian = new ArrayList<String>();
			// Splits the text into 153-character parts, so 400 characters give parts of 153, 153
			// and 94.
			for (int i = 0; i < pesan.length(); i += PANJANG_BAGIAN)
				bagian.add(pesan.substring(i, Math.min(pesan.length(), i + PANJANG_BAGIAN)));
			ArrayList<PendingIntent> daftarTerkirim = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> daftarDiterima = new ArrayList<PendingIntent>();
			// The same sent and delivered intents are reused for every part, giving lists of the
			// same length as the parts.
			for (int i = 0; i < bagian.size(); i++) {
				daftarTerkirim.add(terkirim);
				daftarDiterima.add(diterima);
			}
			sms.sendMultipartTextMessage(nomorTujuan, null, bagian, daftarTerkirim, daftarDiterima);
		} else {
			sms.sendTextMessage(nomorTujuan, null, pesan, terkirim, diterima);
		}
	}

	public Cursor bacaSMS(KotakSMS kotak, String[] kolom, String kondisi, String[] argumen, String urutan) {
		// Returns a Cursor that the caller must close.
		return context.getContentResolver().query(kotak.uri, kolom, kondisi, argumen, urutan);
	}

	public void hapusSmsByID(KotakSMS kotak, String id) {
		// Deletes the row whose _id equals id, passed as a bound argument.
		context.getContentResolver().delete(kotak.uri, FieldSMS.Id + "=?", new String[]{id});
	}

	public ArrayList<PenerjemahHeaderSms> getPenerjemahHeader() {
		muatPenerjemah();
		return header;
	}

	public ArrayList<PenerjemahSmsMasuk> getPenerjemahKonten() {
		muatPenerjemah();
		return konten;
	}

	private void muatPenerjemah() {
		// With no registered receiver or no loader, the lists simply start empty.
		PemuatPenerjemahStatis pemuat = receiver == null ? null : receiver.buatPemuatPenerjemahStatis();
		// Loads only while the loader reports that it is not loaded, then calls setReload(true);
		// while isLoaded stays true, calls keep the lists already held.
		if (pemuat != null && !pemuat.isLoaded()) {
			header = pemuat.getPenerjemahHeader(context);
			konten = pemuat.getPenerjemahKonten(context);
			pemuat.setReload(true);
		}
		// Null lists, including those cleared by the hapus methods, become empty lists, so the
		// getters never return null.
		if (header == null)
			header = new ArrayList<PenerjemahHeaderSms>();
		if (konten == null)
			konten = new ArrayList<PenerjemahSmsMasuk>();
	}

	/** Penerjemah dimuat ulang dari pemuatnya pada pemakaian berikutnya. */
	public void resetPemuatPenerjemahStatis() {
		PemuatPenerjemahStatis pemuat = receiver == null ? null : receiver.buatPemuatPenerjemahStatis();
		if (pemuat != null)
			pemuat.setReload(false);
	}

	public void hapusSemuaPenerjemahKonten() {
		// The next get returns an empty list unless the loader reloads it.
		konten = null;
	}

	public void hapusSemuaPenerjemahHeader() {
		header = null;
	}
}
