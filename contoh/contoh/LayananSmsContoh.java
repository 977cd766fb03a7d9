/*
 * An SmsMasukService that forwards a given SMS text to every client.
 */
package contoh;

import android.os.Bundle;

import com.galvarel.android.core.service.SmsMasukService;

/** The caller's SMS client service: the library's SmsMasukService, telling its clients of an SMS that came in. */
public class LayananSmsContoh extends SmsMasukService {
    public static final int PESAN_SMS_MASUK = 0x21;

    public void smsMasuk(String teks) {
        Bundle b = new Bundle();
        // Clients read the text under the key "SMS".
        b.putString("SMS", teks);
        kirimPesanKeSemua(PESAN_SMS_MASUK, b);
    }
}
