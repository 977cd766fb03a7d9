/*
 * Robolectric tests of the start-up path: the launcher activity AktifitasAwal either keeps its
 * setup form open or, once the app is installed, finishes and starts AktifitasUtama with its slide
 * menu, pages, settings dialog and logout, and a boot broadcast is traced to the service starting.
 * setUp gives every test the same starting order: reset, fetch the application, start the service.
 * Each test that needs an installed user calls Lingkungan.pasang before bukaUtama, because
 * bukaUtama asserts that AktifitasAwal finishes at once. The private helpers drive the UI the way
 * a user would: open, pick a menu row, swipe, read the shown page.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.view.aktifitas.AktifitasAwal;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;
import com.galvarel.android.rf.view.fragmen.FragmenANC;
import com.galvarel.android.rf.view.fragmen.FragmenDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MulaiTest {
    /**
     * The application shadowOf reads started activities and services from; it is fetched again in
     * every setUp.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        Lingkungan.jalankanLayanan();
    }

    /**
     * Needs an installed user: AktifitasAwal must finish by itself and start AktifitasUtama. That
     * intent is taken from the shadow's queue, which removes it, and is used to build
     * AktifitasUtama, so the screen gets the same extras it would on a device.
     */
    private AktifitasUtama bukaUtama() {
        AktifitasAwal awal = Robolectric.buildActivity(AktifitasAwal.class).setup().get();
        assertTrue(awal.isFinishing());
        Intent utama = shadowOf(context).getNextStartedActivity();
        assertEquals(AktifitasUtama.class.getName(), utama.getComponent().getClassName());
        return Robolectric.buildActivity(AktifitasUtama.class, utama).setup().get();
    }

    /**
     * The main looper is idled first so pending fragment transactions are applied; otherwise the
     * container fragmen_halaman_utama can still hold the previous page.
     */
    private Fragment halaman(AktifitasUtama utama) {
        shadowOf(Looper.getMainLooper()).idle();
        return utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
    }

    private void pilihMenu(AktifitasUtama utama, int baris) {
        ListView menu = (ListView) utama.findViewById(R.id.daftar_menu);
        // populateItems makes the ListView create its row views, which Robolectric does not do
        // without a layout pass; without it getChildAt(baris) gives null. The row index is used as
        // both position and id. In these tests row 2 opens FragmenANC and row 4 opens the settings
        // dialog.
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(baris), baris, baris);
    }

    @Test
    public void firstStartShowsTheSetupFormAndStartsTheService() {
        AktifitasAwal awal = Robolectric.buildActivity(AktifitasAwal.class).setup().get();
        // Without pasang nothing is installed, so the activity stays open and shows the form and
        // the register button.
        assertFalse(awal.isFinishing());
        assertEquals(View.VISIBLE, awal.findViewById(R.id.setup_form).getVisibility());
        assertEquals(View.VISIBLE, awal.findViewById(R.id.register_button).getVisibility());
        assertEquals(RouterLayanan.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void installedStartOpensTheDashboardWithTheMenuHeader() throws Exception {
        Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        AktifitasUtama utama = bukaUtama();
        assertTrue(halaman(utama) instanceof FragmenDashboard);
        assertEquals("bidan01", ((TextView) utama.findViewById(R.id.label_nama)).getText().toString());
        // These header texts and the five menu rows follow from the user that pasang installed
        // with the single right PELAPOR_KM.
        assertEquals("BIDAN —", ((TextView) utama.findViewById(R.id.label_jabatan)).getText().toString());
        assertEquals("Desa/Kelurahan", ((TextView) utama.findViewById(R.id.label_institusi)).getText().toString());
        assertEquals("Kota Surabaya", ((TextView) utama.findViewById(R.id.label_wilayah_institusi)).getText().toString());
        assertEquals("Kabupaten/Kota", ((TextView) utama.findViewById(R.id.tingkat_wilayah)).getText().toString());
        assertEquals("0", ((TextView) utama.findViewById(R.id.kematian_total)).getText().toString());
        assertEquals(5, ((ListView) utama.findViewById(R.id.daftar_menu)).getAdapter().getCount());
        // A KM report arriving from the gateway number raises kematian_total from 0 to 1 on the
        // dashboard that is already open, without reopening it.
        Lingkungan.terimaSms(context, "+6280000000000", "RF2:KM!#:M1;P:Bidan Ani;N:3578014506900001;n:Siti Aminah;U:36;"
                + "a:Jl. Mawar 1;H:2;S:0;A:3578000000;t:2;M:2026-11-30;c:K01;T:1764500000;m:1;s:OV");
        assertEquals("1", ((TextView) utama.findViewById(R.id.kematian_total)).getText().toString());
    }

    /**
     * A horizontal drag at y = 300: down at x = dari, then move and up at x = ke, at 0, 10 and 20
     * ms.
     */
    private void geser(View view, float dari, float ke) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dari, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, ke, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, ke, 300, 0));
    }

    @Test
    public void anEdgeSwipeOpensTheMenuAndARowOpensItsPage() throws Exception {
        Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        AktifitasUtama utama = bukaUtama();
        View slide = utama.findViewById(R.id.slideMenu), menu = utama.findViewById(R.id.daftar_menu);
        // A drag starting at x = 100 leaves the menu closed, while one starting at x = 5 opens it,
        // so only a drag from near the left edge opens the menu.
        geser(slide, 100, 300);
        assertFalse(menu.isShown());
        geser(slide, 5, 200);
        assertTrue(menu.isShown());
        pilihMenu(utama, 2);
        assertTrue(halaman(utama) instanceof FragmenANC);
        // Choosing a row also closes the menu.
        assertFalse(menu.isShown());
        geser(slide, 5, 200);
        // Dragging from x = 200 back to x = 20 closes a menu that was open.
        geser(slide, 200, 20);
        assertFalse(menu.isShown());
    }

    @Test
    public void settingsStoreTheChosenSendingMode() throws Exception {
        Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        AktifitasUtama utama = bukaUtama();
        pilihMenu(utama, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Row 1 of the dialog chooses sending over the internet; the choice is read back from
        // Konfigurator, with 0 as the default when nothing is stored, and the dashboard stays the
        // page.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(KonteksAppMaternal.MODE_PENGIRIMAN_DENGAN_INTERNET,
                Konfigurator.getPropertyInteger(KonteksAppMaternal.APLIKASI_MODE_PENGIRIMAN_DATA, 0));
        assertTrue(halaman(utama) instanceof FragmenDashboard);
    }

    @Test
    public void afterALogoutTheSetupFormRegistersAgainBySms() throws Exception {
        Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        Lingkungan.jalankanLayanan(); // the service starts with the user in place
        AktifitasUtama utama = bukaUtama();
        // Logout finishes the main screen and starts AktifitasAwal, which shows the setup form
        // again.
        utama.findViewById(R.id.logout).performClick();
        assertTrue(utama.isFinishing());
        Intent awal = shadowOf(context).getNextStartedActivity();
        assertEquals(AktifitasAwal.class.getName(), awal.getComponent().getClassName());
        AktifitasAwal layar = Robolectric.buildActivity(AktifitasAwal.class, awal).setup().get();
        assertEquals(View.VISIBLE, layar.findViewById(R.id.setup_form).getVisibility());
        ((EditText) layar.findViewById(R.id.username)).setText("bidan02");
        ((EditText) layar.findViewById(R.id.security_code)).setText("081234567891");
        layar.findViewById(R.id.register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The new registration goes out as an SMS beginning with RF2:SA! and the i (user) and h
        // (number) fields.
        assertTrue(sms, sms.startsWith("RF2:SA!i:bidan02;h:081234567891;"));
    }

    @Test
    public void bootCompletedLeadsToTheServiceRunning() {
        // The boot broadcast alone is not enough: it schedules an alarm, and only after that alarm
        // fires and the looper runs is RouterLayanan the next started service.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm jadwal = alarm.peekNextScheduledAlarm();
        assertNotNull(jadwal);
        alarm.fireAlarm(jadwal);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RouterLayanan.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }
}
