/*
 * Tests the data layer of the maternal app against the database that KonteksAppMaternal builds on
 * init. It covers region lookup and the working region, saving and finding models, and reading
 * rows back through a cursor. It also covers SMS encoding and decoding, parcels with missing
 * dates, change notification and the reporter's summary. Each test resets the environment and gets
 * a freshly initialised context, so each starts from the initial data.
 */
package com.galvarel.android.rf;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.galvarel.android.core.db.BasicModel;
import com.galvarel.android.core.db.DataAccess;
import com.galvarel.android.core.db.Query;
import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.data.LaporanKaderSMS;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.data.LaporanKaderParcel;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.db.FasyankesModel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.LaporanKaderModel;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.model.eksperimen.LaporanKematianData;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private KonteksAppMaternal app;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        // instance binds the context to the test application, and init must run before any lookup
        // or DataAccess use.
        app = KonteksAppMaternal.instance(RuntimeEnvironment.getApplication());
        app.init();
    }

    @Test
    public void databaseIsBuiltFromAssetsAndRegionsAreLookedUp() throws Exception {
        WilayahModel surabaya = app.cariWilayah("3578000000");
        assertEquals("Kota Surabaya", surabaya.getAttributeString("nama"));
        assertEquals(Integer.valueOf(2), surabaya.getAttributeInteger("tingkat"));
        // A code missing from the region table gives null rather than an exception.
        assertNull(app.cariWilayah("3599000000"));

        app.setWilayahKerja("3578000000");
        assertEquals("3578000000", app.getWilayahKerja());
        // The level comes from the chosen region, and it is 2 for this one.
        assertEquals(2, app.getTingkatWilayah());
        // Setting an unknown region throws and leaves the previous working region in place.
        try {
            app.setWilayahKerja("3599000000");
            fail("an unknown region is accepted");
        } catch (Exception e) {
            assertEquals("3578000000", app.getWilayahKerja());
        }
        assertTrue(app.getDaftarWilayah().containsKey("3515000000"));
    }

    @Test
    public void modelIsInsertedFoundAndUpdated() {
        LaporanKaderModel baru = new LaporanKaderModel(app.getDataAccess());
        // A model not yet saved has id -1. The first save inserts a row and assigns a positive id.
        assertEquals(-1, baru.getId());
        baru.setAttribute("msgid", "K1");
        baru.setAttribute("kader", "Siti");
        baru.setAttribute("baru", 1);
        baru.save();
        assertTrue(baru.getId() > 0);
        baru.setAttribute("pesan", "kedua");
        baru.save();

        LaporanKaderModel cari = (LaporanKaderModel) new LaporanKaderModel(app.getDataAccess())
                .find(new Query().addWhere("msgid = 'K1'"));
        assertEquals(baru.getId(), cari.getId());
        assertEquals("kedua", cari.getAttributeString("pesan"));
        // An attribute that was never set reads back as null.
        assertNull(cari.getAttributeString("nomor"));
        assertEquals(Integer.valueOf(1), cari.getAttributeInteger("baru"));
        cari.setAttribute("baru", 0);
        cari.save();
        // Three saves of one model still leave a single row, so every save after the first updates
        // the row instead of inserting a new one.
        assertEquals(1, new LaporanKaderModel(app.getDataAccess()).findAll().size());
        assertEquals(Integer.valueOf(0), new LaporanKaderModel(app.getDataAccess()).findAll().get(0).getAttributeInteger("baru"));
        // find gives null when no row matches.
        assertNull(new LaporanKaderModel(app.getDataAccess()).find(new Query().addWhere("msgid = 'K2'")));
    }

    /**
     * Selects exactly the model's attribute columns, in that order, so fromCursor can read them
     * back. Only the first row is read, so callers use it on a table that holds the one row just
     * saved.
     */
    private static BasicModel bacaKursor(BasicModel model, String tabel) {
        Cursor c = model.getDataAccess().rawQuery("SELECT " + TextUtils.join(",", model.getAttributes()) + " FROM " + tabel, null);
        c.moveToFirst();
        BasicModel baca = (BasicModel) model.fromCursor(c);
        c.close();
        return baca;
    }

    @Test
    public void rowsReadFromACursorKeepTheirTextsAndARecordsParcelCarriesThemAll() {
        DataAccess da = app.getDataAccess();
        KematianMaternalParcel p = new KematianMaternalParcel();
        p.setNama("Siti Aminah");
        p.setNamaTempatKejadian("RSUD Dr. Soetomo");
        p.setDxUtama("O72");
        p.setDxAkhir("O72.1");
        p.setStatusData("FV");
        p.setMasaTerjadiKematian(2);
        KematianMaternalModel km = new KematianMaternalModel(da);
        // setAttributes copies the parcel into the model's columns, and the value from
        // setStatusData lands in the status column.
        km.setAttributes(p);
        km.save();
        BasicModel baca = bacaKursor(km, "kematian_maternal");
        assertEquals("FV", baca.getAttributeString("status"));
        // getParcelable rebuilds the parcel from the columns, so the text fields and the int must
        // survive the round trip.
        KematianMaternalParcel balik = (KematianMaternalParcel) baca.getParcelable();
        assertEquals("RSUD Dr. Soetomo", balik.getNamaTempatKejadian());
        assertEquals("O72", balik.getDxUtama());
        assertEquals("O72.1", balik.getDxAkhir());
        assertEquals(2, balik.getMasaTerjadiKematian());

        LaporanKaderModel kader = new LaporanKaderModel(da);
        kader.setAttribute("msgid", "K1");
        kader.setAttribute("pesan", "Ibu hamil perlu dirujuk");
        kader.setAttribute("timestamp", 1765870000);
        kader.save();
        baca = bacaKursor(kader, "laporan_kader");
        assertEquals("K1", baca.getAttributeString("msgid"));
        assertEquals("Ibu hamil perlu dirujuk", baca.getAttributeString("pesan"));
        // The timestamp survives as an Integer.
        assertEquals(Integer.valueOf(1765870000), baca.getAttributeInteger("timestamp"));

        FasyankesModel faskes = new FasyankesModel(da);
        faskes.setAttribute("alamat", "Jl. Mayjen Prof. Moestopo 6");
        faskes.save();
        assertEquals("Jl. Mayjen Prof. Moestopo 6", bacaKursor(faskes, "fasyankes").getAttributeString("alamat"));
    }

    @Test
    public void smsFormatsDecodeWhatTheyEncodeAndRecordsWithoutDatesStillTravel() {
        KematianMaternalParcel km = new KematianMaternalParcel();
        km.setMessageID("M1");
        km.setNama("Siti Aminah");
        km.setKabTempatMeninggal("3515000000");
        km.setTanggalMeninggal("2026-12-01");
        km.setDibuat(new Date());
        KematianMaternalSMS kmSms = new KematianMaternalSMS();
        // Encoding to SMS text and decoding again must keep the region code.
        assertEquals("3515000000", kmSms.buatData(kmSms.buatString(km)).getKabTempatMeninggal());

        LaporanKaderParcel kader = new LaporanKaderParcel();
        kader.setMessageID("K1");
        kader.setKader("Bu Siti");
        kader.setNomor("081234567890");
        kader.setPesan("Ibu hamil perlu dirujuk");
        LaporanKaderSMS kaderSms = new LaporanKaderSMS();
        LaporanKaderParcel balik = kaderSms.buatData(kaderSms.buatString(kader));
        assertEquals("K1", balik.getMessageID());
        assertEquals("Bu Siti", balik.getKader());
        assertEquals("081234567890", balik.getNomor());
        assertEquals("Ibu hamil perlu dirujuk", balik.getPesan());

        // Three records with no dates set share one parcel. Reading them back in write order works
        // only if each reads as many values as it wrote, and the missing dates must come back as
        // null.
        Parcel parcel = Parcel.obtain();
        new KematianMaternalParcel().writeToParcel(parcel, 0);
        new LaporanKematianParcel().writeToParcel(parcel, 0);
        new LaporanKematianData().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(KematianMaternalParcel.CREATOR.createFromParcel(parcel).getTanggalMeninggal());
        assertNull(LaporanKematianParcel.CREATOR.createFromParcel(parcel).getWaktu());
        parcel.recycle();

        LaporanKematianData data = new LaporanKematianData();
        List<Object> berubah = new ArrayList<>();
        // The observer receives the new value, and one setter call gives exactly one notification.
        data.addObserver((o, nilai) -> berubah.add(nilai));
        data.setJumlahPerdarahan(2);
        assertEquals(List.of(2), berubah);
    }

    @Test
    public void theReportersSummaryCountsEachDeathOnceAndAnEmptyGroupCountsZero() {
        KematianMaternalParcel p = new KematianMaternalParcel();
        p.setMessageID("M1");
        p.setKabTempatMeninggal("3578000000");
        p.setSebabKematian("1");
        p.setDibuat(new Date());
        KematianMaternalModel km = new KematianMaternalModel(app.getDataAccess());
        km.setAttributes(p);
        km.save();
        // buatResume summarises the deaths recorded for the given region.
        BarisLaporanKematian ringkas = new KematianMaternalModel(app.getDataAccess()).buatResume("3578000000");
        // One record with cause 1 shows as 1 in both group 0 and group 2, each counting the death
        // once.
        assertEquals(1, ringkas.getJumlahTahunIni(0));
        assertEquals(1, ringkas.getJumlahTahunIni(2));
        // Counting an empty table with a GROUP BY gives 0 rather than an error.
        assertEquals(0, app.getDataAccess().count("laporan_kader", new Query().setGroupBy("msgid"), "id"));
    }
}
