/*
 * Device service that adds an identificator to the shared PengaturPerangkatMedik when it is
 * created. It answers value requests with one entry per known device, holding the device's class
 * and its latest reading.
 */
package contoh;

import com.galvarel.android.core.model.perangkat.ArrayNilaiPerangkat;
import com.galvarel.android.core.model.perangkat.NilaiPerangkat;
import com.galvarel.android.core.perangkat.EventIdentifikasi;
import com.galvarel.android.core.perangkat.IdentificatorPerangkat;
import com.galvarel.android.core.perangkat.PengaturPerangkatMedik;
import com.galvarel.android.core.perangkat.PerangkatMedik;
import com.galvarel.android.core.service.PenyediaPerangkatMedikService;

import java.util.ArrayList;

/**
 * The caller's device service: the library's PenyediaPerangkatMedikService; devices are identified by
 * the library's IdentificatorPerangkat, and the readings are the drivers' latest.
 */
public class LayananPerangkatContoh extends PenyediaPerangkatMedikService {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the base service is set up before the identificator is
        // added.
        PengaturPerangkatMedik.instance().tambahIdentificator(IdentificatorPerangkat.class, EventIdentifikasi.class);
    }

    @Override
    public ArrayNilaiPerangkat getNilaiPerangkat() {
        ArrayNilaiPerangkat nilai = new ArrayNilaiPerangkat();
        // Iterates over a copy of the devices, so a change to the manager's map during the loop
        // does not affect it; with no devices the result is an empty array.
        for (PerangkatMedik pm : new ArrayList<>(PengaturPerangkatMedik.instance().getDaftarPerangkatMedik().values())) {
            NilaiPerangkat n = new NilaiPerangkat();
            n.setDriver(pm.getClass());
            n.setNilai(pm.getNilai());
            nilai.getData().add(n);
        }
        return nilai;
    }
}
