/*
 * Builds a MultiSlideLayout from four plain views, lays it out at 480 by 800 and prints the first
 * two panels' widths. It then slides forward and back. For each slide it prints the middle panel's
 * layout width and the left panel's horizontal shift twice: right after the call, and after 500 ms
 * of main-looper time has run the slide.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.galvarel.android.core.ui.MultiSlideLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The library's example: MultiSlideLayout with four panels built in code (the inflater's part,
 * onFinishInflate, is called as a LayoutInflater does after adding the children), sliding to the next
 * panel and back; prints the middle panel's width as each slide starts and ends. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohMultiSlide {
    @Test
    public void jalankan() {
        MultiSlideLayout slide = susun(Robolectric.buildActivity(Activity.class).setup().get());
        // The widths are read after tata has laid the view out; before that they would still be 0.
        System.out.println("left " + slide.getPanelKiri().getWidth() + ", middle " + slide.getPanelKonten().getWidth());

        slide.goNextSlide();
        cetak("next, starting", slide);
        // idleFor advances Robolectric's main-looper clock by 500 ms, running what the slide
        // posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cetak("next, done", slide);
        slide.goPrevSlide();
        cetak("back, starting", slide);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cetak("back, done", slide);
    }

    /** Four panels 120, 360, 360 and 360 wide, built in code, laid out 480 wide. */
    public static MultiSlideLayout susun(Activity layar) {
        MultiSlideLayout slide = new MultiSlideLayout(layar, null);
        int[] warna = {Color.LTGRAY, Color.WHITE, Color.GRAY, Color.DKGRAY};
        // The first two panels add up to 120 + 360 = 480, which is the width tata lays the layout
        // out to.
        int[] lebar = {120, 360, 360, 360};
        for (int i = 0; i < 4; i++) {
            View panel = new View(layar);
            panel.setBackgroundColor(warna[i]);
            slide.addView(panel, new LinearLayout.LayoutParams(lebar[i], LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // onFinishInflate is protected, so it is called by reflection, after all four children
        // have been added, as a LayoutInflater would call it.
        ReflectionHelpers.callInstanceMethod(slide, "onFinishInflate");
        layar.setContentView(slide);
        tata(slide);
        return slide;
    }

    private static void cetak(String tahap, MultiSlideLayout slide) {
        // The printed width is the layout parameter, not the measured width, so it shows what the
        // slide has set.
        System.out.println(tahap + ": middle width " + slide.getPanelKonten().getLayoutParams().width
                + ", panels shifted " + slide.getPanelKiri().getTranslationX());
    }

    /**
     * The same tata is used by ContohAdapterDaftar: it measures with two EXACTLY specs, 480 by
     * 800, and then lays the view out at 0,0 to 480,800.
     */
    public static void tata(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
