/*
 * Sets up and holds one shared application context: it creates the SQLite data access on first
 * init, seeds and reloads stored settings through Konfigurator, and exposes the user's profile,
 * SMSC numbers, access rights and region level as getters and setters over Konfigurator keys.
 * Several values live in mutable static arrays (SMSC list, access rights, translator class names,
 * region cache), which setters and siapkanKonfigurator replace, so every holder of the class sees
 * the same state. Region lookups build LIKE queries on the WilayahModel code column.
 * akuisisiDariInbox pulls inbox SMS from the configured SMSC numbers, passes each through the
 * header translators and then the content translators, and deletes messages that were translated.
 */
package com.galvarel.android.rf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.KonteksAplikasi;
import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.sms.PenerjemahHeaderSms;
import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.sms.PengelolaSMS;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.core.utils.ArrayMap;
import com.galvarel.android.rf.data.HelperSQLite;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.sms.penerjemah.PenerjemahSetupUser;
import com.galvarel.android.rf.sms.penerjemah.PesanDariSmsc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Konteks aplikasi android. Inisialisasi dan konfigurasi.
 *
 */
public class KonteksAppMaternal extends KonteksAplikasi {

    /**
     * Keys under which Konfigurator stores user and application settings; uninstall removes the
     * user keys listed there.
     */
    public static final String USER_HAK_AKSES = "com.galvarel.android.rf.HAK_AKSES";
    public static final String USER_ID = "com.galvarel.android.rf.ID_USER";
    public static final String USER_JABATAN_FUNGSIONAL = "com.galvarel.android.rf.JABATAN_FUNGSIONAL";
    public static final String USER_WILAYAH_KERJA = "com.galvarel.android.rf.WILAYAH_KERJA";
    public static final String USER_ID_INSTITUSI = "com.galvarel.android.rf.ID_INSTITUSI";
    public static final String USER_NAMA_INSTITUSI = "com.galvarel.android.rf.NAMA_INSTITUSI";
    public static final String USER_TINGKAT_WILAYAH = "com.galvarel.android.rf.TINGKAT_WILAYAH";
    public static final String KOLEKSI_SMSC = "com.galvarel.android.rf.KOLEKSI_SMSC";
    public static final String NOMOR_SMSC_DEFAULT = "com.galvarel.android.rf.NOMOR_SMSC_DEFAULT";
    public static final String KOLEKSI_HAK_AKSES = "com.galvarel.android.rf.KOLEKSI_HAK_AKSES";
    public static final String KOLEKSI_JABATAN = "com.galvarel.android.rf.KOLEKSI_JABATAN";
    public static final String KOLEKSI_PENERJEMAH_HEADER = "com.galvarel.android.rf.KOLEKSI_PENERJEMAH_HEADER";
    public static final String KOLEKSI_PENERJEMAH_SMS = "com.galvarel.android.rf.KOLEKSI_PENERJEMAH_SMS";
    public static final String APLIKASI_TINGKAT_WILAYAH_MINIMUM = "com.galvarel.android.rf.TINGKAT_MINIMUM";
    public static final String APLIKASI_TINGKAT_WILAYAH_MAKSIMUM = "com.galvarel.android.rf.TINGKAT_MAKSIMUM";
    public static final String APLIKASI_MODE_PENGIRIMAN_DATA = "MODE_PENGIRIMAN_DATA";


    public static final int KODE_REQ_BUKAFORM = 1;
    public static final int KODE_RESPON_KIRIM = 11;
    public static final int KODE_RESPON_BATAL = 12;

    public static final int PESAN_DARI_SERVER = 0;
    public static final int PESAN_DIBUAT_SENDIRI = 1;

    public static String NAMA_APLIKASI = "MDC";
    public static final String APLIKASI_AKSES_KM_LIHAT_RESUME = "RESUME_KM";
    public static final String APLIKASI_AKSES_KM_LIHAT_DETAIL = "LAPORAN_DETAIL_KM";
    public static final String APLIKASI_AKSES_ANC_BIKOR = "BIKOR";
    public static final String APLIKASI_AKSES_ANC_BIDAN = "BIDAN";
    public static final String APLIKASI_AKSES_ANC_SPOG = "SPOG";
    public static final String APLIKASI_AKSES_KAKESDES = "KAKESDES";
    public static final String APLIKASI_AKSES_KM_AKSES_FORM_PELAPOR = "PELAPOR_KM";
    public static final String APLIKASI_AKSES_AMP_LAPOR = "PELAPOR_AMP";

    /**
     * Region levels run downward as the number grows: 0 is national and 4 is village, so the
     * "lowest" level is the largest number.
     */
    public static final int APLIKASI_TINGKAT_WILAYAH_BELUMADA = -1;
    public static final int APLIKASI_TINGKAT_WILAYAH_NASIONAL = 0;
    public static final int APLIKASI_TINGKAT_WILAYAH_PROVINSI = 1;
    public static final int APLIKASI_TINGKAT_WILAYAH_KABUPATEN = 2;
    public static final int APLIKASI_TINGKAT_WILAYAH_KECAMATAN = 3;
    public static final int APLIKASI_TINGKAT_WILAYAH_DESA = 4;

    /**
     * Each job constant from 0 to 10 is also an index into DAFTAR_JABATAN, e.g. USER_JABATAN_CAMAT
     * (6) maps to "CAMAT"; -1 has no entry there and is handled separately.
     */
    public static final int USER_JABATAN_TIDAK_ADA = -1;
    public static final int USER_JABATAN_MENKES_RI = 0;
    public static final int USER_JABATAN_GUBENUR = 1;
    public static final int USER_JABATAN_DINKES_PROVINSI = 2;
    public static final int USER_JABATAN_BUPATI_WALIKOTA = 3;
    public static final int USER_JABATAN_DINKES_KABUPATEN_KOTA = 4;
    public static final int USER_JABATAN_BIKOR_KABUPATEN_KOTA = 5;
    public static final int USER_JABATAN_CAMAT = 6;
    public static final int USER_JABATAN_BIKOR = 7;
    public static final int USER_JABATAN_DOKTER_PKM = 8;
    public static final int USER_JABATAN_DOKTER_RS = 9;
    public static final int USER_JABATAN_DOKTER_BIDAN_DESA = 10;

    public static final int MODE_PENGIRIMAN_SELALU_TANYA = 90;
    public static final int MODE_PENGIRIMAN_DENGAN_INTERNET = 91;
    public static final int MODE_PENGIRIMAN_DENGAN_SMS = 92;
    public static final int MODE_PENGIRIMAN_OTOMATIS = 93;

    /**
     * Single shared instance, created on the first call to instance(Context).
     */
    private static KonteksAppMaternal _aku = null;

    /**
     * Seed list of SMSC numbers; siapkanKonfigurator replaces it with the stored set once one
     * exists, and setDaftarSMSC replaces it directly.
     */
    public static String[] DAFTAR_SMSC_DEFAULT = {"+6280000000000"};
    public static String[] DAFTAR_HAK_AKSES_DEFAULT = {APLIKASI_AKSES_KAKESDES, APLIKASI_AKSES_KM_AKSES_FORM_PELAPOR,
            APLIKASI_AKSES_KM_LIHAT_RESUME, APLIKASI_AKSES_KM_LIHAT_DETAIL, APLIKASI_AKSES_ANC_BIKOR, APLIKASI_AKSES_ANC_BIDAN,
            APLIKASI_AKSES_ANC_SPOG, APLIKASI_AKSES_AMP_LAPOR};
    /**
     * Starts empty and is filled from the stored USER_HAK_AKSES set by siapkanKonfigurator or set
     * by setHakAksesUser.
     */
    public static String[] DAFTAR_HAK_AKSES_USER = {};
    public static final String[] DAFTAR_JABATAN = {"MENKES RI","GUBENUR","DINKES PROVINSI","BUPATI_WALIKOTA","DINKES KABUPATEN KOTA",
            "BIDAN KOORDINATOR KABUPATEN KOTA","CAMAT","BIDAN KOORDINATOR","DOKTER PKM","DOKTER RS","BIDAN"};

    /**
     * Lazy cache of every region row keyed by its "kode" attribute; it is filled on the first
     * getDaftarWilayah() call and nothing here resets it, so later changes to the table are not
     * seen.
     */
    public static ArrayMap<String, WilayahModel> DAFTAR_WILAYAH = null;
    /**
     * Class-load defaults for translator class names; loadHandlerPenerjemah, run by init,
     * overwrites both arrays with the lists from resources.
     */
    public static String[] DAFTAR_PENERJEMAH_SMS_DEFAULT = {PenerjemahSetupUser.class.getName()};
    public static String[] DAFTAR_PENERJEMAH_HEADER_DEFAULT = {PesanDariSmsc.class.getName()};

    /**
     * Stays false until cekReceiverSms has run.
     */
    private boolean receiverSmsTerdefinisi = false;
    /**
     * Becomes true at the end of init, so a repeated init keeps the existing data access instead
     * of creating a new one.
     */
    private boolean initInternal = false;
    /**
     * Field defaults only hold until siapkanKonfigurator reads the stored values; levelMin is the
     * bottom level (largest number) and levelMax the top level (smallest number).
     */
    private int levelMin = APLIKASI_TINGKAT_WILAYAH_DESA;
    private int levelMax = APLIKASI_TINGKAT_WILAYAH_NASIONAL;
    /**
     * Held in memory only and starts at 0, which is none of the 90–93 modes, until
     * setModePengirimanData is called.
     */
    private int modePengirimanData;
    private boolean internetAktif;

    protected KonteksAppMaternal(Context appContext) {
        super(appContext);
    }

    /**
     * The first call wraps the application context; later calls keep the same instance and pass
     * the caller's context to setContext.
     */
    public static KonteksAppMaternal instance(Context context) {
        if (_aku == null) {
            _aku = new KonteksAppMaternal(context.getApplicationContext());
        } else {
            _aku.setContext(context);
        }
        return _aku;
    }

    @Override
    public String getNamaAplikasi() {
        return NAMA_APLIKASI;
    }

    @Override
    public void init() {
        // Only the first init creates the data access; super.init and translator loading still run
        // on every call.
        if (!isSudahInit()) {
            //tambahkan database connection disini
            setDataAccess(new HelperSQLite(appContext));
        }
        super.init();
        // Replaces the static app name with the resource value, so getNamaAplikasi returns "MDC"
        // only before init.
        NAMA_APLIKASI = appContext.getResources().getString(R.string.app_name);
        loadHandlerPenerjemah();
        initInternal = true;
    }

    @Override
    public boolean isSudahInit() {
        return initInternal;
    }

    @Override
    public void siapkanKonfigurator(String namaPref) {
        super.siapkanKonfigurator(namaPref);
        //ini butuh konfigurator, hanya akan bermakna setelah siapkanKonfigurator dijalankan
        levelMin = Konfigurator.getPropertyInteger(APLIKASI_TINGKAT_WILAYAH_MINIMUM, APLIKASI_TINGKAT_WILAYAH_KECAMATAN);
        levelMax = Konfigurator.getPropertyInteger(APLIKASI_TINGKAT_WILAYAH_MAKSIMUM, APLIKASI_TINGKAT_WILAYAH_NASIONAL);

        // Stores the default SMSC number only when none is saved yet, so a number set by the user
        // survives restarts.
        String no = Konfigurator.getProperty(NOMOR_SMSC_DEFAULT, null);
        if (no == null) {
            Konfigurator.setPropertyString(NOMOR_SMSC_DEFAULT, "+6280000000000");
        }

        // Same pattern for each list: if the stored set is absent, save the seed list; otherwise
        // copy the stored set into the static array, whose order then follows set iteration rather
        // than the seed order.
        Set<String> daftarSmsc = new HashSet<String>(Arrays.asList(DAFTAR_SMSC_DEFAULT));
        Set<String> koleksiSmsc = Konfigurator.getPropertyStringSet(KOLEKSI_SMSC, null);
        if (koleksiSmsc == null) {
            //data belum ada, set default list
            Konfigurator.setPropertyStringSet(KOLEKSI_SMSC, daftarSmsc);
        } else {
            daftarSmsc = Konfigurator.getPropertyStringSet(KOLEKSI_SMSC, daftarSmsc);
            DAFTAR_SMSC_DEFAULT = daftarSmsc.toArray(new String[daftarSmsc.size()]);
        }

        Set<String> daftarHakAkses = new HashSet<String>(Arrays.asList(DAFTAR_HAK_AKSES_DEFAULT));
        Set<String> koleksiHakAkses = Konfigurator.getPropertyStringSet(KOLEKSI_HAK_AKSES, null);
        if (koleksiHakAkses == null) {
            //data belum ada, set default list
            Konfigurator.setPropertyStringSet(KOLEKSI_HAK_AKSES, daftarHakAkses);
        } else {
            daftarHakAkses = Konfigurator.getPropertyStringSet(KOLEKSI_HAK_AKSES, daftarHakAkses);
            DAFTAR_HAK_AKSES_DEFAULT = daftarHakAkses.toArray(new String[daftarHakAkses.size()]);
        }

        // On the first run the user's access set is stored as an empty set.
        Set<String> daftarHakAksesUser = new HashSet<String>(Arrays.asList(DAFTAR_HAK_AKSES_USER));
        Set<String> koleksiHakAksesUser = Konfigurator.getPropertyStringSet(USER_HAK_AKSES, null);
        if (koleksiHakAksesUser == null) {
            //data belum ada, set default list
            Konfigurator.setPropertyStringSet(USER_HAK_AKSES, daftarHakAksesUser);
        } else {
            daftarHakAksesUser = Konfigurator.getPropertyStringSet(USER_HAK_AKSES, daftarHakAksesUser);
            DAFTAR_HAK_AKSES_USER = daftarHakAksesUser.toArray(new String[daftarHakAksesUser.size()]);
        }

    }

    @Override
    public void uninstall() {
        //bersihkan konfigurator
        super.uninstall();
        // Clears the user's identity, area, job, access rights and institution name after the base
        // class cleanup.
        Konfigurator.deleteProperty(USER_ID);
        Konfigurator.deleteProperty(USER_WILAYAH_KERJA);
        Konfigurator.deleteProperty(USER_JABATAN_FUNGSIONAL);
        Konfigurator.deleteProperty(USER_HAK_AKSES);
        Konfigurator.deleteProperty(USER_NAMA_INSTITUSI);
    }

    /* ***************************************************************************
     *
     *          FUNGSI USER
     *
     * **************************************************************************
     */
    public String getUserID() {
        return Konfigurator.getProperty(USER_ID, null);
    }

    public void setUserID(String userID) {
        Konfigurator.setPropertyString(USER_ID, userID);
    }

    public String getJabatanFungsional() {
        return Konfigurator.getProperty(USER_JABATAN_FUNGSIONAL, null);
    }

    public void setJabatanFungsional(String jabatan) {
        Konfigurator.setPropertyString(USER_JABATAN_FUNGSIONAL, jabatan);
    }

    //set user jabatan langsung  dari konstanta class ini
    public void setJabatanFungsional(int jabatan) {
        if (jabatan == USER_JABATAN_TIDAK_ADA) {
            Konfigurator.setPropertyString(USER_JABATAN_FUNGSIONAL, "TIDAK ADA");
        } else {
            if (jabatan >=0 && jabatan < DAFTAR_JABATAN.length) {
                Konfigurator.setPropertyString(USER_JABATAN_FUNGSIONAL, DAFTAR_JABATAN[jabatan]);
            }
        }
    }

    /**
     * The stored set drops duplicates, while the static array keeps the caller's array as given; a
     * null array makes Arrays.asList throw NullPointerException.
     */
    public void setHakAksesUser(String[] hakAkses) {
        Set<String> ha = new HashSet<String>(Arrays.asList(hakAkses));
        Konfigurator.setPropertyStringSet(USER_HAK_AKSES, ha);
        DAFTAR_HAK_AKSES_USER = hakAkses;
    }

    /**
     * Returns the shared static array itself, so changes made by the caller are seen everywhere.
     */
    public String[] getHakAksesUser() {
        return DAFTAR_HAK_AKSES_USER;
    }

    public String getWilayahKerja() {
        return Konfigurator.getProperty(USER_WILAYAH_KERJA, null);
    }

    /**
     * The code is accepted only if cariWilayah finds a row with an id other than -1; on success
     * the region's "tingkat" attribute becomes the user's level, so getTingkatWilayah follows the
     * chosen area.
     */
    public void setWilayahKerja(String wilayahKerja) throws Exception {
        //cek apakah wilayah ini terdaftar pada database
        WilayahModel wilayah = cariWilayah(wilayahKerja);
        if (wilayah == null || wilayah.getId() == -1L) {
            throw new Exception("Kode daerah tidak ditemukan");
        } else {
            Konfigurator.setPropertyString(USER_WILAYAH_KERJA, wilayahKerja);
            setTingkatKerja(wilayah.getAttributeInteger("tingkat"));
        }
    }


    /**
     * Returns -1 (BELUMADA) until a work area or level has been saved.
     */
    public int getTingkatWilayah() {
        return Konfigurator.getPropertyInteger(USER_TINGKAT_WILAYAH, APLIKASI_TINGKAT_WILAYAH_BELUMADA);
    }

    public void setTingkatKerja(int tingkatWilayah) {
        Konfigurator.setPropertyInteger(USER_TINGKAT_WILAYAH, tingkatWilayah);
    }

    public String getDefaultSMSC() {
        // Falls back to the same number that siapkanKonfigurator seeds.
        return (Konfigurator.getProperty(NOMOR_SMSC_DEFAULT, "+6280000000000"));
    }

    public void setDefaultSMSC(String defaultSMSC) {
        Konfigurator.setPropertyString(NOMOR_SMSC_DEFAULT, defaultSMSC);
    }

    public String[] getDaftarSMSC() {
        return DAFTAR_SMSC_DEFAULT;
    }

    /**
     * A null or empty list is ignored and the previous list stays in place.
     */
    public void setDaftarSMSC(String[] daftarSMSC) {
        if (daftarSMSC == null || daftarSMSC.length == 0) {
            return;
        }

        Set<String> daftar = new HashSet<String>(daftarSMSC.length);
        daftar.addAll(Arrays.asList(daftarSMSC));
        Konfigurator.setPropertyStringSet(KOLEKSI_SMSC, daftar);
        DAFTAR_SMSC_DEFAULT = daftarSMSC;
    }

    public int getTingkatWilayahTerbawah() {
        return levelMin;
    }

    /**
     * Writes both the field and the stored property, so the next siapkanKonfigurator reloads the
     * same value.
     */
    public void setTingkatWilayahTerbawah(int tingkatWilayah) {
        levelMin = tingkatWilayah;
        Konfigurator.setPropertyInteger(APLIKASI_TINGKAT_WILAYAH_MINIMUM, tingkatWilayah);
    }

    public int getTingkatWilayahTertinggi() {
        return levelMax;
    }

    public void setTingkatWilayahTertinggi(int tingkatWilayah) {
        levelMax = tingkatWilayah;
        Konfigurator.setPropertyInteger(APLIKASI_TINGKAT_WILAYAH_MAKSIMUM, tingkatWilayah);
    }

    /**
     * Example: with levelMin 3 and a stored user level of 3 this is true; with no stored level
     * (-1) it is false unless levelMin is also -1.
     */
    public boolean isTingkatWilayahTerbawah() {
        return getTingkatWilayah() == levelMin;
    }

    /**
     * The first call loads every region row through findAll; later calls return the cached map.
     */
    public ArrayMap<String, WilayahModel> getDaftarWilayah() {
        if (DAFTAR_WILAYAH == null) {
            DAFTAR_WILAYAH = new ArrayMap<String, WilayahModel>();
            WilayahModel w = new WilayahModel(getDataAccess());
            List<Model> hasil = w.findAll();
            for (Model m : hasil) {
                DAFTAR_WILAYAH.put(m.getAttributeString("kode"), (WilayahModel) m);
            }
        }
        return DAFTAR_WILAYAH;
    }
    
    //cari wilayah 1 level dibawah kode wilayah yang diberikan
    public ArrayMap<String, WilayahModel> getDaftarWilayah(String wilayahInduk, int level) {
        ArrayMap<String, WilayahModel> hasil = new ArrayMap<String, WilayahModel>();
        Query w = new Query();
        if (level == 0) {
            w.addWhere("kode like '%00000000' AND kode != '0000000000'");
        } else if (level == 1) {
            // substring throws StringIndexOutOfBoundsException if the parent code is shorter than
            // the prefix this level needs (2, 4 or 6 characters).
            String s = wilayahInduk.substring(0, 2).replace("'", "''");
            w.addWhere("kode like '" + s + "%000000' AND kode != '" + s + "00000000'");
        } else if (level == 2) {
            String s = wilayahInduk.substring(0, 4).replace("'", "''");
            w.addWhere("kode like '" + s + "%0000' AND kode != '" + s + "000000'");
        } else if (level == 3) {
            String s = wilayahInduk.substring(0, 6).replace("'", "''");
            w.addWhere("kode like '" + s + "%' AND kode != '" + s + "0000'");
        } else {    //proses upcode
            // Removes zero runs and matches by prefix: "3201000000" becomes "320100" after
            // removing "0000", then "3201", so the pattern "3201%" matches the parent and all
            // codes below it.
            w.addWhere("kode like '" + wilayahInduk.replace("0000", "").replace("00", "").replace("'", "''") + "%'");
        }
        List<Model> subwil = new WilayahModel(getDataAccess()).findAll(w);
        for (Model m : subwil) {
            hasil.put(m.getAttributeString("kode"), (WilayahModel) m);
        }
        return hasil;
    }

    /**
     * setWilayahKerja treats a null result and a result with id -1 the same, as a code that does
     * not exist.
     */
    public WilayahModel cariWilayah(String idwilayah) {
        Query q = new Query();
        // tanda kutip di-escape agar kode tidak bisa mengubah query
        String kode = idwilayah == null ? null : idwilayah.replace("'", "''");
        q.addWhere("kode = '" + kode + "'");
        return (WilayahModel) (new WilayahModel(getDataAccess())).find(q);
    }

    public void setIdInstitusi(String idPuskesmas) {
        Konfigurator.setPropertyString(USER_ID_INSTITUSI, idPuskesmas);
    }

    public String getIdInstitusi() {
        return Konfigurator.getProperty(USER_ID_INSTITUSI, null);
    }

    public void setNamaInstitusi(String idPuskesmas) {
        Konfigurator.setPropertyString(USER_NAMA_INSTITUSI, idPuskesmas);
    }

    public String getNamaInstitusi() {
        return Konfigurator.getProperty(USER_NAMA_INSTITUSI, null);
    }

    /**
     * Returns how many content translations succeeded, not how many messages were read, so one SMS
     * accepted by two translators adds 2.
     */
    public int akuisisiDariInbox() {
        String where = PengelolaSMS.FieldSMS.Address + "=? OR " + PengelolaSMS.FieldSMS.Address + "=?";
        String[] smsc = getDaftarSMSC();
        PengelolaSMS pengelola = PengelolaSMS.instance();
        int jumlah = 0;

        for (String nomor : smsc) {
            //nomor smsc dengan format 085xxx maupun +62xxx dilayani
            String nomor1 = nomor.replace("+62", "0");
            Cursor c = pengelola.bacaSMS(PengelolaSMS.KotakSMS.Inbox, null, where, new String[]{nomor, nomor1}, null);
            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SmsMasuk inbox = SmsMasuk.buatDariCursor(c);

                //terjemahkan header
                ArrayList<PenerjemahHeaderSms> header = pengelola.getPenerjemahHeader();
                boolean ditolak = false;
                // Any header translator that rejects the sender skips the message, and it stays in
                // the inbox.
                for (PenerjemahHeaderSms h : header) {
                    if (h.terjemahkan(appContext, inbox) == PenerjemahHeaderSms.StatusHeader.PengirimDitolak) {
                        ditolak = true;
                        break;
                    }
                }

                if (ditolak == true) {
                    c.moveToNext();
                    continue;
                }

                //penerjemah konten
                ArrayList<PenerjemahSmsMasuk> penerjemah = pengelola.getPenerjemahKonten();
                ArrayList<PenerjemahSmsMasuk> sukses = new ArrayList<PenerjemahSmsMasuk>();
                boolean ok = false;

                // Translators run in list order; PesanIlegal stops the remaining ones, but
                // successes already recorded still count and still trigger deletion.
                for (PenerjemahSmsMasuk h : penerjemah) {
                    PenerjemahSmsMasuk.StatusPenerjemahan status = h.terjemahkan(appContext, inbox);
                    if (status == PenerjemahSmsMasuk.StatusPenerjemahan.TerjemahanOK) {
                        sukses.add(h);
                        jumlah++;
                        ok = true;
                    } else if (status == PenerjemahSmsMasuk.StatusPenerjemahan.PesanIlegal) {
                        break;
                    }
                }

                // The message is deleted by its inbox id before the success callbacks run, and
                // each successful translator receives null as the third argument.
                if (ok == true) {
                    //hapus sms dari inbox
                    pengelola.hapusSmsByID(PengelolaSMS.KotakSMS.Inbox, c.getString(c.getColumnIndex(PengelolaSMS.FieldSMS.Id.toString())));
                    for (PenerjemahSmsMasuk s : sukses) {
                        s.onTerjemahanSukses(appContext, inbox, null);
                    }
                }

                c.moveToNext();
            }
            // Each SMSC number gets its own cursor, closed before the next number is queried.
            c.close();
        }
        return jumlah;
    }

    public boolean isReceiverSmsTerdefinisi() {
        return receiverSmsTerdefinisi;
    }

    /**
     * Writes the current user settings to the log under the tag "USER" at error level.
     */
    private void logKonfig() {
        Log.e("USER", "DEFAULT SMSC: " + getDefaultSMSC());
        Log.e("USER", "USERID: " + getUserID());
        Log.e("USER", "JABATAN FUNGSIONAL: " + getJabatanFungsional());
        Log.e("USER", "WILAYAH KERJA: " + getWilayahKerja());
        Log.e("USER", "TINGKAT WILAYAH: " + getTingkatWilayah());
        Log.e("USER", "TERBAWAH: " + isTingkatWilayahTerbawah());
    }

    public void cekReceiverSms() {
        Log.w("CekBroadcastReceiver", "Cek Receiver android.provider.Telephony.SMS_RECEIVED terdefinisi");
        // The result depends on the base class's isBroadcastReceiverEnabled for the SMS_RECEIVED
        // action.
        receiverSmsTerdefinisi = isBroadcastReceiverEnabled("android.provider.Telephony.SMS_RECEIVED", BroadcastReceiver.class);
    }

    public int getModePengirimanData() {
        return modePengirimanData;
    }

    /**
     * Only the in-memory field changes; nothing is written to Konfigurator here.
     */
    public void setModePengirimanData(int modePengirimanData) {
        this.modePengirimanData = modePengirimanData;
    }

    public boolean isInternetAktif() {
        return internetAktif;
    }

    public void setInternetAktif(boolean internetAktif) {
        this.internetAktif = internetAktif;
    }

    public void loadHandlerPenerjemah() {
        Log.i("MuatPenerjemahInbox", "MENCARI DAFTAR_PENERJEMAH_SMS_DEFAULT\n");
        String[] daftarPenerjemahSms = appContext.getResources().getStringArray(R.array.daftar_penerjemah_sms_default);
        // The array is rebuilt to the resource length, so an empty resource list leaves no content
        // translators named.
        DAFTAR_PENERJEMAH_SMS_DEFAULT = new String[daftarPenerjemahSms.length];
        for (int i = 0; i < daftarPenerjemahSms.length; i++) {
            // Resource entries are simple class names in this package, e.g. an entry
            // "PesanDariSmsc" would become "com.galvarel.android.rf.sms.penerjemah.PesanDariSmsc".
            // This replaces the defaults set when the class loads.
            DAFTAR_PENERJEMAH_SMS_DEFAULT[i] = "com.galvarel.android.rf.sms.penerjemah." + daftarPenerjemahSms[i];
            Log.i("MuatPenerjemahInbox", "* " + DAFTAR_PENERJEMAH_SMS_DEFAULT[i]);
        }

        Log.i("MuatPenerjemahHeader", "MENCARI DAFTAR_PENERJEMAH_HEADER_DEFAULT\n");
        // Header translator names are prefixed the same way; an empty resource array leaves this
        // list empty too.
        String[] daftarPenerjemahHeader = appContext.getResources().getStringArray(R.array.daftar_penerjemah_header_default);
        DAFTAR_PENERJEMAH_HEADER_DEFAULT = new String[daftarPenerjemahHeader.length];
        for (int i = 0; i < daftarPenerjemahHeader.length; i++) {
            DAFTAR_PENERJEMAH_HEADER_DEFAULT[i] = "com.galvarel.android.rf.sms.penerjemah." + daftarPenerjemahHeader[i];
            Log.i("MuatPenerjemahHeader", "* " + DAFTAR_PENERJEMAH_HEADER_DEFAULT[i]);
        }
    }

}
