/*
 * Drives the REST data service through a chain of requests and waits for the expected reply to
 * each one. The chain covers registration, a failed login and then a good one, cookie, load, user
 * model, a form request, a data request, logout and login again. It then switches the endpoint to
 * a second server stub, logs in there, stops that server and expects the next login to fail. The
 * endpoint property must be set after the application context is initialised and before the
 * service is created. The run ends by unbinding, and the unregister message given to Klien is the
 * reply expected at that point.
 */
package contoh;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.KonteksAplikasi;
import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ServerRestStub;

/**
 * The library's example: a caller of the REST data service PenyediaDataService (its subclass
 * LayananDataContoh), bound through ServiceHelperPengguna, against the REST server's stand-in. Sends
 * each request and prints what comes back. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohLayananData {
    @Test
    public void jalankan() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // lain is used only after resetEndpoint, as the server whose stopping makes a later login
        // fail.
        ServerRestStub server = new ServerRestStub(), lain = new ServerRestStub();
        KonteksAplikasi.instance(context).init();
        Konfigurator.setPropertyString(KonteksAplikasi.SYSTEM_LAYANAN_ENDPOINT, server.getEndpoint());
        LayananDataContoh layanan = Robolectric.buildService(LayananDataContoh.class).create().get();
        Klien klien = new Klien(context, Layanan.PESAN_BATALKAN_REGISTRASI);
        // The binder from onBind(null) is wrapped so requests can be sent to the service; the
        // Messenger returned is used directly for the form request below.
        Messenger keLayanan = klien.ikat(context, LayananDataContoh.class, layanan.onBind(null));

        klien.pengguna.kirimRequest(Layanan.PESAN_REGISTRASI);
        klien.tunggu(Layanan.PESAN_RESPON_REGISTRASI_BERHASIL);
        // The same user with the wrong password is expected to produce PESAN_RESPON_GAGAL, and the
        // right password produces a login reply.
        klien.pengguna.login("bidan01", "salah");
        klien.tunggu(Layanan.PESAN_RESPON_GAGAL);
        klien.pengguna.login("bidan01", "rahasia01");
        klien.tunggu(Layanan.PESAN_RESPON_LOGIN_BERHASIL);
        klien.pengguna.kirimRequest(Layanan.PESAN_MINTA_COOKIE);
        klien.tunggu(Layanan.PESAN_RESPON_COOKIE_BERHASIL);
        klien.pengguna.kirimRequest(Layanan.PESAN_MUAT);
        klien.tunggu(Layanan.PESAN_RESPON_MUAT_BERHASIL);
        klien.pengguna.kirimRequest(Layanan.PESAN_MINTA_USERMODEL);
        klien.tunggu(Layanan.PESAN_RESPON_USERMODEL_BERHASIL);

        // The form request is built by hand: replyTo routes the answer to the client's messenger,
        // and the Bundle carries the form id "km" with edit mode on.
        Message form = Message.obtain(null, Layanan.PESAN_MINTA_FORM);
        form.replyTo = klien.messenger;
        Bundle arg = new Bundle();
        arg.putString("PARAM_FORM_ID", "km");
        arg.putBoolean("PARAM_FORM_EDIT", true);
        form.setData(arg);
        keLayanan.send(form);
        klien.tunggu(Layanan.PESAN_RESPON_FORM_BERHASIL);

        klien.pengguna.kirimData(UserModel.class, "ws/usr/session", "get", "muatUser", null);
        klien.tunggu(Layanan.PESAN_RESPON_DATA_BERHASIL);
        klien.pengguna.logout();
        klien.tunggu(Layanan.PESAN_RESPON_LOGOUT_BERHASIL);
        // login() with no arguments follows the logout and is expected to succeed.
        klien.pengguna.login();
        klien.tunggu(Layanan.PESAN_RESPON_LOGIN_BERHASIL);

        klien.pengguna.resetEndpoint(lain.getEndpoint());
        klien.tunggu(Layanan.PESAN_RESPON_RESET_ENDPOINT_BERHASIL);
        klien.pengguna.login("dokter01", "rahasia02");
        klien.tunggu(Layanan.PESAN_RESPON_LOGIN_BERHASIL);
        // Once lain is stopped, the same login that just succeeded is expected to come back as
        // PESAN_RESPON_GAGAL.
        lain.berhenti();
        klien.pengguna.login("dokter01", "rahasia02");
        klien.tunggu(Layanan.PESAN_RESPON_GAGAL);

        // Unbinding is expected to produce the unregister reply, and the first server is stopped
        // only after that.
        klien.pengguna.doUnbindService(keLayanan);
        klien.tunggu(Layanan.PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL);
        server.berhenti();
    }
}
