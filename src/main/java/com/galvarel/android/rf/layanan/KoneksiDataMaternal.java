/*
 * Base class for the service's data connections. The constructor stores the Service and helper,
 * gets the shared app context, initialises it and reads preferences, so subclasses can use app
 * from their own constructor onward. Subclasses supply login, logout, lifecycle and data-request
 * handling.
 */
package com.galvarel.android.rf.layanan;

import android.app.Service;
import android.os.Message;

import com.galvarel.android.core.service.ServiceHelperService;
import com.galvarel.android.rf.KonteksAppMaternal;

public abstract class KoneksiDataMaternal {
	protected Service context;
	protected ServiceHelperService helperService;
	protected KonteksAppMaternal app;
	/**
	 * True when no user ID is stored in preferences, as computed by refreshAwal.
	 */
	protected boolean belumDiSetup;
	

	public KoneksiDataMaternal(Service context, ServiceHelperService helperService) {
		super();
		this.context = context;
		this.helperService = helperService;
		this.app = KonteksAppMaternal.instance(context);
		this.app.init();
		refreshAwal();
	}
	/**
	 * Swaps the Service and fetches app again, but does not call init or refreshAwal again.
	 */
	public void setContext(Service context){
		this.context = context;
		this.app = KonteksAppMaternal.instance(context);
	}
	
	protected void refreshAwal() {
		// Preferences are refreshed first so that getUserID reflects the stored values.
		app.refreshPreference();
		belumDiSetup = app.getUserID()==null;
	}
	
	/**
	 * Untuk melakukan login, dengan user id dan sandi yang diberikan.
	 * 
	 * @param username
	 * @param password
	 */
	public abstract void login(String username, String password);
	
	/**
	 * Untuk melakukan proses logout.
	 */
	public abstract void logout();
	
	/**
	 * Lakukan proses inisiasi beberapa data sebelum service dijalankan.
	 */
	public abstract void onCreate();
	
	/**
	 * Untuk menghentikan Service, dan sebelum service dimatikan, jangan lupa untuk
	 * menutup semua proses penghubung data yang aktif.
	 */
	public abstract void onDestroy();
	

	/**
	 * Untuk meminta data dari server dan mengirimkannya kembali ke pengirim.
	 * 
	 * @param msg Berisi data tentang spesifikasi request yang diminta.
	 */
	public abstract void mintaDanKirimData(final Message msg);
	
}
