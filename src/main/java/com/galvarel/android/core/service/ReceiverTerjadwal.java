/*
 * Sets two repeating inexact wake-up alarms, one for the session loader about every ten minutes
 * and one for data sync about every thirty, each time it receives a broadcast.
 */
package com.galvarel.android.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Broadcast Receiver untuk menjadwalkan pemanggilan berkala
 * {@link ReceiverMuatSession} dan {@link ReceiverPenyelarasData}.
 * 
 */
public class ReceiverTerjadwal extends BroadcastReceiver {

    /**
     * 1000 × 60 × 10 = 600,000 ms.
     */
    private static final long REPEAT_TIME = 1000 * 60 * 10; // 10 menit

    /**
     * 1000 × 60 × 30 = 1,800,000 ms.
     */
    private static final long REPEAT_TIME2 = 1000 * 60 * 30; // 30 menit

    @Override
    public void onReceive(Context context, Intent intent) {

        // Jadwalkan pemanggilan ReceiverMuatSession
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(context, ReceiverMuatSession.class);
        // FLAG_CANCEL_CURRENT replaces an earlier matching PendingIntent, and AlarmManager
        // replaces an alarm with the same PendingIntent. Receiving again therefore reschedules
        // rather than adding a second alarm; the two alarms stay apart because their target
        // receivers differ.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar kalender = Calendar.getInstance();
        kalender.add(Calendar.SECOND, 30); // tidak langsung, hanya tambah 30s
        // An inexact repeat lets the system batch the alarms; RTC_WAKEUP wakes the device when one
        // fires.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, kalender.getTimeInMillis(), REPEAT_TIME,
                pendingIntent);

        // Mulai pemanggilan Sinkronisasi Data
        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, ReceiverPenyelarasData.class);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar kalender2 = Calendar.getInstance();
        // Starts 60 s out, 30 s after the session alarm's first run.
        kalender2.add(Calendar.SECOND, 60);
        alarmManager2.setInexactRepeating(AlarmManager.RTC_WAKEUP, kalender2.getTimeInMillis(), REPEAT_TIME2,
                pendingIntent2);
    }
}
