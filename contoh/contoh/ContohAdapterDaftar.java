/*
 * Builds a 30-row ListView whose rows alternate between two row classes, each inflated from its
 * own layout. It then lays the list out three times at 480 by 800, scrolling 700 pixels after each
 * pass, and prints which row types are on screen. Last, it turns on multi-select, changes a few
 * choices and prints what is chosen. The adapter(...) builder is public and static, and tata comes
 * from ContohMultiSlide, so this list is set up the same way wherever it is reused.
 */
package contoh;

import android.app.Activity;
import android.widget.ListView;

import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.model.ui.BarisLaporanKader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The library's example: AdapterDaftarCustom with rows of two types (the app's maternal-death and
 * cadre rows, each with its layout), scrolled so that rows are recycled, and its multi-select.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohAdapterDaftar {
    @Test
    public void jalankan() {
        Activity layar = Robolectric.buildActivity(Activity.class).setup().get();
        ListView daftar = new ListView(layar);
        // The adapter is already attached to the list and set as the activity's content view, so
        // the layout passes below have rows to create.
        AdapterDaftarCustom<Baris<? extends ViewHolder>> adapter = adapter(layar, daftar);
        for (int i = 0; i < 3; i++) {
            // The ListView creates its child rows only during layout, so each pass has to be laid
            // out again after the previous scroll.
            ContohMultiSlide.tata(daftar);
            StringBuilder baris = new StringBuilder("rows " + daftar.getFirstVisiblePosition() + "-" + daftar.getLastVisiblePosition() + ":");
            for (int c = 0; c < daftar.getChildCount(); c++)
                baris.append(' ').append(daftar.getChildAt(c).getTag().getClass().getSimpleName().replace("VHBaris", ""));
            System.out.println(baris);
            daftar.scrollListBy(700);
        }
        // Position 1 is chosen and then unchosen, so after these calls position 4 is the only one
        // still chosen.
        adapter.aktifkanMultiSelect(true);
        adapter.pilih(1, true);
        adapter.pilih(4, true);
        adapter.pilih(1, false);
        System.out.println("chosen " + adapter.yangTerpilihBanyak() + ", row 4 chosen " + adapter.isDipilih(4));
    }

    /** 30 rows in the list: maternal deaths at even positions, cadre reports at odd ones, each with its layout. */
    public static AdapterDaftarCustom<Baris<? extends ViewHolder>> adapter(Activity layar, ListView daftar) {
        ArrayList<Baris<? extends ViewHolder>> baris = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Even positions get the maternal-death row and odd positions the cadre row, so i = 4
            // gives ID "KM4" for "Ibu 4", and i = 5 gives "KD5" for "Kader 5".
            if (i % 2 == 0) {
                BarisKematianMaternal km = new BarisKematianMaternal();
                km.setID("KM" + i);
                km.setNamaIbu("Ibu " + i);
                km.setStatusData("OV");
                baris.add(km);
            } else {
                BarisLaporanKader kd = new BarisLaporanKader();
                kd.setID("KD" + i);
                kd.setNamaKader("Kader " + i);
                baris.add(kd);
            }
        }
        // The adapter's own layout argument is 0. Each row class is given its layout afterwards
        // through tambahTipeItemLayout.
        AdapterDaftarCustom<Baris<? extends ViewHolder>> adapter = new AdapterDaftarCustom<>(layar, 0, baris);
        adapter.aktifkanMultiTipeItem(true);
        adapter.tambahTipeItemLayout(BarisKematianMaternal.class, R.layout.km_ibu_item);
        adapter.tambahTipeItemLayout(BarisLaporanKader.class, R.layout.laporan_kader_item);
        daftar.setAdapter(adapter);
        layar.setContentView(daftar);
        return adapter;
    }
}
