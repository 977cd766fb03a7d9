/*
 * Attaches a PL2303 USB serial chip, which is shadowed by ShadowPL2303, to a scale played by a
 * daemon thread. The test hands the link and the TimbanganContoh driver to the device manager,
 * then prints the control transfers and line coding. It waits for two readings and then writes
 * 10000 bytes. Last, it releases the link and checks that a reading sent afterwards is not
 * delivered. Readings reach the main thread through a CopyOnWriteArrayList filled by the driver's
 * action. The scale thread counts every byte it reads in diterima, which the main thread polls.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.galvarel.android.core.model.perangkat.PerangkatMedikInfo;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.serial.PL2303Serial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.ShadowPL2303;

/**
 * The library's example: the PL2303 USB serial link. The host (Robolectric's USB shadows, the chip's
 * side in stub.ShadowPL2303) lists the chip, with a scale on its serial side; the caller opens it and
 * hands the link and its driver to the device manager, which connects it and asks for a reading; the
 * readings come back over bulk IN to the driver and the caller's action. Then the caller writes in
 * pieces and releases the link, which stops its reader. Prints what the chip saw.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AplikasiContoh.class, shadows = ShadowPL2303.class)
public class ContohPL2303 {
    @Test
    public void jalankan() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usb = context.getSystemService(UsbManager.class);
        // The second argument grants the app permission for the device, so openDevice below can
        // open a connection.
        shadowOf(usb).addOrUpdateUsbDevice(ShadowPL2303.perangkat(), true);

        UsbDevice device = usb.getDeviceList().values().iterator().next();
        UsbDeviceConnection connection = usb.openDevice(device);
        // The connection's shadow is the chip's side of the link; writes made on the link come out
        // of its outgoing stream, and kirim feeds data in.
        ShadowPL2303 chip = Shadow.extract(connection);
        PL2303Serial link = new PL2303Serial(device, connection);
        // The device on the chip's serial side, a scale: once the link has claimed the chip, it takes what is
        // written and answers each GN with its load, until the link lets the chip go.
        int[] diterima = {0};
        Thread timbangan = new Thread(() -> {
            try {
                // The scale starts reading only once the link has connected.
                while (!link.isTerhubung())
                    Thread.sleep(10);
                InputStream in = chip.getOutgoingDataStream();
                StringBuilder baris = new StringBuilder();
                // The count also goes up for each newline, because continue jumps to the loop's
                // update step, so "GN\n" counts as 3 bytes.
                for (int c; (c = in.read()) >= 0; diterima[0]++) {
                    if (c != '\n') {
                        baris.append((char) c);
                        continue;
                    }
                    // Only a complete "GN" line gets a reply; any other line is dropped when the
                    // buffer is cleared.
                    if ("GN".contentEquals(baris))
                        chip.kirim("BERAT:03250\r\n");
                    baris.setLength(0);
                }
            } catch (Exception e) {
                // the chip is let go
            }
        });
        // As a daemon, the scale thread cannot keep the JVM alive if its stream never ends.
        timbangan.setDaemon(true);
        timbangan.start();

        // The driver's action runs on the reader's thread while this thread reads the size, hence
        // the copy-on-write list.
        List<Integer> bacaan = new CopyOnWriteArrayList<>();
        PengaturPerangkatMedik.instance().tambahAksiPerangkat(TimbanganContoh.class, nilai -> bacaan.add(((NilaiBerat) nilai).getGram()));
        siapkan(link);
        chip.kontrol.forEach(k -> System.out.println("control " + k));
        byte[] lc = chip.getLineCoding();
        // Baud is read from bytes 0 and 1, little-endian; for example, 0x80 and 0x25 give 0x2580 =
        // 9600. Bytes 4, 5 and 6 hold the stop-bits code, the parity code and the data bits.
        System.out.println("line coding " + ((lc[0] & 0xff) | (lc[1] & 0xff) << 8) + " baud, " + lc[6] + " data bits, parity code "
                + lc[5] + ", stop bits code " + lc[4] + ", connected " + link.isTerhubung());
        // The wait ends after two readings or after 5 s, whichever comes first.
        for (long akhir = System.currentTimeMillis() + 5000; bacaan.size() < 2 && System.currentTimeMillis() < akhir; )
            Thread.sleep(50);
        NilaiBerat nilai = (NilaiBerat) PengaturPerangkatMedik.instance().getPerangkatMedik(TimbanganContoh.class).getNilai();
        System.out.println("readings over USB " + bacaan + ", the driver's value " + nilai.getGram() + " g");

        // chip.bulk shows the bulk transfers the 10000-byte write was split into.
        System.out.println("written " + link.write(new byte[10000]) + " bytes in " + chip.bulk);
        // The expected total is 10006: the 10000 zero bytes plus two "GN\n" requests of 3 bytes
        // each.
        for (long akhir = System.currentTimeMillis() + 5000; diterima[0] < 10006 && System.currentTimeMillis() < akhir; )
            Thread.sleep(50);
        PengaturPerangkatMedik.instance().lepaskanPerangkat(link.getHWID());
        Thread.sleep(300); // the reader ends its last pass
        // This reading is sent after release, and readings since index 2 are printed to show
        // whether any still reached the action.
        chip.kirim("BERAT:04100\r\n");
        Thread.sleep(300);
        System.out.println("released " + link.getHWID() + ": " + PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty()
                + ", connected " + link.isTerhubung() + ", readings since " + bacaan.subList(2, bacaan.size())
                + ", the scale received " + diterima[0] + " bytes");
    }

    /** The caller knows the driver for this device: the manager connects the link and sends the driver's GN. */
    public static void siapkan(PL2303Serial link) {
        PerangkatMedikInfo info = new PerangkatMedikInfo();
        info.setMacAddress(link.getHWID());
        info.setDriver(TimbanganContoh.class);
        // The link is added to the manager before siapkanPerangkat, which is given the device info
        // matching it by HWID.
        PengaturPerangkatMedik.instance().tambahPerangkat(link);
        // The list is passed as a mutable ArrayList, not the immutable result of List.of.
        PengaturPerangkatMedik.instance().siapkanPerangkat(new ArrayList<>(List.of(info)));
    }
}
