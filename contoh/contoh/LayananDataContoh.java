/*
 * A concrete PenyediaDataService that supplies ConverterStandarMessage as its converter and asks
 * to run sticky.
 */
package contoh;

import com.galvarel.android.core.service.ConverterStandarMessage;
import com.galvarel.android.core.service.ConverterTipeParcelMessage;
import com.galvarel.android.core.service.PenyediaDataService;

/** The caller's REST data service: the library's PenyediaDataService with the library's own converter. */
public class LayananDataContoh extends PenyediaDataService {
    @Override
    protected ConverterTipeParcelMessage getConverterTipeParcel() {
        // Returns a new converter on each call.
        return new ConverterStandarMessage();
    }

    @Override
    protected int getTipeSticky() {
        // START_STICKY makes the system restart the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }
}
