/*
 * Client side of a Messenger-based library service under Robolectric. ServiceHelperPengguna does
 * the binding and sends the requests. This class is the helper's ServiceConnection, handing the
 * service's Messenger back to it, and owns the Messenger that the service replies to. Its handler
 * copies each reply into a list. Tests call ikat first, then send through pengguna and read
 * replies with tunggu or ada. Replies arrive only when the main looper is idled, which both
 * methods do.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's client of a library service: binds it through the library's ServiceHelperPengguna, keeps
 * what the service sends to its Messenger, and prints it.
 */
public class Klien implements ServiceConnection {
    public final ServiceHelperPengguna pengguna;
    /**
     * The handler runs on the main looper, so replies are handled only when a test idles that
     * looper.
     */
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy because the original is recycled once handleMessage
            // returns.
            diterima.add(Message.obtain(msg));
        }
    });
    private final List<Message> diterima = new ArrayList<>();

    /** kodeBatal: the code that this service takes for a client that leaves. */
    public Klien(Context context, int kodeBatal) {
        pengguna = new ServiceHelperPengguna(context, this, kodeBatal, messenger);
    }

    /** Binds the service; the host's part is the binder it hands over (Robolectric binds only to one it is given). */
    public Messenger ikat(Context context, Class<? extends android.app.Service> kelas, IBinder binder) {
        // Registers the binder for this component so that Robolectric's bindService connects to
        // it; without this the bind never calls onServiceConnected.
        shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindService(new ComponentName(context, kelas), binder);
        pengguna.doBindService(kelas);
        // Idling delivers onServiceConnected, which gives the helper its Messenger before ikat
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned Messenger wraps the same binder and is what the test later passes to
        // doUnbindService.
        return new Messenger(binder);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        pengguna.setService(new Messenger(binder));
        pengguna.setBounded(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        pengguna.setService(null);
    }

    /** Waits, a bounded while, for a message with this code; prints it and returns it. */
    public Message tunggu(int kode) throws InterruptedException {
        // Up to 500 rounds of 20 ms each, about 10 seconds, before giving up with an
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : diterima)
                if (m.what == kode) {
                    // Only the first matching message is removed, so two waits on the same code
                    // take two separate replies. Removing inside the loop is fine because the
                    // method returns at once.
                    diterima.remove(m);
                    cetak(m);
                    return m;
                }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply " + kode);
    }

    /** Whether a message with this code has come. */
    public boolean ada(int kode) {
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike tunggu, it leaves the message in the list.
        return diterima.stream().anyMatch(m -> m.what == kode);
    }

    private static void cetak(Message m) {
        StringBuilder s = new StringBuilder("<- " + m.what);
        Bundle b = m.getData();
        // The library's Parcelable extras can be unparcelled only with a class loader that knows
        // their classes.
        b.setClassLoader(Klien.class.getClassLoader());
        for (String k : b.keySet()) {
            Object v = b.get(k);
            // Keys print from the last dot on, so "a.b.SMS" prints as "SMS"; Parcelable values
            // print as Gson JSON, other values through their toString.
            s.append("  ").append(k.substring(k.lastIndexOf('.') + 1)).append('=')
                    .append(v instanceof Parcelable ? new Gson().toJson(v) : v);
        }
        System.out.println(s);
    }
}
