/*
 * Covers maternal death reporting under Robolectric: filling the report form and sending it by
 * SMS, the form's validation banners, the death list with its detail screen and read marking, the
 * region summary built from summary SMS, and live list reload when a report SMS arrives. setUp
 * only resets static state and starts the service. Each test installs a user with its own access
 * rights, and the list it then checks differs with them. Reports come in through
 * Lingkungan.terimaSms from the gateway number. bukaForm, kirim and daftarKematian wrap three
 * steps: opening the form from the page's add button, pressing send and reading the banner, and
 * finding the death list.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.db.Query;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;
import com.galvarel.android.rf.view.aktifitas.AktifitasLaporanKematianDetail;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;
import com.galvarel.android.rf.view.forms.FormKMaternal;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKematian;
import com.galvarel.android.rf.view.fragmen.FragmenMaternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MaternalTest {
    private static final String GATEWAY = "+6280000000000";
    /**
     * NIK typed into the form; other tests and received reports reuse it to trigger the form's
     * duplicate check.
     */
    private static final String NIK = "3578014506900001";
    private Application context;
    private KonteksAppMaternal app;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        Lingkungan.jalankanLayanan();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs the user, opens the maternal page and presses the add button, which must start the
     * form for a result with FORM_MODE 4. The test builds the form itself from that intent,
     * because Robolectric only records started activities and does not launch them.
     */
    private FormKMaternal bukaForm() throws Exception {
        app = Lingkungan.pasang(new String[]{"PELAPOR_KM", "LAPORAN_DETAIL_KM"});
        AktifitasUtama utama = Lingkungan.bukaUtama("maternal", null);
        Fragment halaman = utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
        assertTrue(halaman instanceof FragmenMaternal);
        halaman.getView().findViewById(R.id.fab_tambah_kematian).performClick();
        Intent form = shadowOf(utama).getNextStartedActivityForResult().intent;
        assertEquals(4, form.getIntExtra("FORM_MODE", 0));
        FormKMaternal f = Robolectric.buildActivity(FormKMaternal.class, form).setup().get();
        idle();
        return f;
    }

    private static void isi(Activity a, int id, String teks) {
        ((EditText) a.findViewById(id)).setText(teks);
    }

    private void isiLengkap(FormKMaternal f) {
        isi(f, R.id.nik, NIK);
        isi(f, R.id.nama_lengkap, "Siti Aminah");
        isi(f, R.id.alamat, "Jl. Mawar 1");
        isi(f, R.id.hamil_ke, "2");
        isi(f, R.id.tanggal_meninggal, "2026-12-01");
        isi(f, R.id.tempat_kejadian_teks, "RSUD Dr. Soetomo");
        isi(f, R.id.kode_kasus, "K01");
    }

    /**
     * Presses send, idles, and returns the banner text while the message view is visible, or null
     * when no banner is shown, as happens when the confirmation dialog opens.
     */
    private String kirim(FormKMaternal f) {
        shadowOf(f).clickMenuItem(R.id.action_kirim);
        idle();
        TextView banner = (TextView) f.findViewById(R.id.teks);
        return f.findViewById(R.id.message).getVisibility() == View.VISIBLE ? banner.getText().toString() : null;
    }

    @Test
    public void aReportIsSentBySmsAndTheFormCloses() throws Exception {
        FormKMaternal f = bukaForm();
        isiLengkap(f);
        // isiLengkap never types the age or the home region, so both values checked here are
        // filled in by the form itself. The expected age is whole years from a fixed birth date to
        // now, using 365-day years, rounded.
        assertEquals(String.valueOf(Math.round((new Date().getTime()
                - new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("1990-06-05").getTime()) / 365.0 / 24 / 3600 / 1000)),
                ((EditText) f.findViewById(R.id.umur)).getText().toString());
        assertEquals("Kota Surabaya", ((Spinner) f.findViewById(R.id.kabupaten_asal)).getSelectedItem());
        kirim(f);
        // A valid form asks for confirmation first; only the positive button sends, to the
        // gateway, a text starting RF2:KM! that carries the NIK and the installed work region.
        AlertDialog konfirmasi = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Konfirmasi SMS", shadowOf(konfirmasi).getTitle());
        konfirmasi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(GATEWAY, sms.getDestinationAddress());
        String teks = sms.getText();
        assertTrue(teks, teks.startsWith("RF2:KM!") && teks.contains("N:" + NIK) && teks.contains("A:3578000000"));
        // The form finishes once the SMS has been sent.
        assertTrue(f.isFinishing());
    }

    @Test
    public void theFormRefusesWrongInput() throws Exception {
        FormKMaternal f = bukaForm();
        // An empty form fails on the NIK first. Each later step refills everything and breaks one
        // field, so the banner names that field's rule: a name of spaces counts as empty, a date
        // must be year-month-day, and a NIK the form reads as not a woman's is refused.
        assertEquals("NIK harus diisi", kirim(f));
        isiLengkap(f);
        isi(f, R.id.nama_lengkap, " ");
        assertEquals("Nama lengkap harus diisi", kirim(f));
        isiLengkap(f);
        isi(f, R.id.tanggal_meninggal, "1/12/2026");
        assertEquals("Format tanggal harus [Tahun]-[Bulan]-[Tanggal]", kirim(f));
        isi(f, R.id.tanggal_meninggal, "2026-12-01");
        isi(f, R.id.nik, "3578011506900001");
        assertEquals("Pemilik NIK harus wanita", kirim(f));

        // A report with the same NIK already received makes the form refuse to report it again,
        // naming the earlier record.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M1;P:Bidan Ani;N:" + NIK + ";n:Siti Aminah;U:36;a:Jl. Mawar 1;"
                + "H:2;S:0;A:3578000000;t:2;M:2026-11-30;c:K01;T:1764500000;m:1;s:OV");
        isiLengkap(f);
        assertTrue(kirim(f).startsWith("NIK sudah anda daftarkan sebelumnya atas nama Siti Aminah"));

        ((Switch) f.findViewById(R.id.punya_nik)).setChecked(false);
        // Turning off punya_nik replaces the banner with the no-NIK notice and shows the
        // home-region row llkabasal.
        assertTrue(((TextView) f.findViewById(R.id.teks)).getText().toString().startsWith("Mengirim data TANPA NIK"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.llkabasal).getVisibility());
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M2;P:Bidan Ani;N:;n:Dewi Lestari;U:30;a:Jl. Melati 2;" // an earlier case without NIK
                + "H:1;S:1;A:3515000000;t:0;M:2026-12-01;c:K02;T:1764600000;m:2;s:OV");
        // Without a NIK, age and region are entered by hand. Even with an earlier no-NIK report
        // stored, sending reaches the confirmation dialog, and nothing is sent while it stays
        // unanswered.
        isi(f, R.id.umur, "30");
        ((Spinner) f.findViewById(R.id.kabupaten_asal)).setSelection(1);
        kirim(f);
        assertEquals("Konfirmasi SMS", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * The page fragment is either FragmenMaternal, holding the list as child fragmentKematian, or
     * the list fragment itself; both paths end at the same ListView, populated so its rows exist.
     */
    private ListView daftarKematian(AktifitasUtama utama) {
        Fragment halaman = utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
        if (halaman instanceof FragmenMaternal)
            halaman = halaman.getChildFragmentManager().findFragmentByTag("fragmentKematian");
        ListView list = ((FragmenLaporanKematian) halaman).getListView();
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void theDeathListOpensARecordsDetailAndMarksItRead() throws Exception {
        // Only the detail right is given. Two reports carry message ids M1 and M2, and two have no
        // message id and differ only by NIK and T; all four are kept as rows.
        app = Lingkungan.pasang(new String[]{"LAPORAN_DETAIL_KM"});
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M1;P:Bidan Ani;N:3578014506900001;n:Siti Aminah;U:36;a:Jl. Mawar 1;"
                + "H:2;S:0;A:3578000000;t:2;M:2026-11-30;c:K01;T:1764500000;m:1;s:OV");
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M2;P:Bidan Ani;N:3515014506900002;n:Dewi Lestari;U:30;a:Jl. Melati 2;"
                + "H:1;S:1;A:3515000000;t:0;M:2026-12-01;c:K02;T:1764600000;m:2;s:DV");
        for (String nik : new String[]{"3578014506900003", "3578014506900004"}) // reports without a message ID
            Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!P:Bidan Ani;N:" + nik + ";n:Rina Wati;U:28;a:Jl. Anggrek 3;"
                    + "H:1;S:2;A:3578000000;t:1;M:2026-11-20;c:K03;T:" + nik.substring(12) + ";m:0;s:OV");
        AktifitasUtama utama = Lingkungan.bukaUtama("maternal", null);
        ListView list = daftarKematian(utama);
        assertEquals(4, list.getAdapter().getCount());
        // The most recently received report with a message id, M2, is row 0.
        assertEquals("Dewi Lestari", ((BarisKematianMaternal) list.getAdapter().getItem(0)).getParcel().getNama());
        View daurUlang = list.getAdapter().getView(1, list.getChildAt(0), list); // the DV row's view shows the OV row
        // getView must reset the status colour on a recycled view: row 0's DV view reused for the
        // OV row shows warna_axis_2.
        assertEquals(context.getColor(R.color.warna_axis_2), ((ColorDrawable) daurUlang.findViewById(R.id.status_data).getBackground()).getColor());

        // Clicking row 1 starts the detail screen for a result with item_id M1. The screen shows
        // names rather than codes for region and cause, sets RESULT_OK, and clears the record's
        // baru flag.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(utama).getNextStartedActivityForResult().intent;
        assertEquals("M1", detail.getStringExtra("item_id"));
        AktifitasLaporanKematianDetail layar = Robolectric.buildActivity(AktifitasLaporanKematianDetail.class, detail).setup().get();
        idle();
        assertEquals("Siti Aminah", ((TextView) layar.findViewById(R.id.nama_ibu)).getText().toString());
        assertEquals(NIK, ((TextView) layar.findViewById(R.id.nik)).getText().toString());
        assertEquals("Kota Surabaya", ((TextView) layar.findViewById(R.id.asal)).getText().toString());
        assertEquals("Perdarahan", ((TextView) layar.findViewById(R.id.sebab)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(layar).getResultCode());
        KematianMaternalModel m = (KematianMaternalModel) new KematianMaternalModel(app.getDataAccess())
                .find(new Query().addWhere("msgid = 'M1'"));
        assertEquals(Integer.valueOf(0), m.getAttributeInteger("baru"));
    }

    @Test
    public void theRegionSummaryCountsEachRegionAndOpensItsBreakdown() throws Exception {
        // With only RESUME_KM and the work region changed after install, the page lists one
        // summary row per region instead of individual deaths.
        app = Lingkungan.pasang(new String[]{"RESUME_KM"});
        app.setWilayahKerja("3500000000");
        long sekarang = System.currentTimeMillis() / 1000;
        // Three summary SMS: two for one region code and one for another, with T counting down
        // from now. The last one sets the notification text.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:LM!#:L1;k:3578000000;P:2;E:1;I:0;L:0;T:" + sekarang);
        Lingkungan.terimaSms(context, GATEWAY, "RF2:LM!#:L2;k:3515000000;P:1;E:0;I:0;L:0;T:" + (sekarang - 5));
        Lingkungan.terimaSms(context, GATEWAY, "RF2:LM!#:L3;k:3578000000;P:0;E:0;I:1;L:0;T:" + (sekarang - 10));
        assertEquals("Laporan Kematian Maternal di Kota Surabaya", Lingkungan.notifikasiTerakhir());

        AktifitasUtama utama = Lingkungan.bukaUtama("maternal", null);
        ListView list = daftarKematian(utama);
        assertEquals(2, list.getAdapter().getCount());
        BarisLaporanKematian surabaya = null;
        for (int i = 0; i < 2; i++)
            if (((BarisLaporanKematian) list.getAdapter().getItem(i)).getID().equals("3578000000"))
                surabaya = (BarisLaporanKematian) list.getAdapter().getItem(i);
        assertEquals(4, surabaya.getJumlahTahunIni(0));
        assertEquals(80.0, surabaya.getPersenTahunIni(0), 0.01);
        assertEquals(sekarang * 1000, surabaya.getWaktu().getTime()); // the region's latest report

        // The test does not rely on row order, so it finds the region's position before clicking
        // it.
        int posisi = list.getAdapter().getItem(0) == surabaya ? 0 : 1;
        list.performItemClick(list.getChildAt(posisi), posisi, posisi);
        Intent detail = shadowOf(utama).getNextStartedActivityForResult().intent;
        AktifitasLaporanKematianDetail layar = Robolectric.buildActivity(AktifitasLaporanKematianDetail.class, detail).setup().get();
        idle();
        // The breakdown has 4 rows, the first showing 2 cases, and every summary record of that
        // region has baru cleared once the breakdown is opened.
        ListView rincian = (ListView) layar.findViewById(R.id.detailView);
        shadowOf(rincian).populateItems();
        assertEquals(4, rincian.getAdapter().getCount());
        assertEquals("2", ((TextView) rincian.getChildAt(0).findViewById(R.id.jumlah_kasus)).getText().toString());
        for (Model m : new LaporanKematianModel(app.getDataAccess()).findAll(new Query().addWhere("wilayah = '3578000000'")))
            assertEquals(Integer.valueOf(0), m.getAttributeInteger("baru"));
    }

    @Test
    public void anIncomingReportIsStoredNotifiedAndReloadsTheListOnScreen() throws Exception {
        app = Lingkungan.pasang(new String[]{"PELAPOR_KM", "LAPORAN_DETAIL_KM"});
        // The death tab is opened first, so the later checks show the list already on screen
        // reloading as reports arrive.
        AktifitasUtama utama = Lingkungan.bukaUtama("maternal", "laporanKematian");
        assertEquals(0, daftarKematian(utama).getAdapter().getCount());
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M3;P:Bidan Ani;N:3578014506900001;n:Siti Aminah;U:36;a:Jl. Mawar 1;"
                + "H:2;S:2;A:3578000000;t:2;M:2026-11-30;c:K03;T:1764500000;m:1;s:OV");
        assertEquals("Laporan Kematian Maternal dari Bidan Ani", Lingkungan.notifikasiTerakhir());
        assertEquals(1, daftarKematian(utama).getAdapter().getCount());
        // The same message id M3 arriving with status DV counts as a duplicate: a DUPLIKAT
        // notification is posted and the store still holds one record.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KM!#:M3;P:Bidan Ani;N:3578014506900001;n:Siti Aminah;U:36;a:Jl. Mawar 1;"
                + "H:2;S:2;A:3578000000;t:2;M:2026-11-30;c:K03;T:1764500000;m:1;s:DV");
        assertEquals("Laporan Kematian Maternal DUPLIKAT!", Lingkungan.notifikasiTerakhir());
        assertEquals(1, new KematianMaternalModel(app.getDataAccess()).findAll().size());
        // A summary SMS for the region does not add to the detail list, which keeps its single
        // row.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:LM!#:L9;k:3578000000;P:1;E:0;I:0;L:0;T:1764500000");
        assertEquals(1, daftarKematian(utama).getAdapter().getCount());
    }
}
