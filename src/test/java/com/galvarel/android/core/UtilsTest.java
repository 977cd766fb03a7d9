/*
 * Exercises the plain helpers in Utils and ArrayMap with no Android runtime: loading a class by
 * name, inserting into a list kept sorted by priority, joining and splitting text, an
 * insertion-ordered map, and checks on empty text. Each test builds its own inputs, so the tests
 * share no state.
 */
package com.galvarel.android.core;

import static org.junit.Assert.*;

import com.galvarel.android.core.sms.PenerjemahHeaderSms;
import com.galvarel.android.core.utils.ArrayMap;
import com.galvarel.android.core.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class UtilsTest {
    /**
     * Builds a throwaway Berprioritas that holds only the given priority, so the sort test can
     * work from plain numbers.
     */
    private static Utils.Berprioritas prioritas(final int p) {
        return new Utils.Berprioritas() {
            public int getPrioritas() { return p; }
        };
    }

    @Test
    public void loadObjectGivesNullForABadNameOrType() {
        // loadObject gives null both when the class cannot be found and when it loads but is not
        // of the requested type. Only a matching type gives an instance.
        assertNull(Utils.loadObject("com.galvarel.android.TidakAda", Object.class));
        assertNull(Utils.loadObject("java.util.ArrayList", PenerjemahHeaderSms.class));
        assertTrue(Utils.loadObject("java.util.ArrayList", ArrayList.class) instanceof ArrayList);
    }

    @Test
    public void ordersByPriorityLargestFirst() {
        ArrayList<Utils.Berprioritas> daftar = new ArrayList<Utils.Berprioritas>();
        // Each insert puts the item in its place by priority, so the list is sorted after every
        // step. The two 10s show that equal priorities both stay in the list.
        for (int p : new int[]{0, 11, 9999, 10, 10})
            Utils.tambahSecaraBerurutan(daftar, prioritas(p), Utils.TipeUrutan.BesarKeKecil);
        int[] urut = new int[daftar.size()];
        for (int i = 0; i < urut.length; i++)
            urut[i] = daftar.get(i).getPrioritas();
        assertArrayEquals(new int[]{9999, 11, 10, 10, 0}, urut);
    }

    @Test
    public void implodeAndExplodeRoundTrip() {
        String[] nomor = {"+6281234", "08123", "PELAPOR_KM"};
        // Joining with the default separator and splitting again must give back the same three
        // items in the same order.
        assertEquals(Arrays.asList(nomor), Utils.explode(Utils.implode(nomor)));
        assertEquals("a\n\t++ b", Utils.implode(Arrays.asList("a", "b"), "\n\t++ "));
    }

    @Test
    public void arrayMapKeepsInsertionOrderForKeysAndValues() {
        ArrayMap<String, String> peta = new ArrayMap<String, String>();
        for (String k : new String[]{"3578000000", "3515000000", "3525000000"})
            peta.put(k, "nama " + k);
        assertEquals(Arrays.asList("3578000000", "3515000000", "3525000000"), new ArrayList<String>(peta.keySet()));
        assertEquals("nama 3515000000", new ArrayList<String>(peta.values()).get(1));
    }

    @Test
    public void emptyTextIsNotAnInteger() {
        assertFalse(Utils.isInteger(""));
        assertTrue(Utils.isNullAtauKosong(""));
        assertFalse(Utils.exists("RESUME_KM", new String[]{"PELAPOR_KM"}));
    }
}
