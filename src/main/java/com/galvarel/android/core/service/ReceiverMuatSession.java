/*
 * Receiver that starts MuatSessionService with a fixed action; ReceiverTerjadwal's alarm fires it
 * about every ten minutes.
 */
package com.galvarel.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverMuatSession extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast asks MuatSessionService to load the session.
        Intent service = new Intent(context, MuatSessionService.class);
        service.setAction("com.galvarel.android.service.action.MUAT");
        context.startService(service);
    }

}
