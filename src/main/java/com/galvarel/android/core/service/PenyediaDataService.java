/*
 * Bound service base that takes requests from client Messengers, runs login, logout, session
 * reload, form and generic HTTP data requests off the main thread, and reports each result twice:
 * as a broadcast intent and as a reply Message. Subclasses supply the parcel type converter used
 * to stamp arg1 on replies and the value onStartCommand returns. A client must register before it
 * can receive fan-out replies such as login success, logout, endpoint reset and every error.
 * Direct replies go to msg.replyTo instead. The clients list, the cached user and the JOB_LOGIN
 * flag are shared between the handler and the worker threads.
 */
package com.galvarel.android.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.KonteksAplikasi;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;
import com.galvarel.android.core.net.NetHelper;
import com.galvarel.android.core.net.UserREST;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class PenyediaDataService extends Service {

	/**
	 * Last user model from login, reload or user info; worker threads write it.
	 */
	protected UserModel user;
	protected UserREST userRest;
	protected KonteksAplikasi app;
	protected Messenger messenger;
	/**
	 * Registered reply Messengers; fan-out sends walk it from the end so that a dead entry can be
	 * removed inside the loop.
	 */
	protected ArrayList<Messenger> clients;
	/**
	 * Busy flags keyed by job name; a missing key counts the same as false, meaning idle.
	 */
	protected HashMap<String, Boolean> globalJob;
	/**
	 * Set at the end of onCreate from the subclass, and needed by every parcel reply.
	 */
	protected ConverterTipeParcelMessage helper;

	private static final String TAG = PenyediaDataService.class.getName();

	@Override
	public void onCreate() {
		app = KonteksAplikasi.instance(this);
		app.init();
		userRest = app.buatUserRest(null);
		globalJob = new HashMap<String, Boolean>();
		clients = new ArrayList<Messenger>();
		// A Handler built without a Looper binds to the creating thread, here the main thread, so
		// every case in handleMessage runs there.
		messenger = new Messenger(new IncommingHandler());
		helper = this.getConverterTipeParcel();
	}

	protected abstract ConverterTipeParcelMessage getConverterTipeParcel();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return getTipeSticky();
	}

	protected abstract int getTipeSticky();

	@Override
	public IBinder onBind(Intent intent) {
		// Clients reach the service only through this Messenger's binder.
		return messenger.getBinder();
	}

	@SuppressLint("HandlerLeak")
	protected class IncommingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {

			case Layanan.PESAN_REGISTRASI:
				// ArrayList allows duplicates, so registering the same Messenger twice makes every
				// fan-out reach it twice.
				clients.add(msg.replyTo);
				kirimPesan(msg.replyTo, Layanan.PESAN_RESPON_REGISTRASI_BERHASIL, null);
				break;
			case Layanan.PESAN_BATALKAN_REGISTRASI:
				// remove drops only the first matching entry.
				clients.remove(msg.replyTo);
				kirimPesan(msg.replyTo, Layanan.PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL, null);
				break;
			case Layanan.PESAN_LOGIN:
				// With a username in the bundle the explicit credentials are used; otherwise the
				// stored credentials are tried.
				if (data.containsKey("PARAM_USERNAME"))
					PenyediaDataService.this.login(
							data.getString("PARAM_USERNAME"),
							data.getString("PARAM_PASSWORD"));
				else
					login();
				break;
			case Layanan.PESAN_MINTA_COOKIE:
				returnCookie(msg.replyTo);
				break;
			case Layanan.PESAN_LOGOUT:
				logout();
				break;
			case Layanan.PESAN_MUAT:
				muat(msg.replyTo);
				break;
			case Layanan.PESAN_MINTA_USERMODEL:
				userInfo(msg.replyTo);
				break;
			case Layanan.PESAN_MINTA_FORM:
				// A message without data is ignored and gets no reply.
				if (data != null)
					mintaForm(data.getString("PARAM_FORM_ID"),
							data.getBoolean("PARAM_FORM_EDIT"), msg.replyTo);
				break;
			case Layanan.PESAN_KIRIM_DATA:
				if(data != null)
					mintaData(msg.replyTo, data);
				break;
			case Layanan.PESAN_RESET_ENDPOINT:
				if (data != null)
					resetEndpoint(data.getString("PARAM_ENDPOINT"));
				break;
			default:
				super.handleMessage(msg);
			}
		}

	}

	/**
	 * Replaces the REST client, so later requests use the new object, and then notifies every
	 * registered client.
	 */
	private void resetEndpoint(String endpoint) {
		userRest = app.buatUserRest(endpoint);
		kirimPesanKeSemua(Layanan.PESAN_RESPON_RESET_ENDPOINT_BERHASIL, null);
	}

	/**
	 * Autologin needs the save-password flag set and both a stored username and a stored password
	 * that are not empty. Any missing piece sends the failure both as a broadcast and as a message
	 * to all clients.
	 */
	private void login() {
		boolean login = Konfigurator.getPropertyBoolean(
				"system.application.password.simpan", false);
		String username = Konfigurator.getProperty(
				"system.application.username", "");
		String password = Konfigurator.getProperty(
				"system.application.password.tersimpan", "");

		if (password.equals("") || username.equals("") || !login) {
			String info = "tidak dapat melakukan Autologin";
			broadcastError("com.galvarel.android.service.action.LOGIN", info);
			broadcastPesanError(Layanan.PESAN_LOGIN, info);
		} else {
			login(username, password);			
		}
	}

	/**
	 * Answers inline with the session name and cookie of the current REST client.
	 */
	private void returnCookie(Messenger client) {
		String cookie = userRest.getCookie();
		Bundle b = new Bundle();
		b.putString("com.galvarel.android.service.action.HR_SESSION", userRest.getSessionName());
		b.putString("com.galvarel.android.service.action.HR_COOKIE", cookie);
		kirimPesan(client, Layanan.PESAN_RESPON_COOKIE_BERHASIL, b);
	}

	/**
	 * While a login is in flight, a further request is dropped and gets no reply of its own; a
	 * registered requester still hears the outcome through the fan-out.
	 */
	private void login(final String username, final String password) {
		Boolean job = this.globalJob.get("JOB_LOGIN");
		if (job == null || !job) {
			Thread t = new Thread() {

				@Override
				public void run() {
					String info = "";
					try {
						// A null user without an exception falls through to the failure path with
						// an empty info string.
						user = userRest.login(username, password);
						if (user != null) {
							// Credentials are stored only after a successful login.
							simpanKonfigurasiUser(username, password);

							Intent result = new Intent("com.galvarel.android.service.action.LOGIN_BERHASIL");
							result.putExtra("com.galvarel.android.service.action.HR_DATA", user);
							sendBroadcast(result);

							kirimPesanParcelKeSemua(
									Layanan.PESAN_RESPON_LOGIN_BERHASIL, "com.galvarel.android.service.action.HR_DATA", user,
									null);
							// The flag is cleared on every exit path, success or failure, so later
							// logins can start.
							PenyediaDataService.this.globalJob.put("JOB_LOGIN",
									false);
							return;
						}
					} catch (Exception e) {
						Log.e(TAG, "Error", e);
						info = NetHelper.getInfoError(e);
					}

					broadcastError("com.galvarel.android.service.action.LOGIN", info);
					broadcastPesanError(Layanan.PESAN_LOGIN, info);
					PenyediaDataService.this.globalJob.put("JOB_LOGIN", false);
				}
			};
			// Marked before the thread starts, so a second request meanwhile starts no second login.
			this.globalJob.put("JOB_LOGIN", true);
			t.start();
		}
	}

	private void logout() {
		// A logout requested while a login is in flight is dropped.
		Boolean job = this.globalJob.get("JOB_LOGIN");
		if (job == null || !job) {
			Thread t = new Thread() {
				@Override
				public void run() {
					userRest.logout();
					// Success is judged by the client reporting that it is not logged in
					// afterwards; otherwise nothing is sent.
					if (!userRest.isLogin()) {
						Intent result = new Intent("com.galvarel.android.service.action.LOGOUT_BERHASIL");
						sendBroadcast(result);
						kirimPesanKeSemua(Layanan.PESAN_RESPON_LOGOUT_BERHASIL, null);
					}

					PenyediaDataService.this.globalJob.put("JOB_LOGOUT", false);
				}
			};
			t.start();
		}

	}

	/**
	 * Fetches the form on a worker thread; a null result sends nothing at all, neither a broadcast
	 * nor a reply.
	 */
	private void mintaForm(final String formid, final boolean edit,
			final Messenger client) {
		Thread t = new Thread() {

			@Override
			public void run() {
				MintaFormJsonModel form = userRest.mintaFormJson(formid,
						"_aksi_", edit);
				if (form != null) {
					Intent result = new Intent("com.galvarel.android.service.action.MINTA_FORM_BERHASIL");
					result.putExtra("com.galvarel.android.service.action.HR_DATA", form);
					sendBroadcast(result);

					if(client != null)
						kirimPesanParcel(client, Layanan.PESAN_RESPON_FORM_BERHASIL,
								"com.galvarel.android.service.action.HR_DATA", form, null);
				}
			}
		};
		t.start();
	}

	/**
	 * Reloads the session. On success it refreshes the cached user, broadcasts it and replies only
	 * to the requester; on failure it notifies every registered client.
	 */
	private void muat(final Messenger client) {
		Thread t = new Thread() {
			@Override
			public void run() {
				String info = "";
				try {
					boolean login = userRest.muat();
					if (login) {
						PenyediaDataService.this.user = userRest.getUser();
						Intent result = new Intent("com.galvarel.android.service.action.MUAT_BERHASIL");
						result.putExtra("com.galvarel.android.service.action.HR_DATA", PenyediaDataService.this.user);
						sendBroadcast(result);

						// The broadcast is sent even when the user is null, but the direct reply
						// needs both a user and a requester.
						if (PenyediaDataService.this.user != null
								&& client != null)
							kirimPesanParcel(client,
									Layanan.PESAN_RESPON_MUAT_BERHASIL, "com.galvarel.android.service.action.HR_DATA",
									PenyediaDataService.this.user, null);

						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "Error", e);
					info = NetHelper.getInfoError(e);
				}

				broadcastError("com.galvarel.android.service.action.MUAT", info);
				broadcastPesanError(Layanan.PESAN_MUAT, info);
			}

		};
		t.start();
	}

	/**
	 * Same flow as muat, but based on the login check.
	 */
	private void userInfo(final Messenger client) {
		Thread t = new Thread() {

			@Override
			public void run() {
				String info = "";
				try {
					boolean login = userRest.isLogin();
					if (login) {
						PenyediaDataService.this.user = userRest.getUser();
						Intent result = new Intent("com.galvarel.android.service.action.USERMODEL_BERHASIL");
						result.putExtra("com.galvarel.android.service.action.HR_DATA", PenyediaDataService.this.user);
						sendBroadcast(result);

						if (PenyediaDataService.this.user != null
								&& client != null)
							kirimPesanParcel(client,
									Layanan.PESAN_RESPON_USERMODEL_BERHASIL, "com.galvarel.android.service.action.HR_DATA",
									PenyediaDataService.this.user, null);

						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "Error", e);
					info = NetHelper.getInfoError(e);
				}

				broadcastError("com.galvarel.android.service.action.USERMODEL", info);
				broadcastPesanError(Layanan.PESAN_MINTA_USERMODEL, info);
			}

		};
		t.start();
	}
	
	/**
	 * The bundle must name a response class that implements Parcelable. Any other class is ignored
	 * silently, and an unknown name is only logged. An unrecognised request type drops the request
	 * without a reply.
	 */
	private void mintaData(final Messenger client, final Bundle data) {
		String clsname = data.getString("CLASS_TARGET_RESPON");
		Class<?> clz;
		try {
			clz = Class.forName(clsname);
			if(Parcelable.class.isAssignableFrom(clz)) {
				@SuppressWarnings("unchecked")
				TaskArguments params = new TaskArguments();
				params.clz = (Class<Parcelable>) clz;
				params.kepentingan = data.getString("KEPENTINGAN");
				String url = data.getString("PARAM_PATH_HTTP_REQUEST");
				String tipe = data.getString("PARAM_TIPE_HTTP_REQUEST");
				params.request = buatRequest(tipe, url);
				if(params.request == null)
					return;
				
				params.data = data.getString("PARAM_STRING_DATA");
				// An AsyncTask instance can run only once, so a fresh one is built per request;
				// execute is called here on the main thread, where the handler runs.
				HttpClientThread t = new HttpClientThread("com.galvarel.android.service.action.KIRIM_DATA", client);
				t.execute(params);				
			}
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "ERROR", e);
		}
	}
	
	/**
	 * Matches the method name ignoring case; for example "Post" gives an HttpPost to
	 * userRest.getFullURL(url), and any other name gives null.
	 */
	private HttpRequestBase buatRequest(String tipe, String url) {
		if(tipe.equalsIgnoreCase("post"))
			return new HttpPost(userRest.getFullURL(url));
		else if(tipe.equalsIgnoreCase("put"))
			return new HttpPut(userRest.getFullURL(url));
		else if(tipe.equalsIgnoreCase("delete"))
			return new HttpDelete(userRest.getFullURL(url));
		else if(tipe.equalsIgnoreCase("get"))
			return new HttpGet(userRest.getFullURL(url));
		
		return null;
	}
	
	/**
	 * The failure broadcast carries the failed action string and an info text.
	 */
	private void broadcastError(String aksi, String info) {
		Intent result = new Intent("com.galvarel.android.service.action.RESPON_GAGAL");
		result.putExtra("com.galvarel.android.service.action.HR_GAGAL", aksi);
		result.putExtra("com.galvarel.android.service.action.HR_INFO_GAGAL", info);
		sendBroadcast(result);
	}

	/**
	 * Message form of a failure: the failed request's message code plus optional info, sent to
	 * every registered client and not only to the requester.
	 */
	private void broadcastPesanError(int pesan, String info) {
		Bundle b = new Bundle();
		b.putInt("com.galvarel.android.service.action.HR_GAGAL", pesan);
		if (info != null) {
			b.putString("com.galvarel.android.service.action.HR_INFO_GAGAL", info);
			Log.i("Error", info);
		}
		kirimPesanKeSemua(Layanan.PESAN_RESPON_GAGAL, b);
	}

	/**
	 * Walks backwards so that removing a dead Messenger at index i does not shift the entries
	 * still to visit. A send without a bundle uses a pooled Message.
	 */
	protected void kirimPesanKeSemua(int message, Bundle b) {
		for (int i = clients.size() - 1; i >= 0; --i)
			try {
				if (b == null)
					clients.get(i).send(Message.obtain(null, message));
				else {
					// The same bundle object is attached to each client's message.
					Message m = new Message();
					m.what = message;
					m.setData(b);
					clients.get(i).send(m);
				}
			} catch (RemoteException e) {
				clients.remove(i);
			}
	}

	protected void kirimPesanParcelKeSemua(int message, String key,
			Parcelable data, String kepentingan) {
		for (int i = clients.size() - 1; i >= 0; --i) {
			kirimPesanParcel(clients.get(i), message, key, data, kepentingan);
		}
	}

	/**
	 * A RemoteException means the client is gone, so it is dropped from the list and false is
	 * returned.
	 */
	protected boolean kirimPesan(Messenger client, int message, Bundle b) {
		try {
			if (b == null)
				client.send(Message.obtain(null, message));
			else {
				Message m = new Message();
				m.what = message;
				m.setData(b);
				client.send(m);
			}
			return true;
		} catch (RemoteException e) {
			clients.remove(client);
			return false;
		}
	}

	/**
	 * Puts the object under key, its class name under HR_TIPEDATA, and the optional purpose tag
	 * that the request sent.
	 */
	protected boolean kirimPesanParcel(Messenger client, int message,
			String key, Parcelable data, String kepentingan) {
		try {
			Message m = new Message();
			m.what = message;
			// arg1 tells the receiver which Parcelable type the bundle carries
			m.arg1 = helper.buatTipeParcel(data);
			Bundle b = new Bundle();
			b.putParcelable(key, data);
			b.putString("com.galvarel.android.service.action.HR_TIPEDATA", data.getClass().getName());
			if(kepentingan != null)
				b.putString("KEPENTINGAN", kepentingan);
			m.setData(b);
			client.send(m);
			return true;
		} catch (RemoteException e) {
			clients.remove(client);
			return false;
		}
	}

	/**
	 * Reloads preferences first, then writes the username and the password if each is not null.
	 * The save-password flag is switched on only when belumDiInstall reports true.
	 */
	private void simpanKonfigurasiUser(String username, String password) {
		app.refreshPreference();
		if (username != null)
			Konfigurator.setPropertyString(
					"system.application.username", username);

		if (password != null)
			Konfigurator.setPropertyString(
					"system.application.password.tersimpan", password);

		if (app.belumDiInstall())
			Konfigurator.setPropertyBoolean(
					"system.application.password.simpan", true);
	}
	
	/**
	 * Inputs for one data request: the response class, the body string, the prepared HTTP request
	 * and the purpose tag to echo back to the caller.
	 */
	private class TaskArguments {
		Class<Parcelable> clz;
		String data;
		HttpRequestBase request;
		String kepentingan;
	}


	/**
	 * doInBackground runs the request off the main thread, and onPostExecute runs on the main
	 * thread and sends the results.
	 */
	private class HttpClientThread extends
			AsyncTask<TaskArguments, Void, Parcelable> {

		public HttpClientThread(String aksi, Messenger client) {
			this.aksi = aksi;
			this.client = client;
		}

		private Messenger client;
		private String aksi, kepentingan;

		@Override
		protected Parcelable doInBackground(TaskArguments... params) {
			// Only the first argument is used.
			TaskArguments param = params[0];
			if (param == null)
				return null;

			try {
				// Kept in a field because onPostExecute receives only the result.
				this.kepentingan = param.kepentingan;
				// Every exception type is logged and turns into a null result.
				return userRest.kirimData(param.request, param.data, param.clz);
			} catch (JsonSyntaxException ex) {
				Log.e(TAG, "Kesalahan: ", ex);
			} catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Kesalahan: ", ex);
			} catch (IOException ex) {
				Log.e(TAG, "Kesalahan: ", ex);
			} catch (Exception ex) {
				Log.e(TAG, "Kesalahan: ", ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Parcelable result) {
			// Null covers both a failed request and a parse failure; the error goes to all
			// registered clients under PESAN_KIRIM_DATA.
			if (result == null) {
				broadcastError(aksi, "Gagal menerjemahkan data dari server");
				broadcastPesanError(Layanan.PESAN_KIRIM_DATA,
						"Gagal menerjemahkan data dari server");
				return;
			}

			// Only the KIRIM_DATA action produces a success response; any other action string
			// sends nothing on success.
			if (aksi.equals("com.galvarel.android.service.action.KIRIM_DATA")) {
				Intent intent = new Intent("com.galvarel.android.service.action.RESPON_DATA");
				intent.putExtra("com.galvarel.android.service.action.HR_DATA", result);
				sendBroadcast(intent);

				if (client != null)
					kirimPesanParcel(client, Layanan.PESAN_RESPON_DATA_BERHASIL,
							"com.galvarel.android.service.action.HR_DATA", result, kepentingan);
			}
		}
	}
}
