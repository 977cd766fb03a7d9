/*
 * Drives the app's background service through its Messenger against a local REST stub, under
 * Robolectric. The tests cover how the service reacts to connectivity broadcasts, how a form's
 * report is posted over HTTP, login, session, form-definition, cookie and logout requests, and how
 * failures are answered. setUp resets the app's static state, installs a user, points the service
 * endpoint at the stub and selects automatic sending before the service is created. It then sends
 * request 1 and waits for reply 17, so each test starts with the service answering. Every test
 * calls jaringan first and waits for the connectivity reply before its own steps.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.rf.layanan.RouterLayanan;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.view.forms.FormKMaternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import contoh.Klien;
import stub.ServerRestStub;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {
    private Application context;
    /**
     * Stub REST server whose endpoint the service is given in setUp; getLaporan exposes the
     * reports posted to it for the assertions.
     */
    private ServerRestStub server;
    private RouterLayanan layanan;
    /**
     * Messenger around the service's binder; every request goes through it, with klien as replyTo
     * so answers reach penerima.
     */
    private Messenger keLayanan;
    private Messenger klien;
    private Klien penerima;

    @Before
    public void setUp() throws Exception {
        // Static state must be cleared before pasang and jalankanLayanan, since they fill the
        // singletons that reset empties.
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        penerima = new Klien(context, 2);
        klien = penerima.messenger;
        server = new ServerRestStub();
        KonteksAppMaternal app = Lingkungan.pasang(new String[]{"PELAPOR_KM"});
        // Endpoint and sending mode are written before jalankanLayanan, so the service is created
        // with them already in place.
        Konfigurator.setPropertyString(KonteksAppMaternal.SYSTEM_LAYANAN_ENDPOINT, server.getEndpoint());
        Konfigurator.setPropertyInteger(KonteksAppMaternal.APLIKASI_MODE_PENGIRIMAN_DATA, KonteksAppMaternal.MODE_PENGIRIMAN_OTOMATIS);
        layanan = Lingkungan.jalankanLayanan();
        // Wrapping onBind's binder lets the test send requests directly without going through
        // bindService.
        keLayanan = new Messenger(layanan.onBind(null));
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 1);
        // Waiting for 17 after request 1 makes sure the service has handled this first request
        // before any test step runs.
        penerima.tunggu(17);
    }

    @After
    public void tearDown() {
        // Stops the stub so its endpoint does not outlive the test; a second stub made inside a
        // test must be stopped by that test.
        server.berhenti();
    }

    /**
     * Marks both Wi-Fi and mobile as connected, or both as disconnected, in the shadow
     * ConnectivityManager and then broadcasts CONNECTIVITY_ACTION. The broadcast is what the tests
     * wait on, as reply 4001 when going up and 4003 when going down.
     */
    private void jaringan(boolean hidup) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // Both network types get the same state so whichever one the app queries gives the same
        // answer.
        for (int tipe : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(tipe, ShadowNetworkInfo.newInstance(
                    hidup ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, tipe, 0, hidup,
                    hidup ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aConnectivityChangeSwitchesTheTransportBothWays() throws Exception {
        // Going online: reply 4001 carries mode 93, the data driver makes the internet its primary
        // transport, and query 4005 is answered by 4006 with the internet-active flag set.
        jaringan(true);
        assertEquals(93, penerima.tunggu(4001).getData().getInt("MODE_PENGIRIMAN_DATA"));
        assertTrue(layanan.getDataDriver().isInternetSebagaiUtama());
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 4005);
        assertTrue(penerima.tunggu(4006).getData().getBoolean(RouterLayanan.PESAN_STATUS_INTERNET_AKTIF));

        // Going offline reverses it: 4003 arrives, the internet is no longer primary, and a fresh
        // 4005 query reports it inactive.
        jaringan(false);
        penerima.tunggu(4003);
        assertFalse(layanan.getDataDriver().isInternetSebagaiUtama());
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 4005);
        assertFalse(penerima.tunggu(4006).getData().getBoolean(RouterLayanan.PESAN_STATUS_INTERNET_AKTIF));
    }

    @Test
    public void aReportGoesToTheServerAndTheFormCloses() throws Exception {
        // The network is brought up and 4001 awaited before the form opens, so the data driver is
        // already in internet mode when the report is sent.
        jaringan(true);
        penerima.tunggu(4001);
        // FORM_MODE 4 is the mode the maternal page's add button starts this form with, as
        // MaternalTest checks.
        Intent intent = new Intent(context, FormKMaternal.class).putExtra("FORM_MODE", 4)
                .putExtra("REQUIRED_FIELD", new boolean[]{false, true, true, false, false, false, false, true, true, true,
                        false, false, false, false, false});
        FormKMaternal form = Robolectric.buildActivity(FormKMaternal.class, intent).setup().get();
        // Idling lets the form's posted setup work run before fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        // The address holds a non-ASCII dash, so the check on the stub's side shows the text
        // reaches the server unchanged.
        String[][] isi = {{"nik", "3578014506900001"}, {"nama_lengkap", "Siti Aminah"}, {"alamat", "Jl. Mawar 1 – Blok C"},
                {"hamil_ke", "2"}, {"tanggal_meninggal", "2026-12-01"}, {"tempat_kejadian_teks", "RSUD"}, {"kode_kasus", "K01"}};
        // Each pair names an EditText by its resource id name, resolved at run time with
        // getIdentifier, followed by the text to put in it.
        for (String[] f : isi)
            ((EditText) form.findViewById(form.getResources().getIdentifier(f[0], "id", form.getPackageName()))).setText(f[1]);
        // Send opens a confirmation dialog; only its positive button starts the submission.
        shadowOf(form).clickMenuItem(R.id.action_kirim);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload completes asynchronously, so the loop alternates idling the main looper with
        // 20 ms sleeps, at most 500 rounds (about 10 seconds), until the form finishes.
        for (int i = 0; i < 500 && !form.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(form.isFinishing());
        // Exactly one report reached the stub, and its JSON carries the form's nama_lengkap field
        // under the key nama.
        assertEquals(1, server.getLaporan().size());
        assertEquals("3578014506900001", server.getLaporan().get(0).get("nik").getAsString());
        assertEquals("Siti Aminah", server.getLaporan().get(0).get("nama").getAsString());
        assertEquals("Jl. Mawar 1 – Blok C", server.getLaporan().get(0).get("alamat").getAsString());
    }

    @Test
    public void theServiceLogsInLoadsTheSessionFetchesAFormAndLogsOut() throws Exception {
        jaringan(true);
        penerima.tunggu(4001);
        // Login uses the app id from resources; reply 102 carries the user as a UserModel parcel.
        ServiceHelperPengguna.login(keLayanan, klien, "bidan01", "rahasia01", context.getString(R.string.app_id));
        Bundle masuk = penerima.tunggu(102).getData();
        // The bundle's class loader must be the app's before getParcelable, or unparceling
        // UserModel fails with a class-not-found error.
        masuk.setClassLoader(UserModel.class.getClassLoader());
        UserModel user = masuk.getParcelable("com.galvarel.android.service.action.HR_DATA");
        assertEquals("bidan01", user.getUid());
        assertEquals("Siti Aminah", user.getNamaLengkap());

        // Request 301 returns the stored session in 302, and its user must be logged in.
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 301);
        Bundle sesi = penerima.tunggu(302).getData();
        sesi.setClassLoader(UserModel.class.getClassLoader());
        assertTrue(((UserModel) sesi.getParcelable("com.galvarel.android.service.action.HR_DATA")).isLogin());

        // Request 401 needs a form id and an edit flag in its data, so the message is built by
        // hand, with replyTo set so that 402 comes back.
        Message minta = Message.obtain(null, 401);
        minta.replyTo = klien;
        Bundle arg = new Bundle();
        arg.putString("PARAM_FORM_ID", "km");
        arg.putBoolean("PARAM_FORM_EDIT", true);
        minta.setData(arg);
        keLayanan.send(minta);
        Bundle form = penerima.tunggu(402).getData();
        form.setClassLoader(MintaFormJsonModel.class.getClassLoader());
        MintaFormJsonModel definisi = form.getParcelable("com.galvarel.android.service.action.HR_DATA");
        assertEquals("km", definisi.getFormid());
        assertTrue(definisi.isEdit());
        assertEquals("_aksi_", definisi.getAksi());

        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 501, 3, "PARAM_PARCEL_DATA", new UserModel()); // no HTTP request for it: dropped
        // Request 103 is answered by 104 with the session cookie's name and a full cookie string
        // that starts with that name.
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 103);
        Bundle kue = penerima.tunggu(104).getData();
        assertEquals("kubus_sess", kue.getString("com.galvarel.android.service.action.HR_SESSION"));
        assertTrue(kue.getString("com.galvarel.android.service.action.HR_COOKIE").startsWith("kubus_sess="));

        // After logout (202), asking for the session again is answered with the failure reply 1001
        // instead of 302.
        ServiceHelperPengguna.logout(keLayanan, klien);
        penerima.tunggu(202);
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 301);
        penerima.tunggu(1001);

        // A second stub server: resetEndpoint points the service at it (reply 4), and a new login
        // against it succeeds with 102.
        ServerRestStub lain = new ServerRestStub();
        ServiceHelperPengguna.resetEndpoint(keLayanan, klien, lain.getEndpoint());
        penerima.tunggu(4);
        ServiceHelperPengguna.login(keLayanan, klien, "dokter01", "rahasia02", context.getString(R.string.app_id));
        penerima.tunggu(102);
        lain.berhenti();
    }

    @Test
    public void aRefusedLoginAndAServerThatIsDownAnswer1001() throws Exception {
        jaringan(true);
        penerima.tunggu(4001);
        // A wrong password is answered by 1001 with HR_GAGAL 101, and no 102 follows.
        ServiceHelperPengguna.login(keLayanan, klien, "bidan01", "salah", context.getString(R.string.app_id));
        assertEquals(101, penerima.tunggu(1001).getData().getInt("com.galvarel.android.service.action.HR_GAGAL"));
        assertFalse(penerima.ada(102));

        // With the stub stopped, a 501 request carrying a parcel with only a NIK set gets 1001
        // with HR_GAGAL 501.
        server.berhenti();
        KematianMaternalParcel km = new KematianMaternalParcel();
        km.setNIK("3578014506900001");
        ServiceHelperPengguna.kirimRequest(keLayanan, klien, 501, 5001, "PARAM_PARCEL_DATA", km);
        assertEquals(501, penerima.tunggu(1001).getData().getInt("com.galvarel.android.service.action.HR_GAGAL"));
    }
}
