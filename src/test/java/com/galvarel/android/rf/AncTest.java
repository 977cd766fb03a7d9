/*
 * Checks the ANC page of the main screen. Each button must open its form, a filled registration
 * form must be sent as an SMS to the gateway and close, and a form with missing age fields must
 * refuse to send. Setup resets the environment, starts its service, installs the PELAPOR_KM role
 * and opens the main screen on the anc page, so each test starts from a FragmenANC.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;
import com.galvarel.android.rf.view.forms.FormKunjunganANC;
import com.galvarel.android.rf.view.forms.FormOutcomePersalinan;
import com.galvarel.android.rf.view.forms.FormRegANC;
import com.galvarel.android.rf.view.forms.FormRegBumil;
import com.galvarel.android.rf.view.fragmen.FragmenANC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AncTest {
    /**
     * The ANC page fragment prepared for each test; buka clicks buttons in its view.
     */
    private Fragment halaman;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        Lingkungan.jalankanLayanan();
        Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        AktifitasUtama utama = Lingkungan.bukaUtama("anc", null);
        halaman = utama.getSupportFragmentManager().findFragmentById(R.id.fragmen_halaman_utama);
        assertTrue(halaman instanceof FragmenANC);
    }

    /**
     * Opens a form the way the page does. It clicks the button, takes the intent started for a
     * result and checks that it targets the expected form. It then builds that form from the same
     * intent and idles the main looper so posted setup work has run.
     */
    private Activity buka(int tombol, Class<? extends Activity> form) {
        halaman.getView().findViewById(tombol).performClick();
        Intent intent = shadowOf(halaman.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(form.getName(), intent.getComponent().getClassName());
        Activity layar = Robolectric.buildActivity(form, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return layar;
    }

    @Test
    public void eachAncFormOpensFromTheAncPage() {
        assertNotNull(buka(R.id.tombol_reg_bumil, FormRegBumil.class).findViewById(R.id.nik));
        assertNotNull(buka(R.id.tombol_reg_anc, FormRegANC.class).findViewById(R.id.nik));
        assertNotNull(buka(R.id.tombol_kunjungan_anc, FormKunjunganANC.class).findViewById(R.id.nik));
        assertNotNull(buka(R.id.tombol_outcome_persalinan, FormOutcomePersalinan.class).findViewById(R.id.nik));
    }

    @Test
    public void aFilledFormIsSentToTheGatewayAndCloses() {
        Activity form = buka(R.id.tombol_reg_bumil, FormRegBumil.class);
        String[][] isi = {{"nik", "3578014506900001"}, {"nama_lengkap", "Siti Aminah"}, {"umur", "36"},
                {"alamat", "Jl. Mawar 1"}, {"hamil_ke", "2"}, {"tanggal_meninggal", "2026-12-01"}, {"kode_kasus", "B01"}};
        // Fields are found by resource name, so each key must match an id in the form's layout.
        for (String[] f : isi)
            ((EditText) form.findViewById(form.getResources().getIdentifier(f[0], "id", form.getPackageName()))).setText(f[1]);
        Spinner kabupaten = (Spinner) form.findViewById(R.id.kabupaten_asal);
        for (int pilihan : new int[]{1, 0}) { // a region chosen, then the blank entry again
            kabupaten.setSelection(pilihan);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Send asks for confirmation first, and pressing the dialog's positive button sends the
        // message.
        shadowOf(form).clickMenuItem(R.id.action_kirim);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+6280000000000", sms.getDestinationAddress());
        // The text is checked by its header and a few fields rather than in full, and the whole
        // text is shown if the check fails.
        assertTrue(sms.getText(), sms.getText().startsWith("RF2:KM!") && sms.getText().contains("n:Siti Aminah") && sms.getText().contains("A:;"));
        // A successful send finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void eachFormWithAnEmptyAgeAsksForWholeNumbersAndStaysOpen() {
        int[] tombol = {R.id.tombol_reg_bumil, R.id.tombol_reg_anc, R.id.tombol_kunjungan_anc, R.id.tombol_outcome_persalinan};
        List<Class<? extends Activity>> form = List.of(FormRegBumil.class, FormRegANC.class, FormKunjunganANC.class, FormOutcomePersalinan.class);
        for (int i = 0; i < tombol.length; i++) {
            Activity layar = buka(tombol[i], form.get(i));
            // Toasts are reset for each form, so each check reads only that form's own message.
            ShadowToast.reset();
            shadowOf(layar).clickMenuItem(R.id.action_kirim);
            assertEquals("Umur dan jumlah kehamilan harus bilangan bulat", ShadowToast.getTextOfLatestToast());
            assertFalse(layar.isFinishing());
        }
        // Validation fails before any confirmation dialog appears, so none was shown across all
        // four forms.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
