/*
 * Builds a three-page form wizard in code, with Back, Next and Finish buttons, and steps through
 * it by clicking those buttons. After each step it prints the page position and which buttons are
 * visible. The validator identifies the second page by its view, which is the name EditText
 * itself, so Next on that page is refused until the field has text. The screen must be set as the
 * content view before the wizard is built, because the wizard receives only the buttons' ids.
 */
package contoh;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.FormValidasi;
import com.galvarel.android.core.ui.FormWizardContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: FormWizardContainer with a FormValidasi, on a screen built in code: three
 * pages with Back, Next and Finish; the second page holds Next until its field is filled.
 * Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohFormWizard {
    @Test
    public void jalankan() {
        Activity layar = Robolectric.buildActivity(Activity.class).setup().get();
        EditText nama = new EditText(layar);
        FormWizardContainer wizard = susun(layar, nama);
        // The Finish handler reads the field when it is clicked, so it prints whatever name was
        // typed by then.
        wizard.setKlikSelesai(v -> System.out.println("finished: " + nama.getText()));
        wizard.maju();
        cetak(wizard);
        wizard.getTombolLanjut().performClick();
        cetak(wizard);
        // The name is still empty at this point, so valid(...) returns false for this page and the
        // printed position should not move.
        wizard.getTombolLanjut().performClick();
        System.out.print("empty field, Next held: ");
        cetak(wizard);
        nama.setText("Siti Aminah");
        wizard.getTombolLanjut().performClick();
        cetak(wizard);
        // Back and then Next return to the third page with a name in place, so the Finish click
        // prints "finished: Siti Aminah".
        wizard.getTombolKembali().performClick();
        cetak(wizard);
        wizard.getTombolLanjut().performClick();
        wizard.getTombolSelesai().performClick();
    }

    /** Three pages (the second one a name field, required) with Back, Next and Finish, built in code. */
    public static FormWizardContainer susun(Activity layar, final EditText nama) {
        LinearLayout akar = new LinearLayout(layar);
        akar.setOrientation(LinearLayout.VERTICAL);
        // The second page is the shared EditText itself, which is what lets valid(...) compare
        // halHabis with nama.
        View[] halaman = {teks(layar, "Halaman 1: data ibu"), nama, teks(layar, "Halaman 3: kirim")};
        int[] tombol = new int[3];
        String[] label = {"Kembali", "Lanjut", "Selesai"};
        for (View h : halaman)
            akar.addView(h);
        for (int i = 0; i < 3; i++) {
            Button b = new Button(layar);
            b.setText(label[i]);
            // Each generated id is stored in tombol and set on its button in the same step, so
            // tombol[0..2] line up with Kembali, Lanjut and Selesai.
            b.setId(tombol[i] = View.generateViewId());
            akar.addView(b);
        }
        // setContentView runs before the wizard is constructed, because the constructor receives
        // only the button ids and the activity.
        layar.setContentView(akar);

        final FormWizardContainer wizard = new FormWizardContainer(layar, tombol[0], tombol[1], tombol[2]);
        for (View h : halaman)
            wizard.tambahHalaman(h);
        wizard.setFormValidasi(new FormValidasi() {
            @Override
            public boolean valid(View halHabis, int konteksHal) {
                // Every page except the name field passes; the name page passes only when at least
                // one character has been entered.
                return halHabis != nama || nama.getText().length() > 0;
            }

            @Override
            public boolean validasiSemua() {
                return nama.getText().length() > 0;
            }
        });
        return wizard;
    }

    private static TextView teks(Activity layar, String isi) {
        TextView t = new TextView(layar);
        t.setText(isi);
        return t;
    }

    private static void cetak(FormWizardContainer wizard) {
        // Each flag is true only for View.VISIBLE, so both INVISIBLE and GONE print false.
        System.out.println("page " + wizard.getPosisi() + " back " + (wizard.getTombolKembali().getVisibility() == View.VISIBLE)
                + " next " + (wizard.getTombolLanjut().getVisibility() == View.VISIBLE)
                + " finish " + (wizard.getTombolSelesai().getVisibility() == View.VISIBLE));
    }
}
