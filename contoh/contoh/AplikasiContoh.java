/*
 * Names the application "contoh" and, when it starts, maps the key "Timbangan:*" (the scale device
 * type's name plus ":*") to the TimbanganContoh class name in the Konfigurator properties.
 */
package contoh;

import com.galvarel.android.core.AplikasiUtama;
import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.TipePerangkat;

/**
 * The caller's Application: the library's AplikasiUtama under the name "contoh". On its first start it
 * installs and names its driver for scales.
 */
public class AplikasiContoh extends AplikasiUtama {
    @Override
    public String getNamaAplikasi() {
        return "contoh";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Its own preference file, whichever library part set Konfigurator up first in this process.
        refreshPreference();
        // The property is written only while belumDiInstall() is true, and always between
        // mulaiInstall() and selesaiInstall().
        if (belumDiInstall()) {
            mulaiInstall();
            Konfigurator.setPropertyString(TipePerangkat.Timbangan.name() + ":*", TimbanganContoh.class.getName());
            selesaiInstall();
        }
    }
}
