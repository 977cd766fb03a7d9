/*
 * Runs a single form screen that collects a maternal death report, checks it, shows it as an SMS
 * text for confirmation and hands it to a bound background service. onCreate reads intent extras
 * into the visible/required flag arrays, binds and shows or hides the input rows, fills the region
 * spinners and attaches listeners, in that order, because each step uses state the previous one
 * set. Typing a 16-digit NIK fills the region, age and nikError state that validasiInput later
 * reads. On send, validasiInput and validasiNIK must both pass before buatPesan rebuilds the
 * shared model field, which kembaliSukses sends and simpanDraft stores once the service replies.
 */
package com.galvarel.android.rf.view.forms;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.core.utils.ArrayMap;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.WilayahModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FormKMaternal extends Activity {
	
	//MODE FORM
	public static final int MODE_FORM_PRIMER = 1;
	public static final int MODE_FORM_VERIFIKATOR_1 = 2;
	public static final int MODE_FORM_VERIFIKATOR_2 = 3;
	public static final int MODE_FORM_FULL = 4;

	//CONSTANTS INPUT FIELD
	public static final int FIELD_NIK = 0;
	public static final int FIELD_NAMA_LENGKAP = 1;
	public static final int FIELD_UMUR = 2;
	public static final int FIELD_ALAMAT = 3;
	public static final int FIELD_DUGAAN_SEBAB_KEMATIAN = 4;
	public static final int FIELD_CODING_SEBAB_UTAMA = 5;
	public static final int FIELD_CODING_SEBAB_AKHIR = 6;
	public static final int FIELD_HAMIL_KE = 7;
	public static final int FIELD_JENIS_TEMPAT_KEJADIAN = 8;
	public static final int FIELD_NAMA_TEMPAT_KEJADIAN = 9;
	public static final int FIELD_KABUPATEN_ASAL = 10;
	public static final int FIELD_KABUPATEN_TEMPAT_MENINGGAL = 11;
	public static final int FIELD_MASA_KEMATIAN = 12;
	public static final int FIELD_TANGGAL_MENINGGAL = 13;
	public static final int FIELD_KODE_KASUS = 14;
	
	/**
	 * FORM_MODE, FORM_ID, OPSI_SIMPAN_DRAFT and the three *_FIELD keys are the intent extras read
	 * by siapkanInputFields; the *_FIELD extras are boolean arrays indexed by the FIELD_
	 * constants.
	 */
	public static final String KONTEN_FORM = "kontenForm";
	public static final String FORM_MODE = "FORM_MODE";
	public static final String FORM_ID = "FORM_ID";
	public static final String OPSI_SIMPAN_DRAFT = "simpanDraft";
	public static final String REQUIRED_FIELD = "REQUIRED_FIELD";
	public static final String VISIBLE_FIELD = "VISIBLE_FIELD";
	public static final String OPTIONAL_FIELD = "OPTIONAL_FIELD";
	/**
	 * Indexed by the FIELD_ constants, 15 entries for indices 0 to 14. Only the coding fields (5,
	 * 6) and the place-of-death region (11) start as not required. Intent extras may overwrite
	 * entries, and the NIK switch toggles FIELD_KABUPATEN_ASAL at runtime.
	 */
	private boolean[] mRequired = new boolean[]{ true, 
													true, true, true, true,
													false, false, true, true, true, true, false,
													true, true, true };

	/**
	 * Same indexing and defaults as mRequired; deklarasiInput reads it once to show or hide each
	 * row, and buatPesan reads it for the coding fields.
	 */
	private boolean[] mVisible = new boolean[]{ true, 
													true, true, true, true,
													false, false, true, true, true, true, false,
													true, true, true };

	//variabel untuk mengecek NIK di kabupaten asal
	private boolean nikError = false;
	
	//Mode Form
	private int modeForm = MODE_FORM_PRIMER;
	
	//Tanda untuk simpan draft
	private boolean simpanDraft = false;
	
	//COMBO BOX
	private ArrayMap<String, WilayahModel> buffWilayah;

	//TOGGLE
	private Switch mPunyaNIK;
	
	//FIELD INPUT
	private EditText mNIK;
	private EditText mNamaLengkap;
	private EditText mUmur;
	private EditText mAlamat;
	private Spinner mSebabKematianDugaan;
	private EditText mSebabKematianDugaanText;
	private EditText mSebabKematianUtama;
	private EditText mSebabKematianAkhir;
	private EditText mHamilKe;
	private Spinner mKabupatenAsal;
	private Spinner mKabupatenTempatKejadian;
	private Spinner mJenisTempatKejadian;
	private EditText mJenisTempatKejadianTeks;
	private EditText mKodeKasus;
	private EditText mTanggalMeninggal;
	private Spinner mMasaKematian;
	
	
	private View llnik;
	private View llnama;
	private View llumur;
	private View llalamat;
	private View llsebab;
	private View llsebablain;
	private View llsebabutama;
	private View llsebabakhir;
	private View llhamilke;
	private View llkabasal;
	private View llkabmati;
	private View lltempatkejadian;
	private View lltempatteks;
	private View llkodekasus;
	private View lltanggalmeninggal;
	private View llmasakematian;
	
	private KonteksAppMaternal app;
	private ServiceHelperPengguna helper;
	
	//data
	private String kabupatenAsal;
	/**
	 * Like kabupatenAsal, holds a buffWilayah key, not a display name, and stays null until a
	 * non-blank spinner entry is chosen.
	 */
	private String kabupatenTempatKejadian;
	
	
	/**
	 * Rebuilt from the inputs by every buatPesan call; siapkanInputFields may first fill it from a
	 * stored record, but the next buatPesan replaces it.
	 */
	private KematianMaternalParcel model;

	private static final int DATE_PICKER_ID = 100;

	/**
	 * DatePicker months are zero-based, so month index 0 is written as 1. Parts are not
	 * zero-padded, which the one-or-two-digit date pattern in validasiInput accepts.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mTanggalMeninggal.setText(new StringBuilder().append(selectedYear)
					.append("-").append(selectedMonth + 1).append("-")
					.append(selectedDay));
		}
	};
	/**
	 * Created lazily by the first click or focus on the date field and reused, so later openings
	 * keep the last picked value.
	 */
	private DatePickerDialog dialog;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; onPause passes it to
	 * doUnbindService.
	 */
	private Messenger mService = null;
	
	/**
	 * Replies from the service arrive here and are handled by IncomingHandler on the thread that
	 * built this activity.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName clzName, IBinder service) {
			// Registers with the service (request 1) once connected. The reply handled as 17 in
			// IncomingHandler is only logged.
			mService = new Messenger(service);
			helper.setService( mService );
			helper.kirimRequest( 1 );
			
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName clzName) {
			mService = null;
		}
	};
	
	/**
	 * siapkanInputFields must run before deklarasiInput, which applies mVisible, and
	 * deklarasiInput must run before muatKabupatenKota and siapkanInputListener, which use the
	 * bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_kmaternal);
		
		app = KonteksAppMaternal.instance(this);
		app.init();
		
		helper = new ServiceHelperPengguna(this, mConnection, 2, mMessenger);
		
		siapkanInputFields();
		deklarasiInput();
		muatKabupatenKota();
		siapkanInputListener();
		
		setupActionBar();
	}
	
	private void setupActionBar() {
		ActionBar ab = getActionBar();
		ab.setDisplayUseLogoEnabled( true );
		ab.setLogo(R.drawable.ic_home_as_up );
		
		ab.setDisplayHomeAsUpEnabled(false);
		
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binding is tied to the visible lifecycle: bound on each resume and released on each
		// pause, so service replies are handled only while the form is in front.
		if( !helper.isBounded() )
			helper.doBindService( RouterLayanan.class );
	}
	@Override
	protected void onPause() {
		super.onPause();
		if( helper.isBounded() )
			helper.doUnbindService( mService );
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.form_kmaternal, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home case returns directly; send and close fall through to the superclass
		// result after acting.
		switch (item.getItemId()) {
		
			case android.R.id.home :
				NavUtils.navigateUpFromSameTask(this);
			    return true;
			
			case R.id.action_kirim :
				tampilkanDialogInfo();
				break;
	
			case R.id.action_tutup :
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Sends the parcel built by the latest buatPesan. The 503 reply in IncomingHandler then saves
	 * the draft and closes the form.
	 */
	private void kembaliSukses() {
		helper.kirimRequest(Layanan.PESAN_KIRIM_DATA, RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL, "PARAM_PARCEL_DATA", model);
	}
	
	/**
	 * Reads every input into a fresh parcel and returns its SMS string. It does no checks itself,
	 * so it must follow a passing validasiInput.
	 */
	private String buatPesan(){
		model = new KematianMaternalParcel();
		model.setInstitusiDariAppID( this.getResources().getString(R.string.app_id));
		model.setNIK(mNIK.getText().toString());
		model.setNama(mNamaLengkap.getText().toString());
		// parseInt relies on validasiInput having accepted age and pregnancy count as integers; an
		// empty or non-numeric value here would throw.
		model.setUmur(Integer.parseInt(mUmur.getText().toString()));
		model.setAlamat(mAlamat.getText().toString());
		model.setKehamilan(Integer.parseInt(mHamilKe.getText().toString()));
		
		// The cause is stored as its spinner position. If the last entry of daftar_sebab_kematian
		// is chosen, the free text is appended after a colon: with 6 entries, position 5 and the
		// text "abc" give "5:abc".
		int idxSebab = mSebabKematianDugaan.getSelectedItemPosition();
		
		String sebab = ""+idxSebab;
		
		if( idxSebab == getResources().getStringArray(R.array.daftar_sebab_kematian).length-1 ){
			sebab += ":" + mSebabKematianDugaanText.getText().toString();
		}
		
		model.setSebabKematian(sebab);
		
		String dx = mSebabKematianUtama.getText().toString();
		// Diagnosis codes are set only when their row is visible and non-empty; otherwise the
		// parcel keeps its own default for them.
		if( mVisible[FIELD_CODING_SEBAB_UTAMA] && !Utils.isNullAtauKosong(dx))
			model.setDxUtama(dx);
		
		dx = mSebabKematianAkhir.getText().toString();		
		if( mVisible[FIELD_CODING_SEBAB_AKHIR] && !Utils.isNullAtauKosong(dx))
			model.setDxAkhir(dx);
		
		// Prefers the region key found from the NIK or chosen in the spinner; without one it falls
		// back to the spinner's displayed name, so this value can be either a key or a name.
		if( kabupatenAsal != null ){
			model.setKabupatenAsal(kabupatenAsal);
		}else{
			model.setKabupatenAsal(mKabupatenAsal.getSelectedItem().toString());
		}
		
		// The place-of-death region is sent only when a key was chosen and the field is required.
		if( kabupatenTempatKejadian != null  &&
				mRequired[FIELD_KABUPATEN_TEMPAT_MENINGGAL] ){
			model.setKabTempatMeninggal(kabupatenTempatKejadian);
		}
		
		// The place type, like the death period below, is stored as a spinner position, not as its
		// label.
		int idxTempat = mJenisTempatKejadian.getSelectedItemPosition();
		String tempat = "" + idxTempat;
		model.setTempatKejadian(tempat);
		
		model.setNamaTempatKejadian(mJenisTempatKejadianTeks.getText().toString() );
		model.setMasaTerjadiKematian( mMasaKematian.getSelectedItemPosition() );
		
		model.setTanggalMeninggal(mTanggalMeninggal.getText().toString());
		model.setKode(mKodeKasus.getText().toString());
		model.setDibuat(new Date());
		
		// The returned text is used only for the confirmation dialog; kembaliSukses sends the
		// parcel itself.
		return new KematianMaternalSMS().buatString(model);
	}
	
	/**
	 * Stops at the first failing check, which has already shown its own message; the dialog
	 * appears only when both the form and the duplicate NIK check pass.
	 */
	private void tampilkanDialogInfo() {
		if(validasiInput()){
		
			if( validasiNIK() == true ){
		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Konfirmasi SMS");
				// Building the message here also sets the model field that the send button passes
				// on, so the dialog always shows what will be sent.
				builder.setMessage(buatPesan().replace(';', '\n'));
				
				builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						kembaliSukses();
					}
				});
				
				// Cancel only closes the dialog; the model stays built but is not sent.
				builder.setNegativeButton("Batal", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL :
					Log.i("FormKM", "PESAN_RESPON_REGISTRASI_BERHASIL");
					break;
				
				// simpanDraft reads the model from buatPesan, so it must follow a send. 503 answers a
				// report sent by SMS, 502 one sent over the internet.
				case Layanan.PESAN_RESPON_DATA_BERHASIL :
				case Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM :
					simpanDraft();
					FormKMaternal.this.finish();
					break;
			}
		}
	}
	
	/**
	 * Saves only when the intent asked for it through OPSI_SIMPAN_DRAFT. The stored record lives
	 * in the same KematianMaternalModel store that validasiNIK and the FORM_ID lookup query.
	 */
	private void simpanDraft(){
		if( simpanDraft ){
			Log.i("SimpanDraftIVA", "Menyimpan Draft IVA timstamp: "+model.getTimestamp() );
			KematianMaternalModel draft = new KematianMaternalModel(app.getDataAccess());
			draft.setAttributes(model);
			draft.save();
		}
	}
	
	
	/**
	 * Loads the region map once from the app context and caches it in buffWilayah for the NIK
	 * watcher and both spinner listeners.
	 */
	private void muatKabupatenKota(){
		if( buffWilayah == null )
			buffWilayah = app.getDaftarWilayah();
		
		ArrayList<String> array = new ArrayList<String>();
		// Position 0 is a blank entry, so spinner position p matches the p-th region in
		// buffWilayah order. The listeners map a position back to a key by walking keySet, which
		// relies on keySet and values iterating in the same order.
		array.add("");
		
		for( WilayahModel model: buffWilayah.values() ){
			array.add(model.getAttributeString("nama"));
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, array);

		mKabupatenAsal.setAdapter(spinnerArrayAdapter);
		// One adapter is shared by both spinners; this tests the spinner's own visibility flag,
		// not that of its row container.
		if( mKabupatenTempatKejadian.getVisibility() == View.VISIBLE )
			mKabupatenTempatKejadian.setAdapter(spinnerArrayAdapter);
	}
	
	/**
	 * Type 1 shows a success banner; types 2 and 3 show error styles. Both error types put the
	 * text on an EditText as its error, but type 3 only when that field is visible. Spinners and a
	 * null input get only the banner.
	 */
	private void tampilkanPesan(int tipe, String pesan, View input){
		View latar = findViewById(R.id.message);
		ImageView icon = (ImageView)findViewById(R.id.icon);
		TextView teks = (TextView)findViewById(R.id.teks);
		
		switch( tipe ){
			case 1:
				latar.setBackgroundResource(R.color.hijau2_trans);
				icon.setImageResource(R.drawable.ic_ok);
				teks.setTextColor( getResources().getColor(R.color.hijau0) );
				break;
			
			case 2:
				latar.setBackgroundResource(R.color.warna_desert_5_trans);
				icon.setImageResource(R.drawable.ic_error);
				teks.setTextColor( getResources().getColor(R.color.warna_element_3) );
				// Type 2 marks the field even when it is hidden.
				if( input != null && input instanceof EditText )
					((EditText)input).setError(pesan);
				break;
			
			case 3:
				latar.setBackgroundResource(R.color.warna_axis_4_trans);
				icon.setImageResource(R.drawable.ic_error);
				teks.setTextColor( getResources().getColor(R.color.warna_axis_2) );
				if( input != null && input instanceof EditText 
						&& input.getVisibility() == View.VISIBLE )
					((EditText)input).setError(pesan);
				break;
		}
		
		teks.setText(pesan);
		latar.setVisibility(View.VISIBLE);
	}
	
	private void sembunyikanPesan(){
		findViewById(R.id.message).setVisibility(View.GONE);
	}
	
	/**
	 * Checks run in form order and return false at the first failure, so only one message shows at
	 * a time.
	 */
	private boolean validasiInput() {
		String test = null;
		
		// With the NIK switch off, all NIK checks are skipped and the region must come from the
		// spinner instead.
		if( mPunyaNIK.isChecked() ){
			
			test = mNIK.getText().toString();
			
			if( test.length() == 0 && mRequired[FIELD_NIK]){
				tampilkanPesan(3, "NIK harus diisi", mNIK);
				return false;
			}
			
			// The input filter caps length at 16, so this catches any shorter entry, including an
			// empty one when the NIK is not required.
			if( test.length() < 16){
				tampilkanPesan(3, "NIK harus 16 digit", mNIK);
				return false;
			}
			
			// nikError comes from the NIK text watcher and is still set when neither the region
			// code nor the date part of the NIK was accepted.
			if( nikError == true){
				tampilkanPesan(3, "Format NIK salah, silahkan periksa kembali", mNIK);
				return false;
			}
			
			// Sixteen digits in which the seventh is 4 to 7 and the ninth is 0 or 1; the watcher
			// reads digits 7 and 8 as a day plus 40.
			if( !test.matches("\\d{6}[4567]{1}\\d[01]\\d{7}") ){
				tampilkanPesan(3, "Pemilik NIK harus wanita", mNIK);
				return false;
			}
			
		}
		
		test = mNamaLengkap.getText().toString().trim();
		if( test.isEmpty() && mRequired[FIELD_NAMA_LENGKAP] ){
			tampilkanPesan(3, "Nama lengkap harus diisi", mNamaLengkap);
			return false;
		}
		
		test = mUmur.getText().toString();
		if( test.isEmpty() && mRequired[FIELD_UMUR]){
			tampilkanPesan(3, "Umur harus diisi", mUmur);
			return false;
		}
		else if( !Utils.isInteger(test) ){
			tampilkanPesan(3, "Umur harus bilangan bulat", mUmur);
			return false;
		}
		
		test = mAlamat.getText().toString().trim();
		
		if( test.isEmpty() && mRequired[FIELD_ALAMAT] ){
			tampilkanPesan(3, "Alamat harus diisi", mAlamat);
			return false;
		}
		
		test = mHamilKe.getText().toString().trim();
		if( test.isEmpty() && mRequired[FIELD_HAMIL_KE]){
			tampilkanPesan(3, "Jumlah kehamilan harus diisi", mHamilKe);
			return false;
		}
		
		else if( !Utils.isInteger(test) ){
			tampilkanPesan(3, "Jumlah kehamilan harus bilangan bulat", mHamilKe);
			return false;
		}
		
		// The check matches "lainnya" in any case, while the spinner listener shows the free-text
		// row only for the exact text "Lainnya".
		test = mSebabKematianDugaan.getSelectedItem().toString();
		if( test.equalsIgnoreCase("lainnya") &&
				mSebabKematianDugaanText.getText().toString().trim().isEmpty() ){
			tampilkanPesan(3, "Penyebab kematian harus diisi", mSebabKematianDugaanText);
			return false;
		}
		
		test = mSebabKematianUtama.getText().toString();
		if(	mRequired[FIELD_CODING_SEBAB_UTAMA] && test.isEmpty()){
			tampilkanPesan(3, "Diagnosa utama harus diisi", mSebabKematianUtama);
			return false;
		}
		
		test = mSebabKematianAkhir.getText().toString();
		if(	mRequired[FIELD_CODING_SEBAB_AKHIR] && test.isEmpty() ){
			tampilkanPesan(3, "Diagnosa akhir harus diisi", mSebabKematianAkhir);
			return false;
		}
		
		test = mKabupatenAsal.getSelectedItem().toString();
		if( test.isEmpty() && mRequired[FIELD_KABUPATEN_ASAL]){
			tampilkanPesan(3, "Kabupaten/Kota asal harus dipilih", mKabupatenAsal);
			return false;
		}
		
		// Utils.isNullAtauKosong takes the selected item itself, which covers a spinner with no
		// adapter or no selection.
		if( Utils.isNullAtauKosong(mKabupatenTempatKejadian.getSelectedItem()) && mRequired[FIELD_KABUPATEN_TEMPAT_MENINGGAL]){
			tampilkanPesan(3, "Kabupaten/Kota tempat kejadian harus dipilih", mKabupatenTempatKejadian);
			return false;
		}
		
		if( Utils.isNullAtauKosong(mJenisTempatKejadian.getSelectedItem()) && mRequired[FIELD_JENIS_TEMPAT_KEJADIAN]){
			tampilkanPesan(3, "Tempat kejadian harus dipilih", mJenisTempatKejadian);
			return false;
		}
		
		test = mJenisTempatKejadianTeks.getText().toString();
		if( test.isEmpty() && mRequired[FIELD_NAMA_TEMPAT_KEJADIAN]){
			tampilkanPesan(3, "Tempat kejadian harus diisi", mJenisTempatKejadianTeks);
			return false;
		}
		
		test = mMasaKematian.getSelectedItem().toString();
		if( test.isEmpty() && mRequired[FIELD_MASA_KEMATIAN]){
			tampilkanPesan(3, "Masa Kematian harus dipilih", mMasaKematian);
			return false;
		}
		
		test = mTanggalMeninggal.getText().toString().trim();
		if( test.isEmpty() && mRequired[FIELD_TANGGAL_MENINGGAL] ){
			tampilkanPesan(3, "Tanggal meninggal harus diisi", mTanggalMeninggal);
			return false;
		}
		else if( !test.matches("\\d{4}\\-\\d{1,2}\\-\\d{1,2}") ){
			tampilkanPesan(3, "Format tanggal harus [Tahun]-[Bulan]-[Tanggal]", mTanggalMeninggal);
			return false;
		}
		
		test = mKodeKasus.getText().toString().trim();
		if( test.isEmpty() && mRequired[FIELD_KODE_KASUS] ){
			tampilkanPesan(3, "Nomor kode kasus ibu hamil harus diisi", mKodeKasus);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Blocks a second report for a NIK already in the local store and names the earlier case in
	 * the message.
	 */
	private boolean validasiNIK(){
		String nik = mNIK.getText().toString();
		// A case sent without a NIK matches no earlier one.
		if( Utils.isNullAtauKosong(nik) )
			return true;
		
		// Doubling each single quote keeps the NIK inside one SQL string literal.
		Query q = new Query();
		q.addWhere("ktp = '" + nik.replace("'", "''") + "'");
		
		KematianMaternalModel model = (KematianMaternalModel) new KematianMaternalModel(app.getDataAccess()).find(q);
		
		// find is expected to return null when no row has this NIK.
		if( model != null ){
			
			KematianMaternalParcel km = (KematianMaternalParcel)model.getParcelable();
			
			tampilkanPesan(3, "NIK sudah anda daftarkan sebelumnya atas nama "+km.getNama()+
					"("+ km.getUmur()+" tahun) kasus "+ km.getSebabKematian(), mNIK);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Merges three optional boolean-array extras into mVisible and mRequired and reads the mode,
	 * record id and draft flag. Each array must have at most 15 entries or the copy overruns the
	 * flag arrays.
	 */
	private void siapkanInputFields() {
		Intent i = getIntent();
		 boolean[] vl = i.getBooleanArrayExtra(VISIBLE_FIELD);
		 
		 boolean[] op = i.getBooleanArrayExtra(OPTIONAL_FIELD);
		 boolean[] req = i.getBooleanArrayExtra(REQUIRED_FIELD);
		 
		 // A visibility array replaces the visible flags entry by entry; entries beyond its length
		 // keep their defaults.
		 if( vl != null ){
			 for(int j=0; j < vl.length; j++)
				 mVisible[j] = vl[j];
		 }
		 
		 // The OPTIONAL_FIELD array is copied straight into mRequired, so a true entry makes that
		 // field required.
		 if( op != null ){
			 for(int j=0; j < op.length; j++)
				 mRequired[j] = op[j];
		 }
		 
		 // Applied last, a true entry here forces the field both required and visible, whatever
		 // the earlier arrays said; for example, vl[11] false with req[11] true leaves field 11
		 // shown and required.
		 if( req != null ){
			 for(int j=0; j < req.length; j++){
				 if(req[j]){
					 mRequired[j] = true;
					 mVisible[j] = true;
				 }
			 }
		 }
		 
		 modeForm = i.getIntExtra(FORM_MODE, MODE_FORM_PRIMER);
		 
		 String id = i.getStringExtra(FORM_ID);
		 if( id != null && !id.isEmpty() ){
			 // Only these two modes load a stored record for the given id.
			 if( modeForm == MODE_FORM_VERIFIKATOR_2 || modeForm == MODE_FORM_FULL ){
				 Query q = new Query();
				 // escape quotes so the id stays a single SQL literal
				 q.addWhere("msgid = '"+id.replace("'", "''")+"'");
				 
				 KematianMaternalModel data = (KematianMaternalModel)new KematianMaternalModel(app.getDataAccess()).find(q);
				 if( data != null )
					 model = (KematianMaternalParcel)data.getParcelable();
			 }
		 }
		 
		 simpanDraft = i.getBooleanExtra(OPSI_SIMPAN_DRAFT, false);
	}
	
	/**
	 * Binds every input and its row container, then shows or hides each row from mVisible.
	 */
	private void deklarasiInput(){
		mPunyaNIK = (Switch)findViewById(R.id.punya_nik);
		mNIK = (EditText)findViewById(R.id.nik);
		mNamaLengkap = (EditText)findViewById(R.id.nama_lengkap);
		mUmur = (EditText)findViewById(R.id.umur);
		mAlamat = (EditText)findViewById(R.id.alamat);
		mSebabKematianDugaan = (Spinner)findViewById(R.id.sebab);
		mSebabKematianDugaanText = (EditText)findViewById(R.id.sebab_teks);
		mSebabKematianUtama = (EditText)findViewById(R.id.sebab_utama);
		mSebabKematianAkhir = (EditText)findViewById(R.id.sebab_akhir);
		mHamilKe = (EditText)findViewById(R.id.hamil_ke);
		mKabupatenAsal = (Spinner)findViewById(R.id.kabupaten_asal);
		mKabupatenTempatKejadian = (Spinner)findViewById(R.id.kabupaten_tempat_kematian);
		mJenisTempatKejadian = (Spinner)findViewById(R.id.tempat_kejadian);
		mJenisTempatKejadianTeks = (EditText)findViewById(R.id.tempat_kejadian_teks);
		mKodeKasus = (EditText)findViewById(R.id.kode_kasus);
		mTanggalMeninggal = (EditText)findViewById(R.id.tanggal_meninggal);
		mMasaKematian = (Spinner)findViewById(R.id.masa_kematian);
		
		llnik = findViewById(R.id.llnik);
		llnama = findViewById(R.id.llnama);
		llumur = findViewById(R.id.llumur);
		llalamat = findViewById(R.id.llalamat);
		llsebab = findViewById(R.id.llsebab);
		llsebablain = findViewById(R.id.llsebablain);
		llsebabutama = findViewById(R.id.llsebabutama);
		llsebabakhir = findViewById(R.id.llsebabakhir);
		llhamilke = findViewById(R.id.llhamilke);
		llkabasal = findViewById(R.id.llkabasal);
		llkabmati = findViewById(R.id.llkabmati);
		lltempatkejadian = findViewById(R.id.lltempatkejadian);
		lltempatteks = findViewById(R.id.lltempatteks);
		llkodekasus = findViewById(R.id.llkodekasus);
		lltanggalmeninggal = findViewById(R.id.lltanggalmeninggal);
		llmasakematian = findViewById(R.id.llmasakematian);
		
		llnik.setVisibility(mVisible[FIELD_NIK] == true ? View.VISIBLE : View.GONE);
		llnama.setVisibility(mVisible[FIELD_NAMA_LENGKAP] ? View.VISIBLE : View.GONE);
		llumur.setVisibility(mVisible[FIELD_UMUR] ? View.VISIBLE : View.GONE);
		llalamat.setVisibility(mVisible[FIELD_ALAMAT] ? View.VISIBLE : View.GONE);
		llsebab.setVisibility(mVisible[FIELD_DUGAAN_SEBAB_KEMATIAN] ? View.VISIBLE : View.GONE);
		// The free-text cause row starts with the cause row's visibility; the cause spinner's
		// listener then shows it only for its last option.
		llsebablain.setVisibility(mVisible[FIELD_DUGAAN_SEBAB_KEMATIAN] ? View.VISIBLE : View.GONE);
		llsebabutama.setVisibility(mVisible[FIELD_CODING_SEBAB_UTAMA] ? View.VISIBLE : View.GONE);
		llsebabakhir.setVisibility(mVisible[FIELD_CODING_SEBAB_AKHIR] ? View.VISIBLE : View.GONE);
		llhamilke.setVisibility(mVisible[FIELD_HAMIL_KE] ? View.VISIBLE : View.GONE);
		llkabasal.setVisibility(mVisible[FIELD_KABUPATEN_ASAL] ? View.VISIBLE : View.GONE);
		llkabmati.setVisibility(mVisible[FIELD_KABUPATEN_TEMPAT_MENINGGAL] ? View.VISIBLE : View.GONE);
		lltempatkejadian.setVisibility(mVisible[FIELD_JENIS_TEMPAT_KEJADIAN] ? View.VISIBLE : View.GONE);
		lltempatteks.setVisibility(mVisible[FIELD_NAMA_TEMPAT_KEJADIAN] ? View.VISIBLE : View.GONE);
		llkodekasus.setVisibility(mVisible[FIELD_KODE_KASUS] ? View.VISIBLE : View.GONE);
		lltanggalmeninggal.setVisibility(mVisible[FIELD_TANGGAL_MENINGGAL] ? View.VISIBLE : View.GONE);
		llmasakematian.setVisibility(mVisible[FIELD_MASA_KEMATIAN] ? View.VISIBLE : View.GONE);
		
		// A required place-of-death region forces its row visible even if mVisible hid it.
		if( mRequired[FIELD_KABUPATEN_TEMPAT_MENINGGAL] == true ){
			llkabmati.setVisibility(View.VISIBLE);
		}
		
		if(modeForm == MODE_FORM_VERIFIKATOR_1){
			
		}
		
		if( modeForm != MODE_FORM_FULL &&  modeForm == MODE_FORM_VERIFIKATOR_2){
		
		}
		
	}
	
	/**
	 * Wires the NIK switch, the NIK watcher, the date picker and the spinners; several listeners
	 * write kabupatenAsal, kabupatenTempatKejadian, nikError and mRequired, which buatPesan and
	 * validasiInput read later.
	 */
	private void siapkanInputListener(){
		mPunyaNIK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning NIK off clears the NIK and the age derived from it, makes the origin
				// region required and visible at its blank entry, and shows a warning; nikError is
				// cleared since there is no NIK to check.
				if( isChecked == false ){
					mNamaLengkap.requestFocus();
					mNIK.setText("");
					mNIK.setEnabled(false);
					mNIK.setVisibility(View.GONE);
					
					if( !mUmur.getText().toString().isEmpty() )
						mUmur.setText("");
					
					mRequired[FIELD_KABUPATEN_ASAL] = true;
					llkabasal.setVisibility( View.VISIBLE );
					mKabupatenAsal.setSelection(0);
					tampilkanPesan(3, "Mengirim data TANPA NIK berpotensi menimbulkan INKONSISTENSI pada data", null);
					nikError = false;
				}else{
					mNIK.setEnabled(true);
					mNIK.setVisibility(View.VISIBLE);
					mNIK.requestFocus();
					mRequired[FIELD_KABUPATEN_ASAL] = false;
					llkabasal.setVisibility(View.GONE);
					sembunyikanPesan();
				}
			}
		});
		
		// The 16-character cap means afterTextChanged only sees 16 once the NIK is complete.
		InputFilter filter = new InputFilter.LengthFilter(16);
		mNIK.setFilters(new InputFilter[] {filter});	
		mNIK.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit marks the NIK as unchecked; at 16 characters a region match or an
				// accepted date part clears the mark, and any shorter length leaves it set.
				nikError = true;
				if( editable.length() == 16 ){
					String pesan = null;
					// The first four digits plus six zeros form the region key, so a NIK starting
					// 1234 looks up "1234000000".
					String kab = editable.subSequence(0, 4).toString()+"000000";
					
					if( buffWilayah != null ){

						// Counting starts at 1 because spinner position 0 is the blank entry, so i
						// ends as the matching spinner position.
						int i = 1;
						boolean ok = false;
						for(String k: buffWilayah.keySet()){
							if( k.equals(kab) ){
								ok = true;
								pesan = "Bumil KTP "+buffWilayah.get(k).getAttributeString("nama");
								kabupatenAsal = k;
								nikError = false;
								break;
							}
							i++;
						}
						
						// Setting the selection also fires the origin spinner's listener, which
						// writes the same key again.
						if( ok ){
							mKabupatenAsal.setSelection(i);
						}else{
							
							// When no region matches, kabupatenAsal keeps any earlier value and
							// the user is sent back to the NIK.
							AlertDialog.Builder builder = new AlertDialog.Builder( FormKMaternal.this );
							builder.setTitle("NIK Salah!");
							builder.setMessage("Format NIK tidak mengandung kode Kabupaten/Kota yang benar");
							builder.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mNIK.requestFocus();
										mNIK.selectAll();
									}
								});
							builder.show();							
						}
					}
					
					// Digits 7 and 8 hold the day plus 40, digits 9 and 10 the month and 11 and 12
					// a two-digit year.
					String tglStr = editable.subSequence(6, 8).toString();
					String bulanStr = editable.subSequence(8, 10).toString();
					String tahunStr = editable.subSequence(10, 12).toString();
					
					if( bulanStr.startsWith("0") )
						bulanStr = bulanStr.substring(1);
					
					if( tahunStr.startsWith("0") )
						tahunStr = tahunStr.substring(1);
						
					// A day part of 52 gives day 12; a part below 41 gives a day under 1, which
					// fails the range check below.
					int tgl = Integer.parseInt(tglStr)-40;
					int bulan = Integer.parseInt(bulanStr);
					int tahun = Integer.parseInt(tahunStr);
					
					// A year part of 00 parses to 0 and fails tahun >= 1, so it gets the error
					// dialog.
					if( tgl >= 1 && bulan >= 1 && tahun >= 1 &&
							tgl <= 31 && bulan <= 12){
						nikError = false;
						// Two-digit years above 45 go to the 1900s and the rest to the 2000s: 46
						// becomes 1946, 45 becomes 2045.
						if( tahun > 45)
							tahun += 1900;
						else
							tahun += 2000;
						
						Calendar cal = Calendar.getInstance();
						cal.set( tahun, bulan-1, tgl );
						
						// The age is the elapsed milliseconds divided by a 365-day year and
						// rounded to the nearest whole year, so 30.6 years shows as 31.
						long umur = Math.round(
								(double)(new Date().getTime() - cal.getTimeInMillis())/365/24/3600/1000);
						
						mUmur.setText(umur+"");
						pesan += " umur " + umur+" tahun";
					}else{
						
						AlertDialog.Builder builder = new AlertDialog.Builder( FormKMaternal.this );
						builder.setTitle("NIK Salah!");
						builder.setMessage("Perhatikan kembali Format NIK sudah terisi dengan benar");
						builder.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mNIK.requestFocus();
									mNIK.selectAll();
								}
							});
						builder.show();	
					}
					
					// The success banner appears only when the region was found, since only that
					// branch starts the text.
					if( pesan != null )
						tampilkanPesan(1, pesan, null);
				}
			}
			
		});
		
		// Both a click and gaining focus open the picker, so the field can be filled without
		// typing.
		mTanggalMeninggal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar hariIni = Calendar.getInstance();
				if( dialog == null )
					dialog = new DatePickerDialog(FormKMaternal.this, pickerListener, hariIni.get(Calendar.YEAR),
						hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DATE));
				
				dialog.show();
			}
		});
		
		// Focus alone also opens the picker, for example when focus moves here from the previous
		// field.
		mTanggalMeninggal.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean focusGained) {
				if (focusGained) {
					Calendar hariIni = Calendar.getInstance();
					if( dialog == null )
						dialog = new DatePickerDialog(FormKMaternal.this, pickerListener, hariIni.get(Calendar.YEAR),
								hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DATE));
					
					dialog.show();
				}
			}
		});
		
		// After a place type is chosen, focus moves to the place name, except while the NIK switch
		// is on and the NIK is still empty.
		mJenisTempatKejadian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				if( mPunyaNIK.isChecked() && Utils.isNullAtauKosong(mNIK.getText().toString()) ){
					
				}else{
					mJenisTempatKejadianTeks.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		
		mSebabKematianDugaan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				TextView t = (TextView)selectedItemView;
				
				// The free-text row is shown only for the exact label "Lainnya"; any other choice
				// hides it.
				if( t.getText().equals("Lainnya") ){
					llsebablain.setVisibility( View.VISIBLE );
					mSebabKematianDugaanText.requestFocus();
				}else{
					
					llsebablain.setVisibility( View.GONE );
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		
		// Maps a spinner position back to its buffWilayah key by walking keySet from 1. Choosing
		// the blank entry returns early and keeps the key set before.
		mKabupatenAsal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				int i=0;
				
				if( position == i )
					return;
				
				i = 1;
				
				for(String k: buffWilayah.keySet()){
					if( i == position ){
						kabupatenAsal = k;
						break;
					}
					i++;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		
		// Same position-to-key walk as the origin spinner, writing kabupatenTempatKejadian; the
		// blank entry leaves any earlier key in place.
		mKabupatenTempatKejadian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				int i=0;
				
				if( position == i )
					return;
				
				i = 1;
				
				for(String k: buffWilayah.keySet()){
					if( i == position ){
						kabupatenTempatKejadian = k;
						break;
					}
					i++;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
			
		});
	}	
}
