/*
 * Does the system's part of Bluetooth discovery for tests. mulai waits for the library to start
 * discovery and then announces that it started. selesai reports each found device and then the end
 * of discovery.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

/**
 * The host's part of a Bluetooth search, which Robolectric's shadows don't do: the system's broadcasts
 * that discovery started (once the library has started it), found these devices, and finished.
 */
public class PencarianBT {
    public static void mulai(Context context) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds; if it times out it still sends the
        // start broadcast.
        for (int i = 0; i < 500 && !BluetoothAdapter.getDefaultAdapter().isDiscovering(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void selesai(Context context, BluetoothDevice... ditemukan) {
        for (BluetoothDevice device : ditemukan)
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Cancels first, so isDiscovering is already false when the finish broadcast is handled.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling delivers the broadcasts to their registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
