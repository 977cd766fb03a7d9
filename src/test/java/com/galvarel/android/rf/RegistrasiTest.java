/*
 * Robolectric tests of registering a user by SMS: the form is filled and submitted, the outgoing
 * SMS to the gateway is checked, and the gateway's reply is injected with Lingkungan.terimaSms.
 * Each case checks one outcome: an accepted reply installs the user and opens AktifitasUtama, an
 * unknown region is refused, no reply within two minutes brings the form back, bad field values
 * block sending, and a double back press leaves the form. setUp opens AktifitasAwal with nothing
 * installed and idles the looper, so the form is shown before each test.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.galvarel.android.rf.view.aktifitas.AktifitasAwal;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RegistrasiTest {
    /**
     * The number registration SMS go to, and the sender the injected replies come from.
     */
    private static final String GATEWAY = "+6280000000000";
    private Application context;
    private AktifitasAwal awal;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        Lingkungan.jalankanLayanan();
        awal = Robolectric.buildActivity(AktifitasAwal.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields, clicks register and idles the looper so the posted work, such as sending
     * and showing the status, has run before the test asserts.
     */
    private void daftar(String user, String nomor) {
        ((EditText) awal.findViewById(R.id.username)).setText(user);
        ((EditText) awal.findViewById(R.id.security_code)).setText(nomor);
        awal.findViewById(R.id.register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationBySmsLeadsToTheMainScreen() {
        daftar("bidan01", "081234567890");
        assertEquals(View.VISIBLE, awal.findViewById(R.id.setup_status).getVisibility());
        ShadowSmsManager.TextSmsParams kirim = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(GATEWAY, kirim.getDestinationAddress());
        // The whole text must match: RF2:SA!, then i with the user, h with the number, T with
        // digits, and the fixed * field; the * is escaped in the pattern.
        assertTrue(kirim.getText(), kirim.getText().matches("RF2:SA!i:bidan01;h:081234567890;T:\\d+;\\*:mdcpogi;"));

        // The reply repeats the request's i, h, T and * fields and adds the user's data; the
        // assertions below expect region 3578000000, the function BIDAN and two rights.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:SA!#:77;j:10;n:Siti Aminah;A:1;k:3578000000;l:2;t:1;m:4;M:2;"
                + "i:bidan01;h:081234567890;T:1765870000;*:mdcpogi;");

        KonteksAppMaternal app = KonteksAppMaternal.instance(context);
        assertFalse(app.belumDiInstall());
        assertEquals("bidan01", app.getUserID());
        assertEquals("BIDAN", app.getJabatanFungsional());
        assertEquals("3578000000", app.getWilayahKerja());
        assertArrayEquals(new String[]{"PELAPOR_KM", "LAPORAN_DETAIL_KM"}, app.getHakAksesUser());
        assertEquals("Login User berhasil", Lingkungan.notifikasiTerakhir());
        assertEquals(List.of(context.getPackageName()), shadowOf(context).getBroadcastIntents().stream() // the user's setup stays in the app
                .filter(siar -> "LayananSmsRF.SmsMasukSetup.Sukses".equals(siar.getAction())).map(Intent::getPackage).collect(Collectors.toList()));
        assertTrue(awal.isFinishing());
        Intent utama = shadowOf(context).getNextStartedActivity();
        assertEquals(AktifitasUtama.class.getName(), utama.getComponent().getClassName());
    }

    @Test
    public void aReplyWithAnUnknownRegionIsRefused() {
        daftar("bidan01", "081234567890");
        // k names region 9999000000, which the app refuses: nothing is installed, the notification
        // and a toast report failure, and the form stays on an open activity.
        Lingkungan.terimaSms(context, GATEWAY, "RF2:SA!#:78;j:10;n:Siti Aminah;A:1;k:9999000000;"
                + "i:bidan01;h:081234567890;T:1765870000;*:mdcpogi;");
        assertTrue(KonteksAppMaternal.instance(context).belumDiInstall());
        assertEquals("Login User gagal", Lingkungan.notifikasiTerakhir());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login gagal: "));
        assertEquals(View.VISIBLE, awal.findViewById(R.id.setup_form).getVisibility());
        assertFalse(awal.isFinishing());
    }

    @Test
    public void noReplyWithinTwoMinutesShowsTheFormAgain() {
        daftar("bidan01", "081234567890");
        // 121 seconds is just past two minutes with no reply, which is enough for the timeout
        // toast to appear and the form to come back.
        shadowOf(Looper.getMainLooper()).idleFor(121, TimeUnit.SECONDS);
        assertEquals("Server merespon terlalu lama", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, awal.findViewById(R.id.setup_form).getVisibility());
    }

    @Test
    public void theFieldsAreChecked() {
        // An empty name gives the required-field error, and a short number such as 0812 gives the
        // invalid-number error. In the second call, a three-letter name gives the invalid-name
        // error and an empty number gives the required-field error. Neither attempt sends any SMS.
        daftar("", "0812");
        EditText user = (EditText) awal.findViewById(R.id.username);
        EditText nomor = (EditText) awal.findViewById(R.id.security_code);
        assertEquals(context.getString(R.string.error_field_required), user.getError().toString());
        assertEquals(context.getString(R.string.error_invalid_password), nomor.getError().toString());
        daftar("bid", "");
        assertEquals(context.getString(R.string.error_invalid_username), user.getError().toString());
        assertEquals(context.getString(R.string.error_field_required), nomor.getError().toString());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(View.VISIBLE, awal.findViewById(R.id.setup_form).getVisibility());
    }

    @Test
    public void backPressedTwiceLeavesTheSetupForm() {
        // The first back press only shows a toast; the second one finishes the activity.
        awal.onBackPressed();
        assertFalse(awal.isFinishing());
        assertEquals("Klik BACK lagi", ShadowToast.getTextOfLatestToast());
        awal.onBackPressed();
        assertTrue(awal.isFinishing());
    }
}
