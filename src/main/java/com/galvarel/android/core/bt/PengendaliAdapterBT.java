/*
 * A singleton that turns the Bluetooth adapter on, runs one device search and then follows
 * connection changes of remote devices. aktifkanDanCari picks a worker: a ServiceWorker thread in
 * service mode, otherwise an AktifkanBTDevice AsyncTask with dialogs. Both call aktifkanAdapter;
 * on success they set aktif and call cariDevice, and on failure they disable the adapter and fire
 * eventGagalAktif. cariDevice registers the receivers and runs _discoveryWorker, which waits until
 * brPencarian sees the finished broadcast. The diam flag suppresses all dialogs.
 */
package com.galvarel.android.core.bt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.galvarel.android.core.SampleUtils;
import com.galvarel.android.core.exception.BluetoothAdapterNotFoundException;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;

public class PengendaliAdapterBT {
	public static final int STATUS_PENGAKTIFAN_BT_TIMEOUT = -1;
	public static final int STATUS_PENGAKTIFAN_BT_TERGANGGU = -2;
	public static final int STATUS_PENGAKTIFAN_BT_SUKSES = 1;
	
	
	private static final String TAG = PengendaliAdapterBT.class.getName();

	/**
	 * Set once by inisialisasiInstance; instance() returns null until then.
	 */
	private static PengendaliAdapterBT _sendiri;
	
	private BluetoothAdapter bta;
	private AktifkanBTDevice _foregroundWorker;
	private Thread _serviceWorker;
	
	private String pesan;
	private boolean aktif;
	private boolean modeService;
	/**
	 * Shared between threads: the receiver sets it and _discoveryWorker polls it.
	 */
	private boolean pencarianSelesai;
	private boolean diam;
	/**
	 * True while brPencarian, after a finished search, listens only for connection changes.
	 */
	private boolean pantauKoneksi;
	private Handler handler;
	private Context context;
	
	private EventKetikaMelakukanPencarian eventPencarian;
	private EventKetikaBluetoothGagalAktif eventGagalAktif;
	private EventKetikaBluetoothTidakAda eventTidakAdaBT;
	
	private  PengendaliAdapterBT(Context context) throws BluetoothAdapterNotFoundException{
		this.context = context;
		bta = BluetoothAdapter.getDefaultAdapter();
		aktif = false;
		pencarianSelesai = true;
		modeService = false;
		handler = new Handler();
		pesan = "Mencari Perangkat Medik";
		
		// diam is still false during construction, so a missing adapter takes the dialog branch
		// and throws, leaving _sendiri null.
		if(bta == null){
			if(!diam){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Error");
				builder.setMessage("Perangkat Bluetooth tidak ditemukan!\nProgram akan segera dimatikan..");
				builder.setPositiveButton("Keluar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(eventTidakAdaBT!=null){
							eventTidakAdaBT.onReceive();
						}
					}
				});
				builder.create().show();
				throw new BluetoothAdapterNotFoundException("Bluetooth Adapter tidak ditemukan");
			}
			else{
				if(eventTidakAdaBT!=null){
					eventTidakAdaBT.onReceive();
				}
			}
		}
	}
	

	/**
	 * Later calls return the first instance and keep its context; updateContext replaces it.
	 */
	public static PengendaliAdapterBT inisialisasiInstance(Context context) throws BluetoothAdapterNotFoundException{
		if(_sendiri == null){
			_sendiri = new PengendaliAdapterBT(context);
		}
		return _sendiri;
	}
	

	public static PengendaliAdapterBT instance(){
		return _sendiri;
	}
	
	private class AktifkanBTDevice extends AsyncTask<String, String, Integer>{

		private ProgressDialog pd;
		
		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread because aktifkanAdapter can block for about ten seconds.
			return aktifkanAdapter();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// pd exists only when onPreExecute found the adapter off and diam false.
			if(pd != null && !diam){
				pd.dismiss();
			}
			if(result == PengendaliAdapterBT.STATUS_PENGAKTIFAN_BT_SUKSES){
				aktif = true;
				cariDevice();
			}
			else{
				if(!diam){
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle("Error");
					// Any result other than -1 (timeout) is reported as an unexpected fault.
					ad.setMessage("Perangkat Bluetooth tidak dapat diaktifkan!\nPenyebab: "+((result == PengendaliAdapterBT.STATUS_PENGAKTIFAN_BT_TIMEOUT) ? "Timeout" : "Terjadi gangguan tak terduga"));
					ad.setPositiveButton("Keluar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							bta.disable();
							if(eventGagalAktif!=null){
								eventGagalAktif.onReceive();
							}
						}
					});
					ad.create().show();
				}
				else{
					bta.disable();
					if(eventGagalAktif!=null){
						eventGagalAktif.onReceive();
					}
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(!bta.isEnabled() && !diam){
				pd = new ProgressDialog(context);
				pd.setTitle("Proses");
				pd.setMessage("Mengaktifkan Bluetooth");
				pd.setCancelable(false);
				pd.show();
			}
		}
	}
	
	private class ServiceWorker extends Thread {

		public void run() {
			// Service mode has no UI, so failure goes straight to disabling the adapter and the
			// event.
			int hasil = aktifkanAdapter(); 
			if(hasil == PengendaliAdapterBT.STATUS_PENGAKTIFAN_BT_SUKSES){
				aktif = true;
				cariDevice();
			}
			else{
				bta.disable();
				if(eventGagalAktif!=null){
					eventGagalAktif.onReceive();
				}
			}
		}
	}
	
	public boolean isPencarianSelesai() {
		return pencarianSelesai;
	}

	public void setModeService(boolean modeService) {
		this.modeService = modeService;
	}

	public void updateContext(Context context){
		this.context = context;
	}
	

	public void setPesan(String pesan) {
		this.pesan = pesan;
	}

	private Runnable _discoveryWorker = new Runnable() {
		public void run() {
			batalkanPencarian();
			// A search that cannot start ends as a finished one.
			if(!bta.startDiscovery())
				brPencarian.onReceive(context, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			Log.d(TAG, "Mulai Discovery BT");
			// Waits in 100 ms steps; interrupts are ignored, so only the finished broadcast or its
			// substitute above ends the wait.
			while(!pencarianSelesai){
				try{
					Thread.sleep(100);
				}
				catch(InterruptedException e){
					
				}
			}
			Log.d(TAG, "Discovery BT selesai!");
		}
	};
	
	private BroadcastReceiver brPencarian =	new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				Log.d(TAG,"ACTION_DISCOVERY_STARTED");
				// Also set false by cariDevice before the broadcast arrives, so the worker's loop
				// cannot exit early.
				pencarianSelesai = false;
				if(eventPencarian!=null){
					eventPencarian.ketikaMulai();
				}
			} 
			else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				// Both receivers are unregistered here, so every cariDevice call must register
				// them again; brPencarian goes on listening for connection changes only, until
				// the next search or matikan.
				Log.d(TAG,"unregisterReceiver");
				pencarianSelesai = true;
				if(brDitemukan!=null){
					context.unregisterReceiver(brDitemukan);
				}
				// Re-registered with the narrower filter, pantauKoneksi then marks that
				// lepasPantauKoneksi must undo it.
				context.unregisterReceiver(brPencarian);
				// Uses the stored outer context, not the context passed to onReceive.
				PengendaliAdapterBT.this.context.registerReceiver(brPencarian, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
				pantauKoneksi = true;
				if(eventPencarian!=null){
					eventPencarian.ketikaSelesai();
				}
			}
			else if(action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
				// MIN_VALUE as default matches neither state below, so a missing extra is ignored.
				int status = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
				BluetoothDevice devi = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Log.d(TAG,"BondState Change "+devi.getName()+" ["+devi.getAddress()+"]");
				if(status == BluetoothAdapter.STATE_DISCONNECTED){
					Log.d(TAG, "Remote Device "+devi.getName()+" ["+devi.getAddress()+"] DISCONNECTED!");
					// The device is removed from the manager by its address.
					PengaturPerangkatMedik.instance().lepaskanPerangkat(devi.getAddress());
				}
				else if(status == BluetoothAdapter.STATE_CONNECTED){
					Log.d(TAG, "Remote Device "+devi.getName()+" ["+devi.getAddress()+"] CONNECTED!");
					// A newly connected device is wrapped in a KoneksiSPP and added to the
					// manager.
					PengaturPerangkatMedik.instance().tambahPerangkat(new KoneksiSPP(devi));
				}
			}
		}
	};

	/**
	 * Optional receiver for ACTION_FOUND; registered by cariDevice and unregistered when the
	 * search finishes.
	 */
	private BroadcastReceiver brDitemukan;
	public void setBroadcastReceiverDitemukan(BroadcastReceiver br){
		this.brDitemukan = br;
	}

	public void setBroadcastReceiverGagal(BroadcastReceiver br){
	}
	
	public void setEventKetikaMelakukanPencarian(EventKetikaMelakukanPencarian eventPencarianSelesai){
		this.eventPencarian = eventPencarianSelesai;
	}
	
	public void setKetikaBluetoothGagalAktif(EventKetikaBluetoothGagalAktif event){
		this.eventGagalAktif = event;
	}
	
	public void setKetikaBluetoothTidakAdaBT(EventKetikaBluetoothTidakAda event){
		this.eventTidakAdaBT = event;
	}

	private void cariDevice(){
		// Drops a connection-only registration first, so brPencarian is registered once, with the
		// full filter below.
		lepasPantauKoneksi();
		pencarianSelesai = false;
    	
    	if(brDitemukan!=null){
    		IntentFilter ifS = new IntentFilter();
        	ifS.addAction(BluetoothDevice.ACTION_FOUND);
        	context.registerReceiver(brDitemukan,ifS);
    	}
    
    	IntentFilter ifD = new IntentFilter();
		ifD.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		ifD.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		ifD.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(brPencarian, ifD);
    	if(!diam){
    		// With dialogs, dismissing the progress dialog cancels the search.
    		SampleUtils.indeterminate(context,handler,pesan,_discoveryWorker,new DialogInterface.OnDismissListener(){
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				batalkanPencarian();
    			}
    		},true);
    	}
    	else{
    		// Without dialogs the waiting loop runs on its own thread.
    		new Thread(_discoveryWorker).start();
    	}
	}
	
	/**
	 * Mengaktfikan Adapter Bluetooth
	 */
	public int aktifkanAdapter(){
		// A 10000 ms budget spent in 150 ms steps: the counter goes 10000, 9850, down to 100, then
		// to -50, so there are at most 67 checks and about 10.05 s of sleep before a timeout.
		int counter = 10000;
		if(!bta.isEnabled()){
			// enable only requests the change, hence the polling of isEnabled.
			bta.enable();
			while (counter > 0) {
				if(bta.isEnabled()){
					return STATUS_PENGAKTIFAN_BT_SUKSES;
				}
				counter -= 150;
				try{
					Thread.sleep(150);
				}
				catch(InterruptedException e){
					// An interrupted wait ends at once with the disturbed status (-2).
					return STATUS_PENGAKTIFAN_BT_TERGANGGU;
				}
			}
			return STATUS_PENGAKTIFAN_BT_TIMEOUT;
		}
		return STATUS_PENGAKTIFAN_BT_SUKSES;
	}
	
	/**
	 * Mematikan Perangkat Bluetooth
	 */
	public void matikan(){
		// Discovery is cancelled before the adapter is disabled; the connection receiver is
		// released last.
		batalkanPencarian();
		bta.disable();
		lepasPantauKoneksi();
	}

	private void lepasPantauKoneksi(){
		// Only unregisters when the finished branch registered the connection-only receiver, so a
		// second call does nothing.
		if(pantauKoneksi){
			pantauKoneksi = false;
			context.unregisterReceiver(brPencarian);
		}
	}
	
	public boolean isAktif(){
		return aktif;
	}
	
	/**
	 * Mengaktifkan Device Bluetooth dan kemudian mencari automatis
	 * @param diam <code>true</code> jika dijalankan di background, <b>tanpa</b> progress dialog
	 */
	public void aktifkanDanCari(boolean diam){
		this.diam = diam;
		// Service mode forces diam to true, whatever the caller passed.
		if(modeService){
			this.diam = true;
			_serviceWorker = new ServiceWorker();
			_serviceWorker.start();
		}
		else{
			_foregroundWorker = new AktifkanBTDevice();
			_foregroundWorker.execute("");
		}
	}
	
	/**
	 * Membatalkan <em>discovery</em> perangkat bluetooth
	 */
	public void batalkanPencarian(){
		// Repeats the cancel until the adapter no longer reports discovering.
		while(bta.isDiscovering()){
			bta.cancelDiscovery();
		}
		// Clearing the references does not stop a running task or thread.
		if(_foregroundWorker!=null){
			_foregroundWorker = null;
		}
		if(_serviceWorker!=null){
			_serviceWorker = null;
		}
	}
	
	
	public interface EventKetikaMelakukanPencarian{
		/**
		 * Called when the started broadcast arrives.
		 */
		public void ketikaMulai();
		/**
		 * Called after the receivers are unregistered on the finished broadcast.
		 */
		public void ketikaSelesai();
	}
	
	public interface EventKetikaBluetoothGagalAktif{
		/**
		 * Called after the adapter has been disabled because enabling failed.
		 */
		public void onReceive();
	}
	
	public interface EventKetikaBluetoothTidakAda{
		/**
		 * Called when no Bluetooth adapter exists.
		 */
		public void onReceive();
	}
}
