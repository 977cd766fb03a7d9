package com.galvarel.android.rf;

import static org.junit.Assert.*;

import com.galvarel.android.core.db.Query;
import com.galvarel.android.rf.model.db.LaporanKaderModel;
import com.galvarel.android.rf.model.db.WilayahModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private KonteksAppMaternal app;

    @Before
    public void setUp() throws Exception {
        Lingkungan.reset();
        app = KonteksAppMaternal.instance(RuntimeEnvironment.getApplication());
        app.init();
    }

    @Test
    public void databaseIsBuiltFromAssetsAndRegionsAreLookedUp() throws Exception {
        WilayahModel surabaya = app.cariWilayah("3578000000");
        assertEquals("Kota Surabaya", surabaya.getAttributeString("nama"));
        assertEquals(Integer.valueOf(2), surabaya.getAttributeInteger("tingkat"));
        assertNull(app.cariWilayah("3599000000"));

        app.setWilayahKerja("3578000000");
        assertEquals("3578000000", app.getWilayahKerja());
        assertEquals(2, app.getTingkatWilayah());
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
        assertNull(cari.getAttributeString("nomor"));
        assertEquals(Integer.valueOf(1), cari.getAttributeInteger("baru"));
        cari.setAttribute("baru", 0);
        cari.save();
        assertEquals(1, new LaporanKaderModel(app.getDataAccess()).findAll().size());
        assertEquals(Integer.valueOf(0), new LaporanKaderModel(app.getDataAccess()).findAll().get(0).getAttributeInteger("baru"));
        assertNull(new LaporanKaderModel(app.getDataAccess()).find(new Query().addWhere("msgid = 'K2'")));
    }
}
