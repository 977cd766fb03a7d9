/*
 * Robolectric tests that drive the library's services as a caller would. Each test resets
 * Lingkungan, initialises KonteksAplikasi and points the service endpoint at a local
 * ServerRestStub, which tearDown stops. Requests go through a contoh.Klien, which sends Messages
 * and blocks on response codes. Service instances are built with Robolectric and joined by passing
 * their onBind binder straight to Klien.
 */
package com.galvarel.android.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;
import com.galvarel.android.core.net.AbstractClient;
import com.galvarel.android.core.net.RESTClient;
import com.galvarel.android.core.service.MuatSessionService;
import com.galvarel.android.core.service.ReceiverMuatSession;
import com.galvarel.android.core.service.ReceiverTerjadwal;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.core.service.SmsMasukService;
import com.galvarel.android.rf.Lingkungan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import contoh.Klien;
import contoh.LayananDataContoh;
import contoh.LayananSmsContoh;
import stub.ServerRestStub;

/** The library's services as a caller joins them: the REST data service, the scheduled refresh, the SMS client service. */
@RunWith(RobolectricTestRunner.class)
public class LayananTest {
    /**
     * Bundle keys under which a service reply carries its parcel (HR_DATA) and the code of a
     * failed request (HR_GAGAL).
     */
    private static final String HR_DATA = "com.galvarel.android.service.action.HR_DATA";
    private static final String HR_GAGAL = "com.galvarel.android.service.action.HR_GAGAL";
    private Application context;
    private ServerRestStub server;
    private Klien klien;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        context = RuntimeEnvironment.getApplication();
        server = new ServerRestStub();
        KonteksAplikasi.instance(context).init();
        // Overwritten in every test so that all REST calls reach the stub's endpoint.
        Konfigurator.setPropertyString(KonteksAplikasi.SYSTEM_LAYANAN_ENDPOINT, server.getEndpoint());
    }

    @After
    public void tearDown() {
        server.berhenti();
    }

    /**
     * Binds a fresh LayananDataContoh, registers, and waits for the registration success before
     * any test request, so later replies reach klien.
     */
    private Messenger ikatLayananData() throws Exception {
        klien = new Klien(context, Layanan.PESAN_BATALKAN_REGISTRASI);
        Messenger layanan = klien.ikat(context, LayananDataContoh.class,
                Robolectric.buildService(LayananDataContoh.class).create().get().onBind(null));
        klien.pengguna.kirimRequest(Layanan.PESAN_REGISTRASI);
        klien.tunggu(Layanan.PESAN_RESPON_REGISTRASI_BERHASIL);
        return layanan;
    }

    /**
     * The class loader must be set before getParcelable, or the Bundle can't rebuild the library's
     * Parcelable types. The cast throws if the payload has another type.
     */
    private static <T> T parcel(Message m, Class<T> kelas) {
        Bundle b = m.getData();
        b.setClassLoader(kelas.getClassLoader());
        return kelas.cast(b.getParcelable(HR_DATA));
    }

    @Test
    public void theDataServiceLogsInLoadsTheSessionFetchesAFormAndLogsOut() throws Exception {
        Messenger layanan = ikatLayananData();
        klien.pengguna.login("bidan01", "rahasia01");
        assertEquals("Siti Aminah", parcel(klien.tunggu(Layanan.PESAN_RESPON_LOGIN_BERHASIL), UserModel.class).getNamaLengkap());
        klien.pengguna.kirimRequest(Layanan.PESAN_MUAT);
        assertTrue(parcel(klien.tunggu(Layanan.PESAN_RESPON_MUAT_BERHASIL), UserModel.class).isLogin());

        // The form request is built by hand; replyTo must be klien's messenger so that the reply
        // comes back to it, and PARAM_FORM_ID selects form "km".
        Message form = Message.obtain(null, Layanan.PESAN_MINTA_FORM);
        form.replyTo = klien.messenger;
        Bundle arg = new Bundle();
        arg.putString("PARAM_FORM_ID", "km");
        form.setData(arg);
        layanan.send(form);
        MintaFormJsonModel definisi = parcel(klien.tunggu(Layanan.PESAN_RESPON_FORM_BERHASIL), MintaFormJsonModel.class);
        assertEquals("km", definisi.getFormid());
        assertFalse(definisi.isEdit());

        // After logout, loading the session fails, and the failure bundle names PESAN_MUAT as the
        // request that failed.
        klien.pengguna.logout();
        klien.tunggu(Layanan.PESAN_RESPON_LOGOUT_BERHASIL);
        klien.pengguna.kirimRequest(Layanan.PESAN_MUAT);
        assertEquals(Layanan.PESAN_MUAT, klien.tunggu(Layanan.PESAN_RESPON_GAGAL).getData().getInt(HR_GAGAL));
    }

    /** A caller's client class, built from its endpoint alone. */
    public static class KlienRest extends RESTClient {
        public KlienRest(String endpointURL) {
            super(endpointURL, "contoh");
        }
    }

    @Test
    public void aCallersClientIsBuiltOnceAndAParcelSentBeforeBindingIsDropped() throws Exception {
        // buatClient keeps one instance per class: the second call, with another endpoint, returns
        // the same object, so the endpoint of the first call stays in effect.
        KlienRest rest = AbstractClient.buatClient(server.getEndpoint(), KlienRest.class);
        assertEquals(server.getEndpoint(), rest.getEndpointURL());
        assertSame(rest, AbstractClient.buatClient("http://localhost:1/", KlienRest.class));
        // A helper with no bound service; the test passes as long as this send doesn't throw.
        new ServiceHelperPengguna().kirimRequest(Layanan.PESAN_MINTA_FORM, 2, HR_DATA, new UserModel());
    }

    @Test
    public void aRefusedLoginAndAServerThatIsDownAnswer1001() throws Exception {
        ikatLayananData();
        // A refused login fails with PESAN_LOGIN in HR_GAGAL and no success reply. Once the stub
        // is stopped, the same failure code carries the text "Server tidak merespon" under
        // HR_INFO_GAGAL.
        klien.pengguna.login("bidan01", "salah");
        assertEquals(Layanan.PESAN_LOGIN, klien.tunggu(Layanan.PESAN_RESPON_GAGAL).getData().getInt(HR_GAGAL));
        assertFalse(klien.ada(Layanan.PESAN_RESPON_LOGIN_BERHASIL));
        server.berhenti();
        klien.pengguna.login("bidan01", "rahasia01");
        assertEquals("Server tidak merespon", klien.tunggu(Layanan.PESAN_RESPON_GAGAL).getData()
                .getString("com.galvarel.android.service.action.HR_INFO_GAGAL"));
    }

    @Test
    public void theTenMinuteAlarmLoadsTheSession() throws Exception {
        // Logs in through REST directly, so a session exists without the data service.
        KonteksAplikasi.instance(context).buatUserRest(null).login("bidan01", "rahasia01");
        new ReceiverTerjadwal().onReceive(context, new Intent());
        ShadowAlarmManager alarm = shadowOf(context.getSystemService(AlarmManager.class));
        Intent siaran = null;
        // Picks the alarm that repeats every 600000 ms (10 × 60 × 1000). If none is scheduled,
        // siaran stays null and the next assertion fails.
        for (ShadowAlarmManager.ScheduledAlarm jadwal : alarm.getScheduledAlarms())
            if (jadwal.interval == 10 * 60 * 1000)
                siaran = shadowOf(jadwal.operation).getSavedIntent();
        assertEquals(ReceiverMuatSession.class.getName(), siaran.getComponent().getClassName());
        new ReceiverMuatSession().onReceive(context, siaran);
        // The receiver only starts MuatSessionService; the test runs that started intent itself.
        // The first broadcast must be MUAT_BERHASIL, carrying the logged-in user.
        Robolectric.buildService(MuatSessionService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        Intent hasil = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals("com.galvarel.android.service.action.MUAT_BERHASIL", hasil.getAction());
        assertEquals("bidan01", ((UserModel) hasil.getParcelableExtra(HR_DATA)).getUid());
    }

    @Test
    public void theSmsClientServiceReachesOnlyRegisteredClients() throws Exception {
        // A registered client receives the SMS body under "SMS". After unbinding, which is
        // acknowledged with the cancel-registration response, a later SMS no longer reaches it.
        LayananSmsContoh layanan = Robolectric.buildService(LayananSmsContoh.class).create().get();
        klien = new Klien(context, SmsMasukService.PESAN_BATALKAN_REGISTRASI);
        Messenger keLayanan = klien.ikat(context, LayananSmsContoh.class, layanan.onBind(null));
        klien.pengguna.kirimRequest(SmsMasukService.PESAN_REGISTRASI);
        klien.tunggu(SmsMasukService.PESAN_RESPON_REGISTRASI_BERHASIL);
        layanan.smsMasuk("RF2:KD;#:K1;");
        assertEquals("RF2:KD;#:K1;", klien.tunggu(LayananSmsContoh.PESAN_SMS_MASUK).getData().getString("SMS"));
        klien.pengguna.doUnbindService(keLayanan);
        klien.tunggu(SmsMasukService.PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL);
        layanan.smsMasuk("RF2:KD;#:K2;");
        assertFalse(klien.ada(LayananSmsContoh.PESAN_SMS_MASUK));
    }
}
