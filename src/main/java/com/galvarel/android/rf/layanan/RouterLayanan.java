/*
 * Runs as a bound, sticky service that clients reach through a Messenger. IncomingHandler handles
 * client registration, login, logout, send requests and internet status itself, and passes every
 * other code to the extenders listed in a resource. The clients list is given to
 * ServiceHelperService, which the DataDriver and the handler use to answer one client or all of
 * them. Internet changes come either as messages or as an in-app broadcast. Both paths go through
 * ketikaInternetBerubahStatus, which moves the driver between SMS and internet and tells the
 * clients.
 */
package com.galvarel.android.rf.layanan;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceContainerService;
import com.galvarel.android.core.service.ServiceExtender;
import com.galvarel.android.core.service.ServiceHelperService;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.extend.ExtendedServiceInternet;
import com.galvarel.android.rf.layanan.extend.ExtendedServiceSms;

import java.util.ArrayList;

/**
 * The lint warning is suppressed because IncomingHandler is an inner, non-static Handler that
 * holds a reference to the service.
 */
@SuppressLint("HandlerLeak") 
// DataService
public class RouterLayanan extends Service implements ServiceContainerService,
DataDriverPengguna {
public RouterLayanan() {
}

/**
 * This default is replaced by the daftar_service_extender resource in muatExtendedService.
 */
public static String[] DAFTAR_EXTENDED_SERVICE = {
ExtendedServiceSms.class.getName(),
ExtendedServiceInternet.class.getName(), };

private static final String TAG = "DataService";
private Messenger messenger;
private ServiceHelperService helperService;
private DataDriver driver;
private KonteksAppMaternal app;
private ArrayList<ServiceExtender<RouterLayanan>> extenders;
public static final String KOLEKSI_EXTENDED_SERVICE = "koleksiExntendedService";

public static final int PESAN_INTERNET_AKTIF = 4001;
public static final int PESAN_RESPON_INTERNET_AKTIF = 4002;
public static final int PESAN_INTERNET_NON_AKTIF = 4003;
public static final int PESAN_RESPON_INTERNET_NON_AKTIF = 4004;
public static final int PESAN_TANYA_STATUS_INTERNET = 4005;
public static final int PESAN_RESPON_TANYA_STATUS_INTERNET = 4006;

public static final int TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL = 5001;
public static final int TIPE_CONVERTER_LAPORAN_IVA_PARCEL = 5002;

public static final String AKSI_PESAN_STATUS_INTERNET_AKTIF = "internetAktif";
public static final String PESAN_STATUS_INTERNET_AKTIF = "statusAktif";

@Override
public void onCreate() {
app = KonteksAppMaternal.instance(getBaseContext());
// The app context is initialised before the driver is built, because the driver is created after
// it.
app.init();

// clients must exist before the helper is built, since the helper is given this list.
clients = new ArrayList<Messenger>();
// Handler() takes the current thread's looper, and onCreate runs on the main thread, so every
// client message is handled there.
messenger = new Messenger(new IncomingHandler());

helperService = new ServiceHelperService(clients);
driver = new DataDriver(this, helperService);
driver.onCreate();

extenders = new ArrayList<>();
// Extenders receive every message code the handler does not handle itself.
muatExtendedService();

// receiverInet is not exported on Android 13 and later.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
registerReceiver(receiverInet, new IntentFilter(AKSI_PESAN_STATUS_INTERNET_AKTIF), Context.RECEIVER_NOT_EXPORTED);
else
registerReceiver(receiverInet, new IntentFilter(AKSI_PESAN_STATUS_INTERNET_AKTIF));
}

@Override
public void onDestroy() {
driver.onDestroy();
// The receiver registered in onCreate goes with the service.
unregisterReceiver(receiverInet);

super.onDestroy();

Log.w(TAG, "Service di Destroy");
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {

// START_STICKY asks the system to recreate the service after it is killed; the start intent is not
// used.
return Service.START_STICKY;
}

@Override
public IBinder onBind(Intent intent) {
return messenger.getBinder();
}

private void muatExtendedService(){
String[] daftarServiceExtender = getResources().getStringArray(
R.array.daftar_service_extender);
DAFTAR_EXTENDED_SERVICE = new String[daftarServiceExtender.length];
for (int i = 0; i < daftarServiceExtender.length; i++)
DAFTAR_EXTENDED_SERVICE[i] = daftarServiceExtender[i];

Log.i("MuatServiceExtender", "MENCARI DAFTAR_EXTENDED_SERVICE\n");

for (String nama : DAFTAR_EXTENDED_SERVICE) {
	// Failed loads are only logged, so some extenders may be missing.
	ServiceExtender<RouterLayanan> extend = (ServiceExtender<RouterLayanan>) Utils
			.loadObject(nama, ServiceExtender.class);
	if (extend != null) {
		// The extender gets this service so it can use its helper, clients and DataDriver.
		extend.setParentService(RouterLayanan.this);
		extenders.add(extend);
		Log.i("MuatServiceExtender",
				"++ " + extend.getClass().getName() + " Loaded");
	} else
		Log.e("MuatServiceExtender", "-- " + nama + " GAGAL");
}
}

@Override
public void delegasikanMessage(Message msg){
// Every extender sees each delegated message, so each must ignore codes that are not its own.
for(ServiceExtender<RouterLayanan> extend : extenders){
extend.handleMessage(msg);
}
}

@Override
public ServiceHelperService getHelperService(){
return helperService;
}

@Override
public ArrayList<Messenger> getClients(){
return clients;
}

@Override
public DataDriver getDataDriver() {
return driver;
}

private class IncomingHandler extends Handler {
@Override
public void handleMessage(Message msg) {
Bundle data = msg.getData();
// Read on every message, defaulting to SMS mode, so a configuration change applies from the next
// message on.
int konfig = Konfigurator.getPropertyInteger("MODE_PENGIRIMAN_DATA", KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_SMS);
switch (msg.what) {
case Layanan.PESAN_REGISTRASI:
// ArrayList does not reject duplicates, so a client that registers twice is listed twice.
clients.add(msg.replyTo);
helperService.kirimPesan(msg.replyTo,
Layanan.PESAN_RESPON_REGISTRASI_BERHASIL, null);
break;

case Layanan.PESAN_BATALKAN_REGISTRASI:
	clients.remove(msg.replyTo);
	helperService.kirimPesan(msg.replyTo,
			Layanan.PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL,
			null);
	break;

case Layanan.PESAN_LOGIN:
	// A login is ignored unless PARAM_APP_ID equals this app's app_id resource. A username selects
	// the credential login, and its absence selects login().
	if (data.containsKey("PARAM_APP_ID")) {
		String appID = data.getString("PARAM_APP_ID");
		if (appID != null
				&& appID.equals(getResources().getString(
						R.string.app_id))) {
			if (data.containsKey("PARAM_USERNAME"))
				driver.login(data.getString("PARAM_USERNAME"),
						data.getString("PARAM_PASSWORD"));
			else
				driver.login();
		}
	}

	break;

case Layanan.PESAN_LOGOUT:
	driver.logout();
	break;

case Layanan.PESAN_KIRIM_DATA:
	if(data != null)driver.mintaDanKirimData(msg);
	break;

case PESAN_INTERNET_AKTIF:
	ketikaInternetBerubahStatus(true, konfig);
	break;

case PESAN_INTERNET_NON_AKTIF:
	ketikaInternetBerubahStatus(false, konfig);
	break;

case PESAN_TANYA_STATUS_INTERNET:
	Bundle bInet = new Bundle();
	bInet.putBoolean(PESAN_STATUS_INTERNET_AKTIF,
			app.isInternetAktif());

	helperService.kirimPesan(msg.replyTo,
			PESAN_RESPON_TANYA_STATUS_INTERNET, bInet);
	break;

default:
	delegasikanMessage(msg);
	break;
}
}
}


private void ketikaInternetBerubahStatus(boolean status, int konfig){

if(status){
// Only acts when internet is not already primary. For example, with konfig set to SMS mode,
// internet only starts the internet service and does not make it primary.
if(!driver.isInternetSebagaiUtama()){
if(konfig == KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_INTERNET
|| konfig == KonteksAppMaternal.MODE_PENGIRIMAN_OTOMATIS)
driver.utamakanInternet(true);
else driver.jalankanServiceInternet(true);
}

app.setInternetAktif(true);
Bundle b = new Bundle();
b.putInt("MODE_PENGIRIMAN_DATA", konfig);

// Clients are told PESAN_INTERNET_AKTIF together with the current mode, not the RESPON code.
helperService.kirimPesanKeSemua(PESAN_INTERNET_AKTIF, b);
}else{
// Going offline always drops internet as primary, whatever the mode.
driver.utamakanInternet(false);

app.setInternetAktif(false);

helperService.kirimPesanKeSemua(PESAN_INTERNET_NON_AKTIF, null);
}
}

private BroadcastReceiver receiverInet = new BroadcastReceiver() {

@Override
public void onReceive(Context context, Intent intent) {
if(intent.getAction().equals(AKSI_PESAN_STATUS_INTERNET_AKTIF)){
int konfig = Konfigurator.getPropertyInteger("MODE_PENGIRIMAN_DATA",
KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_SMS);

// An extra of 1 means offline and 2 means online; a missing extra reads as 0 and, like any other
// value, is ignored.
int aktif = intent.getIntExtra(PESAN_STATUS_INTERNET_AKTIF, 0);
switch(aktif){
case 1: ketikaInternetBerubahStatus(false, konfig);
break;
case 2: ketikaInternetBerubahStatus(true, konfig);
break;
}
}
}
};

/**
 * Created in onCreate and changed only by the registration cases in IncomingHandler.
 */
private ArrayList<Messenger> clients;
}
