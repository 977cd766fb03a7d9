/*
 * Base Application that binds the shared preference store, the remote user session and the saved
 * medical-device records for the app. onCreate runs init once, which binds Konfigurator to a
 * preference file named by getNamaAplikasi, optionally starts PengaturPerangkatMedik, and, when
 * modelClientServer is set, builds a UserREST from the stored endpoint and request timeout. Since
 * sudahInit blocks later init calls, modelClientServer and pakaiPerangkat only matter if set
 * before the first init. Devices are saved as a set of cleaned MAC strings plus per-device keys
 * under one prefix; simpanInfoPerangkat writes them and getDaftarInfoPerangkatTersimpan reads them
 * back.
 */
package com.galvarel.android.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvarel.android.core.db.DataAccess;
import com.galvarel.android.core.db.SqliteDataAccess;
import com.galvarel.android.core.model.perangkat.PerangkatMedikInfo;
import com.galvarel.android.core.model.rest.UserModel;
import com.galvarel.android.core.net.UserREST;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.perangkat.PerangkatMedik;
import com.galvarel.android.core.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AplikasiUtama extends Application
{
    public static final int RESULT_SETTINGS= 0x0001, RESULT_PAKSA_KELUAR=100;
    /**
     * Preference keys read and written through Konfigurator; each reader below passes its own
     * default for when the key is absent.
     */
    public static final String SYSTEM_SESSION_COOKIE           = "system.session.cookie",
                               SYSTEM_SESSION_NAME             = "system.session.name",
                               SYSTEM_SESSION_TIMEOUT          = "system.session.timeout",
                               SYSTEM_REQUEST_TIMEOUT          = "system.request.timeout",
                               SYSTEM_APP_SIMPAN_PASSWORD      = "system.application.password.simpan",
                               SYSTEM_APP_PASSWORD_TERSIMPAN   = "system.application.password.tersimpan",
                               SYSTEM_APP_DEFAULT_USERNAME     = "system.application.username",
                               SYSTEM_LAYANAN_ENDPOINT         = "system.service.endpoint",
                               SYSTEM_APP_MODE_PENYIMPANAN     = "system.application.sync.mode",
                               SYSTEM_APP_PERTAMA              = "system.application.pertama",
                               SYSTEM_APP_MODE                 = "system.application.mode";

    /**
     * SYSTEM_PERANGKAT_DAFTAR holds the string set of cleaned MAC values that index the per-device
     * entries.
     */
    public static final String SYSTEM_PERANGKAT_DAFTAR         = "system.perangkat.tersimpan",
                               SYSTEM_PERANGKAT_BT_PIN         = "system.perangkat.bt.pin",
                               SYSTEM_PERANGKAT_JUMLAH_POOL    = "system.perangkat.pool.jumlah";
    /**
     * Per-device keys are this prefix plus the cleaned MAC plus a suffix such as ".driver",
     * ".aktif", ".mac", ".identifier", ".nama" or ".deskripsi".
     */
    private static final String PREFIX_SYSTEM_PERANGKAT_DAFTAR = "system.perangkat.daftar.";

    /**
     * mulaiInstall stores MODE_APLIKASI_DEPLOY under SYSTEM_APP_MODE.
     */
    public static final int MODE_APLIKASI_DEPLOY  = 0x01, MODE_APLIKASI_TESTING  = 2;

    /**
     * Set by the first init and used as the preference file name in refreshPreference and inside
     * the user agent; it stays null until init runs, so refreshPreference does nothing before
     * that.
     */
    private String namaAplikasi;
    /**
     * Guna statemant ini agar yang digunakan pada setting preference ditentukan oleh aplikasi
     * bukan oleh library.
     */

    private UserREST     user;
    /**
     * Stays null until setDataAccess is called.
     */
    private DataAccess   dataAccess;
    /**
     * Held apart from the REST session user; callers set it through setUserModel and getUserinfo
     * never reads it.
     */
    private UserModel     userModel;

    /**
     * modelClientServer and pakaiPerangkat start true, so by default init builds a REST session
     * and starts the device manager.
     */
    private boolean clientSudahLogin = false, modelClientServer = true, pakaiPerangkat=true, sudahInit = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // init runs before the cookie setup, so preferences and the session exist by the time
        // cookies are enabled.
        this.init();
        // The sync manager instance is created before CookieManager is used, which older platform
        // versions require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    public void init(SharedPreferences pref, String namaAplikasi)
    {
        // Repeat calls return at once, so a later pref or name passed here is ignored.
        if(this.sudahInit) return;
        this.namaAplikasi            = namaAplikasi;
        /*** ======== DEFAULT PREFERENCE
         * Kalau ada defaultPreference yang dikirim kemudian berbeda dengan aplikasi
         * sebelumnya, mesti reinstall deh..... */
        if (!Konfigurator.sudahDiInisialisasi())
        {
            // With no pref given, the file named by namaAplikasi is opened in multi-process mode,
            // the same file refreshPreference reopens.
            if(pref == null) pref = this.getApplicationContext().getSharedPreferences(namaAplikasi, MODE_MULTI_PROCESS);
            // Konfigurator is only bound if nothing bound it earlier; an existing binding wins
            // over the pref passed in.
            Konfigurator.inisialisasiInstance(pref);
        }

        if(this.pakaiPerangkat) PengaturPerangkatMedik.inisialisasiInstance();

        // An existing session is kept; a session is only built when none exists and the
        // client-server mode is on.
        if(this.user == null && this.modelClientServer)
        {
            // The endpoint and timeout come from preferences, with the timeout defaulting to 20000
            // when no value is stored.
            this.user    = new UserREST(Konfigurator.getProperty(AplikasiUtama.SYSTEM_LAYANAN_ENDPOINT, "http://192.168.1.1/kubus"),
                    this.getBrowserUserAgent(),
                    Konfigurator.getPropertyInteger(AplikasiUtama.SYSTEM_REQUEST_TIMEOUT, 20000));
            this.user.inisialisasi();
        }
        this.sudahInit = true;
    }

    public void init(SharedPreferences pref)
    {
        this.init(pref, this.getNamaAplikasi());
    }

    public void init()
    {
        this.init(null, this.getNamaAplikasi());
    }

    public boolean isSudahInit()
    {
        return this.sudahInit;
    }

    /**
     * Rebinds Konfigurator to a fresh handle on the app's own preference file, replacing whatever
     * handle it held before.
     */
    public void refreshPreference()
    {
        if(this.namaAplikasi != null)
        {
            SharedPreferences pref = this.getApplicationContext().getSharedPreferences(this.namaAplikasi, MODE_MULTI_PROCESS);
            Konfigurator.inisialisasiInstance(pref);
        }
    }

    /**
     * Overwrites current values with first-install defaults: empty device, blacklist and whitelist
     * sets, two retries with a delay of 250, and a request timeout of 20000. Clearing the device
     * set does not remove the per-device keys already stored under the prefix.
     */
    public void mulaiInstall()
    {
        Konfigurator.setPropertyStringSet(AplikasiUtama.SYSTEM_PERANGKAT_DAFTAR, new HashSet<String>());
        Konfigurator.setPropertyInteger(AplikasiUtama.SYSTEM_APP_MODE, AplikasiUtama.MODE_APLIKASI_DEPLOY);
        Konfigurator.setPropertyStringSet("system.perangkat.blacklist", new HashSet<String>());
        Konfigurator.setPropertyStringSet("system.perangkat.whitelist", new HashSet<String>());
        Konfigurator.setPropertyInteger("system.perangkat.retry.jumlah", 2);
        Konfigurator.setPropertyInteger("system.perangkat.retry.delay", 250);
        Konfigurator.setPropertyInteger(AplikasiUtama.SYSTEM_REQUEST_TIMEOUT, 20000);
    }

    public void selesaiInstall()
    {
        // The rebind happens before the write, so the first-run flag is written through a fresh
        // handle.
        this.refreshPreference();
        Konfigurator.setPropertyBoolean(AplikasiUtama.SYSTEM_APP_PERTAMA, false);
    }

    protected void uninstall()
    {
        Konfigurator.setPropertyBoolean(AplikasiUtama.SYSTEM_APP_PERTAMA, true);
    }

    public boolean belumDiInstall()
    {
        // An absent key counts as not installed, so a fresh preference file returns true until
        // selesaiInstall runs.
        return  Konfigurator.getPropertyBoolean(AplikasiUtama.SYSTEM_APP_PERTAMA, true);
    }

    /**
     * Replaces the session with one for the new endpoint, so login state held by the old UserREST
     * is dropped; the preference handle is refreshed before the endpoint is saved for later init
     * calls. Nothing happens when client-server mode is off.
     */
    public void resetUserSession(String endpointBaru)
    {
        if(this.modelClientServer)
        {
            this.user    = new UserREST(endpointBaru, this.getBrowserUserAgent(),
                    Konfigurator.getPropertyInteger(AplikasiUtama.SYSTEM_REQUEST_TIMEOUT, 20000));
            this.user.inisialisasi();
            this.refreshPreference();
            Konfigurator.setPropertyString(AplikasiUtama.SYSTEM_LAYANAN_ENDPOINT, endpointBaru);
        }
    }

    public UserREST getUserSession()
    {
        return this.user;
    }

    /**
     * Untuk menyederhanakan lagi
     * @return
     */
    public UserModel getUserinfo()
    {
        // Returns null when no session was ever built, for example when client-server mode was off
        // during init.
        return this.user == null ? null : this.user.getUser();
    }

    /**
     * Ini untuk kepentingan SQL, ketimbang REST
     * @return
     */
    public UserModel getUserModel()
    {
        return this.userModel;
    }

    public void setUserModel(UserModel umodel)
    {
        this.userModel = umodel;
    }

    public boolean isLogin()
    {
        return this.user.isLogin();
    }

    public boolean isForegroundSudahLogin()
    {
        return this.clientSudahLogin;
    }

    /**
     * All three must hold: for example, with the flag true, a stored username and an empty stored
     * password, the result is false.
     */
    public boolean isAutoLogin()
    {
        boolean aktif = Konfigurator.getPropertyBoolean(AplikasiUtama.SYSTEM_APP_SIMPAN_PASSWORD, false);
        String username = Konfigurator.getProperty(AplikasiUtama.SYSTEM_APP_DEFAULT_USERNAME, "");
        String password = Konfigurator.getProperty(AplikasiUtama.SYSTEM_APP_PASSWORD_TERSIMPAN, "");
        return aktif && !username.isEmpty() && !password.isEmpty();
    }

    public boolean isModelClientServer() { return this.modelClientServer; }
    public boolean isPakaiPerangkat() { return this.pakaiPerangkat; }

    public void setDataAccess(SQLiteOpenHelper sqlite)
    {
        this.dataAccess = new SqliteDataAccess(sqlite);
    }
    public DataAccess getDataAccess() { return this.dataAccess; }

    /**
     * Ini untuk indikasi kalau ada pengaksesan ditengah kondisi sudah login (authentifikasi berhasil)
     * @param status
     */
    public void setForegroundSudahLogin(boolean status)
    {
        this.clientSudahLogin = status;
    }

    public void setModelClientServer(boolean val)
    {
        this.modelClientServer = val;
    }

    public void setPakaiPerangkat(boolean val)
    {
        this.pakaiPerangkat = val;
    }

    /**
     * Membaca kembali info perangkat yang tersimpan di preference
     * @return
     */
    public ArrayList<PerangkatMedikInfo> getDaftarInfoPerangkatTersimpan()
    {
        // Builds one info object per listed MAC whose driver key exists and whose driver class
        // loads and extends PerangkatMedik; every other entry is skipped. Missing fields default
        // to null for mac and identifier, an empty string for nama and deskripsi, and true for
        // aktif.
        ArrayList<PerangkatMedikInfo> infoPerangkat = new ArrayList<PerangkatMedikInfo>();
        Set<String> tersimpan = Konfigurator.getPropertyStringSet(AplikasiUtama.SYSTEM_PERANGKAT_DAFTAR, new HashSet<String>());
        Log.d("DEBUG", " === CEK PERANGKAT TERSIMPAN Ditemukan [" + tersimpan.size() + "]");
        for(String macClean : tersimpan)
        {
            Log.i("DEBUG", "CEK "+AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".driver");
            // A MAC in the set without a ".driver" key is skipped, for example one left behind
            // after its keys were deleted.
            if(!Konfigurator.getPreference().contains(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".driver")) continue;
            String driver = Konfigurator.getProperty(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".driver", "");
            try
            {
                PerangkatMedikInfo info = new PerangkatMedikInfo();
                Class<PerangkatMedik> kelasPerangkat = PerangkatMedik.class;
                // Loads the driver by its stored class name; a renamed or removed class ends in
                // the catch below and that device is left out.
                Class<?> clz = Class.forName(driver);
                if(kelasPerangkat.isAssignableFrom(clz))
                {
                    // The unchecked cast holds because isAssignableFrom passed just above.
                    info.setDriver((Class<? extends PerangkatMedik>)clz);
                    info.setMacAddress(Konfigurator.getProperty(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".mac",  null));
                    info.setIdentifier(Konfigurator.getProperty(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".identifier",  null));
                    info.setNama(Konfigurator.getProperty(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".nama", ""));
                    info.setDeskripsi(Konfigurator.getProperty(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".deskripsi", ""));
                    info.setAktif(Konfigurator.getPropertyBoolean(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".aktif",  true));
                    infoPerangkat.add(info);
                }
            }
            catch(ClassNotFoundException ce)
            {
                Log.e(AplikasiUtama.class.getName(), "Class driver: "+driver+" tidak ditemukan");
                continue;
            }
        }
        return infoPerangkat;
    }

    /**
     * Describes a live device without saving it; deskripsi is not set here.
     */
    public PerangkatMedikInfo getInfoPerangkat(PerangkatMedik device)
    {
        PerangkatMedikInfo info = new PerangkatMedikInfo();
        info.setDriver(device.getClass());
        info.setMacAddress(device.getDevice().getHWID());
        info.setIdentifier(device.getDevice().getIdentifier());
        info.setNama(device.getDevice().getNama());
        info.setAktif(true);
        return info;
    }

    /**
     * Writes the driver class name, active flag, raw MAC, identifier and name under the cleaned
     * MAC, then adds the cleaned MAC to the device set. Each write is its own commit, so an
     * interruption can leave keys without a set entry, which the reader skips.
     */
    public void simpanInfoPerangkat(PerangkatMedik device)
    {
        String mac  = device.getDevice().getHWID();
        String macClean = Utils.cleanMAC(mac);
        Konfigurator.setPropertyString(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".driver", device.getClass().getName());
        Konfigurator.setPropertyBoolean(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".aktif", true);
        Konfigurator.setPropertyString(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".mac", mac);
        Konfigurator.setPropertyString(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".identifier", device.getDevice().getIdentifier());
        Konfigurator.setPropertyString(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR+macClean+".nama", device.getDevice().getNama());

        // set preference lagi; salinan baru agar perubahan benar-benar tersimpan
        Set<String> tersimpan = new HashSet<String>(Konfigurator.getPropertyStringSet(AplikasiUtama.SYSTEM_PERANGKAT_DAFTAR, new HashSet<String>()));
        // Adding a MAC that is already listed leaves the set unchanged, so saving the same device
        // again only overwrites its keys.
        tersimpan.add(macClean);
        Konfigurator.setPropertyStringSet(AplikasiUtama.SYSTEM_PERANGKAT_DAFTAR, tersimpan);
    }

    /**
     * Menyimpan info semua perangkat medik yang terdaftar di PengaturPerangkatMedik
     */
    public void simpanSemuaInfoPerangkat()
    {
        // The map is keyed by driver class, so at most one device per driver class gets saved.
        HashMap<Class<? extends PerangkatMedik>, PerangkatMedik> pm =
                PengaturPerangkatMedik.instance().getDaftarPerangkatMedik();

        Log.d("DEBUG", " === Perangkat Medik Ditemukan ["+pm.size()+"]");

        int i = 1;
        for(Map.Entry<Class<? extends PerangkatMedik>, PerangkatMedik> entry: pm.entrySet())
        {

            Log.d("DEBUG", " ["+(i++)+"]"+entry.getValue().getDevice());
            this.simpanInfoPerangkat(entry.getValue());
        }

        /** DEBUGING **/
        Set<String> tersimpan = Konfigurator.getPropertyStringSet(AplikasiUtama.SYSTEM_PERANGKAT_DAFTAR, new HashSet<String>());
        Log.i("DEBUG", "TERSIMPAN DI AplikasiUtama [ "+tersimpan.size()+"]");
        for(String perangkat : tersimpan)
        {
            Log.i("DEBUG", "TERSIMPAN => "+perangkat);
        }
        Map<String, ?> o = Konfigurator.getPreference().getAll();
        for(Map.Entry<String, ?> ob: o.entrySet())
        {
            if(ob.getKey().startsWith(AplikasiUtama.PREFIX_SYSTEM_PERANGKAT_DAFTAR))
            {
                Log.d("DEBUG", ob.getKey()+"="+ob.getValue().toString());
            }
        }

    }

    /**
     * Untuk mengembalikan nilai dari url layanan REST SERVER
     * @return
     */
    public String SystemLayanan()
    {
        // Returns null when no endpoint was ever stored, unlike init, which falls back to a
        // default address.
        return Konfigurator.getProperty(AplikasiUtama.SYSTEM_LAYANAN_ENDPOINT, null);
    }

    public int getKodeService()
    {
        return 2;
    }

    public boolean isServiceRunning(Context ctx, Class<? extends Service> clz)
    {
        return AplikasiUtama.IsServiceRunning(ctx, clz);
    }

    /**
     * Code di bawah ini untuk nge-test apakah sebuah service sudah aktif atau belum.
     * @param context
     * @param clz
     * @return
     */
    public static boolean IsServiceRunning(Context context, Class<? extends Service> clz)
    {
        // Asking for Integer.MAX_VALUE entries lists every running service, and only the class
        // name is compared.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (clz.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public String getBrowserUserAgent()
    {
        // The name is read at call time, so it reads "null" if called before init sets
        // namaAplikasi.
        return "Android Kubus Automation Lab/1 ("+ this.namaAplikasi +") Mobile";
    }

    /**
     * Subclasses supply this name; init uses it as the preference file name and the user agent
     * embeds it.
     */
    public abstract String getNamaAplikasi();

    /**
     * Returns true on the first receiver for the action whose application is enabled and whose
     * class, loaded by name, is clz or a subclass of it. A receiver whose class fails to load is
     * skipped, and no match gives false.
     */
    public boolean isBroadcastReceiverEnabled(String action, Class<? extends BroadcastReceiver> clz)
    {
        PackageManager pkm = this.getPackageManager();
        Intent intent      = new Intent(action);
        List<ResolveInfo> receivers = pkm.queryBroadcastReceivers(intent, 0);
        boolean aktif = false;

        for(ResolveInfo info : receivers)
        {
            // cek kalau aplikasi pemilik receiver ini enabled
            if(!info.activityInfo.applicationInfo.enabled) continue;
            try
            {
                Class<?> kelasReceiver = Class.forName(info.activityInfo.name);
                if(clz.isAssignableFrom(kelasReceiver))
                {
                    aktif = true;
                    break;
                }
            }
            catch (Exception e)
            {
                continue;
            }

        }
        return aktif;
    }


}
