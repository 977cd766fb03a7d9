package com.galvarel.android.core.service;

import android.app.Service;

/**
 * Perluasan untuk Android Service yang menangani pesan dari para client.
 * 
 */
public interface ServiceExtender<T extends Service>
 extends MessageHandler {

    /**
     * Menyetel Service induk yang memakai extender ini.
     * 
     * @param parent Service induk
     */
    public void setParentService(T parent);
    
}
