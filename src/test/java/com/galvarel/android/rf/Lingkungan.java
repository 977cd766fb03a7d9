/*
 * Shared test fixture. reset writes per-entry defaults back into the app's static singletons by
 * reflection, and jalankanLayanan registers the stub SMS provider and creates the service with its
 * binder given to bindService. pasang installs a user with the given access rights, and bukaUtama
 * opens the main screen from an intent shaped like a notification's. terimaSms encodes SMS-DELIVER
 * PDUs and broadcasts them, then idles the main looper so receivers have finished before the
 * caller checks results; notifikasiTerakhir reads the newest notification's text back. Tests call
 * reset first, then the service and install steps in the order they need.
 */
package com.galvarel.android.rf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import stub.PenyediaSmsStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app keeps its contexts, preferences and SMS manager in static singletons; Robolectric makes a
 * new Application for each test, so each test starts with them emptied. Also delivers SMS as the network does.
 */
public class Lingkungan {
    /**
     * Each row is a class name, a static field name and the value written back: most fields become
     * null, the access-rights list an empty array, and the default SMSC list a single gateway
     * number, which the tests use as the sender.
     */
    private static final Object[][] SINGLETON = {
            {"com.galvarel.android.rf.KonteksAppMaternal", "_aku", null},
            {"com.galvarel.android.rf.KonteksAppMaternal", "DAFTAR_WILAYAH", null},
            {"com.galvarel.android.rf.KonteksAppMaternal", "DAFTAR_HAK_AKSES_USER", new String[0]},
            {"com.galvarel.android.rf.KonteksAppMaternal", "DAFTAR_SMSC_DEFAULT", new String[]{"+6280000000000"}},
            {"com.galvarel.android.rf.KonteksAppKM", "_aku", null},
            {"com.galvarel.android.core.KonteksAplikasi", "_aku", null},
            {"com.galvarel.android.core.Konfigurator", "preference", null},
            {"com.galvarel.android.core.sms.PengelolaSMS", "aku", null},
            {"com.galvarel.android.core.sms.PengelolaSMS", "receiver", null},
            {"com.galvarel.android.core.perangkat.PengaturPerangkatMedik", "aku", null},
            {"com.galvarel.android.core.bt.PengendaliAdapterBT", "_sendiri", null},
    };

    public static void reset() throws Exception {
        // The host is a phone: SmsManager sends only where the telephony messaging feature exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // Clearing the last sent SMS lets a test assert null when nothing was sent, as
        // MaternalTest does after the form reaches its confirmation dialog.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // getDeclaredField sees only fields declared on the named class itself, so each field is
        // listed with its declaring class; a renamed or missing field makes reset throw
        // NoSuchFieldException.
        for (Object[] s : SINGLETON) {
            Field f = Class.forName((String) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, s[2]);
        }
    }

    /** Delivers an SMS as the network does: an SMS_RECEIVED broadcast with GSM 7-bit SMS-DELIVER PDUs. */
    public static void terimaSms(Context context, String pengirim, String teks) {
        // One PDU per 160 characters: 161 characters give (161 + 159) / 160 = 2 parts, the second
        // holding one character, and an empty text gives no PDUs at all.
        int bagian = (teks.length() + 159) / 160;
        Object[] pdus = new Object[bagian];
        for (int i = 0; i < bagian; i++)
            pdus[i] = pdu(pengirim, teks.substring(i * 160, Math.min(teks.length(), (i + 1) * 160)));
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        // Idling delivers the broadcast and runs whatever it posts, so callers can assert on the
        // store and on notifications right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] pdu(String pengirim, String teks) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The address length byte counts digits, so the plus sign is removed before counting and
        // packing.
        String angka = pengirim.replace("+", "");
        o.write(0x00);                                   // no SMSC address
        o.write(0x04);                                   // SMS-DELIVER
        o.write(angka.length());
        o.write(pengirim.startsWith("+") ? 0x91 : 0x81); // international or national number
        // Digits are packed two per byte with the first digit in the low nibble; an odd count pads
        // the last high nibble with 0xF, so a 13-digit number takes 7 bytes.
        for (int i = 0; i < angka.length(); i += 2) {
            int tinggi = i + 1 < angka.length() ? angka.charAt(i + 1) - '0' : 0xF;
            o.write(tinggi << 4 | (angka.charAt(i) - '0'));
        }
        o.write(0x00);                                   // protocol id
        o.write(0x00);                                   // GSM 7-bit alphabet
        o.write(new byte[]{0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // The user data length counts septets, that is characters, not bytes.
        o.write(teks.length());
        // Each 7-bit character is shifted in above the bits still pending, and whole bytes are
        // written out as they fill; 8 characters make 56 bits, exactly 7 bytes.
        int bit = 0, isi = 0;
        for (char c : teks.toCharArray()) {              // the text uses only characters that GSM 7-bit shares with ASCII
            isi |= (c & 0x7f) << bit;
            bit += 7;
            while (bit >= 8) {
                o.write(isi & 0xff);
                isi >>>= 8;
                bit -= 8;
            }
        }
        // Fewer than 8 leftover bits go out as a final partial byte; 160 characters make 1120
        // bits, exactly 140 bytes, leaving nothing over.
        if (bit > 0)
            o.write(isi);
        return o.toByteArray();
    }

    /**
     * The host the app runs on: the phone's SMS store (stand-in), and the service. Robolectric binds a
     * service only to a binder it is given: the service is created as the system would, and its binder
     * handed to the screens that bind it.
     */
    public static RouterLayanan jalankanLayanan() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PenyediaSmsStub.class, "sms");
        RouterLayanan layanan = Robolectric.buildService(RouterLayanan.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, RouterLayanan.class), layanan.onBind(null));
        return layanan;
    }

    /** The state a registration reply leaves: an installed app with this user. */
    public static KonteksAppMaternal pasang(String[] hakAkses) throws Exception {
        KonteksAppMaternal app = KonteksAppMaternal.instance(RuntimeEnvironment.getApplication());
        app.init();
        app.mulaiInstall();
        app.setUserID("bidan01");
        app.setJabatanFungsional("BIDAN");
        // This work region is the one a sent report carries in its A: field, as MaternalTest
        // checks.
        app.setWilayahKerja("3578000000");
        app.setHakAksesUser(hakAkses);
        app.selesaiInstall();
        return app;
    }

    /** The text of the newest notification. */
    public static String notifikasiTerakhir() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Takes the last posted notification's android.text extra; with no notifications, get(-1)
        // throws IndexOutOfBoundsException.
        return nm.getAllNotifications().get(nm.size() - 1).extras.getString("android.text");
    }

    /** The main screen as a notification opens it, on a menu and a tab. */
    public static AktifitasUtama bukaUtama(String menu, String submenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AktifitasUtama.class)
                .putExtra(AktifitasUtama.TARGET_MENU, menu).putExtra(AktifitasUtama.TARGET_SUBMENU, submenu);
        // setup runs create, start and resume; idling afterwards lets posted fragment transactions
        // finish before callers look fragments up.
        AktifitasUtama utama = Robolectric.buildActivity(AktifitasUtama.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return utama;
    }
}
