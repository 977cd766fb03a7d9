package com.galvarel.android.rf;

import java.lang.reflect.Field;

/**
 * The app keeps its contexts, preferences and SMS manager in static singletons; Robolectric makes a
 * new Application for each test, so each test starts with them emptied.
 */
public class Lingkungan {
    private static final String[][] SINGLETON = {
            {"com.galvarel.android.rf.KonteksAppMaternal", "_aku"},
            {"com.galvarel.android.rf.KonteksAppMaternal", "DAFTAR_WILAYAH"},
            {"com.galvarel.android.rf.KonteksAppKM", "_aku"},
            {"com.galvarel.android.core.KonteksAplikasi", "_aku"},
            {"com.galvarel.android.core.Konfigurator", "preference"},
            {"com.galvarel.android.core.sms.PengelolaSMS", "aku"},
            {"com.galvarel.android.core.sms.PengelolaSMS", "receiver"},
    };

    public static void reset() throws Exception {
        for (String[] s : SINGLETON) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
