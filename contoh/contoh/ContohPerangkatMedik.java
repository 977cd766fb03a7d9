/*
 * Drives the medical-device service against a stub Bluetooth scale, with the test playing the
 * host's part. That part covers the registered boot receiver, the running-service list, the
 * discovery broadcasts started and finished through PencarianBT, and switching the scale off and
 * on. The service is bound and then receives requests in order: search with nothing found, search
 * finding the bonded scale, reading two loads, a read timeout after the scale is switched off, and
 * re-preparing the known device on a new socket. Each request waits on klien.tunggu for its reply.
 * The driver's action prints readings on the side.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.galvarel.android.core.AplikasiUtama;
import com.galvarel.android.core.model.perangkat.ArrayNilaiPerangkat;
import com.galvarel.android.core.perangkat.AbstractPerangkatMedik;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.service.PenyediaPerangkatMedikService;
import com.galvarel.android.core.service.ReceiverTerjadwal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import stub.TimbanganStub;

/**
 * The library's example: the app base AplikasiUtama (its subclass AplikasiContoh, given to Robolectric
 * as a caller's manifest names it) and medical devices over Bluetooth through PenyediaPerangkatMedikService
 * (its subclass LayananPerangkatContoh, the driver TimbanganContoh), with a scale (stub.TimbanganStub) on
 * Robolectric's Bluetooth shadows. The example does the host's part: the discovery broadcasts
 * (PencarianBT), the running services and receivers the system knows, switching the scale off and on.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AplikasiContoh.class)
public class ContohPerangkatMedik {
    /**
     * This is the address of the scale created below, and it is the address that
     * kirimRequestSiapkanUlangDevice asks to prepare again.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    @Test
    public void jalankan() throws Exception {
        AplikasiContoh app = (AplikasiContoh) RuntimeEnvironment.getApplication();
        // "installed" reflects AplikasiContoh.onCreate, which has already run the install step by
        // this point.
        System.out.println(app.getBrowserUserAgent() + ", installed " + !app.belumDiInstall()
                + ", REST " + app.getUserSession().getFullURL("") + ", devices " + PengaturPerangkatMedik.instance());

        // What the system knows of the caller's manifest and of its running services.
        ComponentName receiver = new ComponentName(app, ReceiverTerjadwal.class);
        // The receiver and its boot filter are registered with the package manager so
        // isBroadcastReceiverEnabled has a component to find.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        System.out.println("ReceiverTerjadwal on boot: " + app.isBroadcastReceiverEnabled(Intent.ACTION_BOOT_COMPLETED, ReceiverTerjadwal.class));
        LayananPerangkatContoh layanan = Robolectric.buildService(LayananPerangkatContoh.class).create().get();
        ActivityManager.RunningServiceInfo jalan = new ActivityManager.RunningServiceInfo();
        jalan.service = new ComponentName(app, LayananPerangkatContoh.class);
        // The running-service list is set by hand to contain only LayananPerangkatContoh, and that
        // is the service IsServiceRunning is asked about.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(jalan));
        System.out.println("service running: " + AplikasiUtama.IsServiceRunning(app, LayananPerangkatContoh.class));

        PengaturPerangkatMedik.instance().tambahAksiPerangkat(TimbanganContoh.class,
                nilai -> System.out.println("reading " + ((NilaiBerat) nilai).getGram() + " g from " + nilai.getHWID()));
        Klien klien = new Klien(app, PenyediaPerangkatMedikService.PESAN_BATALKAN_REGISTRASI);
        klien.ikat(app, LayananPerangkatContoh.class, layanan.onBind(null));
        // The client registers first, so the replies to every later request come back to it.
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_REGISTRASI);

        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_LAKUKAN_PENCARIAN);
        PencarianBT.mulai(app);
        // Discovery starts and finishes with no device, so the expected reply is the one for
        // preparation done without a device.
        PencarianBT.selesai(app);
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_PENYIAPAN_SELESAI_TANPA_DEVICE);

        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(scale).setName("Timbangan GIA");
        // The scale must be named and bonded before its stub is created and discovery is run
        // again.
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        TimbanganStub timbangan = new TimbanganStub(scale, "01", "01", "0001");
        timbangan.taruh(3250);
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_LAKUKAN_PENCARIAN);
        PencarianBT.mulai(app);
        // The re-prepare request arrives while discovery is still running, so the service answers
        // PESAN_RESPON_MASIH_DALAM_PENCARIAN, and preparation finishes only when discovery ends
        // with the scale.
        klien.pengguna.kirimRequestSiapkanUlangDevice(new String[]{MAC});
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_MASIH_DALAM_PENCARIAN);
        PencarianBT.selesai(app, scale);
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_MINTA_DATA_PERANGKAT_MEDIK_AKTIF);
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_DATA_PERANGKAT_MEDIK);
        // The scale is expected to have been stored by now, and the first stored entry's
        // identifier is printed.
        System.out.println("stored: " + app.getDaftarInfoPerangkatTersimpan().get(0).getIdentifier());

        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_MINTA_NILAI_PERANGKAT);
        // Replies are awaited until one carries 3250; earlier replies may carry another value, or
        // -1 when there is no reading.
        while (gram(klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_DATA_NILAI)) != 3250)
            ;
        timbangan.taruh(4100);
        // Here the GET command goes straight to the driver instead of through the service, after
        // the load has been changed to 4100.
        PengaturPerangkatMedik.instance().getPerangkatMedik(TimbanganContoh.class).setPerintah(AbstractPerangkatMedik.PERINTAH_GET_NILAI);
        while (gram(klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_DATA_NILAI)) != 4100)
            ;
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_HENTIKAN_MINTA_NILAI_PERANGKAT);

        // The scale is switched off: with short timeouts, the link is reported and dropped.
        PengaturPerangkatMedik.instance().setTimeoutBaca(2000, 1000);
        timbangan.matikan();
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_PENERJEMAHAN_DATA_TIMEOUT);
        // The manager reports its preparation done whenever its pending list empties, here by the removal.
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        // The long timeouts are restored before the scale is prepared again.
        PengaturPerangkatMedik.instance().setTimeoutBaca(120 * 1000, 100 * 1000);

        // Switched on again, on a new link (the shadows give one socket until reset): a known device.
        ShadowBluetoothDevice.reset();
        // A new stub on the same device, loaded with 5000, takes the socket that the reset made
        // available.
        new TimbanganStub(scale, "01", "01", "0001").taruh(5000);
        klien.pengguna.kirimRequestSiapkanUlangDevice(new String[]{MAC});
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_PENYIAPAN_PERANGKAT_MEDIK_SELESAI);
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_BATALKAN_PENCARIAN);
        klien.pengguna.kirimRequest(PenyediaPerangkatMedikService.PESAN_MINTA_DATA_PERANGKAT_MEDIK_AKTIF);
        klien.tunggu(PenyediaPerangkatMedikService.PESAN_RESPON_DATA_PERANGKAT_MEDIK);
        // A null Messenger is passed here, while ContohLayananData passes its own.
        klien.pengguna.doUnbindService(null);
    }

    static int gram(Message m) {
        Bundle b = m.getData();
        // The class loader must be set before getParcelable, because the Bundle holds an
        // ArrayNilaiPerangkat.
        b.setClassLoader(ArrayNilaiPerangkat.class.getClassLoader());
        ArrayNilaiPerangkat nilai = b.getParcelable(PenyediaPerangkatMedikService.HASIL_RESPON_NILAI);
        NilaiBerat berat = (NilaiBerat) nilai.getData().get(0).getNilai();
        // Only the first value is read, and -1 stands for no reading.
        return berat == null ? -1 : berat.getGram();
    }
}
