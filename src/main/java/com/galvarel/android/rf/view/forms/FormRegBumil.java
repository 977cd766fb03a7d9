/*
 * Collects a maternal death report from form fields and sends it as an SMS request through a bound
 * service. onCreate finds the views, fills the district spinner from the app's region map and
 * attaches listeners that show or hide the free-text fields. onResume binds the service through
 * helper and onPause unbinds it. When the service connects, a registration request goes out, and
 * replies arrive in IncomingHandler through mMessenger. The send menu item runs buatPesan to fill
 * model and shows the message in a confirmation dialog. Kirim then sends the request, and the form
 * closes when the service replies that the data is being sent.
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

/**
 * Form Kematian Maternal
 *
 */
public class FormRegBumil extends Activity {

    /**
     * Used only by onCreateDialog; the date field's click listener builds its own dialog.
     */
    private static final int DATE_PICKER_ID = 100;
    public static final String KONTEN_FORM = "kontenForm";

    private EditText mNIK;
    private EditText mNamaLengkap;
    private EditText mUmur;
    private EditText mAlamat;
    private EditText mHamilKe;
    private EditText mKodeKasus;

    private EditText mTanggalMeninggal;

    private Spinner mKabupaten;
    private Spinner mTempatKejadian;

    private TextView mLabelTempatKejadianTeks;
    private EditText mTempatKejadianTeks;

    private TextView mLabelSebabKematianText;
    private Spinner mSebabKematian;
    private EditText mSebabKematianText;

    /**
     * Replaced on each buatPesan call and read again by kembaliSukses, so sending depends on
     * buatPesan having run for the current confirmation.
     */
    private KematianMaternalParcel model;

    /**
     * Key of buffWilayah picked in the district spinner; null while the blank first entry is
     * selected.
     */
    private String kabupaten;

    /**
     * Created on the first tap and reused afterwards, so its starting date is the day of that
     * first tap.
     */
    private DatePickerDialog dialog;

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so selectedMonth 2 is written as 3; nothing is
            // zero-padded, so month 3 day 5 appear as "-3-5".
            mTanggalMeninggal.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
        }
    };

    private KonteksAppMaternal app;

    private ArrayMap<String, WilayahModel> buffWilayah;

    private Messenger mService = null;
    /**
     * Given to helper so the service's replies are delivered to IncomingHandler on this activity's
     * thread.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName clzName, IBinder service) {
            mService = new Messenger(service);
            // helper needs the Messenger before kirimRequest can reach the service.
            helper.setService(mService);
            // Request 1 is sent as soon as the binder arrives. Replies reach IncomingHandler
            // through mMessenger.
            helper.kirimRequest(Layanan.PESAN_REGISTRASI);
            try {
                // onServiceConnected runs on the main thread, so this sleep holds the UI for 300
                // ms; an interruption is ignored.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName clzName) {
            // onPause passes this field to doUnbindService, so after a disconnect it receives
            // null.
            mService = null;
        }
    };
    private ServiceHelperPengguna helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_reg_bumil);

        app = KonteksAppMaternal.instance(this);
        // The app context is initialised before muatKabupatenKota reads its region list below.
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

        // Must run after mKabupaten is looked up, since it sets that spinner's adapter.
        muatKabupatenKota();

        InputFilter filter = new InputFilter.LengthFilter(16);
        // Caps NIK at 16 characters; setFilters replaces any filters set in the layout.
        mNIK.setFilters(new InputFilter[]{filter});

        mTanggalMeninggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar hariIni = Calendar.getInstance();
                if (dialog == null) {
                    dialog = new DatePickerDialog(FormRegBumil.this, pickerListener, hariIni.get(Calendar.YEAR),
                            hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DAY_OF_MONTH));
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
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                boolean tersembunyi = true;
                // Visibility is decided by the item's label text, while buatPesan picks the free
                // text by position 8.
                if (((TextView) selectedItemView).getText().equals("Lainnya")) {
                    tersembunyi = false;
                }
                if (!tersembunyi) {
                    mLabelTempatKejadianTeks.setVisibility(View.VISIBLE);
                    mTempatKejadianTeks.setVisibility(View.VISIBLE);
                    // Moves the cursor into the newly shown field so the user can type the other
                    // place at once.
                    mTempatKejadianTeks.requestFocus();
                } else {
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
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                boolean tersembunyi = true;
                if (((TextView) selectedItemView).getText().equals("Lainnya")) {
                    tersembunyi = false;
                }
                if (!tersembunyi) {
                    mLabelSebabKematianText.setVisibility(View.VISIBLE);
                    mSebabKematianText.setVisibility(View.VISIBLE);
                    mSebabKematianText.requestFocus();
                } else {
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the empty entry, which clears an earlier choice; the rest follow
                // the order of buffWilayah's keys
                if (position == 0)
                    kabupaten = null;
                else {
                    // Walks the key set in iteration order, counting from 1 because of the blank
                    // entry. For position 3, idx runs 1, 2, 3 and the third key is taken. This
                    // matches the spinner only while keySet and values iterate in the same order.
                    int idx = 1;
                    for (String key : buffWilayah.keySet()) {
                        if (idx == position) {
                            kabupaten = key;
                            break;
                        }
                        idx++;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setupActionBar();
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // Shows the Up arrow, which onOptionsItemSelected handles under android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is bound on every resume, so each return to the form triggers
        // onServiceConnected and a new registration request.
        helper.doBindService(RouterLayanan.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding on pause keeps the service link alive only while the form is in front.
        helper.doUnbindService(mService);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_kmaternal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                // Returning true here skips the superclass handler; the other cases break and fall
                // through to it.
                return true;
            case R.id.action_kirim:
                tampilkanDialogInfo();
                break;
            case R.id.action_tutup:
                // Tells the calling activity the form was cancelled before it closes.
                setResult(KonteksAppMaternal.KODE_RESPON_BATAL);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than DATE_PICKER_ID.
        DatePickerDialog dialog = null;
        switch (id) {
            case DATE_PICKER_ID:

                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                Calendar hariIni = Calendar.getInstance();
                dialog = new DatePickerDialog(this, pickerListener, hariIni.get(Calendar.YEAR),
                        hariIni.get(Calendar.MONTH), hariIni.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    private void kembaliSukses() {

        // Rebuilds the SMS text from model as filled by the last buatPesan, not from the dialog
        // text. The activity then waits for PESAN_RESPON_DATA_SEDANG_DIKIRIM to close.
        helper.kirimRequest(KoneksiDataSmsMaternal.PESAN_KIRIM_SMS, new KematianMaternalSMS().buatString(model));
    }

    private String buatPesan() {
        // A fresh model on each call means values from an earlier, cancelled confirmation are not
        // carried over.
        model = new KematianMaternalParcel();
        model.setNIK(mNIK.getText().toString());
        model.setNama(mNamaLengkap.getText().toString());
        // Age and pregnancy number must be integer text. Empty or non-numeric input makes parseInt
        // throw NumberFormatException, which tampilkanDialogInfo catches.
        model.setUmur(Integer.parseInt(mUmur.getText().toString()));
        model.setAlamat(mAlamat.getText().toString());
        model.setKehamilan(Integer.parseInt(mHamilKe.getText().toString()));

        int idxSebab = mSebabKematian.getSelectedItemPosition();
        // Cause is encoded as its spinner position. Position 3 gives "3", and position 8 with
        // typed text "x" gives "8:x".
        String sebab = "" + idxSebab;
        if (idxSebab == 8) {
            sebab = sebab + ":" + mSebabKematianText.getText().toString();
        }
        model.setSebabKematian(sebab);

        if (kabupaten != null) {
            model.setKabupatenAsal(kabupaten);
        } else {
            // With no key chosen, the selected item's text is stored, which at position 0 is the
            // blank first entry.
            model.setKabupatenAsal(mKabupaten.getSelectedItem().toString());
        }

        int idxTempat = mTempatKejadian.getSelectedItemPosition();
        // Place of death uses the same encoding as the cause: the position index, plus ":" and the
        // typed text only at position 8.
        String tempat = "" + idxTempat;
        if (idxTempat == 8) {
            tempat = tempat + ":" + mTempatKejadianTeks.getText().toString();
        }
        model.setTempatKejadian(tempat);
        model.setTanggalMeninggal(mTanggalMeninggal.getText().toString());
        model.setKode(mKodeKasus.getText().toString());
        // Stamps the record with the moment the message is built, not the moment it is sent.
        model.setDibuat(new Date());

        return new KematianMaternalSMS().buatString(model);
    }

    private void tampilkanDialogInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi SMS");

        String pesan;
        try {
            pesan = buatPesan();
        } catch (NumberFormatException e) {
            // The confirmation opens only when age and pregnancy number are whole numbers.
            Toast.makeText(this, "Umur dan jumlah kehamilan harus bilangan bulat", Toast.LENGTH_LONG).show();
            return;
        }
        // Each '|' becomes a line break so the fields show one per line. Only the displayed text
        // changes, since kembaliSukses builds the string again.
        pesan = pesan.replace('|', '\n');
        builder.setMessage(pesan);

        builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sending happens only on Kirim; Batal just closes the dialog and leaves the form
                // open with its input.
                kembaliSukses();
            }
        });

        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        builder.show();
    }

    private void muatKabupatenKota() {
        // The region map is fetched once per activity instance and reused on later calls.
        if (buffWilayah == null) {
            buffWilayah = app.getDaftarWilayah();
        }
        ArrayList<String> array = new ArrayList<String>();
        // The blank first item shifts every region one position down, which the district listener
        // offsets by starting idx at 1.
        array.add("");
        for (WilayahModel model : buffWilayah.values()) {
            array.add(model.getAttributeString("nama"));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                array);

        mKabupaten.setAdapter(spinnerArrayAdapter);
    }

    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL:
                    // A successful registration is only logged; the form stays open.
                    Log.i("FormKM", "PESAN_RESPON_REGISTRASI_BERHASIL");
                    break;
                case Layanan.PESAN_RESPON_DATA_SEDANG_DIKIRIM:
                    // Closing here ends the form once the service reports the SMS is being sent;
                    // onPause then unbinds.
                    finish();
                    break;
                default:
                    break;
            }
        }

    }
}
