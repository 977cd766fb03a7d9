/*
 * Main screen. It binds to RouterLayanan on each resume and unbinds on pause when connected,
 * sending PESAN_REGISTRASI as soon as the connection arrives. Every message from the service goes
 * to every handler in the fragment map. The side menu opens the page named by the TARGET_MENU and
 * TARGET_SUBMENU extras, both at creation and for each new intent. It also offers logout and the
 * send-mode dialog.
 */
package com.galvarel.android.rf.view.aktifitas;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.core.service.ServiceContainer;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.view.SidemenuContainerTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Layar utama: menu samping dan halaman yang dipilihnya. Pesan dari layanan diteruskan ke setiap
 * halaman yang terdaftar di getFragment().
 */
public class AktifitasUtama extends FragmentActivity implements ServiceContainer {
	public static final String TARGET_MENU = "TARGET_MENU";
	public static final String TARGET_SUBMENU = "TARGET_SUBMENU";
	/**
	 * Parallel to JUDUL_MODE_PENGIRIMAN: the title at index i shows mode i, and the dialog stores
	 * MODE_PENGIRIMAN[which], so the two arrays must keep the same order and length.
	 */
	private static final int[] MODE_PENGIRIMAN = {KonteksAppMaternal.MODE_PENGIRIMAN_SELALU_TANYA,
			KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_INTERNET, KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_SMS,
			KonteksAppMaternal.MODE_PENGIRIMAN_OTOMATIS};
	private static final String[] JUDUL_MODE_PENGIRIMAN = {"Selalu tanya", "Internet", "SMS", "Otomatis"};

	private KonteksAppMaternal app;
	private SidemenuContainerTemplate sidemenu;
	/**
	 * Filled by callers through getFragment. Null values are allowed and are skipped when messages
	 * are delivered.
	 */
	private Map<String, MessageHandler> fragment = new HashMap<String, MessageHandler>();
	private ServiceHelperPengguna helper;
	private Messenger mService = null;
	/**
	 * Created while the activity is constructed, so this Handler uses the main thread's looper and
	 * handlers run on the UI thread.
	 */
	private Messenger mMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every handler receives every message, so each must check msg.what itself, as
			// FragmenDashboard does.
			for (MessageHandler h : fragment.values())
				if (h != null)
					h.handleMessage(msg);
		}
	});
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The messenger goes to the helper before the registration request, so that request
			// has a service to go to.
			mService = new Messenger(service);
			helper.setService(mService);
			helper.kirimRequest(Layanan.PESAN_REGISTRASI);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing mService makes onPause skip the unbind.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = KonteksAppMaternal.instance(this);
		app.init();
		helper = new ServiceHelperPengguna(this, mConnection, 2, mMessenger);
		sidemenu = new SidemenuContainerTemplate();
		sidemenu.setContext(this);
		sidemenu.init();
		bukaMenu(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent sees the menu target that was just
		// requested.
		setIntent(intent);
		bukaMenu(intent);
	}

	private void bukaMenu(Intent intent) {
		sidemenu.aktifkanMenu(intent.getStringExtra(TARGET_MENU), intent.getStringExtra(TARGET_SUBMENU));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume. The matching unbind in onPause happens only if onServiceConnected
		// has already run.
		helper.doBindService(RouterLayanan.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mService != null)
			helper.doUnbindService(mService);
	}

	public Map<String, MessageHandler> getFragment() {
		return fragment;
	}

	@Override
	public ServiceHelperPengguna getServiceHelperPengguna() {
		return helper;
	}

	/** Keluar: layanan diberi tahu (201), aplikasi kembali belum terpasang, lalu layar awal. */
	public void logout() {
		helper.logout();
		app.uninstall();
		startActivity(new Intent(this, AktifitasAwal.class));
		finish();
	}

	/** Pilihan cara pengiriman data (MODE_PENGIRIMAN_DATA). */
	public void tampilkanHalamanSettings() {
		// When no mode has been saved, SMS is shown as the current mode.
		int mode = Konfigurator.getPropertyInteger(KonteksAppMaternal.APLIKASI_MODE_PENGIRIMAN_DATA,
				KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_SMS);
		// Stays -1 when the stored value isn't in MODE_PENGIRIMAN, so the dialog opens with
		// nothing checked.
		int dipilih = -1;
		for (int i = 0; i < MODE_PENGIRIMAN.length; i++)
			if (MODE_PENGIRIMAN[i] == mode)
				dipilih = i;
		new AlertDialog.Builder(this)
				.setTitle("Pengiriman Data")
				.setSingleChoiceItems(JUDUL_MODE_PENGIRIMAN, dipilih, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is saved as soon as an item is tapped and the dialog closes;
						// there is no confirm button.
						Konfigurator.setPropertyInteger(KonteksAppMaternal.APLIKASI_MODE_PENGIRIMAN_DATA,
								MODE_PENGIRIMAN[which]);
						dialog.dismiss();
					}
				})
				.show();
	}
}
