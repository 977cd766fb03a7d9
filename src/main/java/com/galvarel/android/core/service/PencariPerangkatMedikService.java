/*
 * Started service that only initialises the main application object on creation. Start requests
 * are accepted but do nothing, the service is not restarted after being killed, and binding
 * returns null.
 */
package com.galvarel.android.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvarel.android.core.AplikasiUtama;

public class PencariPerangkatMedikService extends Service {

	private AplikasiUtama app;
	
	@Override
	public void onCreate() {
		app = (AplikasiUtama) getApplication();
		app.init();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
}
