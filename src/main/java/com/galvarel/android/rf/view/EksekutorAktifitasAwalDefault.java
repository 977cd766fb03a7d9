/*
 * Drives the app's first screen. On creation it loads configuration, makes sure the RouterLayanan
 * service is running and binds to it through ServiceHelperPengguna. It then shows the setup form
 * if the app is not yet installed, or opens the dashboard and finishes. The form is checked
 * locally and sent to the service as a login request, and replies come back as Messages to
 * IncomingHandler, which opens the dashboard on success or restores the form on failure.
 * tampilkanProgres and aktifkanTimer share the timerout field, so a two-minute timeout brings the
 * form back if no reply arrives. Binding follows the lifecycle: bind in onResume, unbind in
 * onPause and onDestroy.
 */
package com.galvarel.android.rf.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

public class EksekutorAktifitasAwalDefault extends AbstractEksekutorAktifitasAwal {

	/**
	 * Time allowed for a login reply, 120000 ms; the CountDownTimer in aktifkanTimer ticks every
	 * 60000 ms within this span.
	 */
	private static final long LAMA_DELAY = 120000L; //2 menit
	public static final String PARAM_DISABLE_AUTOLOGIN = "autologin";
	
	// UI references.
	private EditText mUserIdView;
    private EditText mNomorView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private TextView mLoginStatusMessageView;
	private Button mLoginButton;
	private String mNomor;
	private String mUserID;
	/**
	 * Holds at most one running timeout, because aktifkanTimer cancels any previous timer before
	 * starting a new one and sets this to null when stopping.
	 */
	private CountDownTimer timerout;
	/**
	 * Set by the first BACK press and cleared 2000 ms later, so only a second press inside that
	 * window leaves the screen.
	 */
	private boolean doubleBackToExitPressedOnce;
	private KonteksAppMaternal app;
	private ServiceHelperPengguna helper;
	
	/**
	 * Set when the bind completes and cleared only by onServiceDisconnected; onPause and onDestroy
	 * unbind only while it is non-null.
	 */
	private Messenger mService = null;
	/**
	 * Reply address handed to the helper, so the service's responses are delivered to
	 * IncomingHandler.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());
    private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
          // Wraps the binder and gives it to the helper, so later requests such as login go to the
          // service, then sends the registration request at once.
          mService = new Messenger(service);
          helper.setService(mService);
          helper.kirimRequest(Layanan.PESAN_REGISTRASI); //Perkenalkan Keluarga
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
          mService = null;
        }
      };

	public EksekutorAktifitasAwalDefault(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// run AppConfig Pre-Loading 
		app = KonteksAppMaternal.instance(aktifitas);
		app.init(); //load opsi config
		app.refreshPreference();
       
        //start 
        if(!app.isServiceRunning(aktifitas, RouterLayanan.class)){
        	// Starts the service explicitly before binding, but only when isServiceRunning reports
        	// that it is not already running.
        	app.runService(RouterLayanan.class);
        }
        
        // buat instance Auth helper dan bind layanan
        helper = new ServiceHelperPengguna(aktifitas, mConnection, 2, mMessenger);
        // Binding is asynchronous: mService stays null until onServiceConnected runs.
        helper.doBindService(RouterLayanan.class);
        
        // aplikasi belum terpasang: tampilkan form setup, selain itu langsung ke dashboard
        if(app.belumDiInstall()){
        	app.mulaiInstall();
        	muatHalamanSetup();
        }else{
        	// Already installed: open AktifitasUtama and finish this activity, so BACK from the
        	// dashboard does not come back here.
        	tampilkanDashboard();
        	aktifitas.finish();
        }
	}

	@Override
	public void onDestroy() {
		if (mService != null) {
			helper.doUnbindService(mService);
		}
	}
	
	@Override
	public void onResume(){
		// Rebinds each time the activity returns to the foreground, pairing with the unbind in
		// onPause.
		helper.doBindService(RouterLayanan.class);
	}
	
	@Override
	public void onPause() {
		if (mService != null) {
			helper.doUnbindService(mService);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Second press within 2000 ms of the first: hand over to the activity's normal back
		// behaviour through onSuperBackPressed.
		if (doubleBackToExitPressedOnce) {
			aktifitas.onSuperBackPressed();
		}else{
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(aktifitas, "Klik BACK lagi", Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;                       
				}
			}, 2000);
		}
	}

	/**
	 * Checks both fields and marks every invalid one with an error; only when both pass does it
	 * switch to the progress view and send the login. Example: number "12345" (5 chars) and user
	 * id "ab" both fail, and because the user id check runs second, focus ends on the user id
	 * field.
	 */
	public void validateLogin(){
		// Reset errors.
		mUserIdView.setError(null);
		mNomorView.setError(null);

		// Store values at the time of the login attempt.		
		mUserID = mUserIdView.getText().toString();
		mNomor = mNomorView.getText().toString();
		
		boolean cancel = false;
		View focusView = null;

        // Check for a valid NIK atau NIP.
        if (TextUtils.isEmpty(mNomor)) {
            mNomorView.setError(aktifitas.getString(R.string.error_field_required));
            focusView = mNomorView;
            cancel = true;
        } else if (mNomor.length() < 10) {
            mNomorView.setError(aktifitas.getString(R.string.error_invalid_password));
            focusView = mNomorView;
            cancel = true;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(mUserID)) {
            mUserIdView.setError(aktifitas.getString(R.string.error_field_required));
            focusView = mUserIdView;
            cancel = true;
        } else if (mUserID.length() < 5) {
            mUserIdView.setError(aktifitas.getString(R.string.error_invalid_username));
            focusView = mUserIdView;
            cancel = true;
        }

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, asking service to login.
			mLoginStatusView.requestFocus();
			mLoginStatusMessageView.setText(R.string.progress_info_text);
			// Starts the timeout before the request is sent, so a missing reply restores the form
			// after LAMA_DELAY.
			tampilkanProgres(true);
			login(mUserID,mNomor);
		}		
	}
	
	private void sembunyikanKeyboard(View mForm){
		//sembunyikan INPUT METHOD
        InputMethodManager imm = (InputMethodManager) aktifitas.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mForm.getWindowToken(), 0);
	}
	
		
	private void muatHalamanSetup(){ //INI ADALAH FORM BARU
		// Binds every view field that validateLogin and tampilkanProgres use; those methods depend
		// on this method or muatHalamanLogin having run first.
		aktifitas.setContentView(R.layout.halaman_setup);
		
		// Set up the login form.
		mUserIdView = (EditText) aktifitas.findViewById(R.id.username);
        mNomorView = (EditText) aktifitas.findViewById(R.id.security_code);
		
		mLoginFormView =  aktifitas.findViewById(R.id.setup_form);
		mLoginStatusView = aktifitas.findViewById(R.id.setup_status);
		mLoginStatusMessageView = (TextView) aktifitas.findViewById(R.id.awal_status_message);

        mLoginButton = (Button) aktifitas.findViewById(R.id.register_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                validateLogin();
			}
		});
        //end setup
        
		mLoginStatusMessageView.setText(R.string.progress_info_text);
		// Starts with the form visible and the status view hidden; through aktifkanTimer(false)
		// this also cancels any running timer.
		tampilkanProgres(false);
	}
	
	
	private void muatHalamanLogin(){
		// Uses the same layout and view wiring as muatHalamanSetup.
		aktifitas.setContentView(R.layout.halaman_setup);
		// Set up the login form.
		mLoginStatusMessageView = (TextView) aktifitas.findViewById(R.id.awal_status_message);
		mUserIdView = (EditText) aktifitas.findViewById(R.id.username);
        mNomorView = (EditText) aktifitas.findViewById(R.id.security_code);
		
		mLoginFormView =  aktifitas.findViewById(R.id.setup_form);
		mLoginStatusView = aktifitas.findViewById(R.id.setup_status);
        mLoginButton = (Button) aktifitas.findViewById(R.id.register_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                validateLogin();
			}
		});
		
		// Fills in the configured username and shows the form only when the app is not installed
		// or the password-saving property is false (its default). Otherwise the views keep the
		// visibility set in the layout.
		if(app.belumDiInstall() || !Konfigurator.getPropertyBoolean("system.application.password.simpan", false)){
			//muat username default dan tampilkan form
			mUserID = Konfigurator.getProperty("system.application.username","");
			mUserIdView.setText(mUserID);
			mLoginStatusMessageView.setText(R.string.progress_info_text);
			tampilkanProgres(false);
		}
	}
	
	private void tampilkanDashboard() {
		Intent i = new Intent(aktifitas.getApplicationContext(),	
				              AktifitasUtama.class);
        aktifitas.startActivity(i);
	}
	
	private void login(String username, String password){
		// Sends the app_id string resource along with the credentials; the result arrives later as
		// a message to IncomingHandler.
		helper.login(username, password, aktifitas.getResources().getString(R.string.app_id));
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	private void tampilkanProgres(final boolean show) {
		// The keyboard is hidden on both transitions, using the form's window token.
		sembunyikanKeyboard(mLoginFormView);

		// The inputs become INVISIBLE and keep their space, while the button and form become GONE;
		// the status view always takes the opposite state.
		mUserIdView.setVisibility(show ? View.INVISIBLE :View.VISIBLE);
        mNomorView.setVisibility(show ? View.INVISIBLE :View.VISIBLE);
        mLoginButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mLoginFormView.setVisibility(show ? View.GONE: View.VISIBLE);
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		
		//aktifkan timer secara pararel
		aktifkanTimer(show);	
	}
	
	/**
	 * aktifkan timeout secara pararel sesaat showProgress(true), matikan timer saat showProgres(false) atau kadaluwarsa == visiblenya form login
	 * @param aktif
	 */
	private void aktifkanTimer(boolean aktif){
		if(aktif){
			if(timerout != null){
				timerout.cancel();
				timerout = null;
			}
			// Calls onTick about every 60000 ms within LAMA_DELAY and onFinish when the span ends;
			// onFinish restores the form.
			timerout = new CountDownTimer(LAMA_DELAY, 60000){
				
				// Counter used only in the log line.
				private int nomor = 1;
				@Override
				public void onTick(long millisUntilFinished) {
					Log.w("CounterSplash", "TickTock " + (nomor++));
				}

				@Override
				public void onFinish() {
					Log.w("CounterSplash", "Timeout!! munculkan lagi halaman login");
					Toast.makeText(aktifitas, "Server merespon terlalu lama", Toast.LENGTH_SHORT).show();
					// Shows the form again; this calls aktifkanTimer(false), which cancels this
					// finished timer and clears timerout.
					tampilkanProgres(false);
				}
				
			};
			timerout.start();
		}else{
			if(timerout != null){
				timerout.cancel();
				timerout = null;
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler {
		public IncomingHandler() {
			super();
		}
		
		@Override
	    public void handleMessage(Message msg) {
	    	Bundle b = msg.getData();

	        switch (msg.what) {
	        
	        case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL:
				Log.i("AktifitasAwal", "PESAN_RESPON_REGISTRASI_BERHASIL");
	        	break;
	        	
	        // Login succeeded: open the dashboard, stop the timeout so it cannot show the form
	        // again, and finish this activity.
	        case Layanan.PESAN_RESPON_LOGIN_BERHASIL: // buka dashboard
	        	tampilkanDashboard();
	        	aktifkanTimer(false);
				aktifitas.finish();
	        	break;
	        	
	        case Layanan.PESAN_RESPON_LOGOUT_BERHASIL:
	        	break;
	        	
	        case Layanan.PESAN_RESPON_GAGAL: // login gagal
	        	// The failure reason is an int in the reply bundle, 0 if absent. Only login and
	        	// SMS-send failures show a toast, and every failure restores the form.
	        	int ERROR_CODE = b.getInt("com.galvarel.android.service.action.HR_GAGAL"); 
	        	switch(ERROR_CODE){
	        	case Layanan.PESAN_LOGIN:
	        		Toast.makeText(aktifitas, "Login gagal: "+b.getString("com.galvarel.android.service.action.HR_INFO_GAGAL",""), Toast.LENGTH_SHORT).show();
	        		break;
	        	case KoneksiDataSmsMaternal.PESAN_KIRIM_SMS_GAGAL_DIKIRIM:
	        		// SMS send failures use the long toast.
	        		Toast.makeText(aktifitas, "Login gagal: "+b.getString("com.galvarel.android.service.action.HR_INFO_GAGAL",""), Toast.LENGTH_LONG).show();
	        		break;
	        	default:
	        	}
	        	tampilkanProgres(false);
	        	break;
	        	
	        case RouterLayanan.PESAN_INTERNET_AKTIF:
	        	Bundle bInet = msg.getData();
	        	// The delivery mode comes from the reply and falls back to SMS mode when the key
	        	// is absent.
	        	app.setModePengirimanData(bInet.getInt("MODE_PENGIRIMAN_DATA", KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_SMS));
	        	app.setInternetAktif(true);
	        	break;
	        	
	        case RouterLayanan.PESAN_INTERNET_NON_AKTIF:
	        	app.setInternetAktif(false);
	        	break;
	        	
	        default:
	            // Codes not listed here go to the base Handler.
	            super.handleMessage(msg);
	        }
	    }
	}
	
	
}
