/*
 * Supplies two lists, PenerjemahHeaderSms and PenerjemahSmsMasuk instances, each built from the
 * class names listed in KonteksAppMaternal. Each getter fills its list on the first call: it
 * instantiates every named class through Utils.loadObject and inserts it in BesarKeKecil order.
 * Every later call returns the same cached list. initKonfig sets up the shared Konfigurator from
 * the app's preferences when it is not yet initialized.
 */
package com.galvarel.android.rf.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.sms.PemuatPenerjemahStatis;
import com.galvarel.android.core.sms.PenerjemahHeaderSms;
import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;

import java.util.ArrayList;

public class PemuatPenerjemahGeneric implements PemuatPenerjemahStatis {
    private static final String TAG = PemuatPenerjemahGeneric.class.getName();

    /**
     * Only setReload writes this flag and only isLoaded reads it; it is independent of whether the
     * lists have been built.
     */
    private boolean muat = false;
    private ArrayList<PenerjemahHeaderSms> header;
    private ArrayList<PenerjemahSmsMasuk> konten;

    protected void initKonfig(Context context){
        if(!Konfigurator.sudahDiInisialisasi()){
            SharedPreferences pref = null;
            if(pref == null)
                pref = context.getApplicationContext().getSharedPreferences(KonteksAppMaternal.NAMA_APLIKASI, Context.MODE_MULTI_PROCESS);
            Konfigurator.inisialisasiInstance(pref);
        }
    }

    @Override
    public boolean isLoaded() { return muat ;}

    @Override
    public void setReload(boolean reload) { muat = reload; }

    @Override
    public ArrayList<PenerjemahHeaderSms> getPenerjemahHeader(Context context) {

        // The list is built only while null, so setReload(true) never rebuilds it; the context
        // argument is not used.
        if(header == null) {
            header = new ArrayList<PenerjemahHeaderSms>();
            Log.i("MuatTerjemahKontenSms", "COBA MEMUAT DAFTAR_PENERJEMAH_HEADER_DEFAULT ["+ KonteksAppMaternal.DAFTAR_PENERJEMAH_HEADER_DEFAULT.length +"]");
            for(String classpath : KonteksAppMaternal.DAFTAR_PENERJEMAH_HEADER_DEFAULT){
                PenerjemahHeaderSms p = Utils.loadObject(classpath, PenerjemahHeaderSms.class);
                // A class that fails to load is logged and skipped, so the list can be shorter
                // than the name array, or empty if none load.
                if(p != null) {
                    Log.i("MuatTerjemahHeaderSms", "++ "+classpath+" Loaded");
                    Utils.tambahSecaraBerurutan(header, p, Utils.TipeUrutan.BesarKeKecil);
                }else
                    Log.e("MuatTerjemahHeaderSms", "-- " + classpath + " GAGAL");
            }
        }
        return header;
    }

    @Override
    public ArrayList<PenerjemahSmsMasuk> getPenerjemahKonten(Context context) {
        if(konten == null){
            konten = new ArrayList<PenerjemahSmsMasuk>();
            Log.i("MuatTerjemahKontenSms", "COBA MEMUAT DAFTAR_PENERJEMAH_SMS_DEFAULT ["+ KonteksAppMaternal.DAFTAR_PENERJEMAH_SMS_DEFAULT.length +"]");
            for(String classpath : KonteksAppMaternal.DAFTAR_PENERJEMAH_SMS_DEFAULT){
                PenerjemahSmsMasuk p = Utils.loadObject(classpath, PenerjemahSmsMasuk.class);
                if(p != null) {
                    Log.i("MuatTerjemahKontenSms", "++ "+classpath+" Loaded");
                    Utils.tambahSecaraBerurutan(konten, p, Utils.TipeUrutan.BesarKeKecil);
                }else
                    Log.e("MuatTerjemahKontenSms", "-- " + classpath + " GAGAL");

            }
        }
        return konten;
    }
}
