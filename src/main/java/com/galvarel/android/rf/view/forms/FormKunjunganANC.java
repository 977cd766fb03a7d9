/*
 * Android form activity that collects the fields bound in onCreate into a KematianMaternalParcel,
 * shows the resulting text message for confirmation and passes it to a bound service for sending.
 * onResume binds to RouterLayanan through ServiceHelperPengguna and onPause unbinds. The
 * connection callback registers this activity's Messenger, so the service's replies arrive in
 * IncomingHandler. The send path runs from the menu through tampilkanDialogInfo, which calls
 * buatPesan to fill the shared model, then the dialog's Kirim button, then kembaliSukses. The
 * activity closes when the service reports that data is being sent.
 */
package com.galvarel.android.rf.view.forms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NavUtils;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.core.sms.PengelolaSMS;
import com.galvarel.android.core.utils.ArrayMap;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.WilayahModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FormKunjunganANC extends Activity {

	/**
	 * Only onCreateDialog checks this id; the date field's click listener builds its own dialog
	 * instead.
	 */
	private static final int DATE_PICKER_ID = 100;
	/**
	 * Created on the first click and reused afterwards, so its starting date is taken from the day
	 * of that first click.
	 */
	private DatePickerDialog dialog;
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, hence the +1, and no zero padding is added, so
			// month index 2 and day 5 give "...-3-5".
			mTanggalMeninggal.setText(new StringBuilder().append(selectedYear).append("-").append(selectedMonth + 1).append("-").append(selectedDay));
		}
	};
	/**
	 * Built in onCreate with mConnection and mMessenger, so it must exist before onResume binds
	 * and before any reply arrives.
	 */
	private ServiceHelperPengguna helper;
	/**
	 * Rebuilt by each buatPesan call and read by kembaliSukses, so the confirmed send uses the
	 * values from the last confirmation dialog.
	 */
	private KematianMaternalParcel model;
	public static final String KONTEN_FORM = "kontenForm";
	/**
	 * Loaded once from app. The district listener maps a spinner position to a key by counting
	 * keySet() entries, which only works if that order matches the values() order used to fill the
	 * spinner.
	 */
	private ArrayMap<String,WilayahModel> buffWilayah;
	/**
	 * Key of the chosen district. It is null before any pick and after the blank first entry is
	 * chosen.
	 */
	private String kabupaten;

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected.
	 */
	private Messenger mService = null;

	//Incoming messenger
	private Messenger mMessenger = new Messenger(new IncomingHandler());

	//Service connection
	private ServiceConnection mConnection = new ServiceConnection() {
		// Hands the binder's Messenger to helper before the registration request, because
		// kirimRequest sends through it. The matching reply is logged by IncomingHandler, and the
		// thread then pauses 300 ms, ignoring interrupts.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			helper.setService(mService);
			helper.kirimRequest(Layanan.PESAN_REGISTRASI);
			try {
				Thread.sleep(300);
			} catch(InterruptedException e){
				//nothing
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	private KonteksAppMaternal app;

	private Spinner mKabupaten;
	private EditText mNIK, mNamaLengkap, mUmur, mAlamat, mKodeKasus, mHamilKe;
	private Spinner mTempatKejadian, mSebabKematian;
	private TextView mLabelSebabKematianText, mLabelTempatKejadianTeks;
	private EditText mSebabKematianText, mTempatKejadianTeks;
	private EditText mTanggalMeninggal;

	/*
	 * Implementasi dari android.app.Activity
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_kunjungan_anc);
		// The app context is initialised here, before muatKabupatenKota reads its district list.
		app = KonteksAppMaternal.instance(this);
		app.init();
		PengelolaSMS.buatInstance(this);
		helper = new ServiceHelperPengguna(this, mConnection, 2, mMessenger);
		mNIK = (EditText) findViewById(R.id.nik);
		mNamaLengkap = (EditText) findViewById(R.id.nama_lengkap);
		mUmur = (EditText) findViewById(R.id.umur);
		mAlamat = (EditText) findViewById(R.id.alamat);
		mSebabKematian = (Spinner) findViewById(R.id.sebab);
		mSebabKematianText = (EditText) findViewById(R.id.sebab_teks);
		mHamilKe = (EditText) findViewById(R.id.hamil_ke);
		mTempatKejadianTeks = (EditText) findViewById(R.id.tempat_kejadian_teks);
		mKodeKasus = (EditText) findViewById(R.id.kode_kasus);
		mKabupaten = (Spinner) findViewById(R.id.kabupaten_asal);
		mTempatKejadian = (Spinner) findViewById(R.id.tempat_kejadian);
		mTanggalMeninggal = (EditText) findViewById(R.id.tanggal_meninggal);
		mLabelTempatKejadianTeks = (TextView) findViewById(R.id.label_tempat_kejadian_teks);
		mLabelSebabKematianText = (TextView) findViewById(R.id.label_sebab_teks);

		// Runs after mKabupaten is found, because it sets that spinner's adapter.
		muatKabupatenKota();

		// Caps the NIK field at 16 characters as it is typed.
		InputFilter filter = new InputFilter.LengthFilter(16);
		mNIK.setFilters(new InputFilter[]{filter});

		mTanggalMeninggal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar hariIni = Calendar.getInstance();
				// Today's date is read on every click but only used for the first dialog.
				if(dialog == null){
					dialog = new DatePickerDialog(FormKunjunganANC.this, pickerListener, hariIni.get(Calendar.YEAR), hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DAY_OF_MONTH));
				}
				dialog.show();
			}
		});
		mTanggalMeninggal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Dialog date picker hanya ditampilkan ketika diklik, bukan ketika difocus
			}
		});

		mTempatKejadian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos,long id) {
				// The selected row is treated as a TextView, and the text "Lainnya" shows the
				// free-text place field while any other label hides it again.
				TextView text = (TextView) view;

				if(text.getText().equals("Lainnya")){

					mLabelTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.requestFocus();
				} else {
					mLabelTempatKejadianTeks.setVisibility(View.GONE);
					mTempatKejadianTeks.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) { /* nop */ }
		});

		mSebabKematian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos,long id) {
				//8, Lainnya
				TextView text = (TextView) view;

				// Same rule for the cause: only the label "Lainnya" reveals the free-text cause
				// field and moves focus to it.
				if(text.getText().equals("Lainnya")){

					mLabelSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.requestFocus();
				} else {
					mLabelSebabKematianText.setVisibility(View.GONE);
					mSebabKematianText.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) { /* nop */ }
		});

		mKabupaten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos,long id) {
				// Posisi 0 adalah entri kosong; it clears an earlier choice.
				if(pos == 0){
					kabupaten = null;
					return;
				}
				// Counting starts at 1 because spinner row 0 is the blank entry, so position 3
				// picks the third key in buffWilayah.
				int i = 1;
				for(String k: buffWilayah.keySet()){
					if(i == pos){
						kabupaten = k;
						return;
					}
					i ++;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) { /* nop */ }
		});

		// Aktifkan tombol Home (back)
		setupActionBar();
	}

	private void setupActionBar() {
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		// Binding in onResume and unbinding in onPause keeps the service link only while the form
		// is in front.
		super.onResume();
		// Bind dengan service
		helper.doBindService(RouterLayanan.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbind dari service
		helper.doUnbindService(mService);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this is adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.form_kmaternal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Kirim only opens the confirmation; nothing is sent until the dialog's positive button is
		// pressed.
		case R.id.action_kirim:
			tampilkanDialogInfo();
			break;
		case R.id.action_tutup:
			// Closing reports KODE_RESPON_BATAL to the caller instead of a success code.
			setResult(KonteksAppMaternal.KODE_RESPON_BATAL);
			finish();
			break;
		case android.R.id.home:
			// This ID represents the Home or Up button. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// DATE_PICKER_ID falls through into default's break after creating the dialog; any other
		// id returns null.
		switch(id){
		case DATE_PICKER_ID:
			Calendar hariIni = Calendar.getInstance();
			dialog = new DatePickerDialog(this, pickerListener, hariIni.get(Calendar.YEAR), hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DAY_OF_MONTH));
		default:
			break;
		}
		return dialog;
	}

	/*
	 * Implementasi dari dialog konfirmasi
	 */

	/**
	 * Mengirim data form yang sudah dikonfirmasi ke service
	 */
	private void kembaliSukses(){
		// Rebuilds the text from model rather than reusing the confirmed string, so buatPesan must
		// have run first, as tampilkanDialogInfo ensures.
		helper.kirimRequest(KoneksiDataSmsMaternal.PESAN_KIRIM_SMS, new KematianMaternalSMS().buatString(model));
	}

	private String buatPesan(){
		model = new KematianMaternalParcel();
		model.setNIK(mNIK.getText().toString());
		model.setNama(mNamaLengkap.getText().toString());
		// parseInt throws NumberFormatException on an empty or non-numeric age, and
		// tampilkanDialogInfo catches it.
		model.setUmur(Integer.parseInt(mUmur.getText().toString()));
		model.setAlamat(mAlamat.getText().toString());
		// A non-numeric pregnancy number throws the same NumberFormatException and aborts the
		// build before model is complete.
		model.setKehamilan(Integer.parseInt(mHamilKe.getText().toString()));
		//Mulai dari offset 0, bukan 1
		int idxSebab = mSebabKematian.getSelectedItemPosition();
		// The cause is sent as its position, and position 8 appends the typed text, so position 8
		// with text "x" gives "8:x" and position 3 gives "3".
		String sebab = ""+idxSebab;
		if (idxSebab == 8) {
			sebab += ":" + mSebabKematianText.getText().toString();
		}
		model.setSebabKematian(sebab);
		// With no key chosen, the selected label is used, which is the blank first row after
		// position 0 was picked.
		if(kabupaten != null){
			model.setKabupatenAsal(kabupaten);			
		}else{
			model.setKabupatenAsal(mKabupaten.getSelectedItem().toString());
		}

		int idxTempat = mTempatKejadian.getSelectedItemPosition();
		// Same encoding as the cause: position 8 adds ":" and the typed place text.
		String tempat = ""+idxTempat;
		if (idxTempat == 8) {
			tempat += ":" + mTempatKejadianTeks.getText().toString();
		}
		model.setTempatKejadian(tempat);
		model.setTanggalMeninggal(mTanggalMeninggal.getText().toString());
		model.setKode(mKodeKasus.getText().toString());
		// Stamped at build time, so each confirmation attempt gets a fresh timestamp.
		model.setDibuat(new Date());
		return new KematianMaternalSMS().buatString(model);
	}

	private void tampilkanDialogInfo(){
		String pesan;
		try {
			pesan = buatPesan();
		} catch (NumberFormatException e) {
			// The confirmation opens only when age and pregnancy number are whole numbers.
			Toast.makeText(this, "Umur dan jumlah kehamilan harus bilangan bulat", Toast.LENGTH_LONG).show();
			return;
		}
		// Kirim SMS
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Konfirmasi SMS");
		// Each '|' in the message is shown as a line break so the user can read one field per
		// line.
		builder.setMessage(pesan.replace('|', '\n'));
		builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Lanjut kirim
				kembaliSukses();
			}
		});
		builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tahan pengiriman				
			}
		});
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Only these two codes are handled; any other message is ignored.
			switch(msg.what){

			// Ini ketika service sudah diregistrasi dan siap menerima pesan
			case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL:
				Log.i("FormKM","PESAN_RESPON_REGISTRASI_BERHASIL");
				break;
			// Pengiriman berhasil
			case Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM:
				// The form closes as soon as the service reports the data is being sent, not when
				// delivery completes.
				FormKunjunganANC.this.finish();
				break;
			}
		}
	}

	private void muatKabupatenKota(){
		// The district list is fetched once and kept in buffWilayah for reuse.
		if(buffWilayah == null){
			buffWilayah = app.getDaftarWilayah(); 
		}
		ArrayList<String> array = new ArrayList<String>();
		// A blank first row lets the user clear the district, and the listener treats position 0
		// as that blank row.
		array.add("");
		for(WilayahModel model : buffWilayah.values()){
			array.add(model.getAttributeString("nama"));
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
		mKabupaten.setAdapter(spinnerArrayAdapter);
	}
}
