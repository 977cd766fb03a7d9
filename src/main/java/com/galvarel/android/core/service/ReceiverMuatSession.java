package com.galvarel.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverMuatSession extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast sends a start request to MuatSessionService.
        Intent service = new Intent(context, MuatSessionService.class);
        context.startService(service);
    }

}
