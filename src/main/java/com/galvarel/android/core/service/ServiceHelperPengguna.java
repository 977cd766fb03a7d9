/*
 * Client-side helper for binding to a Messenger-based service and packing requests into Message
 * objects. The constructor stores the application context, the ServiceConnection, the client
 * Messenger and the message code sent on unbind. The service Messenger arrives later through
 * setService. Instance methods forward to static senders using those stored Messengers, so every
 * request carries the client Messenger in replyTo. doBindService and doUnbindService track binding
 * state, so a second bind, or an unbind without a bind, is skipped.
 */
package com.galvarel.android.core.service;

import android.app.Service;
import com.galvarel.android.core.konstanta.Layanan;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A helper class for services' user. Basically it's a client of galvarel
 * services' daemon, in case you're going to create a ServiceConnection for
 * services' client. This helper class will simplify your coding.
 *
 */
public class ServiceHelperPengguna {
	/**
	 * Message code sent to the service in doUnbindService just before unbinding.
	 */
	private int kodePembatalan;
	/**
	 * client goes into replyTo of every outgoing message. service is the target for the instance
	 * senders and stays null until setService is called; while it is null they send nothing.
	 */
	private Messenger client, service;

	/**
	 * Changed only from outside through setBounded; doUnbindService resets it to false.
	 */
	private boolean mIsBounded;
	/**
	 * True from the bindService call until doUnbindService; it stops a second bind and an unbind
	 * when no bind was made.
	 */
	private boolean mIsBounding;
	private ServiceConnection koneksi;
	private Context context;

	/**
	 * Leaves context and koneksi null, so doBindService and doUnbindService do nothing for an
	 * instance built this way.
	 */
	public ServiceHelperPengguna() {

	}

	/**
	 * Mempersiapkan helper untuk bind ke service galvarel memakai
	 * application context.
	 */
	public ServiceHelperPengguna(Context context, ServiceConnection conn,
			int kodePembatalan, Messenger client) {

		// bindService and unbindService both go through this one application context, so the
		// helper keeps no reference to a shorter-lived context such as an activity.
		this.context = context.getApplicationContext();
		this.koneksi = conn;
		this.kodePembatalan = kodePembatalan;
		this.client = client;
		mIsBounding = false;
	}

	/**
	 * Bind ke service memakai application context
	 */
	public void doBindService(Class<? extends Service> clz) {
		// Ignored while a bind is already requested; only doUnbindService clears the flag.
		if (!mIsBounding) {
			if (koneksi != null) {
				// BIND_AUTO_CREATE creates the service if it is not already running.
				context.bindService(new Intent(context, clz), koneksi,
						Context.BIND_AUTO_CREATE);
				mIsBounding = true;
			}
		}
	}

	/**
	 * Mengirim pesan pembatalan ke service (jika ada) lalu unbind
	 */
	public void doUnbindService(Messenger service) {

		// The cancel message goes to the Messenger passed in, not to the stored service field. A
		// null argument skips the message but still unbinds.
		if (koneksi != null) {
			if (mIsBounding) {
				if (service != null) {
					// Kirim pesan unregister ke server
					try {
						Message msg = Message.obtain(null, kodePembatalan);
						// replyTo carries the client Messenger so the service can match it, as
						// SmsMasukService does by removing msg.replyTo from its clients.
						msg.replyTo = client;
						service.send(msg);
					} catch (RemoteException e) {
					}
				}
				// Detach visual code dari service
				context.unbindService(koneksi);
				// Both flags are cleared, so a later doBindService can bind again.
				mIsBounding = false;
				mIsBounded = false;
			}
		}
	}

	public void setService(Messenger service) {
		this.service = service;
	}

	public boolean isBounded() {
		return mIsBounded;
	}

	public void setBounded(boolean mIsBounded) {
		this.mIsBounded = mIsBounded;
	}

	/**
	 * Reports mIsBounding, the bind-requested state, not mIsBounded.
	 */
	public boolean isBounging() {
		return mIsBounding;
	}

	public void resetEndpoint(String endpoint) {
		resetEndpoint(service, client, endpoint);
	}

	public void login() {
		// Sends PESAN_LOGIN with no data bundle, unlike the overloads that attach credentials.
		kirimRequest(Layanan.PESAN_LOGIN);

	}

	public void login(String username, String password) {
		// appID is null here, so PARAM_APP_ID is put into the bundle with a null value.
		login(service, client, username, password, null);
	}

	public void login(String username, String password, String appID) {
		login(service, client, username, password, appID);
	}

	public void logout() {
		logout(service, client);
	}

	public void kirimRequest(int tipeRequest) {
		kirimRequest(service, client, tipeRequest);
	}

	public void kirimRequest(int tipeRequest, String pesan) {
		kirimRequest(service, client, tipeRequest, pesan);
	}

	public void kirimRequest(int tipeRequest, int converterCode, String key,
							 Parcelable parcel) {
		kirimRequest(service, client, tipeRequest, converterCode, key, parcel);
	}

	public void kirimData(Class<? extends Parcelable> clz, String request,
						  String tiperequest, String kepentingan, String json) {
		kirimData(service, client, clz, request, tiperequest, kepentingan, json);
	}

	public void kirimData(Class<? extends Parcelable> clz, String request,
						  String queryparam, String tiperequest, String kepentingan,
						  String json) {

		// The query string is appended only when non-empty: request "/data" with queryparam "id=7"
		// becomes "/data?id=7" before the five-argument overload sends it.
		if (queryparam != null && !queryparam.equals(""))
			request += "?" + queryparam;
		kirimData(clz, request, tiperequest, kepentingan, json);
	}

	public void kirimData(Class<? extends Parcelable> clz, String request,
						  HashMap<String, String> params, String queryparam,
						  String tiperequest, String kepentingan, String json) {
		// A null map skips substitution and goes straight to the query step.
		if (params != null) {
			// Ganti placeholder {nama} di path dengan nilai parameternya
			Iterator<Map.Entry<String, String>> iterator = params.entrySet()
					.iterator();
			Map.Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				// Each placeholder is replaced everywhere it occurs: "/pasien/{id}" with params
				// {id=12} and queryparam "a=1" ends as "/pasien/12?a=1". A placeholder with no
				// matching key stays as written.
				request = request.replace("{" + entry.getKey() + "}",
						entry.getValue());
			}
		}

		// Goes through the six-argument overload, which appends the query string.
		kirimData(clz, request, queryparam, tiperequest, kepentingan, json);
	}

	public void kirimRequestSiapkanUlangDevice(String[] macs) {
		kirimRequestSiapkanUlangDevice(service, client, macs);
	}

	public static void resetEndpoint(Messenger mService, Messenger mMessenger,
									 String endpoint) {
		if (mService != null) {
			try {
				// The endpoint travels under PARAM_ENDPOINT with code PESAN_RESET_ENDPOINT.
				Bundle data = new Bundle();
				data.putString("PARAM_ENDPOINT", endpoint);
				Message m = new Message();
				m.setData(data);
				m.replyTo = mMessenger;
				m.what = Layanan.PESAN_RESET_ENDPOINT;
				mService.send(m);
			} catch (RemoteException e) {
			}
		}
	}

	public static void login(Messenger mService, Messenger mMessenger,
							 String username, String password, String appID) {
		if (mService != null) {
			try {
				Bundle data = new Bundle();
				data.putString("PARAM_USERNAME", username);
				data.putString("PARAM_PASSWORD", password);
				data.putString("PARAM_APP_ID", appID);
				Message m = new Message();
				m.setData(data);
				m.replyTo = mMessenger;
				m.what = Layanan.PESAN_LOGIN;
				mService.send(m);
			} catch (RemoteException e) {
			}
		}
	}

	public static void logout(Messenger mService, Messenger mMessenger) {
		if (mService != null) {
			try {
				Message m = new Message();
				m.replyTo = mMessenger;
				m.what = Layanan.PESAN_LOGOUT;
				mService.send(m);
			} catch (RemoteException e) {
			}
		}
	}

	public static void kirimRequest(Messenger mService, Messenger mMessenger,
									int tipeRequest) {
		if (mService != null) {
			try {
				// Message.obtain returns a Message with only what set; no data bundle is attached.
				Message m = Message.obtain(null, tipeRequest);
				m.replyTo = mMessenger;
				mService.send(m);
			} catch (RemoteException e) {
			}
		}
	}

	public static void kirimRequest(Messenger mService, Messenger mMessenger,
									int tipeRequest, String pesan) {
		if (mService != null) {
			try {
				Message m = Message.obtain(null, tipeRequest);
				m.replyTo = mMessenger;
				Bundle data = new Bundle();
				// The text goes under the "string" key, the key that
				// ServiceHelperService.getRequestString reads back.
				data.putString("string", pesan);
				m.setData(data);
				mService.send(m);
			} catch (RemoteException e) {
			}
		}
	}

	public static void kirimRequest(Messenger mService, Messenger mMessenger,
									int tipeRequest, int converterCode, String key,
									Parcelable parcel) {
		// Like the other senders, nothing is sent before the service is bound.
		if (mService == null) return;
		try {
			Message m = new Message();
			m.what = tipeRequest;
			// arg1 carries converterCode beside the request type, and the parcel is stored under
			// the caller's key.
			m.arg1 = converterCode;
			m.replyTo = mMessenger;
			Bundle b = new Bundle();
			b.putParcelable(key, parcel);
			m.setData(b);
			mService.send(m);
		} catch (RemoteException e) {

		}
	}

	protected boolean kirimPesanParcel(Messenger client, int tipe, String key,
									   Parcelable parcel, String kepentingan) {
		return false;
	}

	public static void kirimData(Messenger mService, Messenger mMessenger,
								 Class<? extends Parcelable> clz, String request,
								 String tiperequest, String kepentingan, String json) {
		if (mService != null) {
			try {
				Bundle data = new Bundle();
				// clz must not be null, because its name is read here; only the class name is
				// sent, under CLASS_TARGET_RESPON.
				data.putString("CLASS_TARGET_RESPON",
						clz.getName());
				data.putString("KEPENTINGAN", kepentingan);
				data.putString("PARAM_PATH_HTTP_REQUEST",
						request);
				data.putString("PARAM_TIPE_HTTP_REQUEST",
						tiperequest);
				// For a null or empty body PARAM_STRING_DATA is left out, so the receiver sees no
				// key rather than an empty string.
				if (json != null && !json.equals(""))
					data.putString(
							"PARAM_STRING_DATA", json);

				Message m = new Message();
				m.setData(data);
				m.replyTo = mMessenger;
				m.what = Layanan.PESAN_KIRIM_DATA;
				mService.send(m);
			} catch (RemoteException e) {

			}
		}
	}

	public static void kirimRequestSiapkanUlangDevice(Messenger mService,
													  Messenger mMessenger, String[] macs) {
		// A null mac list sends nothing. An empty array is still sent.
		if (mService != null && macs != null) {
			try {
				Bundle data = new Bundle();
				data.putStringArray("PARAM_DAFTAR_MAC", macs);
				Message m = new Message();
				m.setData(data);
				m.replyTo = mMessenger;
				// This message code comes from PenyediaPerangkatMedikService, not from Layanan
				// like the other requests.
				m.what = PenyediaPerangkatMedikService.PESAN_SIAPKAN_ULANG_DEVICE;
				mService.send(m);
			} catch (RemoteException e) {

			}
		}
	}

}
