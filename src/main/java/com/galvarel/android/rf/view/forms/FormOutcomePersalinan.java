/*
 * Collects a case record from the form, encodes it with KematianMaternalSMS and hands the text to
 * a bound service for sending as SMS. The service is bound through ServiceHelperPengguna in
 * onResume and unbound in onPause. On connect, the activity sends a registration request, and
 * replies arrive at IncomingHandler through mMessenger. The send menu item builds the model and
 * shows it in a confirmation dialog, and only that dialog's positive button passes the encoded
 * text to the service. A reply saying the data is being sent closes the activity.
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

public class FormOutcomePersalinan extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.form_kmaternal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		// Home navigates up and consumes the event. The send and close items break out of the
		// switch, so they also reach the superclass handler, whose result is returned.
		switch(item.getItemId()){
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_kirim:
				tampilkanDialogInfo();
			break;
			case R.id.action_tutup:
				// Close reports the cancel result code to the caller and finishes without sending
				// anything.
				setResult(KonteksAppMaternal.KODE_RESPON_BATAL);
				finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	public static final String KONTEN_FORM = "kontenForm";
	/**
	 * Request id that onCreateDialog turns into a date picker.
	 */
	private static final int DATE_PICKER_ID = 100;
	
	private EditText mNIK, mNamaLengkap, mUmur, mAlamat, mHamilKe, mKodeKasus;
	private EditText mTanggalMeninggal, mTempatKejadianTeks, mSebabKematianText;
	private TextView mLabelTempatKejadianTeks, mLabelSebabKematianText;
	private Spinner mKabupaten, mTempatKejadian, mSebabKematian;
	
	private KonteksAppMaternal app;

	/**
	 * Date picker cached by the date field's click listener: it is built on the first click and
	 * shown again on later clicks.
	 */
	private DatePickerDialog dialog;
	/**
	 * Filled by buatPesan when the confirmation is built. kembaliSukses encodes this same
	 * instance, so it stays null until a confirmation has been built.
	 */
	private KematianMaternalParcel model;

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int thn, int bln, int hari) {
			// DatePicker months are 0-based, so one is added, and the parts are not zero padded;
			// for example, month index 0 and day 5 give year-1-5.
			mTanggalMeninggal.setText(thn + "-" + ((bln+1)) + "-" + (hari));
		} 
	};
	
	private ServiceHelperPengguna helper;
	/**
	 * District list from the app context, loaded once. Its iteration order defines spinner
	 * positions 1 onward.
	 */
	private ArrayMap<String,WilayahModel> buffWilayah;
	/**
	 * Key of the chosen district. It is null when the blank entry is chosen or nothing has been
	 * picked yet.
	 */
	private String kabupaten;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_outcome_persalinan);
		
		app = KonteksAppMaternal.instance(this);
		app.init();
		
		PengelolaSMS.buatInstance(this);		
		// mConnection and mMessenger are field initializers, so they already exist here even
		// though they are declared further down.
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
		mLabelTempatKejadianTeks =  (TextView) findViewById(R.id.label_tempat_kejadian_teks);
		mLabelSebabKematianText = (TextView) findViewById(R.id.label_sebab_teks);
		
		// Fills the district spinner before its listener is attached below.
		muatKabupatenKota();
		
		// Caps the NIK field at 16 characters.
		InputFilter filter = new InputFilter.LengthFilter(16);
		mNIK.setFilters(new InputFilter[]{filter});
		
		mTanggalMeninggal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar hariIni = Calendar.getInstance();
				// Today's date is used only when the dialog is first built.
				if(dialog == null){
					dialog = new DatePickerDialog(FormOutcomePersalinan.this, pickerListener,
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

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
					long id) {
								
				TextView v = (TextView) view;
				// The free-text place field is shown and focused only for the entry whose text is
				// Lainnya; any other choice hides it.
				if(v.getText().equals("Lainnya")){
					mLabelTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.setVisibility(View.VISIBLE);
					mTempatKejadianTeks.requestFocus();
				}else{
					mLabelTempatKejadianTeks.setVisibility(View.GONE);
					mTempatKejadianTeks.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		
		mSebabKematian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
					long id) {
				
				
				TextView v = (TextView) view;
				
				// Same rule for the free-text cause field.
				if(v.getText().equals("Lainnya")){
					mLabelSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.setVisibility(View.VISIBLE);
					mSebabKematianText.requestFocus();
				}else{
					mLabelSebabKematianText.setVisibility(View.GONE);
					mSebabKematianText.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		
		mKabupaten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				
				// Picking the blank entry clears an earlier choice.
				if(pos == 0){
					kabupaten = null;
					return;
				}
				// Walks the keys counting from 1, because position 0 is the blank entry; for
				// example, position 2 selects the second key. This assumes keySet iterates in the
				// same order as values() did when the list was built.
				int ii = 1;
				for(String k : buffWilayah.keySet()){
					if(ii == pos){
						kabupaten = k;
						return;
					}
					ii++;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
		
		// Show the Up button in the action bar.
		setupActionBar();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding on each resume pairs with the unbind in onPause, so the activity holds the
		// service only while it is in the foreground.
		helper.doBindService(RouterLayanan.class);
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		helper.doUnbindService(mService);
	}
	    	
    @SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler{

		@Override
		public void handleMessage(Message msg){
			
			// Only two reply codes are acted on, and others are ignored.
			switch(msg.what){
				case Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM:
					// Closes the form once the service reports that the data is being sent.
					finish();
				break;
				case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL:
					Log.i("FormKM", "PESAN_RESPON_REGISTRASI_BERHASIL");
				break;
			
			}			
		}		
	};
	
	private Messenger mService = null;	
	/**
	 * Reply channel given to the helper in onCreate. Its Handler binds to the looper of the thread
	 * that constructs the activity.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());
	
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName clzName, IBinder binder) {
			
			// Wraps the binder in a Messenger and gives it to the helper before sending the
			// registration request, since kirimRequest goes through the helper.
			mService = new Messenger(binder);		
			helper.setService(mService);
			helper.kirimRequest(Layanan.PESAN_REGISTRASI);
			
			// tahan koneksi sejenak
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) { }
		}
		
		@Override
		public void onServiceDisconnected(ComponentName clzName) {
			// Cleared so that a later onPause passes null if the service has gone away.
			mService = null;
		}
	};
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
    	
    	// This local shadows the cached dialog field, so a dialog built here is separate from the
    	// one the click listener shows.
    	DatePickerDialog dialog = null;
    	
    	switch (id) {
		case DATE_PICKER_ID:
			Calendar hariIni = Calendar.getInstance();
			dialog = new DatePickerDialog(this, pickerListener,
					hariIni.get(Calendar.YEAR),
					// bln 0-11
					hariIni.get(Calendar.MONTH),
					hariIni.get(Calendar.DAY_OF_MONTH));				
			break;

		// Other ids yield null, so no dialog is created for them.
		default:
			break;
		}	
    	
		return dialog;
    }
  
    private void kembaliSukses(){
    	// Encodes the model saved by the last buatPesan call and asks the service to send it as
    	// SMS.
    	helper.kirimRequest(KoneksiDataSmsMaternal.PESAN_KIRIM_SMS, new KematianMaternalSMS().buatString(model));
    }
    
    private String buatPesan(){
    	
    	model = new KematianMaternalParcel();
		model.setNIK(mNIK.getText().toString());
		model.setNama(mNamaLengkap.getText().toString());
		// Integer.parseInt throws NumberFormatException on empty or non-numeric age. The same
		// applies to the pregnancy count below, so the confirmation does not open on such input.
		model.setUmur(Integer.parseInt(mUmur.getText().toString()));
		model.setAlamat(mAlamat.getText().toString());

		model.setKehamilan(Integer.parseInt(mHamilKe.getText().toString()));
		        
        // Cause is sent as its spinner position; position 8 also carries the free text after a
        // colon, so position 8 with text X gives 8:X, while position 3 gives just 3.
        int idxSebab = mSebabKematian.getSelectedItemPosition();
        String sebab = idxSebab+"";
        if(idxSebab == 8){
        	sebab += ":" + mSebabKematianText.getText().toString();
        }        
        model.setSebabKematian(sebab);
        
		// Prefers the district key found by the listener. Otherwise the spinner's shown text is
		// used, which is the empty string for the blank entry.
		if(kabupaten != null){
			model.setKabupatenAsal(kabupaten);
		}else{
			model.setKabupatenAsal(mKabupaten.getSelectedItem().toString());
		}
		
        // Place follows the same position and colon rule as cause.
        int idxTempat = mTempatKejadian.getSelectedItemPosition();
        String tempat = idxTempat+"";
        if(idxTempat == 8){
        	tempat += ":" + mTempatKejadianTeks.getText().toString();
        }
        model.setTempatKejadian(tempat);
        
        model.setTanggalMeninggal(mTanggalMeninggal.getText().toString());
        model.setKode(mKodeKasus.getText().toString());
        // Creation time is when the confirmation is built, not when the user confirms.
        model.setDibuat(new Date());
        
    	return new KematianMaternalSMS().buatString(model);
    }
    
	private void tampilkanDialogInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FormOutcomePersalinan.this);
		builder.setTitle("Konfirmasi SMS");
		
		String info;
		try {
			info = buatPesan();
		} catch (NumberFormatException e) {
			// The confirmation opens only when age and pregnancy number are whole numbers.
			Toast.makeText(this, "Umur dan jumlah kehamilan harus bilangan bulat", Toast.LENGTH_LONG).show();
			return;
		}
		// The encoded text separates parts with |, and each becomes a line break for display only;
		// the text actually sent is encoded again from the model.
		info = info.replace('|', '\n');
		
		builder.setMessage(info);
		builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int key) {
				
				kembaliSukses();		
			}
  
		});
		
		builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
			// Cancel only closes the dialog, and the model stays set until the next confirmation
			// rebuilds it.
			@Override
			public void onClick(DialogInterface dialog, int key) {			
			}
		});
		
		builder.show();
	}
  
	private void muatKabupatenKota(){

		// Loaded only once per activity instance.
		if(buffWilayah == null){
			buffWilayah = app.getDaftarWilayah();
		}
		
		ArrayList<String> array = new ArrayList<String>();
		// Blank first entry, matching position 0 in the district listener.
		array.add("");
		
		for(WilayahModel model : buffWilayah.values()){
			array.add(model.getAttributeString("nama"));
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, array);

		mKabupaten.setAdapter(spinnerArrayAdapter);
	}
	
}
