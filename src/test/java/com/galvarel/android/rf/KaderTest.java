/*
 * Checks, under Robolectric, how cadre reports that arrive as SMS are stored, notified and shown.
 * Each test resets the app's static state, starts the service and installs a user with reporting
 * and detail rights. Reports are delivered with Lingkungan.terimaSms from the gateway number, and
 * the main screen is opened through Lingkungan.bukaUtama on the maternal page's cadre tab.
 * daftarKader digs the cadre list out of the nested fragments, and daftarDenganDuaLaporan builds
 * the shared case of two reports with row 1 selected. Later tests press a row's call and SMS
 * buttons and check which intents are started, including after a call ends; the last test seeds
 * the SMS inbox and checks that opening the maternal page imports it.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.LaporanKaderModel;
import com.galvarel.android.rf.model.ui.BarisLaporanKader;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKader;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKematian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class KaderTest {
    /**
     * Sender of every report SMS here; it equals the single default SMSC entry that
     * Lingkungan.reset restores.
     */
    private static final String GATEWAY = "+6280000000000";
    private Application context;
    private KonteksAppMaternal app;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        // jalankanLayanan also registers the stub SMS provider that keInbox writes into, so it
        // runs before any test touches the inbox.
        Lingkungan.jalankanLayanan();
        app = Lingkungan.pasang(new String[]{"PELAPOR_KM", "LAPORAN_DETAIL_KM"});
    }

    /**
     * The page fragment holds the cadre list as child fragment fragmentKader; populateItems makes
     * the ListView create its row views so getChildAt returns them.
     */
    private ListView daftarKader(AktifitasUtama utama) {
        Fragment maternal = utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
        ListView list = ((FragmenLaporanKader) maternal.getChildFragmentManager().findFragmentByTag("fragmentKader")).getListView();
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Two reports arrive in order, and the list shows the second-received one first, so row 1 is
     * the earlier report; clicking it selects that row.
     */
    private ListView daftarDenganDuaLaporan() {
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K1;1765870000;Bu Siti;081234567890;Ibu hamil perlu dirujuk");
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K2;1765880000;Bu Ani;081298765432;Persalinan di rumah");
        ListView list = daftarKader(Lingkungan.bukaUtama("maternal", "laporanKader"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        return list;
    }

    @Test
    public void anIncomingCadreReportIsStoredNotifiedAndReloadsTheList() {
        AktifitasUtama utama = Lingkungan.bukaUtama("maternal", "laporanKader");
        // The list starts empty; one report SMS posts a notification whose intent opens the
        // maternal menu on the cadre tab, and the list already on screen shows the report without
        // being reopened.
        assertEquals(0, daftarKader(utama).getAdapter().getCount());
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K1;1765870000;Bu Siti;081234567890;Ibu hamil perlu dirujuk");
        assertEquals("Laporan dari Kader Bu Siti", Lingkungan.notifikasiTerakhir());
        ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification n = nm.getAllNotifications().get(0);
        Intent buka = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("maternal", buka.getStringExtra("TARGET_MENU"));
        assertEquals("laporanKader", buka.getStringExtra("TARGET_SUBMENU"));
        assertEquals(1, daftarKader(utama).getAdapter().getCount());

        // An SMS that repeats the first report's fields with only the message text changed adds no
        // record: the store still holds one report.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K1;1765870000;Bu Siti;081234567890;Ibu hamil sudah dirujuk");
        assertEquals(1, new LaporanKaderModel(app.getDataAccess()).findAll().size());
    }

    @Test
    public void theListShowsNewestFirstAndASelectedRowsButtons() {
        ListView list = daftarDenganDuaLaporan();
        // The second-received report is item 0.
        assertEquals("Bu Ani", ((BarisLaporanKader) list.getAdapter().getItem(0)).getNamaKader());
        // Rows are populated again after the click so the child views reflect the selection: the
        // selected row 1 shows its call and SMS buttons, while row 0 keeps the call button hidden.
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tombol_telepon_kader).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tombol_sms_kader).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tombol_telepon_kader).getVisibility());
    }

    @Test
    public void aCallIsPlacedAndTheAppReturnsToTheCadreTabWhenItEnds() {
        ListView list = daftarDenganDuaLaporan();
        AktifitasUtama utama = (AktifitasUtama) list.getContext();
        // The call button starts ACTION_CALL to the phone number carried in the selected report.
        list.getChildAt(1).findViewById(R.id.tombol_telepon_kader).performClick();
        Intent telepon = shadowOf(utama).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, telepon.getAction());
        assertEquals(Uri.parse("tel:081234567890"), telepon.getData());

        // Setting the call state to off-hook and then idle makes the call end; once the main
        // looper runs, the main screen is started again with the cadre tab as submenu.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "081234567890");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "081234567890");
        shadowOf(Looper.getMainLooper()).idle();
        Intent kembali = shadowOf(utama).getNextStartedActivity();
        assertEquals(AktifitasUtama.class.getName(), kembali.getComponent().getClassName());
        assertEquals("laporanKader", kembali.getStringExtra("TARGET_SUBMENU"));
    }

    @Test
    public void aListMadeByNewInstanceOpensAndItsCallListenerGoesWithIt() {
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K1;1765870000;Bu Siti;081234567890;Ibu hamil perlu dirujuk");
        // The fragment is hosted in a bare FragmentActivity rather than the main screen, showing
        // that newInstance(0) alone is enough to open and fill the list.
        ActivityController<FragmentActivity> wadah = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmenLaporanKader fragmen = FragmenLaporanKader.newInstance(0);
        wadah.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragmen).commitNow();
        ListView list = fragmen.getListView();
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.tombol_telepon_kader).performClick();
        // The host is destroyed before the call ends. Afterwards the only started activity is the
        // first ACTION_CALL and the next one is null, so no return-to-app intent follows once the
        // fragment is gone.
        wadah.pause().stop().destroy();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "081234567890");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "081234567890");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CALL, shadowOf(wadah.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(wadah.get()).getNextStartedActivity());
    }

    @Test
    public void theSmsButtonOpensMessagingWithTheCadresNumber() {
        ListView list = daftarDenganDuaLaporan();
        // The SMS button opens messaging with ACTION_VIEW, the mms-sms type and the cadre's number
        // in the address extra.
        list.getChildAt(1).findViewById(R.id.tombol_sms_kader).performClick();
        Intent sms = shadowOf((AktifitasUtama) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("081234567890", sms.getStringExtra("address"));
    }

    /**
     * Writes a message straight into the stub provider's inbox, as an SMS already on the phone
     * that the app has not yet read.
     */
    private void keInbox(String pengirim, String teks) {
        ContentValues v = new ContentValues();
        v.put("address", pengirim);
        v.put("body", teks);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void openingTheMaternalPageScansTheInbox() {
        // Three inbox messages: a cadre report and a death report from the gateway, and an
        // unrelated text from another number.
        keInbox(GATEWAY, "RF2:KD;K5;1765870000;Bu Siti;0812;di inbox");
        keInbox(GATEWAY, "RF2:KM!#:M5;P:Bidan Ani;N:3578014506900001;n:Siti Aminah;U:36;a:Jl. Mawar 1;"
                + "H:2;S:0;A:3578000000;t:2;M:2026-11-30;c:K01;T:1764500000;m:1;s:OV");
        keInbox("+6281111111111", "halo");
        AktifitasUtama utama = Lingkungan.bukaUtama("dashboard", null);
        ListView menu = (ListView) utama.findViewById(R.id.daftar_menu);
        shadowOf(menu).populateItems();
        // Menu row 1 of the dashboard opens the maternal page, and opening it is what scans the
        // inbox.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Each gateway report is stored once and removed from the inbox, leaving only the
        // unrelated message; one notification is posted, and both the death list and the cadre
        // list show one entry.
        assertEquals(1, new LaporanKaderModel(app.getDataAccess()).findAll().size());
        assertEquals(1, new KematianMaternalModel(app.getDataAccess()).findAll().size());
        Cursor sisa = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertEquals(1, sisa.getCount());
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        Fragment maternal = utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
        assertEquals(1, ((FragmenLaporanKematian) maternal.getChildFragmentManager().findFragmentByTag("fragmentKematian"))
                .getListAdapter().getCount());
        assertEquals(1, ((FragmenLaporanKader) maternal.getChildFragmentManager().findFragmentByTag("fragmentKader"))
                .getListAdapter().getCount());
    }
}
