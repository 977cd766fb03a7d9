package stub;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The device's side of a USB link to a Prolific PL2303 (HX) serial chip: a shadow of UsbDeviceConnection
 * on top of Robolectric's own, which passes bulk OUT data to getOutgoingDataStream but gives no
 * descriptors and keeps nothing of a control transfer. It gives the chip's device descriptor (class 0,
 * bMaxPacketSize0 64, vendor 067B, product 2303); keeps the vendor registers written and answers vendor
 * reads from them; answers CDC GET_LINE_CODING with its line coding (9600 8N1 at power-up) and takes
 * SET_LINE_CODING; records each control transfer and the length of each bulk OUT one; and hands what the
 * device on the chip's serial side sends (kirim) to the next bulk IN transfer, which otherwise ends after
 * its timeout with 0.
 * Use it with @Config(shadows = ShadowPL2303.class); perangkat() is the chip as the USB host lists it.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowPL2303 extends ShadowUsbDeviceConnection {
    public final List<String> kontrol = new ArrayList<>();
    public final List<Integer> bulk = new ArrayList<>();
    private final Map<Integer, Integer> register = new HashMap<>();
    private final byte[] lineCoding = {(byte) 0x80, 0x25, 0, 0, 0, 0, 8};
    private final BlockingQueue<Byte> masuk = new LinkedBlockingQueue<>();

    /** One interface: interrupt IN, bulk OUT, bulk IN. */
    public static UsbDevice perangkat() {
        UsbInterface antarmuka = new UsbInterface(0, 0, "PL2303", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        antarmuka.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration konfigurasi = new UsbConfiguration(1, "", 0x80, 50);
        konfigurasi.setInterfaces(new Parcelable[]{antarmuka});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x067B, 0x2303, 0, 0, 0, "Prolific", "USB-Serial",
                "3.00", new UsbConfiguration[]{konfigurasi}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String paket) {
                        return "0001";
                    }
                });
    }

    @Implementation
    protected byte[] getRawDescriptors() {
        return new byte[]{18, 1, 0x10, 0x01, 0, 0, 0, 64, 0x7B, 0x06, 0x03, 0x23, 0, 0x03, 1, 2, 0, 1};
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        kontrol.add(String.format("%02X %02X %04X %04X %d", requestType, request, value, index, length));
        if (requestType == 0x40)
            register.put(value, index);
        else if (requestType == 0xC0)
            buffer[0] = (byte) (int) register.getOrDefault(value, 0);
        else if (requestType == 0xA1 && request == 0x21)
            System.arraycopy(lineCoding, 0, buffer, 0, 7);
        else if (requestType == 0x21 && request == 0x20)
            System.arraycopy(buffer, 0, lineCoding, 0, 7);
        return length;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            int n = 0;
            try {
                for (Byte b = masuk.poll(timeout, TimeUnit.MILLISECONDS); b != null; b = n < length ? masuk.poll() : null)
                    buffer[n++] = b;
            } catch (InterruptedException e) {
                return -1;
            }
            return n;
        }
        bulk.add(length);
        return super.bulkTransfer(endpoint, buffer, length, timeout);
    }

    /** The device on the chip's serial side sends these bytes. */
    public void kirim(String data) {
        for (byte b : data.getBytes())
            masuk.add(b);
    }

    public byte[] getLineCoding() {
        return lineCoding.clone();
    }
}
