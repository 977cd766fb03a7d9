package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvarel.android.rf.Lingkungan;
import com.galvarel.android.rf.view.aktifitas.AktifitasAwal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host for a start by hand (no device exists here): starts the launcher activity under
 * Robolectric as the launcher does, with the SMS store stand-in and the service bound, follows the
 * screen it opens, prints the texts on the screen and writes target/layar.png.
 * Run: mvn -q test -Dtest=Mulai
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Mulai {
    @Test
    public void mulai() throws Exception {
        Lingkungan.jalankanLayanan();
        Intent luncur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity layar = Robolectric.buildActivity(AktifitasAwal.class, luncur).setup().get();
        Intent berikut = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (layar.isFinishing() && berikut != null)
            layar = Robolectric.buildActivity(
                    Class.forName(berikut.getComponent().getClassName()).asSubclass(Activity.class), berikut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View akar = layar.getWindow().getDecorView();
        System.out.println("== " + layar.getClass().getSimpleName());
        cetak(akar);
        akar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        akar.layout(0, 0, 480, 800);
        Bitmap gambar = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        akar.draw(new Canvas(gambar));
        File png = new File("target/layar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            gambar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
    }

    private static void cetak(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence teks = ((TextView) v).getText();
            CharSequence petunjuk = ((TextView) v).getHint();
            if (teks.length() > 0 || petunjuk != null)
                System.out.println(teks.length() > 0 ? teks : "[" + petunjuk + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                cetak(((ViewGroup) v).getChildAt(i));
    }
}
