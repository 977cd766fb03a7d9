package com.galvarel.android.core.service;

import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

/**
 * Kontrak untuk Service yang melayani para client melalui {@link Messenger}.
 * 
 */
public interface ServiceContainerService {

    /**
     * Passes a client's Message to the implementing service to be processed.
     */
    public void delegasikanMessage(Message pesan);
    
    /**
     * @return Sebuah {@link ArrayList} dari {@link Messenger}.
     */
    public ArrayList<Messenger> getClients();
    
    /**
     * @return Sebuah {@link ServiceHelperService}.
     */
    public ServiceHelperService getHelperService();
    
}
