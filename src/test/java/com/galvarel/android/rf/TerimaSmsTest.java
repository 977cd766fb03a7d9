/*
 * Robolectric tests of how SMS reach the app's data. An SMS received from the gateway is parsed
 * into a LaporanKaderModel row, and one from another number is dropped. akuisisiDariInbox scans
 * the phone inbox, here served by PenyediaSmsStub, and both parses and deletes only the gateway's
 * messages. A text longer than one SMS is sent as a multipart message. setUp registers the stub
 * provider before calling app.init.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.sms.PengelolaSMS;
import com.galvarel.android.rf.model.db.LaporanKaderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

import stub.PenyediaSmsStub;

@RunWith(RobolectricTestRunner.class)
public class TerimaSmsTest {
    private static final String GATEWAY = "+6280000000000";
    private Application context;
    private KonteksAppMaternal app;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PenyediaSmsStub.class, "sms");
        app = KonteksAppMaternal.instance(context);
        app.init();
    }

    /**
     * Every stored report row, read fresh through the app's data access on each call.
     */
    private List<Model> laporanKader() {
        return new LaporanKaderModel(app.getDataAccess()).findAll();
    }

    @Test
    public void gatewaySmsIsTranslatedAndStored() {
        // After KD the fields are K77, 1765870000, the reporter Bu Siti, a number and the message.
        // The message is longer than one SMS and is still stored whole, as the endsWith check
        // shows.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:KD;K77;1765870000;Bu Siti;081234567890;Ibu hamil di RT 3 perlu dirujuk segera ke puskesmas terdekat karena tekanan darahnya tinggi sekali sejak pagi tadi dan kakinya bengkak");
        List<Model> rows = laporanKader();
        assertEquals(1, rows.size());
        assertEquals("Bu Siti", rows.get(0).getAttributeString("kader"));
        assertTrue(rows.get(0).getAttributeString("pesan").endsWith("kakinya bengkak"));
    }

    @Test
    public void smsFromAnUnknownNumberIsDropped() {
        Lingkungan.terimaSms(context, "+6281111111111", "RF2:KD;K78;1765870000;Bu Ani;0812;Pesan palsu");
        assertTrue(laporanKader().isEmpty());
    }

    /**
     * Inserts through the inbox URI, so the stub marks the row as type 1 and fills in thread_id
     * and date.
     */
    private void keInbox(String pengirim, String teks) {
        ContentValues v = new ContentValues();
        v.put("address", pengirim);
        v.put("body", teks);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void inboxScanTranslatesAndRemovesOnlyTheGatewaysMessages() {
        PengelolaSMS.buatInstance(context);
        new ReceiverSmsGeneric();
        keInbox(GATEWAY, "RF2:KD;K1;1765870000;Bu Siti;0812;satu");
        // 080000000000 is the gateway number +6280000000000 written with a leading 0 in place of
        // +62, so it counts as the gateway too.
        keInbox("080000000000", "RF2:KD;K2;1765870001;Bu Ani;0813;dua");
        keInbox("+6281111111111", "RF2:KD;K3;1765870002;Orang lain;0814;tiga");

        // Two of the three messages are parsed. Only the one from +6281111111111 is left in the
        // inbox.
        assertEquals(2, app.akuisisiDariInbox());

        assertEquals(2, laporanKader().size());
        Cursor sisa = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertEquals(1, sisa.getCount());
        sisa.moveToFirst();
        assertEquals("+6281111111111", sisa.getString(sisa.getColumnIndex("address")));
    }

    @Test
    public void longTextGoesOutInParts() {
        PengelolaSMS.buatInstance(context);
        // 200 characters is more than the 160 that fit in one GSM text, so the text goes out as
        // two parts that join back into the original.
        String panjang = new String(new char[200]).replace('\0', 'x');
        PengelolaSMS.instance().kirimSMS(GATEWAY, panjang);
        ShadowSmsManager.TextMultipartParams kirim = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(GATEWAY, kirim.getDestinationAddress());
        assertEquals(2, kirim.getParts().size());
        assertEquals(panjang, String.join("", kirim.getParts()));
    }
}
