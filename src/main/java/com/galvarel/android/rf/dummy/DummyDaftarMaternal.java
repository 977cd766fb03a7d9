/*
 * Holds sample rows for the list screens and a console round-trip check of the SMS builders. Four
 * static lists are shared by the whole process. The tambah helpers each append one row to their
 * list, and getDummyLaporanMaternal fills the report list on its first call and returns that same
 * instance afterwards. ujiParcelSMS builds one parcel per message type, encodes it with
 * buatString, decodes the text with buatData and prints both, so writer and parser can be compared
 * by eye.
 */
package com.galvarel.android.rf.dummy;

import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.data.LaporanKematianSMS;
import com.galvarel.android.rf.data.SetupUserSMS;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.data.SetupUserParcel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.model.ui.BarisLaporanKader;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DummyDaftarMaternal {
    /**
     * An array of sample (dummy) items.
     */
    public static final ArrayList<BarisKematianMaternal> DAFTAR_IBU = new ArrayList<BarisKematianMaternal>();
    /**
     * These lists are final but mutable and never cleared here, so each further call to a helper
     * keeps adding rows.
     */
    public static final ArrayList<BarisLaporanKematian> DAFTAR_SUMMARY_KOTA = new ArrayList<BarisLaporanKematian>();
    public static final List<Model> DAFTAR_LAPORAN_KEMATIAN = new ArrayList<Model>();
    public static final ArrayList<BarisLaporanKader> DAFTAR_LAPORAN_KADER = new ArrayList<BarisLaporanKader>();

    /**
     * Appends one mother row. waktu must match dd-MM-yyyy HH:mm:ss, for example 05-06-2014
     * 10:30:00. On a parse error the row is still added, but setWaktu is never called.
     */
    static void tambahIbu(String id, String nama, String info, String waktu, int tipe) {
        BarisKematianMaternal baris = new BarisKematianMaternal();
        baris.setID(id);
        baris.setNamaIbu(nama);
        baris.setInfo(info);
        baris.setTipe(tipe);
        try {
            // A new formatter is created per call and fixed to Locale.US, so parsing does not
            // depend on the device's default locale.
            baris.setWaktu( new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).parse(waktu));
        }catch (ParseException e){
        }
        DAFTAR_IBU.add(baris);
    }

    /**
     * Builds a regional summary row from the figures passed in. waktu follows the same pattern and
     * failure rule as in tambahIbu.
     */
    static void tambahLaporan(String id, String wilayah, String waktu, int jumlahHariIni, int jumlahBulanIni, int jumlahTahunIni, double persenHariIni, double persenBulanIni, double persenTahunIni){
        BarisLaporanKematian baris = new BarisLaporanKematian();
        baris.setID(id);
        baris.setWilayah(wilayah);
        // The counts and percentages are the totals, slot 0.
        baris.setJumlahHariIni(0, jumlahHariIni);
        baris.setJumlahBulanIni(0, jumlahBulanIni);
        baris.setJumlahTahunIni(0, jumlahTahunIni);
        baris.setPersenHariIni(0, persenHariIni);
        baris.setPersenBulanIni(0, persenBulanIni);
        baris.setPersenTahunIni(0, persenTahunIni);
        try {
             baris.setWaktu(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).parse(waktu));
        }catch (ParseException e){
        }
        DAFTAR_SUMMARY_KOTA.add(baris);
    }

    /**
     * Unlike the other helpers, the time is kept as the raw string without parsing, and baru is
     * stored as given.
     */
    static void tambahLaporanKader(String id, String namakader, String info, String waktu, boolean baru){
        BarisLaporanKader baris = new BarisLaporanKader();
        baris.setID(id);
        baris.setNamaKader(namakader);
        baris.setInfo(info);
        baris.setWaktu(waktu);
        baris.setBaru(baru);
        DAFTAR_LAPORAN_KADER.add(baris);
    }

    /**
     * Runs each builder's buatString and then buatData on the same text and prints both, so a
     * field lost between writer and parser shows in the printed object. It reads and changes none
     * of the static lists.
     */
    static public void ujiParcelSMS(){
        KematianMaternalSMS km = new KematianMaternalSMS();
        KematianMaternalParcel p1 = new KematianMaternalParcel();
        p1.setMessageID("35065");
        p1.setPelapor("Dr. Pelapor Contoh");
        p1.setNIK("3401010000000001");
        p1.setNama("Ibu Contoh");
        p1.setKabupatenAsal("340101000000");
        p1.setKabTempatMeninggal("340101000000");
        p1.setAlamat("Desa Contoh");
        p1.setKehamilan(1);
        p1.setSebabKematian("perdarahan");
        p1.setTempatKejadian("Pustu");
        // Dates here go through Utils with year-first strings, unlike the day-first strings the
        // tambah helpers expect.
        p1.setTanggalMeninggal(Utils.parcelStringToDate("2014-03-03"));
        p1.setKode("48054");
        p1.setUmur(29);
        String hasil = km.buatString(p1);
        KematianMaternalParcel _p1 = km.buatData(hasil);
        System.out.println("Kematian Maternal: "+hasil+"\n"
                + "Object: "+_p1.toString());

        LaporanKematianSMS lm = new LaporanKematianSMS();
        LaporanKematianParcel p2 = new LaporanKematianParcel();
        p2.setMessageID("34506");
        p2.setWilayahID("340201");
        p2.setNamaWilayah("Lumajang");
        p2.setWaktu(Utils.parcelStringToTimestamp("2014-03-04 21:01:45"));
        p2.setLevelWilayah(2);
        p2.setJumlahPerdarahan(1);
        p2.setJumlahEklamsi(3);
        p2.setJumlahInfeksi(0);
        p2.setJumlahLain(1);
        hasil = lm.buatString(p2);
        LaporanKematianParcel _p2 = lm.buatData(hasil);
        System.out.println("Laporan Kematian : "+hasil+"\n"
                + "Object: "+_p2.toString());

        // A message ID is set, so the user-setup body includes the profile block. Fields left
        // unset are written with whatever their getters return.
        SetupUserSMS su = new SetupUserSMS();
        SetupUserParcel p3 = new SetupUserParcel();
        p3.setMessageID("36001");
        p3.setUserID("pengguna1");
        p3.setNomor("+6200000000000");
        p3.setWilayahKerja("340201");
        p3.setJabatan(0);
        p3.setHakAkses(1);
        p3.setJenisUser(0);
        p3.setLevelWilayah(2);
        p3.setLevelMinimal(2);
        p3.setLevelMaximal(1);
        hasil = su.buatString(p3);
        // The #: and h: segments are enough to mark the body valid. A non-numeric value in any
        // numeric segment would still make buatData return null.
        SetupUserParcel _p3 = su.buatData(hasil);
        System.out.println("Setup User: "+hasil+"\n"
                + "Object: "+_p3.toString());
    }

    public static List<Model> getDummyLaporanMaternal() {
        //kematian maternal
        if (DAFTAR_LAPORAN_KEMATIAN.isEmpty()) {
            LaporanKematianModel s1 = new LaporanKematianModel(null);
            // Times use yyyy-MM-dd HH:mm:ss, the four cause attributes are counts, and baru is 0
            // or 1. Example: s1's counts sum to 3+1+1+0 = 5.
            s1.setAttribute("wilayah", "3578000000");
            String tgl = "2014-06-01 12:00:00";
            s1.setAttribute("waktu", tgl);
            s1.setAttribute("perdarahan", 3);
            s1.setAttribute("eklamsi", 1);
            s1.setAttribute("infeksi", 1);
            s1.setAttribute("lain", 0);
            s1.setAttribute("baru", 0);

            LaporanKematianModel s2 = new LaporanKematianModel(null);
            // s2 reuses s1's wilayah code, so totals grouped by region over this list combine
            // them. With s2's 0+2+0+1 = 3, that code reaches 5 + 3 = 8.
            s2.setAttribute("wilayah", "3578000000");
            tgl = "2014-06-09 16:00:00";
            s2.setAttribute("waktu", tgl);
            s2.setAttribute("perdarahan", 0);
            s2.setAttribute("eklamsi", 2);
            s2.setAttribute("infeksi", 0);
            s2.setAttribute("lain", 1);
            s2.setAttribute("baru", 1);

            LaporanKematianModel s3 = new LaporanKematianModel(null);
            s3.setAttribute("wilayah", "3515000000");
            tgl = "2014-06-09 18:00:00";
            s3.setAttribute("waktu", tgl);
            s3.setAttribute("perdarahan", 2);
            s3.setAttribute("eklamsi", 1);
            s3.setAttribute("infeksi", 1);
            s3.setAttribute("lain", 0);
            s3.setAttribute("baru", 1);

            LaporanKematianModel s4 = new LaporanKematianModel(null);
            s4.setAttribute("wilayah", "3525000000");
            tgl = "2014-06-07 08:00:00";
            s4.setAttribute("waktu", tgl);
            s4.setAttribute("perdarahan", 1);
            s4.setAttribute("eklamsi", 1);
            s4.setAttribute("infeksi", 1);
            s4.setAttribute("lain", 1);
            s4.setAttribute("baru", 0);


            DAFTAR_LAPORAN_KEMATIAN.add(s1);
            DAFTAR_LAPORAN_KEMATIAN.add(s2);
            DAFTAR_LAPORAN_KEMATIAN.add(s3);
            DAFTAR_LAPORAN_KEMATIAN.add(s4);
        }

        // Returns the live static list rather than a copy.
        return DAFTAR_LAPORAN_KEMATIAN;
    }

}
