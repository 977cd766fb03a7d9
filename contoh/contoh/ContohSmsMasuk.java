/*
 * Walks one client through a session with LayananSmsContoh: bind, register, receive the SMS that
 * the service announces to all clients, and unbind. Each step waits for the service's reply code
 * before the next one starts. So the SMS is sent only after registration is confirmed, and the
 * unbind reply is the last message read.
 */
package contoh;

import android.app.Application;
import android.os.Messenger;

import com.galvarel.android.core.service.SmsMasukService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: a client of the SMS client service SmsMasukService (its subclass
 * LayananSmsContoh) registers, hears what the service sends to all, and leaves. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohSmsMasuk {
    @Test
    public void jalankan() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        LayananSmsContoh layanan = Robolectric.buildService(LayananSmsContoh.class).create().get();
        Klien klien = new Klien(context, SmsMasukService.PESAN_BATALKAN_REGISTRASI);
        // onBind(null) yields the service's binder, which Klien registers so that Robolectric's
        // bind call returns it.
        Messenger keLayanan = klien.ikat(context, LayananSmsContoh.class, layanan.onBind(null));
        klien.pengguna.kirimRequest(SmsMasukService.PESAN_REGISTRASI);
        klien.tunggu(SmsMasukService.PESAN_RESPON_REGISTRASI_BERHASIL);
        layanan.smsMasuk("RF2:KD;#:K1;n:Ani;");
        klien.tunggu(LayananSmsContoh.PESAN_SMS_MASUK);
        klien.pengguna.doUnbindService(keLayanan);
        klien.tunggu(SmsMasukService.PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL);
    }
}
