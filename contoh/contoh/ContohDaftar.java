/*
 * Runs the library's list screens with three maternal-death rows, first as an activity and then as
 * a fragment. Both screens read the same Bundle from isi(), which holds the fragment layout, the
 * row layout and the rows as a parcelable list. The activity receives it as intent extras and the
 * fragment as arguments. Cetak implements both callback interfaces and is attached only after each
 * screen exists. After that, klik performs item clicks and setItemChecked drives the multi-select,
 * so each event prints through Cetak.
 */
package contoh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.ListView;

import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.view.AbstractDaftarActivity;
import com.galvarel.android.rf.view.AbstractDaftarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's example: the list screens AbstractDaftarActivity and AbstractDaftarFragment (the
 * caller's subclasses below), built from the extras or arguments resFrag, resBaris and konten with the
 * app's rows and layouts; a click, and the multi-select with its "n dipilih" title.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohDaftar {
    /** The caller's list screen of maternal deaths. */
    public static class DaftarKematian extends AbstractDaftarActivity<BarisKematianMaternal> {
        /**
         * The rows travel as Parcelables in the extras, so the screen is given the row class's own
         * loader to read them back.
         */
        @Override
        protected ClassLoader buatClassLoaderBaris() {
            return BarisKematianMaternal.class.getClassLoader();
        }
    }

    /** The same list as a fragment. */
    public static class FragmenDaftarKematian extends AbstractDaftarFragment<BarisKematianMaternal> {
        @Override
        protected ClassLoader buatClassLoaderBaris() {
            return BarisKematianMaternal.class.getClassLoader();
        }
    }

    /** The callbacks a list screen takes, printing. */
    public static class Cetak implements AbstractDaftarActivity.Callback<BarisKematianMaternal>,
            AbstractDaftarFragment.Callback<BarisKematianMaternal> {
        @Override
        public void ketikaItemDiKlik(int posisi, BarisKematianMaternal nilai) {
            System.out.println("clicked " + posisi + ": " + nilai.getNamaIbu());
        }

        @Override
        public void ketikaStateItemBerubah(ActionMode mode, int position, long id, boolean checked) {
            // The title printed is the action mode's title at the time of the change, after the
            // check state has changed.
            System.out.println("row " + position + (checked ? " chosen: " : " unchosen: ") + mode.getTitle());
        }

        @Override
        public void ketikaBanyakItemDiKlik(ActionMode mode, MenuItem item) {
            System.out.println("action " + item.getTitle());
        }
    }

    /**
     * Each row uses the name as both its ID and the mother's name, so the rows are "Siti Aminah",
     * "Dewi Lestari" and "Rina Wati" at positions 0, 1 and 2.
     */
    public static Bundle isi() {
        ArrayList<BarisKematianMaternal> konten = new ArrayList<>();
        for (String nama : new String[]{"Siti Aminah", "Dewi Lestari", "Rina Wati"}) {
            BarisKematianMaternal km = new BarisKematianMaternal();
            km.setID(nama);
            km.setNamaIbu(nama);
            km.setStatusData("OV");
            konten.add(km);
        }
        Bundle b = new Bundle();
        b.putInt(AbstractDaftarActivity.RESOURCE_FRAGMENT, R.layout.rf_list_content);
        b.putInt(AbstractDaftarActivity.RESOURCE_BARIS, R.layout.km_ibu_item);
        b.putParcelableArrayList(AbstractDaftarActivity.KEY_KONTEN, konten);
        return b;
    }

    public static void klik(ListView daftar, int posisi) {
        // Under Robolectric, the list's children are populated here; without this step
        // getChildAt(posisi) can return no view to click.
        shadowOf(daftar).populateItems();
        // The position is passed as the item id as well.
        daftar.performItemClick(daftar.getChildAt(posisi), posisi, posisi);
    }

    @Test
    public void jalankan() {
        DaftarKematian layar = Robolectric.buildActivity(DaftarKematian.class,
                new Intent(RuntimeEnvironment.getApplication(), DaftarKematian.class).putExtras(isi())).setup().get();
        // The callback is added after setup(), so it sees only the click and the check changes
        // that follow.
        layar.tambahCallback(new Cetak());
        System.out.println("activity: " + layar.getListAdapter().getCount() + " rows, " + layar.getStatus());
        // Position 1 is "Dewi Lestari" in the order that isi() builds.
        klik(layar.getListView(), 1);
        layar.aktifkanMultiSelect(R.menu.form_kmaternal);
        // Choosing rows 0 and 2 and then unchoosing row 0 fires three state changes, and each one
        // reaches ketikaStateItemBerubah.
        layar.getListView().setItemChecked(0, true);
        layar.getListView().setItemChecked(2, true);
        layar.getListView().setItemChecked(0, false);

        FragmentActivity wadah = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmenDaftarKematian fragmen = new FragmenDaftarKematian();
        fragmen.setArguments(isi());
        // commitNow attaches the fragment at once, and idling the main looper then runs whatever
        // that posted, before the list is read.
        wadah.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragmen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragmen.tambahCallback(new Cetak());
        System.out.println("fragment: " + fragmen.getListAdapter().getCount() + " rows");
        // Position 2 is "Rina Wati".
        klik(fragmen.getListView(), 2);
    }
}
