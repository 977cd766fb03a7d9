/*
 * Handles an incoming SMS through the parent's server-only handling, but first loads the accepted
 * SMSC numbers from stored settings. Each terjemahkan call runs initKonfig and only then delegates
 * to the parent, so the server numbers are in place before any header is checked.
 */
package com.galvarel.android.rf.sms.penerjemah;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.sms.PenerjemahHeaderSms;
import com.galvarel.android.core.sms.PesanHanyaDariServer;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.rf.KonteksAppKM;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PesanDariSmsc extends PesanHanyaDariServer
{

    /**
     * Does nothing while nomorServer holds any entry. Otherwise it makes sure Konfigurator has its
     * preferences, writes the app's default list under KOLEKSI_SMSC if that key is absent, and
     * then registers every number in the stored set.
     */
    private void initKonfig(Context context)
    {
        if(this.nomorServer.isEmpty())
        {
            if(!Konfigurator.sudahDiInisialisasi())
            {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(KonteksAppKM.NAMA_APLIKASI, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
                
                Konfigurator.inisialisasiInstance(prefs);
            }
            
            Set<String> _default = new HashSet<String>(Arrays.asList(KonteksAppKM.DAFTAR_SMSC_DEFAULT));
            // The null fallback lets a missing key be told apart from a stored set.
            Set<String> smsc_server = Konfigurator.getPropertyStringSet("com.galvarel.android.rf.KOLEKSI_SMSC", null);
            
            if(smsc_server == null)
                Konfigurator.setPropertyStringSet("com.galvarel.android.rf.KOLEKSI_SMSC", _default);
            
            // Read again after the possible write, so the registered numbers come from storage,
            // with the defaults as fallback.
            smsc_server = Konfigurator.getPropertyStringSet("com.galvarel.android.rf.KOLEKSI_SMSC", _default);
            
            if(smsc_server != null)
            {
                Iterator<String> it = smsc_server.iterator();
                while(it.hasNext())
                {
                    String smsc = it.next();
                    this.tambahNomorServer(smsc);
                }
            }
        }
    }

    @Override
    public PenerjemahHeaderSms.StatusHeader terjemahkan(Context context, SmsMasuk pesan)
    {
        this.initKonfig(context);
        
        return super.terjemahkan(context, pesan);
    }

    @Override
    public int getPrioritas()
    {
        return 9999;
    }
    
}
