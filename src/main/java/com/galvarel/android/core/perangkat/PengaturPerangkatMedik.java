package com.galvarel.android.core.perangkat;

import android.util.Log;

import com.galvarel.android.core.model.perangkat.PerangkatMedikInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kelas ini digunakan untuk mengkonfigurasi berbagai Perangkat
 * sekaligus memberikan instruksi - instruksi tertentu ketika Sistem mendapatkan
 * nilai dari Perangkat tersebut
 */
public class PengaturPerangkatMedik {
    public static final String SYSTEM_PERANGKAT_DAFTAR_BLACKLIST = "system.perangkat.blacklist";
    public static final String SYSTEM_PERANGKAT_DAFTAR_WHITELIST = "system.perangkat.whitelist";
    public static final String SYSTEM_PERANGKAT_RETRY = "system.perangkat.retry.jumlah";
    public static final String SYSTEM_PERANGKAT_DELAY_RETRY = "system.perangkat.retry.delay";
    private static PengaturPerangkatMedik aku;
    private final static String TAG = PengaturPerangkatMedik.class.getName();
    private HandlerKoneksiBermasalah hookBermasalah;
    private int ulangi = 3;
    /**
     * This is in milliseconds, so 120 * 1000 = 120000 ms.
     */
    private int timeoutBaca = 120 * 1000;
    private int timeoutTerjemah = 100 * 1000;
    private int tidurPutus = 60 * 1000;


    private KondisiKomunikasiGagal komunikasiBermasalah = new KondisiKomunikasiGagal() {
        // Each disconnect lowers the device's own count, from ulangi, by one before it is checked.
        // With the default of 3, its first two disconnects reconnect and log [1x] and [2x], and
        // the third removes the device. ulangi and tidurPutus are read as they are now.
        Map<Komunikasi, Integer> coba = new ConcurrentHashMap<Komunikasi, Integer>();
        @Override
        public void ketikaPutus(Komunikasi device) {
            int sisa = (coba.containsKey(device) ? coba.get(device) : ulangi) - 1;
            coba.put(device, sisa);
            // The sleep runs before the branch, so giving up also waits the full delay (60000 ms
            // by default). The thread that reports the disconnect is blocked for that time.
            try {Thread.sleep(tidurPutus);} catch (InterruptedException e) {}
            if (sisa > 0) {
                Log.i(TAG, device.toString() + " DISCONNECTED -- Coba disambungkan lagi [" + (ulangi - sisa) + "x]");
                if (hookBermasalah != null) hookBermasalah.ketikaPutusDiSambungkanLagi(device);
                device.hubungkan();
            } else {
                coba.remove(device);
                Log.i(TAG, device.toString() + " DISCONNECTED -- Sudah coba dihubungkan " + ulangi + " kali tapi GAGAL dan sekarang Perangkat diputus");
                if (hookBermasalah != null) hookBermasalah.ketikaPutusDeviceDihapus(device);
                hapusPerangkat(device, true);
            }
        }

        @Override
        public void ketikaGagalTerhubung(Komunikasi device) {
            Log.i(TAG, device.toString() + " TIDAK DAPAT DIHUBUNGI");
            if (hookBermasalah != null) hookBermasalah.ketikaKoneksiGagal(device);
            hapusPerangkat(device, true);
        }
    };


    private KondisiTimeoutBaca pembacaanTimeout = new KondisiTimeoutBaca() {
        @Override
        public void ketikaTerjadiTimeoutPenerjemahCocok(Komunikasi dev, String perintah) {
            Log.i(TAG, dev.toString() + " DISCONNECTED -- Terlalu lama menunggu respon penerjemahan perintah");
            if (hookBermasalah != null) hookBermasalah.ketikaPenerjemahanTimeout(dev, perintah);
            hapusPerangkat(dev, true);
        }

        @Override
        public void ketikaTerjadiTimeoutBaca(Komunikasi dev, String perintah) {
            Log.i(TAG, dev.toString() + " DISCONNECTED -- Terlalu lama menunggu respon dari Remote Client");
            if (hookBermasalah != null) hookBermasalah.ketikaPembacaanTimeout(dev, perintah);
            hapusPerangkat(dev, true);
        }

        @Override
        public int getTimeoutPenerjemahCocok() {
            return timeoutTerjemah;
        }

        @Override
        public int getTimeoutBaca() {
            return timeoutBaca;
        }
    };


    private HashMap<String, Komunikasi> tempDevice = new HashMap<String, Komunikasi>();
    private HashMap<Class<? extends PerangkatMedik>, PerangkatMedik> perangkatMedik = new HashMap<Class<? extends PerangkatMedik>, PerangkatMedik>();
    private HashMap<Class<? extends PerangkatMedik>, ArrayList<AksiPembacaan>> aksi = new HashMap<Class<? extends PerangkatMedik>, ArrayList<AksiPembacaan>>();
    private HashMap<Class<? extends Identificator>, Class<? extends EventIdentifikasi>> identificator = new HashMap<Class<? extends Identificator>, Class<? extends EventIdentifikasi>>();
    private ArrayList<HandlerSiapkanPerangkat> hookPenyiapan = new ArrayList<HandlerSiapkanPerangkat>();
    private ArrayList<String> _checkPM = new ArrayList<String>();


    /**
     * Inisilalisasi instance Class ini
     *
     * @return Instance Class ini untuk pertama kalinya
     */
    public static PengaturPerangkatMedik inisialisasiInstance() {
        if (aku == null) {
            aku = new PengaturPerangkatMedik();
        }
        return aku;
    }

    /**
     * Method untuk mendapatkan instance Class ini
     *
     * @return Instance Class ini setelah inisialisasi pertama kali
     */
    public static PengaturPerangkatMedik instance() {
        // The first call from either method creates the shared instance.
        return inisialisasiInstance();
    }

    /**
     * Private constructor yang akan dipanggil ketika Class ini pertama kali
     * dibuat
     */
    private PengaturPerangkatMedik() {
    }

    /**
     * Untuk mendaftarkan sebuah function ketika IDE mendapatkan
     * data dari hasil pembacaan perangkat medik tertentu
     *
     * @param perangkat Class PerangkatMedik
     * @param aksi      Objek dari class AksiPembacaan
     */
    public void tambahAksiPerangkat(Class<? extends PerangkatMedik> perangkat, AksiPembacaan aksi) {
        synchronized (this.aksi) {
            // Actions accumulate per driver class in registration order, and the same action may
            // be added more than once.
            if (!this.aksi.containsKey(perangkat)) this.aksi.put(perangkat, new ArrayList<AksiPembacaan>());
            this.aksi.get(perangkat).add(aksi);
        }
    }

    /**
     * Melepas perangkat tertentu
     *
     * @param hwid
     */
    public void lepaskanPerangkat(String hwid) {
        PerangkatMedik pm = null;
        // The device is matched by HWID, and only the first match is taken. The device is closed
        // before its driver is unregistered, and an unknown HWID does nothing.
        for (Map.Entry<Class<? extends PerangkatMedik>, PerangkatMedik> entry : perangkatMedik.entrySet()) {
            if (entry.getValue().getDevice().getHWID().equals(hwid)) {
                pm = entry.getValue();
                break;
            }
        }
        if (pm != null) {
            pm.getDevice().tutup();
            perangkatMedik.remove(pm.getClass());
        }
    }

    /**
     * Melepas semua perangkat
     */
    public void lepaskanSemuaPerangkat() {
        // Every device is closed first, and then all drivers are unregistered.
        for (Map.Entry<Class<? extends PerangkatMedik>, PerangkatMedik> entry : perangkatMedik.entrySet()) {
            entry.getValue().getDevice().tutup();
        }
        perangkatMedik.clear();
    }


    /**
     * Mengatur konfigurasi ketika Klien perangkat terputus maka Sistem
     * akan mencoba percobaan koneksi beberapa kali dengan jeda waktu tertentu
     * setelah percobaan koneksi tersebut gagal berdsarkan jumlah percobaan maka
     * Perangkat akan di remove dari list perangkat
     *
     * @param percobaan jumlah berapa kali sistem mencoba menyambungkan dengan perangkat
     * @param delayMS   perulangan percobaan koneksi setelah disconnect diskip dengan
     *                  jangka waktu saat berapa detik berikutnya dilakukan sambungkan ulang
     */
    public void setJumlahPercobaanKoneksiSetelahPutus(int percobaan, int delayMS) {
        // Both values are in milliseconds, and the retry count includes the final failing attempt.
        ulangi = percobaan;
        tidurPutus = delayMS;
    }

    /**
     * Mengatur waktu untuk Timeout pembacaan
     *
     * @param perangkatTimeout Waktu tunggu Sistem mendapatkan pembacaan dari PerangkatMedik
     * @param parserTimeout    Waktu tunggu Perangkat disconnect ketika Penerjemah
     *                         gagal melakukan Parser
     */
    public void setTimeoutBaca(int perangkatTimeout, int parserTimeout) {
        // Both values are in milliseconds.
        this.timeoutBaca = perangkatTimeout;
        this.timeoutTerjemah = parserTimeout;
    }

    /**
     * Memasang sebuah hook (pengikat) ketika Sistem pembaca mengalami
     * masalah - masalah tertentu
     * {@value HandlerKoneksiBermasalah#ketikaKoneksiGagal(Komunikasi)}
     * {@value HandlerKoneksiBermasalah#ketikaPutusDiSambungkanLagi(Komunikasi)}
     * {@value HandlerKoneksiBermasalah#ketikaPutusDeviceDihapus(Komunikasi)}
     * {@value HandlerKoneksiBermasalah#ketikaPembacaanTimeout(Komunikasi, String)}
     * {@value HandlerKoneksiBermasalah#ketikaPenerjemahanTimeout(Komunikasi, String)}
     * @param hook Object dari interface HandlerKoneksiBermasalah
     */
    public void setHandlerKoneksiBermasalah(HandlerKoneksiBermasalah hook) {
        hookBermasalah = hook;
    }

    /**
     * Menambahkan sebuah hook (pengikat) ketika Pengatur Perangkat mengalami
     * beberapa kondisi tertentu
     * {@value HandlerSiapkanPerangkat#tidakAdaPerangkat()}
     * {@value HandlerSiapkanPerangkat#sebelumMenyiapkan(Komunikasi)}
     * {@value HandlerSiapkanPerangkat#setelahMenyiapkan(PerangkatMedik)}
     * {@value HandlerSiapkanPerangkat#setelahMenyiapkanSemua()}
     * @param hook Object dari interface HandlerSiapkanPerangkat
     */
    public void tambahHandlerPenyiapanPerangkat(HandlerSiapkanPerangkat hook) {
        hookPenyiapan.add(hook);
    }

    /**
     * Menambahkan Perangkat
     *
     * @param perangkat Object Komunikasi
     */
    public void tambahPerangkat(Komunikasi perangkat) {
        synchronized (tempDevice) {
            // Devices are keyed by HWID, so adding a second one with the same HWID replaces the
            // earlier one.
            tempDevice.put(perangkat.getHWID(), perangkat);
        }
    }

    /**
     * Menambahkan sebuah Identificator untuk mendeteksi
     * secara otomatis perangkat yang terkoneksi dengan sistem
     *
     * @param identifier Clas Idetifier yang harus extends kelas
     *                   Identificator
     */
    public void tambahIdentificator(Class<? extends Identificator> identifier, Class<? extends EventIdentifikasi> evtIde) {
        identificator.put(identifier, evtIde);
    }

    /**
     * Mendaftarkan kelas {@link PerangkatMedik} yang telah diimplementasi
     * agar bisa dikenali oleh {@link Identificator}
     *
     * @param pm Object dari {@link PerangkatMedik}
     */
    public void tambahPerangkatMedik(PerangkatMedik pm) {
        // Drivers are keyed by their class, so a second device using the same driver class
        // replaces the first entry.
        perangkatMedik.put(pm.getClass(), pm);
    }

    /**
     * Mendapatkan daftar dari {@link Identificator}
     *
     * @return HashMap Identificator Class
     */
    public HashMap<Class<? extends Identificator>, Class<? extends EventIdentifikasi>> getIdentificator() {
        // The map itself is returned, so changes made by the caller affect this object.
        return identificator;
    }

    /**
     * Mendapatkan PerangkatMedik berdasarkan Class PerangkatMedik
     *
     * @param perangkat Class dari sub PerangkatMedik
     * @return Object perangkat medik jika pengaturan perangkat medik sudah
     * dilakukan sebelumnya dengan pemasangan daftar identificator
     * {@value #tambahIdentificator(Class, Class)} dan memanggil siapkanPerangkat
     * {@value #siapkanPerangkat()}
     */
    public PerangkatMedik getPerangkatMedik(Class<? extends PerangkatMedik> perangkat) {
        return perangkatMedik.get(perangkat);
    }


    /**
     * Untuk mengakses daftar perangkat medik yang sudah
     * terdaftar dan terkoneksi
     *
     * @return
     */
    public HashMap<Class<? extends PerangkatMedik>, PerangkatMedik> getDaftarPerangkatMedik() {
        // The live map is returned, so changes made by the caller affect this object.
        return perangkatMedik;
    }

    /**
     * Untuk mendapatkan Aksi Pembangingan resposne pembacaan dari perangkat
     * medik tertentu
     *
     * @param perangkat Class PerangkatMedik
     * @return ArrayList Aksi yang sudah didaftarkan // {@value #tambahAksiPerangkat(Class, AksiPembacaan)}
     */
    public ArrayList<AksiPembacaan> getAksiPembacaan(Class<? extends PerangkatMedik> perangkat) {
        // This returns null when no action was registered for the class.
        return aksi.get(perangkat);
    }

    /**
     * Panggil method ini saat ingin menyiapkan setiap perangkat medik
     */
    public void siapkanPerangkat() {
        // With no queued devices only tidakAdaPerangkat hooks run, and the registered drivers are
        // kept.
        if (tempDevice.isEmpty()) {
            Log.i(TAG, "Memanggil HandlerPenyiapanPerangkat.tidakAdaPerangkat()");
            for (HandlerSiapkanPerangkat hook : hookPenyiapan) hook.tidakAdaPerangkat();
        } else {
            Log.i(TAG, "Menyiapkan perangkat dan memriksa perangkat yang terhubung");
            // Otherwise all registered drivers are forgotten before the queued devices are
            // identified again.
            perangkatMedik.clear();
            _checkPM.clear();
            synchronized (tempDevice) {
                // A copy is walked: setting a device up may clear the queue (hapusCekPM).
                Iterator<Map.Entry<String, Komunikasi>> i = new HashMap<String, Komunikasi>(tempDevice).entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Komunikasi> k = i.next();
                    Komunikasi dev = k.getValue();
                    PerangkatMedik pm = cekPerangkat(dev.getHWID());
                    if (pm == null) {
                        try {
                            // The failure and timeout handlers are attached before hubungkan, so a
                            // failure during connecting already reaches them and removes the
                            // device.
                            dev.setKetikaKomunikasiPutus(komunikasiBermasalah);
                            dev.setTimeoutPembaca(pembacaanTimeout);
                            dev.setHanyaDieksekusiJikaCocok(true);
                            dev.hubungkan();

                            // The HWID is marked pending before reading starts. hapusCekPM removes
                            // it once the device is either registered or dropped, and the last
                            // removal triggers setelahMenyiapkanSemua.
                            synchronized (_checkPM) {
                                _checkPM.add(dev.getHWID());
                            }

                            dev.setAktifMembaca(true);

                            Log.i(TAG, dev.toString() + " -> Buat koneksi ke alat ");
                            if (dev.isTerhubung()) {
                                dev.setEksekutor(new EksekutorIdentifikasi());
                                for (Map.Entry<Class<? extends Identificator>, Class<? extends EventIdentifikasi>> entry : identificator.entrySet()) {
                                    // Each registered Identificator class is instantiated anew for
                                    // every connected device through its public no-argument
                                    // constructor. Any reflection failure ends setup for this
                                    // device only, through the catch below.
                                    Identificator id = entry.getKey().getConstructor().newInstance(); // new Identifier instance
                                    id.setDevice(dev);
                                    // EksekutorIdentifikasi casts the matched event to
                                    // EventIdentifikasi, so it must be the object set here.
                                    id.setEventIdentifikasi(entry.getValue().getConstructor().newInstance()); // EventIdentifier instance sub
                                    id.getInstance(); // Kirim Perintah
                                }

                            }


                        } catch (Exception ex) {
                            Log.e(TAG, "Galat", ex);
                        }
                    }
                }
            }
        }
    }


    /**
     * Panggil method ini saat ingin menyiapkan setiap perangkat medik
     * berdasarkan daftar driver yang diketahui
     */
    public void siapkanPerangkat(ArrayList<PerangkatMedikInfo> daftarPerangkat) {
        if (tempDevice.isEmpty()) {
            Log.i(TAG, "Memanggil HandlerPenyiapanPerangkat.tidakAdaPerangkat()");
            for (HandlerSiapkanPerangkat hook : hookPenyiapan) hook.tidakAdaPerangkat();
        } else {
            Log.i(TAG, "Menyiapkan perangkat dan memriksa perangkat yang terhubung");
            perangkatMedik.clear();
            _checkPM.clear();
            synchronized (tempDevice) {
                // A copy is walked: setting a device up may clear the queue (hapusCekPM).
                Iterator<Map.Entry<String, Komunikasi>> i = new HashMap<String, Komunikasi>(tempDevice).entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Komunikasi> k = i.next();
                    Komunikasi dev = k.getValue();
                    PerangkatMedik pm = cekPerangkat(dev.getHWID());
                    if (pm == null) {
                        try {
                            dev.setKetikaKomunikasiPutus(komunikasiBermasalah);
                            dev.setTimeoutPembaca(pembacaanTimeout);
                            dev.setHanyaDieksekusiJikaCocok(true);
                            dev.hubungkan();

                            synchronized (_checkPM) {
                                _checkPM.add(dev.getHWID());
                            }

                            dev.setAktifMembaca(true);

                            Log.i(TAG, dev.toString() + " -> Buat koneksi ke alat ");
                            if (dev.isTerhubung()) {
                                // Every entry whose MAC address equals the HWID builds its own
                                // driver. If no entry matches, the HWID stays pending and
                                // setelahMenyiapkanSemua waits for it.
                                for (PerangkatMedikInfo pmi : daftarPerangkat) {
                                    if (dev.getHWID().equals(pmi.getMacAddress())) {
                                        pm = definisikanPerangkatMedik(dev, pmi);
                                        setIndentifikasiEksekutor(dev, pm);
                                    }
                                }
                            }


                        } catch (Exception ex) {
                            Log.e(TAG, "Galat", ex);
                        }
                    }
                }
            }
        }
    }


    private PerangkatMedik definisikanPerangkatMedik(Komunikasi dev, PerangkatMedikInfo pm) {
        PerangkatMedik perangkat = null;
        String namacls = pm.getDriver();
        Class clz;
        try {
            // The driver is loaded by name and needs a public no-argument constructor. A failure,
            // or a class that is not a PerangkatMedik, is logged and gives null.
            clz = Class.forName(namacls);
            if (PerangkatMedik.class.isAssignableFrom(clz)) {
                perangkat = (PerangkatMedik) clz.getConstructor().newInstance();

                // The device is attached only after construction, so the driver's constructor
                // cannot use it.
                perangkat.setDevice(dev);

                Log.i(TAG, "Driver cocok " + dev.toString() + " --> " + namacls);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + namacls + " tidak ditemukan");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
        } catch (InstantiationException e) {
            Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
        }
        return perangkat;
    }

    /**
     * The hooks run in a fixed order. sebelumMenyiapkan runs for every device, even when pm is
     * null. setelahMenyiapkan runs only for a registered driver, and then hapusCekPM may fire
     * setelahMenyiapkanSemua.
     */
    private void setIndentifikasiEksekutor(Komunikasi dev, PerangkatMedik pm) {
        boolean punyaDriver = false;
        Log.i(TAG, dev.toString() + " Memanggil HandlerPenyiapanPerangkat.sebelumMenyiapkan()");
        for (HandlerSiapkanPerangkat hook : hookPenyiapan) hook.sebelumMenyiapkan(dev);
        if (pm != null) {
            Log.w(TAG, dev.toString() + " ++ SET Perangkat Medik  - driver (" + (pm.getClass().getName()) + "}");
            tambahPerangkatMedik(pm);
            // The executor is set before aktifkanPerintahDefault, so the reply to the first
            // command is already routed to the actions registered for this driver class.
            dev.setEksekutor(new EksekutorPerangkat(pm.getClass()));
            pm.aktifkanPerintahDefault();
            punyaDriver = true;

            synchronized (tempDevice) {
                tempDevice.remove(dev);
            }
        } else {
            Log.w(TAG, dev.toString() + " -> BUKAN PerangkatMedik");
        }
        if (!punyaDriver) {
            // A device with no driver loses its translator and executor and is closed.
            // cekTerpasang is false because nothing was registered for it.
            dev.setEventPenerjemah(null);
            dev.setEksekutor(null);
            hapusPerangkat(dev, false);
        } else {
            Log.i(TAG, dev.toString() + " Memanggil HandlerPenyiapanPerangkat.setelahMenyiapkan()");
            for (HandlerSiapkanPerangkat hook : hookPenyiapan)
                hook.setelahMenyiapkan(pm);

            hapusCekPM(dev);
        }
    }

    private void hapusPerangkat(Komunikasi dev, boolean cekTerpasang) {
        synchronized (tempDevice) {
            tempDevice.remove(dev);
        }
        hapusCekPM(dev);
        if (cekTerpasang) {
            // With cekTerpasang true, the driver registered for this HWID is unregistered as well.
            // The device is always closed.
            PerangkatMedik pm = cekPerangkat(dev.getHWID());
            if (pm != null) {
                perangkatMedik.remove(pm.getClass());
            }
        }
        dev.tutup();
    }


    private PerangkatMedik cekPerangkat(String hwid) {
        PerangkatMedik pm = null;
        for (Map.Entry<Class<? extends PerangkatMedik>, PerangkatMedik> entry : perangkatMedik.entrySet()) {
            // Every registered driver must have its device set, since getDevice().getHWID() is
            // called on each one. Only the first match is returned, and null means none matched.
            if (entry.getValue().getDevice().getHWID().equals(hwid)) {
                pm = entry.getValue();
                break;
            }
        }
        return pm;
    }

    private void hapusCekPM(Komunikasi dev) {
        synchronized (_checkPM) {
            _checkPM.remove(dev.getHWID());
        }

        // This fires on every call that leaves the list empty, including removals that happen
        // after setup has already finished.
        if (_checkPM.size() == 0) {
            synchronized (tempDevice) {
                // Once no HWID is pending, the queue of devices still waiting to be set up is
                // dropped, so a later siapkanPerangkat call sees no devices until tambahPerangkat
                // is called again.
                tempDevice.clear();
            }
            Log.i(TAG, dev.toString() + " Memanggil HandlerPenyiapanPerangkat.setelahMenyiapkanSemua()");
            for (HandlerSiapkanPerangkat hook : hookPenyiapan) {
                hook.setelahMenyiapkanSemua();
            }
        }

    }

    private class EksekutorPerangkat implements EksekutorPembaca {
        private Class<? extends PerangkatMedik> clz;

        public EksekutorPerangkat(Class<? extends PerangkatMedik> clz) {
            this.clz = clz;
        }

        @Override
        public synchronized void eksekusiBacaan(EventPenerjemah evt) {
            // Actions and the driver are looked up again on each reading, so actions added after
            // setup also run. A non-matching event or a class with no actions does nothing.
            ArrayList<AksiPembacaan> daftarAksi = aksi.get(clz);
            if (evt.cocok() && daftarAksi != null) {
                PerangkatMedik pm = perangkatMedik.get(clz);
                for (AksiPembacaan a : daftarAksi) {
                    // Every action gets the same driver value, in the order the actions were
                    // registered.
                    a.saatMendapatkanNilai(pm.getNilai());
                }
            }
        }
    }

    private class EksekutorIdentifikasi implements EksekutorPembaca {


        @Override
        public synchronized void eksekusiBacaan(EventPenerjemah evt) {
            // Only matched events are handled. A null driver from the event leads to the device
            // being removed.
            if (evt.cocok()) {
                EventIdentifikasi evtt = (EventIdentifikasi) evt;
                final Komunikasi dev = evtt.getDevice();
                final PerangkatMedik pm = evtt.getPerangkatMedik();
                setIndentifikasiEksekutor(dev, pm);


            }
        }
    }


    /**
     * Interface Hooks untuk menghandle tugas - tugas tertentu<br>
     * <ul>
     * <li>{@value HandlerSiapkanPerangkat#tidakAdaPerangkat()}</li>
     * <li>{@value HandlerSiapkanPerangkat#sebelumMenyiapkan(Komunikasi)}</li>
     * <li>{@value HandlerSiapkanPerangkat#setelahMenyiapkan(PerangkatMedik)}</li>
     * <li>{@value HandlerSiapkanPerangkat#setelahMenyiapkanSemua()}</li>
     * </ul>
     * Fungsi dari interface masing-masing sudah di tulis dalam javadoc pada
     * setiap method {@link HandlerSiapkanPerangkat}
     */
    public interface HandlerSiapkanPerangkat {
        /**
         * Ketika tidak ada perangkat yang di daftarkan pada {@link PengaturPerangkatMedik}
         *
         * @see PengaturPerangkatMedik#tambahPerangkat(Komunikasi)
         * @see PengaturPerangkatMedik#siapkanPerangkat()
         */
        public void tidakAdaPerangkat();

        /**
         * Tepat sebelum tugas - tugas pemeriksaan pendaftaran {@link Identificator}
         * akan dikerjakan adalah pengeksekusian dari method ini
         *
         * @param device
         */
        public void sebelumMenyiapkan(Komunikasi device);

        /**
         * Dipanggil setelah sebuah perangkat mendapatkan driver
         * dan didaftarkan sebagai PerangkatMedik
         *
         * @param driver yang terdaftar
         */
        public void setelahMenyiapkan(PerangkatMedik driver);

        /**
         * Diakhir persiapan perangkat medik dan identifikasi maka method ini
         * akan dipnaggil
         */
        public void setelahMenyiapkanSemua();
    }

    /**
     * Hook atau Trigger untuk perangkat yang mengalami
     * persoalan tertentu
     */
    public interface HandlerKoneksiBermasalah {
        /**
         * Ketika perangkat tidak dapat dihubungi. Perangkat
         * kemudian dihapus dari daftar
         *
         * @param device perangkat yang digagalkan
         */
        public void ketikaKoneksiGagal(Komunikasi device);

        /**
         * Ketika perangkat disconnect dan akan disambungkan lagi
         *
         * @param device perangkat yang disconnect
         */
        public void ketikaPutusDiSambungkanLagi(Komunikasi device);

        /**
         * Ketika koneksi putus dan semua percobaan sambung ulang gagal
         * sehingga perangkat dihapus
         *
         * @param device Perangkat yang telah dihapus
         */
        public void ketikaPutusDeviceDihapus(Komunikasi device);

        /**
         * Ketika koneksi sudah lama tidak mendapatkan respon pembacaan perintah
         *
         * @param device  Perangkat
         * @param perintah Perintah teratkhir yang dikirim
         */
        public void ketikaPembacaanTimeout(Komunikasi device, String perintah);

        /**
         * Ketika penerjemahan perintah Perangkat Medik timeout
         *
         * @param device  Perangkat
         * @param perintah Perintah teratkhir yang dikirim
         */
        public void ketikaPenerjemahanTimeout(Komunikasi device, String perintah);
    }
}
