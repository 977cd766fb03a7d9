/*
 * Handles the periodic alarm broadcast by asking KonteksAppMaternal whether RouterLayanan is
 * running, and starts the service only when it is not. It logs either outcome.
 */
package com.galvarel.android.rf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvarel.android.rf.layanan.RouterLayanan;

public class ReceiverPemulaiService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.w("ReceiverPemulaiService", "Menguji apakah Service RouterLayanan hidup");
        boolean isRunning = KonteksAppMaternal.IsServiceRunning(context, RouterLayanan.class);

        if (!isRunning) {
            Log.w("ReceiverPemulaiService", "Menghidupkan kembali Service RouterLayanan");
            Intent serviceIntent = new Intent(context, RouterLayanan.class);
            context.startService(serviceIntent);
            // Returning here means the "already running" message below is logged only when no
            // start was requested.
            return;
        }

        Log.w("ReceiverPemulaiService", "Service RouterLayanan sudah berjalan");

    }
}
