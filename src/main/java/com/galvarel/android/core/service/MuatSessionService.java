/*
 * Started service that runs session actions on request and reports each outcome by broadcast
 * instead of through a binding. onCreate builds the shared application context, initialises it,
 * and creates a user REST client with a null endpoint. onStartCommand dispatches on the intent
 * action, either to reload the session or to query the login state. Each path broadcasts a success
 * intent carrying the user model, or a failure intent naming the action that failed; exceptions
 * are logged and end in the failure broadcast.
 */
package com.galvarel.android.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galvarel.android.core.KonteksAplikasi;
import com.galvarel.android.core.net.UserREST;

public class MuatSessionService extends Service {
	
	private UserREST user;
	private KonteksAplikasi app;
	private static final String TAG = MuatSessionService.class.getName();
	
	@Override
	public void onCreate() {
		app = KonteksAplikasi.instance(this);
		app.init();
		user = app.buatUserRest(null);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An unrecognised action does nothing, and START_NOT_STICKY keeps the system from
		// restarting the service after it is killed.
		String action = intent.getAction();
		if("com.galvarel.android.service.action.MUAT".equals(action))
			muat();
		else if("com.galvarel.android.service.action.USERMODEL".equals(action))
			userInfo();
		
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start the service.
		return null;
	}
	
	/**
	 * onStartCommand runs on the main thread, so this call blocks it until user.muat returns.
	 */
	private void muat() {
		try {
			boolean login = this.user.muat();
			if(login) {
				Intent result = new Intent("com.galvarel.android.service.action.MUAT_BERHASIL");
				result.putExtra("com.galvarel.android.service.action.HR_DATA", user.getUser());
				sendBroadcast(result);
				return;
			}
		}
		catch(Exception e) {
			Log.e(TAG, "Error", e);
		}
		
		Intent result = new Intent("com.galvarel.android.service.action.RESPON_GAGAL");
		result.putExtra("com.galvarel.android.service.action.HR_GAGAL", "com.galvarel.android.service.action.MUAT");
		sendBroadcast(result);
	}
	
	private void userInfo() {
		try {
			// A false result and a thrown exception both end in the same failure broadcast, which
			// names the USERMODEL action.
			boolean login = user.isLogin();
			if(login) {
				Intent result = new Intent("com.galvarel.android.service.action.USERMODEL_BERHASIL");
				result.putExtra("com.galvarel.android.service.action.HR_DATA", user.getUser());
				sendBroadcast(result);
				return;
			}
		}
		catch(Exception e) {
			Log.e(TAG, "Error", e);
		}
		
		Intent result = new Intent("com.galvarel.android.service.action.RESPON_GAGAL");
		result.putExtra("com.galvarel.android.service.action.HR_GAGAL", "com.galvarel.android.service.action.USERMODEL");
		sendBroadcast(result);
	}
}
