/*
 * Listens for connectivity broadcasts, works out whether Wi-Fi or mobile data is connected or
 * connecting, and re-broadcasts that state as an "internetAktif" intent. onReceive stores the
 * context and calls aktifkanDataDriverInternet, which passes the flag to
 * broadcastInfoServiceInternet. A second path, panggilServiceInternet, builds a
 * ServiceHelperPengguna and binds to RouterLayanan. The connection callback then registers with
 * the service, and IncomingHandler answers a successful registration with the active or inactive
 * request. internetAktif is the state both paths share, and it must be set before binding.
 */
package com.galvarel.android.rf;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.rf.layanan.RouterLayanan;

public class ReceiverKoneksiInternet extends BroadcastReceiver {
	
	/**
	 * Set on each onReceive so the broadcast and the helper have a context to use.
	 */
	private Context context;
	
	private Messenger mService = null;
	private Messenger mMessenger = new Messenger(new IncomingHandler());
	private ServiceHelperPengguna helper;
	
    private boolean internetAktif = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Either network counts as up. A null NetworkInfo, returned when the device lacks that
		// network type, is treated as down, so a device with no mobile radio still reports its
		// Wi-Fi state.
		boolean kondisi = (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
				|| (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting());

		if (kondisi) {
			aktifkanDataDriverInternet(true);
			Log.i(KonteksAppMaternal.NAMA_APLIKASI, "Koneksi Internet hidup");
		} else {
			aktifkanDataDriverInternet(false);
			Log.i(KonteksAppMaternal.NAMA_APLIKASI, "Koneksi Internet tidak tersedia");
		}
	}
	
	/**
	 * On connect, the binder is wrapped in a Messenger, handed to the helper, and a registration
	 * message is sent; the reply arrives in IncomingHandler. helper must already exist, and
	 * panggilServiceInternet creates it before binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    // Called when the connection with the service is established
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	mService = new Messenger(service);
			helper.setService(mService);
			helper.kirimRequest(Layanan.PESAN_REGISTRASI);
	    }

	    // Called when the connection with the service disconnects unexpectedly
	    public void onServiceDisconnected(ComponentName className) {
	        mService = null;
	    }
	};

    @SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Registration accepted: the router is told the state that internetAktif held when the
			// bind was requested.
			case Layanan.PESAN_RESPON_REGISTRASI_BERHASIL:
                if (internetAktif) {
                    helper.kirimRequest(RouterLayanan.PESAN_INTERNET_AKTIF);
                } else {
                    helper.kirimRequest(RouterLayanan.PESAN_INTERNET_NON_AKTIF);
                }
                break;
			// Any other reply starts a fresh bind to RouterLayanan.
			default:
				helper.doBindService(RouterLayanan.class);
			}
		}
	}
	
	private void aktifkanDataDriverInternet(boolean aktif) {
        broadcastInfoServiceInternet(aktif);
	}

    /**
     * Records the state first so that IncomingHandler sends the right message once registration
     * succeeds. The helper is created once and reused on later calls.
     */
    private void panggilServiceInternet(boolean aktif) {
        internetAktif = aktif;
        if (helper == null) {
            helper = new ServiceHelperPengguna(context, mConnection, 2, mMessenger);
        }

        helper.doBindService(RouterLayanan.class);
    }

    private void broadcastInfoServiceInternet(boolean aktif) {
        internetAktif = aktif;
        Intent i = new Intent("internetAktif");
        // Receivers read statusAktif as 2 for connected and 1 for not connected; for example,
        // Wi-Fi still connecting gives 2.
        i.putExtra("statusAktif", aktif ? 2 : 1);
        context.sendBroadcast(i);
    }
}
