/*
 * On boot, schedules a repeating wake-up alarm that broadcasts to ReceiverPemulaiService, which
 * restarts RouterLayanan if it is not running.
 */
package com.galvarel.android.rf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Saat booting telepon, perlu memulai RouterLayanan secara terjadwal
 *
 */
public class ReceiverPemulaiBooting extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pemulaiService = new Intent(context, ReceiverPemulaiService.class);
        PendingIntent pelatuk = PendingIntent.getBroadcast(context, 0, pemulaiService,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A start time of 0 lies in the past, so the first broadcast fires at once. The interval
        // is 10 × 60 × 1000 = 600,000 ms, ten minutes, and is inexact so the system may batch it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0, 10 * 60 * 1000, pelatuk);

    }
}
