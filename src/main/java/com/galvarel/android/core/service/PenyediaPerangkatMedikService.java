/*
 * Bound service that finds and prepares Bluetooth medical devices and talks to clients only
 * through Message codes sent over a Messenger. onCreate wires the Bluetooth controller and
 * device-manager callbacks. A client registers its replyTo to receive broadcasts. A search request
 * starts discovery: mReceiver collects found devices in devFound, and when discovery ends the
 * bonded ones are prepared, with progress broadcast to all clients. A value request starts a
 * per-client ThreadNilai that polls the subclass's getNilaiPerangkat, fills in MAC addresses from
 * the stored info list and sends the result. The state shared between these callbacks and threads
 * is info, clients, threadClients and devFound.
 */
package com.galvarel.android.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.galvarel.android.core.AplikasiUtama;
import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.bt.KoneksiSPP;
import com.galvarel.android.core.bt.PembantuKoneksiBT;
import com.galvarel.android.core.bt.PengendaliAdapterBT;
import com.galvarel.android.core.exception.BluetoothAdapterNotFoundException;
import com.galvarel.android.core.model.perangkat.ArrayNilaiPerangkat;
import com.galvarel.android.core.model.perangkat.ArrayPerangkatMedikInfo;
import com.galvarel.android.core.model.perangkat.NilaiPerangkat;
import com.galvarel.android.core.model.perangkat.PerangkatMedikInfo;
import com.galvarel.android.core.perangkat.Komunikasi;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.perangkat.PerangkatMedik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pada umumnya yang ini adalah untuk keperluan menyiapkan perangkat medik
 * dan menyediakan akses pembacaan data melalui {@link Messenger}.
 * 
 *
 */
public abstract class PenyediaPerangkatMedikService extends Service {

    private static final String TAG = PenyediaPerangkatMedikService.class.getName();

    // Pesan dari Client //
    public static final int PESAN_LAKUKAN_PENCARIAN = 200;
    public static final int PESAN_BATALKAN_PENCARIAN = 300;
    public static final int PESAN_REGISTRASI = 400;
    public static final int PESAN_BATALKAN_REGISTRASI = 500;
    public static final int PESAN_MINTA_DATA_PERANGKAT_MEDIK_AKTIF = 600;
    public static final int PESAN_SIAPKAN_ULANG_DEVICE = 700;
    /**
     * Starts a ThreadNilai for the sender's replyTo; a repeat request while that client's thread
     * is still registered starts nothing new.
     */
    public static final int PESAN_MINTA_NILAI_PERANGKAT = 610;
    /**
     * Clears the thread's flag and drops it from threadClients; the thread stops at the start of
     * its next loop round.
     */
    public static final int PESAN_HENTIKAN_MINTA_NILAI_PERANGKAT = 620;

    // Respon ke Client //
    public static final int PESAN_RESPON_BLUETOOTH_TIDAK_ADA = 1001;
    public static final int PESAN_RESPON_BLUETOOTH_GAGAL_AKTIF = 1002;
    public static final int PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI = 1004;
    public static final int PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE = 1005;
    /**
     * Sent only to the requesting client, with an ArrayPerangkatMedikInfo under
     * HASIL_RESPON_PERANGKAT_MEDIK.
     */
    public static final int PESAN_RESPON_DATA_PERANGKAT_MEDIK = 1006;
    /**
     * Sent repeatedly by ThreadNilai, with an ArrayNilaiPerangkat under HASIL_RESPON_NILAI.
     */
    public static final int PESAN_RESPON_DATA_NILAI = 1007;
    /**
     * Replied to PESAN_SIAPKAN_ULANG_DEVICE when discovery has not yet finished.
     */
    public static final int PESAN_RESPON_MASIH_DALAM_PENCARIAN = 1008;
    public static final int PESAN_RESPON_KONEKSI_GAGAL = 1009;
    /**
     * The four codes below carry the device's HWID under HASIL_RESPON_MAC; the two timeout codes
     * also carry the command string.
     */
    public static final int PESAN_RESPON_KONEKSI_PUTUS_DISAMBUNG_LAGI = 1010;
    public static final int PESAN_RESPON_KONEKSI_PUTUS_PERANGKAT_DIHAPUS = 1011;
    public static final int PESAN_RESPON_PEMBACAAN_DATA_TIMEOUT = 1012;
    public static final int PESAN_RESPON_PENERJEMAHAN_DATA_TIMEOUT = 1013;

    // Parameter/Property dari Bundle //
    public static final String HASIL_RESPON_MAC = "RESPON_MAC";
    public static final String HASIL_RESPON_PERINTAH_TIMEOUT = "RESPON_PERINTAH";
    public static final String HASIL_RESPON_PERANGKAT_MEDIK = "RESPON_PERANGKAT_MEDIK";
    public static final String HASIL_RESPON_NILAI = "RESPON_NILAI";
    /**
     * Holds a String array of MAC addresses for PESAN_SIAPKAN_ULANG_DEVICE; without this key that
     * request prepares nothing.
     */
    public static final String PARAM_DAFTAR_MAC = "PARAM_DAFTAR_MAC";

    // Data
    protected AplikasiUtama app;
    /**
     * Stored device info from the application, reloaded after each device is prepared; ThreadNilai
     * reads it to fill in MAC addresses.
     */
    protected ArrayList<PerangkatMedikInfo> info;
    /**
     * Keyed by MAC address, so a device that discovery reports several times stays a single entry;
     * replaced with an empty map each time a search starts.
     */
    protected HashMap<String, BluetoothDevice> devFound;
    /**
     * Registered clients that receive every broadcast; an entry is removed once a send to it
     * throws RemoteException.
     */
    protected ArrayList<Messenger> clients;
    protected Messenger messenger;
    /**
     * One value thread per client Messenger; an entry is removed when that client asks to stop.
     */
    protected HashMap<Messenger,ThreadNilai> threadClients;

    /**
     * Implementasi dari fungsi untuk meminta nilai dari perangkat. Hasil
     * pembacaan nilai dari perangkat harus disediakan dalam bentuk
     * ArrayNilaiPerangkat.
     * 
     * @return {@link ArrayNilaiPerangkat}
     */
    public abstract ArrayNilaiPerangkat getNilaiPerangkat();

    /**
     * Sends device values to one client in a loop until its flag is cleared or a send to the
     * client fails.
     */
    private class ThreadNilai extends Thread {
        Messenger client;
        boolean hidup;
        
        public ThreadNilai(Messenger client) {
            this.client = client;
            this.hidup = true;
        }
        
        /**
         * Mengatur apakah loop pengiriman nilai ke client tetap berjalan.
         * 
         * @param hidup false untuk menghentikan loop
         */
        public void setHidup(boolean hidup) {
            synchronized (this) {
                this.hidup = hidup;
            }
        }
        
        public void run() {
            // The flag is checked only here, so a stop request takes effect after the current
            // round, which can include up to 400 ms of sleep.
            while (hidup) {
                ArrayNilaiPerangkat nilai = getNilaiPerangkat();
                // For each stored device, the first value with the same driver and no MAC yet gets
                // that device's MAC. For example, with info [A, B] both on driver X and values
                // [v1, v2] both X with no MAC, v1 gets A's MAC and v2 gets B's.
                for (PerangkatMedikInfo inf : info) {
                    for (NilaiPerangkat n : nilai.getData()) {
                        if (n.getDriver().equals(inf.getDriver())) {
                            if (n.getMac() == null) {
                                n.setMac(inf.getMacAddress());
                                break;
                            }
                        }
                    }
                }
                // False means the send threw RemoteException; kirimPesanParcel has already removed
                // the client, and the loop ends.
                boolean masih = kirimPesanParcel(client, PESAN_RESPON_DATA_NILAI, HASIL_RESPON_NILAI, nilai);
                if (!masih) {
                    break;
                }
                
                try {
                    // A pause of 400 ms between rounds, so a client gets at most about two and a
                    // half updates per second.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    
                } 
            }
        }
    }
    
    @Override
    public void onCreate() {
        app = (AplikasiUtama) getApplication();
        // init runs before the stored device list is read, and that list is read before any
        // callback can replace it.
        app.init();
        info = app.getDaftarInfoPerangkatTersimpan();
        clients = new ArrayList<Messenger>();
        threadClients = new HashMap<Messenger, PenyediaPerangkatMedikService.ThreadNilai>();
        // The handler is created on the thread running onCreate, so client requests are handled
        // one at a time on that thread's looper.
        messenger = new Messenger(new IncommingHandler());
        
        // Siapkan pengendali Bluetooth dalam mode service
        PengendaliAdapterBT pengendali;
        try {
            // The service cannot work without an adapter, so a missing adapter makes onCreate
            // throw IllegalStateException.
            pengendali = PengendaliAdapterBT.inisialisasiInstance(this);
        } catch (BluetoothAdapterNotFoundException e) {
            throw new IllegalStateException(e);
        }
        pengendali.setModeService(true);
        
        // Menangkap event sebelum dan sesudah pencarian
        pengendali.setBroadcastReceiverDitemukan(mReceiver);
        // ketikaMulai replaces devFound with an empty map before results arrive, and ketikaSelesai
        // hands the collected map to setupDaftarPerangkatMedik.
        pengendali.setEventKetikaMelakukanPencarian(new PengendaliAdapterBT.EventKetikaMelakukanPencarian() {
            @Override
            public void ketikaSelesai() {
                setupDaftarPerangkatMedik(devFound);
            }
            
            @Override
            public void ketikaMulai() {
                devFound = new HashMap<String, BluetoothDevice>();
            }
        });
        
        // Handler-handler tentang Bluetooth
        pengendali.setKetikaBluetoothTidakAdaBT(new PengendaliAdapterBT.EventKetikaBluetoothTidakAda() {
            @Override
            public void onReceive() {
                kirimPesanKeSemua(PESAN_RESPON_BLUETOOTH_TIDAK_ADA, null);
            }
        });
        
        pengendali.setKetikaBluetoothGagalAktif(new PengendaliAdapterBT.EventKetikaBluetoothGagalAktif() {
            @Override
            public void onReceive() {
                kirimPesanKeSemua(PESAN_RESPON_BLUETOOTH_GAGAL_AKTIF, null);
            }
        });
        
        // Penyiapan perangkat-perangkat
        PengaturPerangkatMedik.instance().tambahHandlerPenyiapanPerangkat(new PengaturPerangkatMedik.HandlerSiapkanPerangkat() {
            
            // Sends the same code as setelahMenyiapkanSemua does when the prepared list is empty.
            @Override
            public void tidakAdaPerangkat() {
                Log.i("DEBUG", "Kirim pesan ke Client: Tidak ada device yang ditemukan");
                kirimPesanKeSemua(PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE, null);
            }
            
            @Override
            public void sebelumMenyiapkan(Komunikasi device) {
            }
            
            @Override
            public void setelahMenyiapkan(PerangkatMedik device) {
                // Saves the prepared device and then reloads info, so getPerangkatMedikInfo and
                // ThreadNilai see it.
                app.simpanInfoPerangkat(device);
                info = app.getDaftarInfoPerangkatTersimpan(); 
            }
            
            @Override
            public void setelahMenyiapkanSemua() {
                Log.d(TAG, "Penyiapan semua perangkat medik SELESAI");
                
                HashMap<Class<? extends PerangkatMedik>, PerangkatMedik> daftar = PengaturPerangkatMedik.instance().getDaftarPerangkatMedik();
                // An empty prepared list gets code 1005. Otherwise code 1004 is sent first and the
                // matching info entries are then marked as active.
                if (daftar.isEmpty()) {
                    kirimPesanKeSemua(PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE, null);
                } else {
                    kirimPesanKeSemua(PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI, null);
                    
                    // Update hidup ke true untuk perangkat yang disiapkan
                    for (PerangkatMedik p : daftar.values()) {
                        for (PerangkatMedikInfo in : info) {
                            // Matches a stored entry to a prepared device by comparing its MAC
                            // with the device's HWID; the flag is set on the info list currently
                            // held, which is the one reloaded after the last prepared device.
                            if (in.getMacAddress().equals(p.getDevice().getHWID())) {
                                in.setHidup(true);
                                break;
                            }
                        }
                    }
                }
            }
        });
        
        // Handler agar ketika koneksi permasalahan Client bisa terima informasinya
        PengaturPerangkatMedik.instance().setHandlerKoneksiBermasalah(new PengaturPerangkatMedik.HandlerKoneksiBermasalah() {
            @Override
            public void ketikaPutusDiSambungkanLagi(Komunikasi device) {
                Bundle b = new Bundle();
                b.putString(HASIL_RESPON_MAC, device.getHWID());
                kirimPesanKeSemua(PESAN_RESPON_KONEKSI_PUTUS_DISAMBUNG_LAGI, b);
            }
            
            @Override
            public void ketikaPutusDeviceDihapus(Komunikasi device) {
                Bundle b = new Bundle();
                b.putString(HASIL_RESPON_MAC, device.getHWID());
                kirimPesanKeSemua(PESAN_RESPON_KONEKSI_PUTUS_PERANGKAT_DIHAPUS, b);
            }
            
            @Override
            public void ketikaPenerjemahanTimeout(Komunikasi device, String perintah) {
                Bundle b = new Bundle();
                b.putString(HASIL_RESPON_MAC, device.getHWID());
                b.putString(HASIL_RESPON_PERINTAH_TIMEOUT, perintah);
                kirimPesanKeSemua(PESAN_RESPON_PENERJEMAHAN_DATA_TIMEOUT, b);
            }
            
            @Override
            public void ketikaPembacaanTimeout(Komunikasi device, String perintah) {
                Bundle b = new Bundle();
                b.putString(HASIL_RESPON_MAC, device.getHWID());
                b.putString(HASIL_RESPON_PERINTAH_TIMEOUT, perintah);
                kirimPesanKeSemua(PESAN_RESPON_PEMBACAAN_DATA_TIMEOUT, b);
            }
            
            // A failed connection sends no message to clients.
            @Override
            public void ketikaKoneksiGagal(Komunikasi device) {
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The restart mode that Android applies to this started service comes from the
        // application.
        return ((AplikasiUtama) getApplication()).getKodeService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to get this binder and send request codes through it.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Stops the clients' value threads and shuts down the Bluetooth controller before the
        // service finishes stopping.
        for (ThreadNilai t : threadClients.values())
            t.setHidup(false);
        // Shuts down the Bluetooth controller singleton set up in onCreate.
        PengendaliAdapterBT.instance().matikan();
        super.onDestroy();
    }

    /** Setup daftar perangkat medik yang akan disesuaikan
     * 
     */protected void setupDaftarPerangkatMedik(HashMap<String,BluetoothDevice> devFound) {
        // Ambil ID dari device yang telah di bonded-kan
        for (Map.Entry<String, BluetoothDevice> entry : devFound.entrySet()) {
            BluetoothDevice dev = entry.getValue();
            // Only BOND_BONDED devices are registered; devices that are unbonded or still bonding
            // are skipped.
            if (dev.getBondState() != BluetoothDevice.BOND_NONE) {
                if (dev.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i(TAG, "Registrasikan BONDED DEVICE: " + dev.toString());
                    // Each bonded device is wrapped in a KoneksiSPP and added to the device
                    // manager.
                    KoneksiSPP koneksi = new KoneksiSPP(dev);
                    PengaturPerangkatMedik.instance().tambahPerangkat(koneksi);
                }

            }
        }
        // Preparation is started even when no device was added; results reach clients through the
        // handlers set in onCreate.
        PengaturPerangkatMedik.instance().siapkanPerangkat();
    }
    
    protected void kirimPesanKeSemua(int tipe, Bundle b) {
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                // With no bundle a pooled Message is used; otherwise a new Message carries the
                // bundle, and the same Bundle goes to every client.
                if (b == null) {
                    clients.get(i).send(Message.obtain(null, tipe));
                } else {
                    Message m = new Message();
                    m.what = tipe;
                    m.setData(b);
                    clients.get(i).send(m);
                }
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list; we are going
                // through the list from back to front so this is safe to do
                // inside the loop.
                clients.remove(i);
            }
        }
    }
    
    /**
     * Sends a bare code to one client. It returns false and removes the client from clients when
     * the send throws RemoteException.
     */
    protected boolean kirimPesan(Messenger client, int tipe) {
        try {
            client.send(Message.obtain(null, tipe));
            return true;
        } catch (RemoteException e) {
            // The client is dead. Remove it from the list;
            clients.remove(client);
            return false;
        }
    }
    
    /**
     * Wraps one Parcelable under the given key in a Bundle and sends it to one client; on failure
     * it behaves like kirimPesan.
     */
    protected boolean kirimPesanParcel(Messenger client, int tipe, String key, Parcelable parcel) {
        try {
            Message m = new Message();
            m.what = tipe;
            
            Bundle b = new Bundle();
            b.putParcelable(key, parcel);
            m.setData(b);
            
            client.send(m);
            return true;
        } catch (RemoteException e) {
            // The client is dead. Remove it from the list;
            clients.remove(client);
            return false;
        }
    }
    
    /**
     * Registered with the Bluetooth controller. It records discovered devices and answers pairing
     * requests with a configured PIN.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The device extra is read before the action is checked, because both branches use it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                Log.i(TAG, "Ditemukan: " + device.toString());

                // Kadangkala ditemukan berkali-kali, jadi kita catat yg sudah
                // pernah
                devFound.put(device.getAddress(), device);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                // The PIN comes from the configuration property, with a built-in fallback when the
                // property is not set.
                String pin = Konfigurator.getProperty("system.perangkat.bt.pin", "2525");
                try {
                    // A failure to set the PIN is only logged, and pairing goes on without it.
                    PembantuKoneksiBT.setPin(device, pin);
                } catch (Exception e) {
                    Log.e(TAG, "Error: ", e);
                }

            }
        }
    };
    
    /**
     * Secara umum perlu {@link Handler} untuk Android {@link Service} agar
     * bisa di <code>bind</code>. Method-method yang mendukung fungsi komunikasi
     * dengan client yang manggil disediakan disini.
     * 
     */
    @SuppressLint("HandlerLeak")
    protected class IncommingHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            PengendaliAdapterBT pengendali = PengendaliAdapterBT.instance();
            PengaturPerangkatMedik ppm = PengaturPerangkatMedik.instance();
            Log.d(TAG, "Request dari client kode " + msg.what);
            
            switch (msg.what) {
                case PESAN_LAKUKAN_PENCARIAN:
                    // All devices are released before a new search, so the search rebuilds the
                    // list from scratch.
                    ppm.lepaskanSemuaPerangkat();
                    pengendali.setModeService(true);
                    pengendali.aktifkanDanCari(true);
                    break;
                case PESAN_BATALKAN_PENCARIAN:
                    pengendali.batalkanPencarian();
                    ppm.lepaskanSemuaPerangkat();
                    break;
                case PESAN_REGISTRASI:
                    // Adding the same replyTo twice makes that client receive each broadcast
                    // twice; unregistering removes only one entry.
                    clients.add(msg.replyTo);
                    break;
                case PESAN_BATALKAN_REGISTRASI:
                    clients.remove(msg.replyTo);
                    break;
                case PESAN_MINTA_DATA_PERANGKAT_MEDIK_AKTIF:
                    // Replies to the sender even when it has not registered.
                    kirimPesanParcel(msg.replyTo, PESAN_RESPON_DATA_PERANGKAT_MEDIK, HASIL_RESPON_PERANGKAT_MEDIK, getPerangkatMedikInfo());
                    break;
                    
                case PESAN_SIAPKAN_ULANG_DEVICE:
                    // Discovery still running gives code 1008, and an adapter activation result
                    // other than 1 gives 1002. With no bundle or no MAC key nothing happens;
                    // otherwise each MAC is added as a KoneksiSPP and preparation runs once.
                    if (pengendali.isPencarianSelesai()) {
                        if (pengendali.aktifkanAdapter() == 1) {
                            Bundle data = msg.getData();
                            // Ada daftar mac address?
                            if (data != null) {
                                if (data.containsKey(PARAM_DAFTAR_MAC)) {
                                    String[] macs = data.getStringArray(PARAM_DAFTAR_MAC);
                                    
                                    for (String m : macs) {
                                        ppm.tambahPerangkat(new KoneksiSPP(m));
                                    }
                                    ppm.siapkanPerangkat();
                                }
                            }
                        } else {
                            // Bluetooth mungkin belum aktif
                            kirimPesan(msg.replyTo, PenyediaPerangkatMedikService.PESAN_RESPON_BLUETOOTH_GAGAL_AKTIF);
                        }
                    } else {
                        // Masih dalam proses pencarian
                        kirimPesan(msg.replyTo, PenyediaPerangkatMedikService.PESAN_RESPON_MASIH_DALAM_PENCARIAN);
                    }
                    break;
                
                case PESAN_MINTA_NILAI_PERANGKAT:
                    // Looked up by replyTo, so each client Messenger has at most one value thread.
                    ThreadNilai t = threadClients.get(msg.replyTo);
                    if (t == null) {
                        t = new ThreadNilai(msg.replyTo);
                        t.start();
                        threadClients.put(msg.replyTo, t);
                    }
                    break;
                    
                case PESAN_HENTIKAN_MINTA_NILAI_PERANGKAT:
                    t = threadClients.get(msg.replyTo);
                    if (t != null) {
                        t.setHidup(false);
                        threadClients.remove(msg.replyTo);
                    }
                    break;
                    
                default:
                    // Unknown codes fall through to Handler's default handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    
    /**
     * Wraps the current info list, which is replaced after each prepared device and has its active
     * flags set after preparation completes.
     */
    public ArrayPerangkatMedikInfo getPerangkatMedikInfo() {
        // Wraps the current info list: the stored devices, reloaded after each one is prepared.
        return new ArrayPerangkatMedikInfo(info);
    }
}
