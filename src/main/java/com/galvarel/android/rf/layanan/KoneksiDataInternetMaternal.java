/*
 * Routes the service's network work to a REST endpoint through userRest: login, logout, session
 * cookie, endpoint reset, form and user loading, and generic data requests. A client data request
 * enters mintaDanKirimData, which uses the converter helper to find the response Parcelable class,
 * turns any sent parcel into JSON with Gson, and adds the path, method and purpose to the Bundle.
 * mintaData then builds the Apache HTTP request, and an AsyncTask sends it and replies to the
 * client's Messenger. Login, logout, form and load calls each run on their own thread and report
 * back through helperService. onCreate must run before any of these calls because it creates
 * userRest, and globalJob holds the JOB_LOGIN flag that those threads share.
 */
package com.galvarel.android.rf.layanan;

import android.app.Service;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;
import com.galvarel.android.core.net.NetHelper;
import com.galvarel.android.core.net.UserREST;
import com.galvarel.android.core.service.ServiceHelperService;
import com.galvarel.android.rf.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * <p>
 * Berisi kode untuk mengatur aplikasi menggunakan koneksi Internet.
 * </p>
 */
public class KoneksiDataInternetMaternal extends KoneksiDataMaternal {
	
	/**
	 * Method names that buatRequest matches without regard to case; any other value produces no
	 * request.
	 */
	public static final String HTTP_REQUEST_POST = "post";
	public static final String HTTP_REQUEST_PUT = "put";
	public static final String HTTP_REQUEST_DELETE = "delete";
	public static final String HTTP_REQUEST_GET = "get";
	
	/**
	 * Variabel yang menunjukan daftar converter data yang akan dipakai
	 */
	public static String[] DAFTAR_CONVERTER_TIPE_PARCEL = {
		ConverterStandarMaternalMessage.class.getName(),
		ConverterTipeMaternalMessage.class.getName()
	};
	
	/**
	 * Digunakan untuk debugging
	 */
	private static final String TAG = "KoneksiDataInternet";
	
	/**
	 * Converter Parcel, yang berisikan class class Converter Parcel untuk
	 * masing masing class Parcel.
	 */
	protected ConverterTipeParcelMessageInet helper =
			new ConverterAgregat();
	
	/**
	 * Digunakan untuk mengakses Web Service REST dari server.
	 */
	protected UserREST userRest;
	
	/**
	 * Variabel yang di gunakan untuk mengetahui, ketika sedang dilakukan proses request
	 */
	protected HashMap<String, Boolean> globalJob = new HashMap<String, Boolean>();
	
	/**
	 * Untuk menyimpan informasi user yang telah berhasil login.
	 */
	protected UserModel user;
	

	/**
	 * Untuk inisiasi instance class KoneksiDataInternet.
	 * 
	 * @param context Instance dari Service, dibutuhkan karena service ini akan di bungkus
	 * @param helperService Bantuan untuk service yang di gunakan.
	 */
	public KoneksiDataInternetMaternal(Service context, ServiceHelperService helperService) {
		// The superclass constructor sets app and reads preferences before the converter is
		// registered; userRest stays null until onCreate runs.
		super(context, helperService);
		// Gives the helper service the same converter object that mintaDanKirimData consults.
		helperService.setConverterData(helper);
	}

	/**
	 * Untuk persiapan awal pertama kali saat service dibuat.
	 * Untuk melakukan inisiasi userRest
	 */
	@Override
	public void onCreate() {
		// Replaces DAFTAR_CONVERTER_TIPE_PARCEL with the list from resources before userRest is
		// built.
		siapkanDaftarHandler();
		// Passes a null endpoint here; resetEndpoint rebuilds userRest with an explicit URL.
		this.userRest = app.buatUserRest(null);
	}
	
	@Override
	public void onDestroy() {
		// DO nothing;
	}
	
	/**
	 * Untuk melakukan login, dengan user id dan sandi yang diberikan.
	 * 
	 * @param uid
	 * @param sandi
	 */
	@Override
	public void login (String uid, String sandi) {
		// Whether the saved password may be used for automatic login; it defaults to false.
		boolean autologin = Konfigurator.getPropertyBoolean("system.application.password.simpan",false);
		// A null or empty argument falls back to the stored value, so login(null, null) uses the
		// saved username and password.
		String username = (uid==null || uid.isEmpty()) ? 
				Konfigurator.getProperty("system.application.username", "")
				: uid;
		String password = (sandi==null || sandi.isEmpty()) ? 
				Konfigurator.getProperty("system.application.password.tersimpan","")
				: sandi;
		
		// Credentials given are used as they are; the saved ones only while saving is on.
		if (
			(password.equals("")
			|| username.equals(""))
			|| (!autologin && (uid==null || uid.isEmpty()))
		) {
			// Example: login("", "x") with autologin off ends here because uid is empty, even when
			// a username is stored.
			String info = "tidak dapat melakukan Autologin";
			helperService.broadcastPesanError(Layanan.PESAN_LOGIN, info);
		} else {
			// Reached only with non-empty credentials and either a given uid or autologin switched
			// on.
			login2(username, password);
		}
	}
	
	
	/**
	 * Melakukan log out.
	 */
	@Override
	public void logout () {
		// Logout is skipped while a login thread is still marked as running.
		Boolean isWorking = globalJob.get("JOB_LOGIN");
		if (isWorking==null || isWorking==false) {
			new Thread() {
				@Override
				public void run() {
					// Success is judged by isLogin returning false after the call, not by anything
					// logout returns.
					userRest.logout();
					if (!userRest.isLogin()) {
						helperService.kirimPesanKeSemua(
								Layanan.PESAN_RESPON_LOGOUT_BERHASIL, null
						);
					}
					globalJob.put("JOB_LOGOUT", false);
				}
			}.start();
		}
	}

	/**
	 * Untuk melakukan request permintaan data ke server
	 * 
	 * @param msg Data pesan yang dikirim oleh client yang membutuhkan Data
	 */
	@Override
	public void mintaDanKirimData(Message msg) {
		// The Bundle is filled in place and then passed whole to mintaData, which reads these keys
		// back.
		Bundle data = msg.getData();
		// When no parcel type matches, the request is dropped and the client gets no reply.
		Class<? extends Parcelable> clz = helper.cariTipeParcel(msg);
		if (clz != null) {
			data.putString("CLASS_TARGET_RESPON", clz.getName());
			// The class loader must be set before getParcelable so the Bundle can unmarshal the
			// client's parcel class.
			data.setClassLoader(clz.getClassLoader());
			Parcelable parcel = data.getParcelable("PARAM_PARCEL_DATA");
			if (parcel!=null) {
				String strjson = new Gson().toJson(parcel);
				data.putString("PARAM_STRING_DATA",strjson);
			}
			
			// Implementasi converter data
			String kepentingan = helper.getHttpRequestKepentingan(msg.arg1);
			// msg.arg1 selects the request entry; a null result leaves that key unset.
			if (kepentingan!=null) {
				data.putString("KEPENTINGAN", kepentingan);
			}
			
			String url = helper.getHttpRequestUrl(msg.arg1);
			if (url!=null) {
				data.putString("PARAM_PATH_HTTP_REQUEST", url);
			}
			
			// A missing type makes buatRequest return null, and then mintaData sends nothing.
			String tipe = helper.getHttpRequestType(msg.arg1);
			if (tipe!=null) {
				data.putString("PARAM_TIPE_HTTP_REQUEST", tipe);
			}
			mintaData(msg.replyTo, data);
		}
	}
	
	public void aktifkanService(boolean aktif) {
		
	}

	
	/**
	 * Untuk melakukan login dengan user id dan sandi yang telah disediakan.
	 * 
	 * @param username
	 * @param password
	 */
	private void login2(final String username, final String password) {
		// Starts nothing if a login is already marked as running.
		Boolean isWorking = globalJob.get("JOB_LOGIN");
		if (isWorking==null || isWorking==false) {
			Thread masuk = new Thread() {
				@Override
				public void run() {
					String info = "";
					try {
						// Panggil API web service untuk Login
						user = userRest.login(username, password);
						// A null user without an exception falls through to the error broadcast
						// with an empty info string.
						if (user!=null) {
							
							// Simpan konfigurasi aplikasi
							simpanKonfigurasiUser(username, password);
							
							// sukses :)
							
							helperService.kirimPesanParcelKeSemua(
									Layanan.PESAN_RESPON_LOGIN_BERHASIL,
									"com.galvarel.android.service.action.HR_DATA",
									user, 
									null
							);
							// Cleared before returning, so the failure path below is skipped.
							globalJob.put("JOB_LOGIN", false);
							return;
						}
					} catch (Exception e) {
						Log.e(TAG, "Error", e);
						info = NetHelper.getInfoError(e);
					}
					// Reached on an exception or when login returned null.
					helperService.broadcastPesanError(Layanan.PESAN_LOGIN, info);
					globalJob.put("JOB_LOGIN", false);
				}
			};
			// Marked before the thread starts, so a second request meanwhile starts no second login.
			globalJob.put("JOB_LOGIN", true);
			masuk.start();
		}
	}
	
	public void returnCookie(Messenger client) {
		// Sends the session name and cookie from the current userRest only to the requesting
		// client.
		String cookie = userRest.getCookie(); 
		Bundle b = new Bundle();
		b.putString("com.galvarel.android.service.action.HR_SESSION", userRest.getSessionName());
		b.putString("com.galvarel.android.service.action.HR_COOKIE", cookie);
		
		helperService.kirimPesan(client, Layanan.PESAN_RESPON_COOKIE_BERHASIL, b);
	}

	public void resetEndpoint(String url){
		// Replaces the REST client; later requests use the new endpoint, and every client is
		// notified.
		userRest = app.buatUserRest(url);
		helperService.kirimPesanKeSemua(Layanan.PESAN_RESPON_RESET_ENDPOINT_BERHASIL, null);
	}
	
	public void mintaForm(final String formid, final boolean edit, final Messenger client){
		new Thread(){
			public void run() {
				String aksi = "_aksi_";
				
				MintaFormJsonModel form = userRest.mintaFormJson(formid, aksi, edit);

				// A null form or a null client produces no reply at all.
				if(form != null){
					if(client!= null)
						helperService.kirimPesanParcel(client, 
							Layanan.PESAN_RESPON_FORM_BERHASIL, 
							"com.galvarel.android.service.action.HR_DATA", 
							form,
							null);
				}
			}
		}.start();
	}
	
	private void simpanKonfigurasiUser(String username, String password) {
		// Preferences are refreshed before the new credentials are written.
		app.refreshPreference();
		
		if (username!=null) {
			Konfigurator.setPropertyString("system.application.username", username);
		}
		if (password!=null) {
			Konfigurator.setPropertyString("system.application.password.tersimpan", password);
		}
		// Turns on password saving only when belumDiInstall holds, which lets later logins with
		// empty arguments log in automatically.
		if(app.belumDiInstall()){
			Konfigurator.setPropertyBoolean("system.application.password.simpan", true);
		}
	}
	
	public void muat(final Messenger client) {
		new Thread() {
			@Override
			public void run() {
				String info = "";
				try {
					// On success the user is read from userRest and stored in the shared user
					// field.
					boolean total = userRest.muat();
					if (total) {
						user = userRest.getUser();
						
						if (user!=null && client!=null) {
							helperService.kirimPesanParcel(client,
									Layanan.PESAN_RESPON_MUAT_BERHASIL,
									"com.galvarel.android.service.action.HR_DATA",
									user,
									null);
						}
						// Returns without an error broadcast even when no message was sent to the
						// client.
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "Error", e);
					info = NetHelper.getInfoError(e);
				}
				// Reached on an exception or when muat returns false.
				helperService.broadcastPesanError(Layanan.PESAN_MUAT, info);
			}
		}.start();
	}
	
	private void mintaData(Messenger client, Bundle data) {
		// The class name was written by mintaDanKirimData from the resolved parcel type.
		String clsname = data.getString("CLASS_TARGET_RESPON");
		try {
			@SuppressWarnings("unchecked")
			Class<Parcelable> c = (Class<Parcelable>) Class.forName(clsname);
			// Guards against a class that is not Parcelable, since the cast above is unchecked.
			if (Parcelable.class.isAssignableFrom(c)) {
				TaskArguments params = new TaskArguments();
				params.clz = c;
				params.kepentingan = data.getString("KEPENTINGAN");
				String url = data.getString("PARAM_PATH_HTTP_REQUEST");
				String tipe = data.getString("PARAM_TIPE_HTTP_REQUEST");
				// The result is null for a missing or unknown method name, and then nothing is
				// sent.
				params.request = buatRequest(tipe, url);
				if (params.request!=null) {
					params.data = data.getString("PARAM_STRING_DATA");
					// The AsyncTask makes the HTTP call in the background and replies in
					// onPostExecute.
					new HttpClientThread("com.galvarel.android.service.action.KIRIM_DATA", client)
						.execute(params);
				}
			}
		} catch (ClassNotFoundException e) {
			// An unknown class name is only logged, and the client gets no reply.
			Log.e(TAG, "ERROR", e);
		}
	}
	
	private void siapkanDaftarHandler() {
		Log.i("MuatConverterParcel", "MENCARI DAFTAR_CONVERTER_TIPE_PARCEL INTERNET\n");
		// The resource array decides the converter list; because the field is static, the defaults
		// are replaced for every instance.
		String[] converter = context.getResources().getStringArray(R.array.daftar_converter_tipe_parcel);
		DAFTAR_CONVERTER_TIPE_PARCEL = new String[converter.length];
		for (int i=0; i<converter.length; i++) {
			DAFTAR_CONVERTER_TIPE_PARCEL[i] = converter[i];
			Log.i("MuatConverterParcel", "* "+DAFTAR_CONVERTER_TIPE_PARCEL[i]);
		}
	}
	
	private HttpRequestBase buatRequest(String tipe, String url) {
		// Example: tipe "Put" with url "x" becomes new HttpPut(userRest.getFullURL("x")).
		return tipe == null ? null
			: tipe.equalsIgnoreCase(HTTP_REQUEST_POST) ? new HttpPost(userRest.getFullURL(url))
			: tipe.equalsIgnoreCase(HTTP_REQUEST_PUT) ? new HttpPut(userRest.getFullURL(url))
			: tipe.equalsIgnoreCase(HTTP_REQUEST_DELETE) ? new HttpDelete(userRest.getFullURL(url))
			: tipe.equalsIgnoreCase(HTTP_REQUEST_GET) ? new HttpGet(userRest.getFullURL(url))
			: null;
	}
	
	
	/**
	 * Carries everything one HttpClientThread run needs.
	 */
	private class TaskArguments {
		Class<Parcelable> clz;
		String kepentingan;
		HttpRequestBase request;
		String data;
	}
	
	private class HttpClientThread extends AsyncTask<TaskArguments, Void, Parcelable> {
		private String aksi;
		private Messenger client;
		/**
		 * Copied from the arguments in doInBackground and read later in onPostExecute to tag the
		 * reply.
		 */
		private String kepentingan;
		
		public HttpClientThread(String aksi, Messenger client) {
			this.aksi = aksi;
			this.client = client; 
		}
		
		@Override
		protected Parcelable doInBackground(TaskArguments... args) {
			Parcelable result = null;
			// Only the first argument is used.
			TaskArguments param = args[0];
			if (param != null) {
				try {
					kepentingan = param.kepentingan;
					// Sends the JSON body and decodes the response into the requested Parcelable
					// class; any exception leaves result null.
					result = userRest.kirimData(param.request, param.data, param.clz);
				} catch (JsonSyntaxException e) {
					Log.e(TAG, "Kesalahan: ", e);
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "Kesalahan: ", e);
				} catch (IOException e) {
					Log.e(TAG, "Kesalahan: ", e);
				} catch (Exception e) {
					Log.e(TAG, "Kesalahan: ", e);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Parcelable result) {
			// A failed request and an undecodable response both end here as a broadcast error.
			if (result==null) {
				helperService.broadcastPesanError(Layanan.PESAN_KIRIM_DATA
						, "Gagal menerjemahkan data dari server");
			} else {
				// Only KIRIM_DATA tasks reply, and only to a non-null client, tagged with
				// kepentingan.
				if (aksi.equals("com.galvarel.android.service.action.KIRIM_DATA")) {
					if(client != null)
						helperService.kirimPesanParcel(client, 
							Layanan.PESAN_RESPON_DATA_BERHASIL, 
							"com.galvarel.android.service.action.HR_DATA", 
							result,
							kepentingan);
				}
			}
		}
	}

}
