/*
 * Holds an SMS connection and an internet connection for maternal data and forwards login, logout
 * and data requests to whichever is primary, which is SMS after construction. utamakanInternet
 * swaps the primary and turns the internet service on or off to match. onCreate and onDestroy
 * reach both connections whatever the primary, so the owning Service calls them at its own
 * lifecycle points. Autologin reads saved credentials from Konfigurator. When they are missing, it
 * reports failure both as a broadcast Intent and as a message to every helper-service client.
 */
package com.galvarel.android.rf.layanan;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperService;

public class DataDriver 
{
	/**
	 * Always refers to either sms or internet, never a separate connection, so
	 * isInternetSebagaiUtama can compare references.
	 */
	private KoneksiDataMaternal							utama;
	private KoneksiDataSmsMaternal						sms;
	private KoneksiDataInternetMaternal					internet;
	
	private ServiceHelperService						helperService;
	private Service										service;
	
	public DataDriver (Service service, ServiceHelperService helperService)
	{
		this.service = service;
		this.helperService = helperService;
		
		
		this.sms = new KoneksiDataSmsMaternal(service, helperService);
		this.internet = new KoneksiDataInternetMaternal(service, helperService);
		
		
		// Sumber utama adalah sms
		this.utama = sms;
	}

	public void onCreate() 
	{
		this.sms.onCreate();
		this.internet.onCreate();
		
	}

	public void onDestroy() 
	{
		this.sms.onDestroy();
		this.internet.onDestroy();
		
	}
	
	/**
	 * Both branches pass the same flag on, so choosing SMS as primary also switches the internet
	 * service off.
	 */
	public void utamakanInternet(boolean internet)
	{
		if (internet)
		{
			this.utama = this.internet;
			jalankanServiceInternet(internet);
		}
		else
		{
			this.utama = this.sms;
			jalankanServiceInternet(internet);
		}
	}
	
	public boolean isInternetSebagaiUtama()
	{
		return this.utama == this.internet;
	}
	
	/**
	 * Can be called on its own to run or stop the internet service without changing which
	 * connection is primary.
	 */
	public void jalankanServiceInternet(boolean aktif)
	{
		this.internet.aktifkanService(aktif);
	}

	public KoneksiDataSmsMaternal getDriverSms()
	{
		return sms;
	}
	
	public KoneksiDataInternetMaternal getDriverInternet()
	{
		return internet;
	}
	
	public void login(String uid, String password)
	{
		utama.login(uid, password);
	}
	
	public void login()
	{
		// Unset keys fall back to false and empty strings, which the check below treats as missing
		// credentials.
		boolean login=Konfigurator.getPropertyBoolean("system.application.password.simpan",false);
		String username=Konfigurator.getProperty("system.application.username","");
		String password=Konfigurator.getProperty("system.application.password.tersimpan","");
		
		// Autologin needs all three: password saving enabled, a nonempty username and a nonempty
		// saved password. Otherwise it reports failure.
		if (!password.equals("") && !username.equals("") && login)
		{
			login(username, password);
		}
		else
		{
			String info="tidak dapat melakukan Autologin";
			broadcastError("com.galvarel.android.service.action.LOGIN", info);
			broadcastPesanError(Layanan.PESAN_LOGIN, info);
		}
	}
	
	public void logout()
	{
		utama.logout();
	}
	
	public void mintaDanKirimData(Message msg)
	{
		utama.mintaDanKirimData(msg);
	}
	
	// ======================================== PRIVATE:
		
	
	private void broadcastError(String aksi, String info)
	{
		// Failure is broadcast with the attempted action and a reason string as extras.
		Intent intent=new Intent("com.galvarel.android.service.action.RESPON_GAGAL");
			
		intent.putExtra("com.galvarel.android.service.action.HR_GAGAL", 			aksi);
		intent.putExtra("com.galvarel.android.service.action.HR_INFO_GAGAL", 		info);
		
		service.sendBroadcast(intent);
	}
	
	private void broadcastPesanError(int pesan, String info)
	{
		Bundle b=new Bundle();
		b.putInt("com.galvarel.android.service.action.HR_GAGAL", pesan);
		// A null info leaves out the reason extra and skips the log line, but clients still get
		// the failure code.
		if (info!=null)
		{
			b.putString("com.galvarel.android.service.action.HR_INFO_GAGAL",info);
			Log.i("Error", info);
		}
		
		helperService.kirimPesanKeSemua(Layanan.PESAN_RESPON_GAGAL, b);
	}
}
