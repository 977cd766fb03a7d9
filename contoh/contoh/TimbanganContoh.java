/*
 * Scale driver whose translator pulls the load out of text of the form BERAT: followed by five
 * digits.
 */
package contoh;

import com.galvarel.android.core.perangkat.AbstractPerangkatMedik;
import com.galvarel.android.core.perangkat.EventPenerjemah;

import java.util.regex.Pattern;

/** The caller's driver for a scale: the reply to GN, BERAT:nnnnn, is the load in grams. */
public class TimbanganContoh extends AbstractPerangkatMedik {
    private final EventPenerjemah penerjemah = new EventPenerjemah() {
        {
            mode = ModeBufferingText.Terformat;
            format = Pattern.compile("BERAT:(\\d{5})");
        }

        @Override
        public void setTeks(String teks) {
            super.setTeks(teks);
            if (cocok) {
                // The reset restarts matching from the start of the text, and each find replaces
                // nilai, so the last match wins; e.g. "BERAT:00500BERAT:01250" gives 1250 grams.
                m.reset();
                while (m.find())
                    nilai = new NilaiBerat(device.getHWID(), Integer.parseInt(m.group(1)));
            }
        }
    };

    @Override
    public EventPenerjemah getDefaultPenerjemah() {
        return penerjemah;
    }
}
