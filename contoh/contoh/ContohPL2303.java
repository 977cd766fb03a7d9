package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.serial.PL2303Serial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import stub.ShadowPL2303;

/**
 * The library's example: the PL2303 USB serial link. The host (Robolectric's USB shadows, the chip's
 * side in stub.ShadowPL2303) lists the chip; the caller opens it, connects, writes, and puts a driver on
 * the link that the device manager knows by its hardware id. Prints what the chip saw.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AplikasiContoh.class, shadows = ShadowPL2303.class)
public class ContohPL2303 {
    @Test
    public void jalankan() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usb = context.getSystemService(UsbManager.class);
        shadowOf(usb).addOrUpdateUsbDevice(ShadowPL2303.perangkat(), true);

        UsbDevice device = usb.getDeviceList().values().iterator().next();
        UsbDeviceConnection connection = usb.openDevice(device);
        PL2303Serial link = new PL2303Serial(device, connection);
        link.hubungkan();
        ShadowPL2303 chip = Shadow.extract(connection);
        chip.kontrol.forEach(k -> System.out.println("control " + k));
        byte[] lc = chip.getLineCoding();
        System.out.println("line coding " + ((lc[0] & 0xff) | (lc[1] & 0xff) << 8) + " baud, " + lc[6] + " data bits, parity code "
                + lc[5] + ", stop bits code " + lc[4]);

        ByteArrayOutputStream diterima = new ByteArrayOutputStream();
        Thread baca = new Thread(() -> {
            try (InputStream in = chip.getOutgoingDataStream()) {
                byte[] b = new byte[1024];
                for (int n; diterima.size() < 10006 && (n = in.read(b)) > 0; )
                    diterima.write(b, 0, n);
            } catch (Exception e) {
                // the example ends
            }
        });
        baca.start();
        System.out.println("written " + link.write(new byte[10000]) + " bytes in " + chip.bulk);

        TimbanganContoh scale = new TimbanganContoh();
        scale.setDevice(link);
        PengaturPerangkatMedik.instance().tambahPerangkatMedik(scale);
        scale.aktifkanPerintahDefault(); // GN, the driver's first command, as the manager sends it
        baca.join(5000);
        System.out.println("the chip received " + diterima.size() + " bytes, ending " + new String(diterima.toByteArray(), 10000, 6).trim().replace('\n', ' '));
        PengaturPerangkatMedik.instance().lepaskanPerangkat(link.getHWID());
        System.out.println("released " + link.getHWID() + ": " + PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().isEmpty());
    }
}
