/*
 * Keeps one shared app context for maternal death data, with collection keys and fixed label lists
 * for cause of death and place of event. instance creates it once and rebinds its Android context
 * on each later call. The static helpers turn stored integer codes into labels from those lists.
 */
package com.galvarel.android.rf;

import android.content.Context;

/**
 * UC data kematian maternal
 *
 */

public class KonteksAppKM extends KonteksAppMaternal {
    // Kunci koleksi
    public static final String KOLEKSI_CONVERTER_TIPE_PARCEL = "com.galvarel.android.rf.KOLEKSI_CONVERTER_TIPE_PARCEL";
    public static final String KOLEKSI_RECEIVER_PENERJEMAH = "com.galvarel.android.rf.KOLEKSI_RECEIVER_PENERJEMAH";
    public static final String KOLEKSI_OPSI_SEBAB_KEMATIAN = "com.galvarel.android.rf.KOLEKSI_OPSI_SEBAB_KEMATIAN";
    public static final String KOLEKSI_OPSI_TEMPAT_KEJADIAN = "com.galvarel.android.rf.TEMPAT_KEJADIAN";

    // Statis untuk menyimpan entitas singleton
    private static KonteksAppKM _aku = null;

    protected KonteksAppKM(Context ctx) {
        super(ctx);
    }

    /**
     * Dapatkan entitas KonteksApp yang sudah disiapkan sebelumnya
     *
     * @param ctx Konteks Android yang dipakai
     * @return Entitas singleton KonteksApp
     */
    public static KonteksAppKM instance(Context ctx) {
        // The first call builds the instance with the given context; later calls reuse it and swap
        // in the caller's context.
        if (null == _aku) {
            _aku = new KonteksAppKM(ctx);
        } else {
            _aku.setContext(ctx);
        }
        return _aku;
    }

    @Override
    public void siapkanKonfigurator(String prefval) {
        // The base configuration runs first, so the KM lists are prepared after it.
        super.siapkanKonfigurator(prefval);
        siapkanDaftarStatisKM();
    }

    /**
     * Penampung daftar-daftar data
     */
    public static String[] DAFTAR_SEBAB_KEMATIAN = {
            "Perdarahan",
            "Eklamsi",
            "Infeksi",
            "Lainnya"
    };

    /**
     * Each position is the stored code read by tempatKejadianString, so the valid codes are 0 to
     * 8.
     */
    public static final String[] DAFTAR_TEMPAT_KEJADIAN = {
            "Rumah Sakit Umum",
            "Rumah Sakit Swasta",
            "Puskesmas",
            "Rumah Bersalin",
            "BPS/Polindes",
            "Rumah Ibu",
            "Rumah Dukun",
            "Dalam Perjalanan ke Faskes",
            "Lainnya"
    };

    private void siapkanDaftarStatisKM() {

    }

    /**
     * An in-range code gives its label, for example 2 gives "Infeksi"; any other code comes back
     * as its digits, so 7 gives "7" and -1 gives "-1".
     */
    public static String sebabKematianString (int teks) {
        String ret;
        if (teks >= 0 && teks < KonteksAppKM.DAFTAR_SEBAB_KEMATIAN.length) {
            ret = KonteksAppKM.DAFTAR_SEBAB_KEMATIAN[teks];
        } else {
            ret = ""+teks;
        }
        return ret;
    }
    /**
     * Same lookup as above over the place list, for example 8 gives "Lainnya" and 9 gives "9".
     */
    public static String tempatKejadianString (int teks) {
        String ret;
        if (teks >= 0 && teks < KonteksAppKM.DAFTAR_TEMPAT_KEJADIAN.length) {
            ret = KonteksAppKM.DAFTAR_TEMPAT_KEJADIAN[teks];
        } else {
            ret = ""+teks;
        }
        return ret;
    }
}
