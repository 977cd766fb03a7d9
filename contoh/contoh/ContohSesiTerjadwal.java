/*
 * Runs the scheduled session refresh inside Robolectric against ServerRestStub. It logs in through
 * the server, lets ReceiverTerjadwal schedule its alarms, then does the alarm system's part. For
 * each scheduled alarm it reads the broadcast intent saved in its PendingIntent, calls the named
 * receiver directly, takes the service that receiver started, and runs it if it is
 * MuatSessionService. Finally it drains the main looper and prints every broadcast sent, with its
 * HR_DATA extra as JSON.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.KonteksAplikasi;
import com.galvarel.android.core.service.MuatSessionService;
import com.galvarel.android.core.service.ReceiverTerjadwal;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.ServerRestStub;

/**
 * The library's example: the scheduled session refresh. After a login through the library's UserREST,
 * a broadcast to ReceiverTerjadwal sets its two alarms; the example plays the host: it fires them,
 * hands each broadcast to the receiver it names, starts the service that receiver starts, and prints
 * what that service broadcasts. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohSesiTerjadwal {
    @Test
    public void jalankan() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ServerRestStub server = new ServerRestStub();
        KonteksAplikasi app = KonteksAplikasi.instance(context);
        app.init();
        // The endpoint must point at the server before any REST call, so the login below and the
        // later session load both reach it.
        Konfigurator.setPropertyString(KonteksAplikasi.SYSTEM_LAYANAN_ENDPOINT, server.getEndpoint());
        System.out.println("login: " + app.buatUserRest(null).login("bidan01", "rahasia01").getNamaLengkap());

        // Called directly with an empty intent; the alarms it sets are read back from the shadow
        // AlarmManager below.
        new ReceiverTerjadwal().onReceive(context, new Intent());
        ShadowAlarmManager alarm = shadowOf(context.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm jadwal : alarm.getScheduledAlarms()) {
            Intent siaran = shadowOf(jadwal.operation).getSavedIntent();
            // interval is in milliseconds, so dividing by 60000 gives minutes, e.g. 900000 becomes
            // 15.
            System.out.println("alarm every " + jadwal.interval / 60000 + " min -> " + siaran.getComponent().getShortClassName());
            ((BroadcastReceiver) Class.forName(siaran.getComponent().getClassName()).newInstance()).onReceive(context, siaran);
            // getNextStartedService takes the oldest start request not yet taken, so each pass
            // sees the service started by that pass's receiver.
            Intent mulai = shadowOf(context).getNextStartedService();
            System.out.println("  starts " + mulai.getComponent().getShortClassName() + " " + mulai.getAction());
            if (mulai.getComponent().getClassName().equals(MuatSessionService.class.getName()))
                Robolectric.buildService(MuatSessionService.class, mulai).create().startCommand(0, 1);
        }
        // Idling runs the work queued on the main looper, so the broadcasts it posts are recorded
        // before they are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent siaran : shadowOf(context).getBroadcastIntents())
            System.out.println("broadcast " + siaran.getAction() + " "
                    + new Gson().toJson((Object) siaran.getParcelableExtra("com.galvarel.android.service.action.HR_DATA")));
        server.berhenti();
    }
}
