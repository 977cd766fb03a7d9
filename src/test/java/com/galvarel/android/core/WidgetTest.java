/*
 * Drives the library's USB serial link and UI widgets through Robolectric, the way an app would
 * use them. The two USB tests register a shadowed PL2303 chip with the host's UsbManager and open
 * it. They wrap the connection in a PL2303Serial, then check what the link sends to the chip and
 * what the chip's data does to the registered device driver. The widget tests build each widget
 * through the contoh sample helpers on a bare Activity. They drive it with clicks and looper
 * idling, then read back visibility, colours, positions and choices.
 */
package com.galvarel.android.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.perangkat.PerangkatMedik;
import com.galvarel.android.core.serial.PL2303Serial;
import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.FormWizardContainer;
import com.galvarel.android.core.ui.InlineMessageContainer;
import com.galvarel.android.core.ui.MultiSlideLayout;
import com.galvarel.android.rf.Lingkungan;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.view.AbstractDaftarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import contoh.AplikasiContoh;
import contoh.ContohAdapterDaftar;
import contoh.ContohDaftar;
import contoh.ContohFormWizard;
import contoh.ContohMultiSlide;
import contoh.ContohPL2303;
import contoh.ContohPesanInline;
import contoh.NilaiBerat;
import contoh.TimbanganContoh;
import stub.ShadowPL2303;

/** The library's USB serial link and widgets, as a caller builds them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Set by linkUsb and used by the USB tests, which extract the chip shadow from it.
     */
    private UsbDeviceConnection connection;

    private Activity layar() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chip as the USB host lists it, opened, with a link on it not yet connected. */
    private PL2303Serial linkUsb() throws Exception {
        // Resets shared app state and reloads preferences before each link is built, so one test's
        // devices and settings do not carry into the next.
        Lingkungan.reset();
        ((AplikasiContoh) RuntimeEnvironment.getApplication()).refreshPreference();
        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // The device is listed with permission granted, so openDevice hands back a connection.
        shadowOf(usb).addOrUpdateUsbDevice(ShadowPL2303.perangkat(), true);
        connection = usb.openDevice(ShadowPL2303.perangkat());
        return new PL2303Serial(ShadowPL2303.perangkat(), connection);
    }

    @Test
    @Config(application = AplikasiContoh.class, shadows = ShadowPL2303.class)
    public void thePl2303LinkConnectsAt9600WritesInPiecesAndIsKnownByItsId() throws Exception {
        PL2303Serial link = linkUsb();
        connection.controlTransfer(0x21, 0x20, 0, 0, new byte[]{0, 0x4B, 0, 0, 2, 2, 7}, 7, 100); // left at 19200 7E2
        // hubungkan must overwrite the line coding the chip already holds, so the assertion below
        // shows that the link applies its own settings rather than keeping the ones just written.
        link.hubungkan();
        ShadowPL2303 chip = Shadow.extract(connection);
        assertArrayEquals(new byte[]{(byte) 0x80, 0x25, 0, 0, 0, 0, 8}, chip.getLineCoding());
        // The shadow records each control transfer as text, and hubungkan must have sent this one
        // among its setup requests.
        assertTrue(chip.kontrol.contains("40 01 0002 0044 0"));

        // Drains what the link writes, on its own thread while write runs on the test thread. It
        // stops once the 10000 written bytes have been read.
        Thread baca = new Thread(() -> {
            try (InputStream in = chip.getOutgoingDataStream()) {
                for (int n = 0; n < 10000; n += in.read(new byte[1024]))
                    ;
            } catch (Exception e) {
                // the test ends
            }
        });
        baca.start();
        // write reports the full length even though the bytes leave in several bulk transfers.
        assertEquals(10000, link.write(new byte[10000]));
        // Bulk transfers are capped at 4096 bytes, so 10000 splits as 4096 + 4096 + 1808.
        assertEquals(List.of(4096, 4096, 1808), chip.bulk);

        TimbanganContoh timbangan = new TimbanganContoh();
        timbangan.setDevice(link);
        // Registering a driver on this link and then releasing the link by its hardware id must
        // also drop the driver from the manager.
        PengaturPerangkatMedik.instance().tambahPerangkatMedik(timbangan);
        PengaturPerangkatMedik.instance().lepaskanPerangkat(link.getHWID());
        assertTrue(PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty());
    }

    @Test
    @Config(application = AplikasiContoh.class, shadows = ShadowPL2303.class)
    public void whatTheDeviceSendsOverUsbReachesItsDriverUntilTheLinkIsReleased() throws Exception {
        PL2303Serial link = linkUsb();
        ShadowPL2303 chip = Shadow.extract(connection);
        // Filled by the action from the link's reader while the test thread polls it, so the list
        // must tolerate access from two threads.
        List<Integer> gram = new CopyOnWriteArrayList<>();
        // Registered per driver class, so any TimbanganContoh that parses a reading passes it here
        // as a NilaiBerat.
        PengaturPerangkatMedik.instance().tambahAksiPerangkat(TimbanganContoh.class, n -> gram.add(((NilaiBerat) n).getGram()));
        ContohPL2303.siapkan(link);
        // After siapkan, the manager holds a TimbanganContoh for this link. It is fetched here by
        // class so its last value can be read.
        PerangkatMedik timbangan = PengaturPerangkatMedik.instance().getPerangkatMedik(TimbanganContoh.class);

        // kirim feeds bytes as if the device had sent them, and the scale text is parsed to 3250
        // grams.
        chip.kirim("BERAT:03250\r\n");
        // Delivery is asynchronous, so the test waits up to 250 × 20 ms = 5 s for the first
        // reading.
        for (int i = 0; i < 250 && gram.isEmpty(); i++)
            Thread.sleep(20);
        assertEquals(List.of(3250), gram);
        assertEquals(3250, ((NilaiBerat) timbangan.getNilai()).getGram());
        // After the release, the reader gets 300 ms to stop. The reading sent after that must not
        // reach the driver, which keeps 3250.
        PengaturPerangkatMedik.instance().lepaskanPerangkat(link.getHWID());
        Thread.sleep(300);
        chip.kirim("BERAT:04100\r\n");
        Thread.sleep(300);
        assertEquals(3250, ((NilaiBerat) timbangan.getNilai()).getGram());
    }

    @Test
    public void aWizardPageCheckHoldsNextAndFinishEndsTheLastPage() {
        Activity layar = layar();
        EditText nama = new EditText(layar);
        FormWizardContainer wizard = ContohFormWizard.susun(layar, nama);
        List<String> selesai = new ArrayList<>();
        wizard.setKlikSelesai(v -> selesai.add(nama.getText().toString()));
        // maju puts the wizard on its first page. There is nothing to go back to there, so the
        // back button is hidden.
        wizard.maju();
        assertEquals(View.GONE, wizard.getTombolKembali().getVisibility());
        // The first click reaches page 1. The second is held by that page's check because the name
        // field is still empty, so the position stays 1.
        wizard.getTombolLanjut().performClick();
        wizard.getTombolLanjut().performClick();
        assertEquals(1, wizard.getPosisi());
        nama.setText("Siti Aminah");
        // With a name filled in, the check passes. Page 2 is the last page, so Next is hidden and
        // Finish takes over.
        wizard.getTombolLanjut().performClick();
        assertEquals(2, wizard.getPosisi());
        assertEquals(View.GONE, wizard.getTombolLanjut().getVisibility());
        wizard.getTombolSelesai().performClick();
        assertEquals(List.of("Siti Aminah"), selesai);
        // menuju jumps straight to a page and hides the others, including the last page just
        // shown.
        assertTrue(wizard.menuju(wizard.getHalaman(0)));
        assertEquals(View.GONE, wizard.getHalaman(2).getVisibility());
        // Passing View.NO_ID as the back button's id builds a wizard without one, and it must
        // still advance to its only page.
        FormWizardContainer tanpaKembali = new FormWizardContainer(layar, View.NO_ID, wizard.getTombolLanjut().getId(), wizard.getTombolSelesai().getId());
        tanpaKembali.tambahHalaman(nama);
        assertTrue(tanpaKembali.maju());
    }

    @Test
    public void eachBannerStateShowsItsOwnColoursAndAWarningMarksTheField() {
        Activity layar = layar();
        EditText nik = new EditText(layar);
        View latar = ContohPesanInline.latar(layar, nik);
        InlineMessageContainer banner = new InlineMessageContainer(layar, latar);
        List<Integer> warna = new ArrayList<>();
        // Every status is shown in turn, and the background and text colours are read for each.
        // Only Warning is given the field, so only it sets the field's error.
        for (InlineMessageContainer.Status status : InlineMessageContainer.Status.values()) {
            banner.tampilkanPesan(status, "NIK belum diisi", status == InlineMessageContainer.Status.Warning ? nik : null);
            warna.add(((ColorDrawable) latar.getBackground()).getColor());
            warna.add(banner.getTeks().getCurrentTextColor());
        }
        assertEquals(6, warna.stream().distinct().count());
        assertEquals("NIK belum diisi", nik.getError().toString());
        // The close button hides the whole background view the banner was built on, not just the
        // text.
        banner.getTombolTutup().performClick();
        assertEquals(View.GONE, latar.getVisibility());
    }

    @Test
    public void nextSlidesTheLeftPanelOutAndTheRightOneInAndBackRestoresThem() {
        MultiSlideLayout slide = ContohMultiSlide.susun(layar());
        // The content panel's width is set at once, before any animation runs.
        slide.goNextSlide();
        assertEquals(120, slide.getPanelKonten().getLayoutParams().width);
        // Letting 500 ms of main-looper time pass finishes the slide animation. tata then lays the
        // views out so their positions can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ContohMultiSlide.tata(slide);
        // The left panel has moved fully past the left edge, and the right panel has come at least
        // partly into view.
        assertTrue(slide.getPanelKiri().getX() + slide.getPanelKiri().getWidth() <= 0);
        assertTrue(slide.getPanelKanan().getX() < slide.getWidth());
        slide.goPrevSlide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Going back undoes the left panel's translation.
        assertEquals(0, slide.getPanelKiri().getTranslationX(), 0);
    }

    @Test
    public void rowsOfTwoTypesKeepTheirHoldersWhenRecycledAndMultiSelectKeepsChoices() {
        Activity layar = layar();
        ListView daftar = new ListView(layar);
        AdapterDaftarCustom<?> adapter = ContohAdapterDaftar.adapter(layar, daftar);
        // Three passes of layout, check and a 700-pixel scroll make the list recycle row views
        // between the two item types.
        for (int i = 0; i < 3; i++) {
            ContohMultiSlide.tata(daftar);
            // Each row's tag is its view holder. Its class name without the VH suffix must name
            // the class of the item shown, so a recycled row never keeps a holder of the other
            // type.
            for (int c = 0; c < daftar.getChildCount(); c++)
                assertEquals(adapter.getItem(daftar.getFirstVisiblePosition() + c).getClass().getSimpleName(),
                        daftar.getChildAt(c).getTag().getClass().getSimpleName().replace("VH", ""));
            daftar.scrollListBy(700);
        }
        adapter.aktifkanMultiSelect(true);
        adapter.pilih(1, true);
        adapter.pilih(4, true);
        // With multi-select on, removing one choice leaves the other in place.
        adapter.hapusPilihan(1);
        assertFalse(adapter.isDipilih(1));
        assertTrue(adapter.isDipilih(4));

        ArrayList<BarisKematianMaternal> baris = ContohDaftar.isi().getParcelableArrayList(AbstractDaftarActivity.KEY_KONTEN);
        // A single-type adapter built from a layout id and filled from the same rows the list
        // screen gets.
        AdapterDaftarCustom<BarisKematianMaternal> satu = new AdapterDaftarCustom<>(layar, R.layout.km_ibu_item, baris);
        satu.updateDaftar(baris);
        assertEquals(3, satu.getCount());
        // Without multi-select, a choice can be cleared on its own or by clearing all choices.
        satu.pilih(1, true);
        satu.hapusPilihan(1);
        assertFalse(satu.isDipilih(1));
        satu.pilih(2, true);
        satu.bersihkanPilihan();
        assertFalse(satu.isDipilih(2));
        satu.aktifkanMultiSelect(true);
        satu.pilih(0, true);
        // Replacing the rows drops the choices made on the old list.
        satu.updateDaftar(new ArrayList<>(baris.subList(1, 3)));
        assertFalse(satu.isDipilih(0));
    }

    @Test
    public void theListScreenComesFromItsExtrasAndCountsTheRowsChosen() {
        // The screen reads its rows from the intent extras that ContohDaftar.isi supplies.
        ContohDaftar.DaftarKematian layar = Robolectric.buildActivity(ContohDaftar.DaftarKematian.class,
                new Intent().putExtras(ContohDaftar.isi())).setup().get();
        List<String> klik = new ArrayList<>(), judul = new ArrayList<>();
        List<ActionMode> mode = new ArrayList<>();
        // The callback records the names of clicked rows and, for each checked-state change, the
        // action mode's title and the mode itself.
        layar.tambahCallback(new ContohDaftar.Cetak() {
            @Override
            public void ketikaItemDiKlik(int posisi, BarisKematianMaternal nilai) {
                klik.add(nilai.getNamaIbu());
            }

            @Override
            public void ketikaStateItemBerubah(ActionMode m, int position, long id, boolean checked) {
                judul.add(m.getTitle().toString());
                mode.add(m);
            }
        });
        // Row 1 of the sample data is the one named Dewi Lestari.
        ContohDaftar.klik(layar.getListView(), 1);
        assertEquals(List.of("Dewi Lestari"), klik);
        layar.aktifkanMultiSelect(R.menu.form_kmaternal);
        layar.getListView().setItemChecked(0, true);
        layar.getListView().setItemChecked(2, true);
        // Finishing the action mode clears both choices, so the next check counts from one again:
        // the titles go 1, 2, then 1.
        mode.get(1).finish();
        layar.getListView().setItemChecked(1, true);
        assertEquals(List.of("1 dipilih", "2 dipilih", "1 dipilih"), judul);

        ArrayList<BarisKematianMaternal> baru = ContohDaftar.isi().getParcelableArrayList(AbstractDaftarActivity.KEY_KONTEN);
        baru.get(0).setNamaIbu("Ani Susanti");
        // setContent swaps the rows, and the edited name shows that the adapter now holds the new
        // list.
        layar.setContent(new ArrayList<>(baru.subList(0, 1)));
        assertEquals(1, layar.getListAdapter().getCount());
        assertEquals("Ani Susanti", ((BarisKematianMaternal) layar.getListAdapter().getItem(0)).getNamaIbu());

        Bundle simpan = new Bundle(); // the state kept across a rotation, with row 1 activated
        simpan.putInt(AbstractDaftarActivity.POSISI_AKTIF, 1);
        // Creating the screen from this Bundle brings the saved position back as the list's
        // checked row.
        ContohDaftar.DaftarKematian diputar = Robolectric.buildActivity(ContohDaftar.DaftarKematian.class,
                new Intent().putExtras(ContohDaftar.isi())).create(simpan).get();
        assertEquals(1, diputar.getListView().getCheckedItemPosition());
    }

    @Test
    public void theListFragmentComesFromItsArguments() {
        FragmentActivity wadah = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContohDaftar.FragmenDaftarKematian fragmen = new ContohDaftar.FragmenDaftarKematian();
        fragmen.setArguments(ContohDaftar.isi());
        // commitNow attaches the fragment at once, so its list view and adapter exist for the
        // lines that follow.
        wadah.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragmen).commitNow();
        List<Integer> klik = new ArrayList<>();
        fragmen.tambahCallback(new ContohDaftar.Cetak() {
            @Override
            public void ketikaItemDiKlik(int posisi, BarisKematianMaternal nilai) {
                klik.add(posisi);
            }
        });
        assertEquals(3, fragmen.getListAdapter().getCount());
        // For the fragment, the callback receives the row's position.
        ContohDaftar.klik(fragmen.getListView(), 2);
        assertEquals(List.of(2), klik);
    }

    @Test
    public void aProgressDialogStaysWhileItsTaskRunsOnItsOwnThread() throws Exception {
        List<Thread> tugas = new ArrayList<>();
        // indeterminate shows a dialog and runs the task, which records the thread it runs on.
        SampleUtils.indeterminate(layar(), new Handler(Looper.getMainLooper()), "Mengirim", () -> tugas.add(Thread.currentThread()), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waits up to 100 × 20 ms = 2 s for the task to run and its thread to end.
        for (int i = 0; i < 100 && (tugas.isEmpty() || tugas.get(0).isAlive()); i++)
            Thread.sleep(20);
        assertNotEquals(Looper.getMainLooper().getThread(), tugas.get(0));
        // Idling the main looper runs the work queued through the main-looper Handler, and after
        // that the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
