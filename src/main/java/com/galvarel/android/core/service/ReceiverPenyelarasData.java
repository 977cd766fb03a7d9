/*
 * Receiver that starts PenyelarasDataService on each broadcast; ReceiverTerjadwal's alarm fires it
 * about every thirty minutes.
 */
package com.galvarel.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverPenyelarasData extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, PenyelarasDataService.class);
        context.startService(service);
    }
}
