/*
 * Robolectric tests of the Bluetooth scale path, with AplikasiContoh as the application. setUp
 * binds LayananPerangkatContoh through Klien and registers. It adds an action on
 * PengaturPerangkatMedik that records each TimbanganContoh reading's grams in bacaan, and marks
 * the remote device at MAC as bonded. A TimbanganStub answers for the scale. tearDown releases
 * every device so the shared manager starts empty in the next test.
 */
package com.galvarel.android.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.galvarel.android.core.model.perangkat.ArrayNilaiPerangkat;
import com.galvarel.android.core.model.perangkat.NilaiPerangkat;
import com.galvarel.android.core.model.perangkat.PerangkatMedikInfo;
import com.galvarel.android.core.perangkat.AbstractPerangkatMedik;
import com.galvarel.android.core.perangkat.NilaiPembacaan;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.rf.Lingkungan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import contoh.AplikasiContoh;
import contoh.Klien;
import contoh.LayananPerangkatContoh;
import contoh.NilaiBerat;
import contoh.PencarianBT;
import contoh.TimbanganContoh;
import stub.TimbanganStub;

import static com.galvarel.android.core.service.PenyediaPerangkatMedikService.*;

/** Medical devices over Bluetooth through the device service, as a caller's app (AplikasiUtama) joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AplikasiContoh.class)
public class PerangkatMedikTest {
    private static final String MAC = "00:11:22:AA:BB:CC";
    private AplikasiContoh app;
    private Klien klien;
    private BluetoothDevice timbangan;
    /**
     * A copy-on-write list, because readings are appended by the device action while the test
     * polls from its own thread with sleeps.
     */
    private final List<Integer> bacaan = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        app = (AplikasiContoh) RuntimeEnvironment.getApplication();
        app.refreshPreference();
        klien = new Klien(app, PESAN_BATALKAN_REGISTRASI);
        klien.ikat(app, LayananPerangkatContoh.class,
                Robolectric.buildService(LayananPerangkatContoh.class).create().get().onBind(null));
        klien.pengguna.kirimRequest(PESAN_REGISTRASI);
        // Registered per device class; the action casts every value to NilaiBerat, so it only fits
        // the scale driver.
        PengaturPerangkatMedik.instance().tambahAksiPerangkat(TimbanganContoh.class, n -> bacaan.add(((NilaiBerat) n).getGram()));
        timbangan = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(timbangan).setBondState(BluetoothDevice.BOND_BONDED);
    }

    @After
    public void tearDown() {
        // The manager is a single shared instance, so devices left here would leak into the next
        // test.
        PengaturPerangkatMedik.instance().lepaskanSemuaPerangkat();
    }

    /**
     * Creates a stub that reports the given type and holds the given weight, then asks the service
     * to prepare the device at MAC again. The stub is returned so the test can change the weight
     * later.
     */
    private TimbanganStub siapkan(String tipe, int gram) throws Exception {
        TimbanganStub stub = new TimbanganStub(timbangan, tipe, "01", "0001");
        stub.taruh(gram);
        klien.pengguna.kirimRequestSiapkanUlangDevice(new String[]{MAC});
        return stub;
    }

    /**
     * Reads the first entry of the ArrayNilaiPerangkat under HASIL_RESPON_NILAI and checks it
     * comes from the test scale.
     */
    private NilaiPembacaan nilai(Message m) {
        Bundle b = m.getData();
        b.setClassLoader(ArrayNilaiPerangkat.class.getClassLoader());
        NilaiPerangkat n = ((ArrayNilaiPerangkat) b.getParcelable(HASIL_RESPON_NILAI)).getData().get(0);
        assertEquals(MAC, n.getMac());
        return n.getNilai();
    }

    private void tungguBacaan(int jumlah) throws InterruptedException {
        // Polls for at most 250 × 20 ms = 5 s and returns quietly on timeout, leaving the failure
        // to the assertion that follows.
        for (int i = 0; i < 250 && bacaan.size() < jumlah; i++)
            Thread.sleep(20);
    }

    @Test
    public void aScaleFoundInASearchIsIdentifiedAndRemembered() throws Exception {
        // The search finds the stub of type "01". The saved info then holds its MAC, its
        // identifier and TimbanganContoh as its driver.
        new TimbanganStub(timbangan, "01", "01", "0001");
        klien.pengguna.kirimRequest(PESAN_LAKUKAN_PENCARIAN);
        PencarianBT.mulai(app);
        PencarianBT.selesai(app, timbangan);
        klien.tunggu(PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        PerangkatMedikInfo info = app.getDaftarInfoPerangkatTersimpan().get(0);
        assertEquals(MAC, info.getMacAddress());
        assertEquals("AA0201010001", info.getIdentifier());
        assertEquals(TimbanganContoh.class.getName(), info.getDriver());
        // A disconnect broadcast after the search; idling the main looper delivers it, and the
        // manager then holds no device.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) // after the search
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, timbangan));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty());
    }

    @Test
    public void nothingFoundAnswers1005() throws Exception {
        // A search that ends with no device answers SELESAI_TANPA_DEVICE and saves nothing.
        klien.pengguna.kirimRequest(PESAN_LAKUKAN_PENCARIAN);
        PencarianBT.mulai(app);
        PencarianBT.selesai(app);
        klien.tunggu(PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE);
        assertTrue(app.getDaftarInfoPerangkatTersimpan().isEmpty());
    }

    @Test
    public void aKnownScaleIsPreparedBy700AndStreamsItsReadings() throws Exception {
        TimbanganStub stub = siapkan("01", 3250);
        klien.tunggu(PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        klien.pengguna.kirimRequest(PESAN_MINTA_NILAI_PERANGKAT);
        // Up to 20 value replies are read until one holds a reading. The weight is then changed to
        // 4100 and a GET_NILAI command is sent straight to the driver, and up to 20 more replies
        // are read until 4100 appears.
        NilaiPembacaan n = null;
        for (int i = 0; i < 20 && n == null; i++)
            n = nilai(klien.tunggu(PESAN_RESPON_DATA_NILAI));
        assertEquals(3250, ((NilaiBerat) n).getGram());
        stub.taruh(4100);
        PengaturPerangkatMedik.instance().getPerangkatMedik(TimbanganContoh.class).setPerintah(AbstractPerangkatMedik.PERINTAH_GET_NILAI);
        for (int i = 0; i < 20 && ((NilaiBerat) n).getGram() != 4100; i++)
            n = nilai(klien.tunggu(PESAN_RESPON_DATA_NILAI));
        assertEquals(4100, ((NilaiBerat) n).getGram());
        klien.pengguna.kirimRequest(PESAN_HENTIKAN_MINTA_NILAI_PERANGKAT);
        // Stopping the readings and cancelling the search must leave the manager empty, without a
        // reconnect message.
        klien.pengguna.kirimRequest(PESAN_BATALKAN_PENCARIAN); // releases the scale: no disconnect, no reconnect
        assertFalse(klien.ada(PESAN_RESPON_KONEKSI_PUTUS_DISAMBUNG_LAGI));
        assertTrue(PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty());
    }

    @Test
    public void aDeviceTypeWithNoDriverIsDroppedWithoutAReconnect() throws Exception {
        // Type "0A" has no driver, so preparation ends with SELESAI_TANPA_DEVICE and no device is
        // kept.
        siapkan("0A", 0);
        klien.tunggu(PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE);
        assertTrue(PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty());
        assertFalse(klien.ada(PESAN_RESPON_KONEKSI_PUTUS_DISAMBUNG_LAGI));
    }

    @Test
    public void aReplyThatDoesNotMatchDeliversNoReading() throws Exception {
        TimbanganStub stub = siapkan("01", 3250);
        klien.tunggu(PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        tungguBacaan(2); // the two GN of the preparation
        AbstractPerangkatMedik pm = (AbstractPerangkatMedik) PengaturPerangkatMedik.instance().getPerangkatMedik(TimbanganContoh.class);
        // The 150000 weight is read with its own command, then 4100 with another. The expected
        // list holds no 150000 entry: after the two preparation readings of 3250 come two readings
        // of 4100.
        stub.taruh(150000);
        pm.setPerintah(AbstractPerangkatMedik.PERINTAH_GET_NILAI);
        stub.taruh(4100);
        pm.setPerintah(AbstractPerangkatMedik.PERINTAH_GET_NILAI);
        tungguBacaan(4);
        assertEquals(List.of(3250, 3250, 4100, 4100), bacaan);
    }
}
