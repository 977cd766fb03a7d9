/*
 * Drives InlineMessageContainer through its three states on a screen built in code. After each
 * state it prints the message text, the background and text colours, the icon's resource name and
 * whether the banner is shown. The banner layout and the field sit under one root that is set as
 * the activity's content. The container gets that layout and the activity; it is shown with OK and
 * no field, then with Warning and Error on the field nik, and is finally closed with its close
 * button.
 */
package contoh;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.InlineMessageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's example: InlineMessageContainer, a banner (icon, message, close button, built in
 * code) shown in the states OK, warning and error, the last two marking a field. Prints each state's
 * colours and icon. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohPesanInline {
    @Test
    public void jalankan() {
        Activity layar = Robolectric.buildActivity(Activity.class).setup().get();
        EditText nik = new EditText(layar);
        LinearLayout latar = latar(layar, nik);
        // Looked up by the framework id that latar gives it, so this is the button inside the
        // banner layout that the container receives.
        Button tutup = (Button) latar.findViewById(android.R.id.closeButton);

        InlineMessageContainer banner = new InlineMessageContainer(layar, latar);
        banner.tampilkanPesan(InlineMessageContainer.Status.OK, "Laporan tersimpan", null);
        cetak(banner);
        banner.tampilkanPesan(InlineMessageContainer.Status.Warning, "NIK belum diisi", nik);
        cetak(banner);
        // Printed after the Warning call, to show what that state left on the field.
        System.out.println("  field error: " + nik.getError());
        banner.tampilkanPesan(InlineMessageContainer.Status.Error, "NIK tidak valid", nik);
        cetak(banner);
        tutup.performClick();
        System.out.println("closed: shown " + latar.isShown());
    }

    /** The banner (icon, message, close button) above a field, built in code. */
    public static LinearLayout latar(Activity layar, EditText field) {
        LinearLayout latar = new LinearLayout(layar);
        ImageView icon = new ImageView(layar);
        icon.setId(android.R.id.icon);
        TextView pesan = new TextView(layar);
        pesan.setId(android.R.id.message);
        Button tutup = new Button(layar);
        tutup.setId(android.R.id.closeButton);
        tutup.setText("Tutup");
        latar.addView(icon);
        latar.addView(pesan);
        latar.addView(tutup);
        LinearLayout akar = new LinearLayout(layar);
        akar.addView(latar);
        akar.addView(field);
        // Setting the root as content attaches the views to the window; isShown is false for views
        // that aren't attached, so the shown flag in the output depends on this step.
        layar.setContentView(akar);
        return latar;
    }

    private static void cetak(InlineMessageContainer banner) {
        // The cast assumes the banner's background is a plain ColorDrawable, and %08X prints each
        // ARGB colour as eight hex digits. The icon's name comes from the resource id that the
        // Robolectric shadow records when the drawable is loaded from a resource.
        System.out.printf("%s: background #%08X, text #%08X, icon %s, shown %b%n", banner.getTeks().getText(),
                ((ColorDrawable) banner.getLatar().getBackground()).getColor(), banner.getTeks().getCurrentTextColor(),
                banner.getLatar().getResources().getResourceEntryName(shadowOf(banner.getIcon().getDrawable()).getCreatedFromResId()),
                banner.getLatar().isShown());
    }
}
