/*
 * Runs a form for reporting a maternal death, turns the entries into an SMS text, asks the user to
 * confirm it and hands it to a bound service for sending. onCreate wires the views and fills the
 * region spinner from the app's region list. The spinner listener keeps the chosen region key in
 * kabupaten. The Send action runs tampilkanDialogInfo, which calls buatPesan to build the shared
 * model field; confirming then calls kembaliSukses, which reads that same model, so it depends on
 * buatPesan having run first. The service is bound in onResume and unbound in onPause, and its
 * replies reach IncomingHandler, which closes the form once sending is reported under way.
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
import java.util.Iterator;

public class FormRegANC extends Activity
{
    /**
     * Public key constant for form content; nothing in this class reads it.
     */
    public static final String KONTEN_FORM = "kontenForm";
    /**
     * Filled by buatPesan and read later by kembaliSukses when the user confirms.
     */
    private KematianMaternalParcel model;
    /**
     * Created on the first tap of the date field and reused after that, so the picker reopens on
     * the last date chosen.
     */
    private DatePickerDialog dialog;
    private static final int DATE_PICKER_ID = 100;

	private KonteksAppMaternal app;
	private ServiceHelperPengguna helper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_reg_anc);
		app = KonteksAppMaternal.instance(this);
		app.init();
		PengelolaSMS.buatInstance(this);
		// mConnection and mMessenger are field initialisers, so they already exist when the helper
		// receives them here.
		helper = new ServiceHelperPengguna(this, mConnection, 2, mMessenger);

		mNIK = (EditText)findViewById(R.id.nik);
		mNamaLengkap = (EditText)findViewById(R.id.nama_lengkap);
		mUmur = (EditText)findViewById(R.id.umur);
		mAlamat = (EditText)findViewById(R.id.alamat);
		mSebabKematian = (Spinner)findViewById(R.id.sebab);
		mSebabKematianText = (EditText)findViewById(R.id.sebab_teks);
		mHamilKe = (EditText)findViewById(R.id.hamil_ke);
		mTempatKejadianTeks = (EditText)findViewById(R.id.tempat_kejadian_teks);
		mKodeKasus = (EditText)findViewById(R.id.kode_kasus);
		mKabupaten = (Spinner)findViewById(R.id.kabupaten_asal);
		mTempatKejadian = (Spinner)findViewById(R.id.tempat_kejadian);
		mTanggalMeninggal = (EditText)findViewById(R.id.tanggal_meninggal);
		mLabelTempatKejadianTeks = (TextView)findViewById(R.id.label_tempat_kejadian_teks);
		mLabelSebabKematianText = (TextView)findViewById(R.id.label_sebab_teks);
		muatKabupatenKota();

		// Limits the NIK entry to at most 16 characters.
		InputFilter filter = new InputFilter.LengthFilter(16);
		mNIK.setFilters(new InputFilter[]{filter});
		mTanggalMeninggal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar hariIni = Calendar.getInstance();
				// The first picker opens on today's date; later taps reuse the same dialog.
				if (dialog == null) {
					dialog = new DatePickerDialog(FormRegANC.this, 
							pickerListener, 
							hariIni.get(Calendar.YEAR), 
							hariIni.get(Calendar.MONTH),
							hariIni.get(Calendar.DAY_OF_MONTH));
				}
				dialog.show();
			}
		});
		mTanggalMeninggal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mTempatKejadian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItem, int position, long id) {
				TextView tampilanItem = (TextView)selectedItem;
				// Choosing "Lainnya" shows the free-text place field and moves focus to it; any
				// other choice hides the field again.
				if (tampilanItem.getText().equals("Lainnya")) {
					mLabelTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.requestFocus();
				} else {
					mLabelTempatKejadianTeks.setVisibility(View.GONE);
					mTempatKejadianTeks.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		mSebabKematian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItem, int position, long id) {
				TextView tampilanItem = (TextView)selectedItem;
				// Works the same way for the cause of death: "Lainnya" shows its free-text field,
				// anything else hides it.
				if (tampilanItem.getText().equals("Lainnya")) {
					mLabelSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.requestFocus();
				} else {
					mLabelSebabKematianText.setVisibility(View.GONE);
					mSebabKematianText.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		mKabupaten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItem, int position, long id)
			{
				// Position 0 is the blank entry added first in muatKabupatenKota, so it clears
				// any code chosen earlier.
				if (position == 0) {
					kabupaten = null;
				} else {
					// Finds the key of the region at this spinner position, skipping the blank
					// entry at 0. For example, position 3 gives the third key. This works only
					// while keySet and values iterate in the same order, because muatKabupatenKota
					// builds the labels from values.
					int np = 1;
					Iterator<String> it = buffWilayah.keySet().iterator();
					while (it.hasNext()) {
						String kode = it.next();
						if (np == position) {
							kabupaten = kode;
							break;
						}
						np++;
					}
				}
			}

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
		setupActionBar();
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, so 1 is added. No zero padding is applied, so
			// month index 2 and day 7 give "...-3-7".
			mTanggalMeninggal.setText(new StringBuilder().append(selectedYear).append("-")
					.append(selectedMonth + 1).append("-").append(selectedDay));
		}
	};

	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}


	protected void onResume() {
		super.onResume();
		// The service stays bound only between onResume and onPause, so replies arrive only while
		// the form is in the foreground.
		helper.doBindService(RouterLayanan.class);
	}

	protected void onPause() {
		super.onPause();
		helper.doUnbindService(mService);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.form_kmaternal, menu);
		return true;
	}

 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_kirim:
				tampilkanDialogInfo();
				break;
			case R.id.action_tutup:
				// The cancel code is set before finish, so the calling activity can tell the form
				// was closed without sending.
				setResult(KonteksAppMaternal.KODE_RESPON_BATAL);
                finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected Dialog onCreateDialog(int id)
	{
		// Returns a picker set to today for DATE_PICKER_ID and null for any other id.
		Dialog dialog = null;
		switch (id)
		{
			case DATE_PICKER_ID:

				// open datepicker dialog. 
				// set date picker for current date 
				// add pickerListener listner to date picker
				//
				final Calendar hariIni = Calendar.getInstance();
				dialog = new DatePickerDialog(this, 
						pickerListener, 
						hariIni.get(Calendar.YEAR), 
						hariIni.get(Calendar.MONTH),
						hariIni.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}



	/**
	 * Ikuti pelaksanaan pemilihan dari pengguna
	 */
	private void kembaliSukses()
	{
		// Sends the SMS text built again from the model of the latest buatPesan call, with the
		// send-SMS request code.
		helper.kirimRequest(KoneksiDataSmsMaternal.PESAN_KIRIM_SMS, new KematianMaternalSMS().buatString(model));
	}

	private String buatPesan()
	{
		// A new model is built on every call, so kembaliSukses always sends the entries as they
		// stood when the confirmation was shown.
		model = new KematianMaternalParcel();
		model.setNIK(mNIK.getText().toString());
		model.setNama(mNamaLengkap.getText().toString());
		// parseInt throws NumberFormatException on an empty or non-numeric age or pregnancy
		// number, and tampilkanDialogInfo then shows no confirmation.
		model.setUmur(Integer.parseInt(mUmur.getText().toString()));
		model.setAlamat(mAlamat.getText().toString());
		model.setKehamilan(Integer.parseInt(mHamilKe.getText().toString()));
		// Causes and places are sent as their spinner index. Only index 8 gets the free text
		// appended after a colon, so index 8 with text "x" gives "8:x", and index 3 gives "3".
		int idxSebab = mSebabKematian.getSelectedItemPosition();
		String sebab = "" + idxSebab;
		if (idxSebab == 8) sebab += ":" + mSebabKematianText.getText().toString();  
		model.setSebabKematian(sebab);
		// Without a chosen key, the selected spinner text is stored instead, which is the blank
		// entry when position 0 is selected.
		if (kabupaten != null) model.setKabupatenAsal(kabupaten);
		else model.setKabupatenAsal(mKabupaten.getSelectedItem().toString());

		int idxTempat = mTempatKejadian.getSelectedItemPosition();
		String tempat = "" + idxTempat;
		if (idxTempat == 8) tempat += ":" + mTempatKejadianTeks.getText().toString();
		model.setTempatKejadian(tempat);
		model.setTanggalMeninggal(mTanggalMeninggal.getText().toString());
		model.setKode(mKodeKasus.getText().toString());
		model.setDibuat(new Date());
		return new KematianMaternalSMS().buatString(model);
	}

	private void tampilkanDialogInfo()
	{
		String pesan;
		try {
			pesan = buatPesan();
		} catch (NumberFormatException e) {
			// The confirmation opens only when age and pregnancy number are whole numbers.
			Toast.makeText(this, "Umur dan jumlah kehamilan harus bilangan bulat", Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Konfirmasi SMS");
		// Each '|' in the SMS text becomes a new line, so the dialog shows one field per line.
		builder.setMessage(pesan.replace('|', '\n'));
		builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						kembaliSukses();
					}
				});
		builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The Cancel button does nothing beyond the dialog's own dismissal, and the form
				// stays open for editing.
				return;
			}
		});
		builder.show();
	}

	private EditText mNIK;
	private EditText mNamaLengkap;
	private EditText mUmur;
	private EditText mAlamat;
	private EditText mHamilKe;
	private Spinner mSebabKematian;
	private Spinner mTempatKejadian;
	private EditText mSebabKematianText;
	private EditText mTempatKejadianTeks;
	private Spinner mKabupaten;
	private EditText mKodeKasus;
	private EditText mTanggalMeninggal;
	private TextView mLabelTempatKejadianTeks;
	private TextView mLabelSebabKematianText;

	/**
	 * Key of the chosen region in buffWilayah; null while the blank entry is selected.
	 */
	private String kabupaten;

	// Bagian untuk menyimpan daftar wilayah 
	private ArrayMap<String, WilayahModel> buffWilayah;

	/**
	 * Muatkan wilayah kabupaten dalam spinner mKabupaten
	 */
	private void muatKabupatenKota()
	{
		// The region list is fetched from the app only once and kept for later calls.
		if (buffWilayah == null)
		{
			buffWilayah = app.getDaftarWilayah();
		}
		ArrayList<String> array = new ArrayList<String>();
		// The blank first entry shifts every region by one, which the kabupaten listener allows
		// for by counting from 1.
		array.add("");
		Iterator<WilayahModel> it = buffWilayah.values().iterator();
		while (it.hasNext())
		{
			WilayahModel perlu = it.next();
			array.add(perlu.getAttributeString("nama"));
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, array);
		mKabupaten.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Target yang akan menangani pesan yang berasal dari service thread
	 */
	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message pesan)
		{
			switch (pesan.what)
			{
				// A successful registration is only logged. A data-being-sent reply closes the
				// form, and any other code is ignored.
				case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL: Log.i("FormKM", "PESAN_RESPON_REGISTRASI_BERHASIL"); break;
				case Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM: finish(); break;
				default:
			}
		}

	}

	/**
	 * Null until the service connects and again after it disconnects.
	 */
	private Messenger mService = null;
	/**
	 * Passed to the helper so the service's replies are handled by IncomingHandler.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName clzName, IBinder s) {
			mService = new Messenger(s);
			helper.setService(mService);
			// The service messenger is handed to the helper first, then a registration request is
			// sent. Its reply comes back through IncomingHandler.
			helper.kirimRequest(Layanan.PESAN_REGISTRASI);
			try {
				// Pauses the calling thread for 300 ms after registering; an interruption is
				// swallowed.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName clzName) {
			mService = null;
		}
	};

}
