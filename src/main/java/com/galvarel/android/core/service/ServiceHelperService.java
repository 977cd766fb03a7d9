/*
 * Service-side helper that sends Messages to the client Messengers in a list the service passes
 * in. The list is held by reference, not copied, so removals here change the service's own list:
 * any send that throws RemoteException drops that client. The broadcast methods walk the list from
 * the last index down, so a removal during the loop never shifts a client still to be visited.
 * Parcel messages tagged with a type code need a ConverterTipeParcelMessage, set at construction
 * or through setConverterData.
 */
package com.galvarel.android.core.service;

import android.os.Bundle;
import com.galvarel.android.core.konstanta.Layanan;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public class ServiceHelperService {
	/**
	 * Key under which the parcel's runtime class name is sent.
	 */
	public static final String HASIL_RESPON_TIPEDATA = "com.kih.android.service.action.HR_TIPEDATA";
	/**
	 * Both this and the next constant hold "KEPENTINGAN", the same key the client helper's
	 * kirimData uses.
	 */
	public static final String PARAM_KEPENTINGAN_KIRIM = "KEPENTINGAN";
	public static final String HASIL_RESPON_KEPENTINGAN_KIRIM = "KEPENTINGAN";

	private ArrayList<Messenger> clients;

	public ServiceHelperService(ArrayList<Messenger> clients) {
		this(clients, null);
	}

	public ServiceHelperService(ArrayList<Messenger> clients,
			ConverterTipeParcelMessage converter) {
		this.clients = clients;
		this.converterData = converter;
	}

	private ConverterTipeParcelMessage converterData;

	public void setConverterData(ConverterTipeParcelMessage converterData) {
		this.converterData = converterData;
	}

	public void kirimPesanKeSemua(final int tipe) {
		// Example: with three clients, if index 2 fails it is removed and the loop goes on at
		// index 1, which has not moved.
		for (int i = clients.size() - 1; i >= 0; i--) {
			kirimPesan(clients.get(i), tipe, null);
		}
	}

	public void kirimPesanKeSemua(final int tipe, Bundle b) {
		// The same Bundle is set on every message.
		for (int i = clients.size() - 1; i >= 0; i--) {
			kirimPesan(clients.get(i), tipe, b);
		}
	}

	public void kirimPesanParcelKeSemua(final int tipe, String key,
			final Parcelable parcel, String kepentingan) {
		// Goes through the five-argument kirimPesanParcel, so while converterData is null nothing
		// is sent to any client.
		for (int i = clients.size() - 1; i >= 0; i--) {
			kirimPesanParcel(clients.get(i), tipe, key, parcel, kepentingan);
		}
	}

	public boolean kirimPesan(Messenger client, final int tipe) {
		return kirimPesan(client, tipe, null);
	}

	public boolean kirimPesan(Messenger client, final int tipe, Bundle b) {
		// Returns true once the send succeeds; returns false after removing a client whose send
		// failed.
		if (b == null) {
			try {
				client.send(Message.obtain(null, tipe));
				return true;
			} catch (RemoteException e) {
				clients.remove(client);
			}
		} else {
			try {
				Message m = new Message();
				m.what = tipe;
				m.setData(b);
				client.send(m);
				return true;
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}

		return false;
	}

	public boolean kirimPesanParcel(Messenger client, final int tipe, String key,
									final Parcelable parcel) {
		try {
			Message m = new Message();
			m.what = tipe;
			Bundle b = new Bundle();
			b.putParcelable(key, parcel);
			m.setData(b);
			client.send(m);
			return true;
		} catch (RemoteException e) {
			clients.remove(client);
		}

		return false;
	}

	public boolean kirimPesanParcel(Messenger client, final int tipe, String key,
									final Parcelable parcel, String kepentingan) {
		// Without a converter this returns false, sends nothing and leaves the client in the list.
		if (converterData != null) {
			try {
				Message m = new Message();
				m.what = tipe;
				// arg1 holds the code the converter gives this parcel; the class name is added to
				// the bundle as well.
				m.arg1 = converterData.buatTipeParcel(parcel);
				Bundle b = new Bundle();
				b.putParcelable(key, parcel);
				b.putString(HASIL_RESPON_TIPEDATA,
						parcel.getClass().getName());
				// kepentingan is added only when it is non-null.
				if (kepentingan != null)
					b.putString(PARAM_KEPENTINGAN_KIRIM, kepentingan);
				m.setData(b);
				client.send(m);
				return true;
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}

		return false;
	}

	public String getRequestString(Message m) {
		String string = null;
		Bundle data = m.getData();
		// Returns null when the message has no "string" entry.
		if (data != null && data.containsKey("string")) {
			string = data.getString("string");
		}
		return string;
	}

	/**
	 * Fungsi broadcastPesanError
	 * 
	 * @param pesan
	 *            - kode pesan error
	 * @param info
	 *            - info tambahan, boleh null
	 */
	public void broadcastPesanError(int pesan, String info) {
		Bundle b = new Bundle();
		// The error code is always present; the info string, and its log line, only when info is
		// non-null.
		b.putInt("com.galvarel.android.service.action.HR_GAGAL", pesan);
		if (info != null) {
			b.putString("com.galvarel.android.service.action.HR_INFO_GAGAL", info);
			Log.i("Error", info);
		}
		kirimPesanKeSemua(Layanan.PESAN_RESPON_GAGAL, b);
	}
}
