package com.galvarel.android.core;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvarel.android.core.db.DataAccess;
import com.galvarel.android.core.db.SqliteDataAccess;
import com.galvarel.android.core.net.UserREST;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Aplikasi ini merupakan singleton context untuk aplikasi Android. Gunakan KonteksAplikasi.instance(Context context) 
 * dari class Application anda dan simpan di sana untuk mendapatkan instance, context terbaru dan 
 * preferensi terbaru.<br/>
 * Sediakan nama aplikasi setelah instantisasi {@link #setNamaAplikasi(String)} dan panggil init() untuk memastikan bahwa 
 * konfigurator aktif
 * 
 */
public class KonteksAplikasi {
	

    /**
     * Keys stored in the preferences that Konfigurator reads and writes.
     */
    public static final String SYSTEM_PERANGKAT_JUMLAH_POOL = "system.perangkat.pool.jumlah";

    public static final String SYSTEM_APP_PERTAMA = "system.application.pertama";

    public static final String SYSTEM_APP_MODE = "system.application.mode";

    public static final String SYSTEM_APP_WAKTU_INSTALL_SUKSES = "system.application.installSukses";

    public static final String SYSTEM_LAYANAN_ENDPOINT			= "system.service.endpoint";
    
    public static final String SYSTEM_REQUEST_TIMEOUT			= "system.request.timeout";
    
    public static final String SYSTEM_APP_DEFAULT_USERNAME		= "system.application.username";
    
    public static final String SYSTEM_APP_SIMPAN_PASSWORD		= "system.application.password.simpan";
    
    public static final String SYSTEM_APP_PASSWORD_TERSIMPAN	= "system.application.password.tersimpan";
    
    public static final String SYSTEM_APP_MODE_PENYIMPANAN		= "system.application.sync.mode";

    public static final String SYSTEM_SESSION_COOKIE			= "system.session.cookie";
    
    public static final String SYSTEM_SESSION_NAME				= "system.session.name";
    
    public static final String SYSTEM_SESSION_TIMEOUT			= "system.session.timeout";
    
    public static final int MODE_APLIKASI_DEPLOY = 1;

    public static final int MODE_APLIKASI_TESTING = 2;
    
    public static final int RESULT_SETTINGS = 1;
    
    public static final int RESULT_PAKSA_KELUAR = 100;
    
    /**
     * SimpleDateFormat keeps mutable state, so these shared static formatters must not be used
     * from several threads at the same time.
     */
    public static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

    public static final SimpleDateFormat SDF_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
    protected Context appContext;

    private String namaAplikasi;
    
    private boolean sudahInit;

    private static KonteksAplikasi _aku = null;
    
    private DataAccess dataAccess;

    protected KonteksAplikasi(final Context appContext) {
        this.appContext = appContext;
        // This default is also the preferences file name, unless setNamaAplikasi is called before
        // init or siapkanKonfigurator.
        this.namaAplikasi = "CoreAndroid";
        this.sudahInit = false;
    }

    /**
     * Mendapatkan instance dari singleton Aplikasi
     * @param context	Context dari aplikasi GUI
     * @return instance yang terinisiasi
     */
    public static KonteksAplikasi instance(Context context) {
        // The first call keeps the application context. Later calls only swap the stored context,
        // which setContext also reduces to the application context, so an Activity passed in is
        // never held. No lock guards this check, so two threads on the first call can each build
        // an instance.
        if(_aku == null) {
            _aku = new KonteksAplikasi(context.getApplicationContext());
        } else {
            _aku.setContext(context);
        }
        return _aku;
    }
    
    /**
     * Mengambil nama aplikasi, biasanya package dari aplikasi
     * @return the namaAplikasi
     */
    public String getNamaAplikasi() {
        return namaAplikasi;
    }

    /**
     * Set nama aplikasi, juga digunakan sebagai nama default preferensi aplikasi
     * @param namaAplikasi the namaAplikasi to set
     */
    public void setNamaAplikasi(String namaAplikasi) {
        this.namaAplikasi = namaAplikasi;
    }

    public void setContext(final Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }
    
    /**
     * Inisialisasi default konteks aplikasi, meliputi 
     * <ul>
     *     <li>Konfigurator</li>
     * </ul>
     */
    public void init() {
    	// Runs at most once per instance, so a name set after the first init is not picked up
    	// here.
    	if(!this.sudahInit) {
	    	siapkanKonfigurator();
	    	sudahInit = true;
    	}
    }

    
    public void siapkanKonfigurator(String namaPref) {
    	if(!Konfigurator.sudahDiInisialisasi()) {
    		// Does nothing once Konfigurator is set up, even if that happened under a different
    		// file name. MODE_MULTI_PROCESS lets other processes of the app see writes to the same
    		// file.
    		SharedPreferences prefs = appContext.getSharedPreferences(namaPref, Context.MODE_MULTI_PROCESS);
    		Konfigurator.inisialisasiInstance(prefs);
    	}
    }
    
    public void siapkanKonfigurator() {
    	siapkanKonfigurator(this.getNamaAplikasi());
    }
    
    /**
     * @return the pakaiDB
     */
    public boolean isPakaiDB() {
        // Database use is implied only by setDataAccess having been called. There is no separate
        // flag.
        return this.dataAccess != null;
    }
    
    /**
     * @return the sudahInit
     */
    public boolean isSudahInit() {
        return sudahInit;
    }

    /**
     * Refresh preference secara manual.
     */
    public void refreshPreference() {
    	  // Unlike siapkanKonfigurator, this always re-initialises, so it replaces whatever
    	  // preferences file Konfigurator held before.
    	  if(getNamaAplikasi() != null) {
    	    SharedPreferences prefs = appContext.getSharedPreferences(getNamaAplikasi(), Context.MODE_MULTI_PROCESS);
    	    Konfigurator.inisialisasiInstance(prefs);
    	  }
    }

    public void mulaiInstall() {
        Konfigurator.setPropertyInteger(SYSTEM_APP_MODE, MODE_APLIKASI_DEPLOY);
    }

    public void selesaiInstall() {
        // The preferences are reloaded first, so the flag and timestamp go into the file named by
        // the current namaAplikasi.
        refreshPreference();
        Konfigurator.setPropertyBoolean(SYSTEM_APP_PERTAMA, false);
        setTimestampInstalasi();
    }

    /**
     * Membuat status apliaksi Anda menjadi proses pertama kali
     */
    public void uninstall() {
        Konfigurator.setPropertyBoolean(SYSTEM_APP_PERTAMA, true);
    }

    public boolean belumDiInstall() {
        // Defaults to true, so a fresh or cleared preferences file reads as not yet installed.
        return Konfigurator.getPropertyBoolean(SYSTEM_APP_PERTAMA, true);
    }

    public String SystemLayanan() {
        return Konfigurator.getProperty(SYSTEM_LAYANAN_ENDPOINT, null);
    }

    public void setDataAccess(SQLiteOpenHelper sqlite) {
        this.dataAccess = new SqliteDataAccess(sqlite);
    }

    public DataAccess getDataAccess() {
        return dataAccess;
    }
    
    /**
     * Kode Service untuk mengakses service.
     * @return kode service, selalu 2
     */
    public int getKodeService() {
        return 2;
    }
    
    /**
     * Mengecek layanan sedang jalan atau tidak
     */
    public boolean isServiceRunning(Context context, Class<? extends Service> clz) {
        return IsServiceRunning(context, clz);
    }
    
    /**
     * Mengecek layanan sedang jalan atau tidak
     */
    public static boolean IsServiceRunning(Context context, Class<? extends Service> clz) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Only the fully qualified class name is
        // compared, so the package of the running service is not checked.
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
          ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

          if(clz.getName().equals(runningServiceInfo.service.getClassName())){
              serviceRunning = true;
              break;
          }
        }
        return serviceRunning;
    }    
    
    /**
     * Mengeksekusi service berdasarkan kelasnya
     * 
     * @param servclz
     */
    public void runService(Class<? extends Service> servclz) {
        Intent service = new Intent(appContext, servclz);
        appContext.startService(service);
    }

    /**
     * 
     * @param context                context dari aplikasi
     * @param iconDrawable            resourceId icon gambar
     * @param idNotifikasi            id notifikasi
     * @param nama                judul notifikasi
     * @param judul                teks muncul di bawah notifikasi
     * @param laporanIntent            Intent yang digenerate sebagai layar target
     * 
     * <code> 
     * Intent newIntent = new Intent(this, SampleActivity.class);
     * 
     * KonteksAplikasi.tampilkanNotifikasi(
     * 				getApplicationContext(), 
     * 				R.drawable.ic_launcher, 
     * 				0,
     * 				getString(R.string.app_name), 
     * 				"Test Notif", 
     * 				newIntent);
     * </code>
     */
    public static void tampilkanNotifikasi(Context context, int iconDrawable, int idNotifikasi,
                                    String nama, String judul, Intent laporanIntent) {

        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconDrawable)
                .setContentTitle(nama)
                .setContentText(judul)
                .setDefaults(Notification.DEFAULT_ALL);

        if(laporanIntent != null) {
	        // Request code 0 is used for every call. FLAG_CANCEL_CURRENT cancels an earlier
	        // PendingIntent matching the same intent and replaces it, so its extras come from the
	        // newest intent.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, laporanIntent,
	                PendingIntent.FLAG_CANCEL_CURRENT);
	        mNotificationBuilder.setContentIntent(contentIntent);
        }
        // The notification is removed when the user taps it.
        mNotificationBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notif = mNotificationBuilder.build();
        // Posting again with the same id replaces the shown notification. batalkanNotifikasi
        // removes it by that id.
        mNotificationManager.notify(idNotifikasi, notif);

        Log.w("Aplikasi", "Memunculkan notifikasi " + nama);
    }
    
    public static void batalkanNotifikasi(Context context, int idNotifikasi) {
    	NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(idNotifikasi);
    	
    	
    }
    
    /**
     * Membuat domain browser dalam bentuk sistem HTTP, utamanya untuk user agent request
     * @return string yang berisi nama dari domain request
     */
    public String getBrowserUserAgent() {
    	return "Android Bengkel Contoh/1 (" + this.getNamaAplikasi() + ") Mobile";
    }
    
    /**
     * Membuat UserREST 
     * @param domainService	Service yang diakses, jika kosong maka memakai konfigurasi layanan
     * @return {@link UserREST}
     */
	public UserREST buatUserRest(String domainService) {

		UserREST userREST;

		// Null selects the configured endpoint, falling back to the built-in address when none is
		// stored. The timeout falls back to 20000 when the key is unset.
		if (domainService == null) {
			domainService = Konfigurator.getProperty(SYSTEM_LAYANAN_ENDPOINT,
					"http://layanan.example/");
		}

		userREST = new UserREST(domainService, getBrowserUserAgent(),
				Konfigurator.getPropertyInteger(SYSTEM_REQUEST_TIMEOUT, 20000));
		
		userREST.inisialisasi();
		return userREST;
	}
	
	/**
	 * Mengecek broadcastReceiver untuk action tertentu sudah diregistrasi atau belum
	 * @param action String Action dari broadcastReceiver
	 * @param clz class broadcastReceiver yang didaftarkan
	 * @return true jika ada receiver aktif dari kelas tersebut
	 */
	public boolean isBroadcastReceiverEnabled(String action, Class<? extends BroadcastReceiver> clz) {
		boolean ada = false;
	    PackageManager pkm = appContext.getPackageManager();
	    Intent intent = new Intent(action);
	    List<ResolveInfo> receivers = pkm.queryBroadcastReceivers( intent, 0 );
	    for ( ResolveInfo info : receivers ) {
			// Receivers of disabled applications are skipped.
			if (!info.activityInfo.applicationInfo.enabled){
				continue;
			}
	    	try {
				// The class is loaded with this app's class loader. Receivers whose class cannot
				// be found here are skipped silently. isAssignableFrom also matches subclasses of
				// clz.
				Class<?> r = Class.forName(info.activityInfo.name);
				if(clz.isAssignableFrom(r)){
					ada = true;
					break;
				}
			} catch (ClassNotFoundException e) {
			}
	    }
	    return ada;
	}
	
	private void setTimestampInstalasi() {
	    // Stored in seconds, not milliseconds. For example, 12345678 ms becomes 12345.
	    Konfigurator.setPropertyLong(SYSTEM_APP_WAKTU_INSTALL_SUKSES, (new Date().getTime())/1000);
	}
    
	/**
	 * Mengambil timestamp kapan aplikasi terinstall sekaligus keluar dari first install. 
	 * @return timestamp dalam bentuk Java epoch detik
	 */
	public long getTimestampInstalasi() {
		// Returns 0 while selesaiInstall has never run.
		return Konfigurator.getPropertyLong(SYSTEM_APP_WAKTU_INSTALL_SUKSES, 0);
	}
}
