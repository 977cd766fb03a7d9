/*
 * Started by ReceiverPenyelarasData; binding returns null, so clients cannot bind to it.
 */
package com.galvarel.android.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PenyelarasDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    
}
