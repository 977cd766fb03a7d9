/*
 * Runs SampleUtils.indeterminate with a task that sleeps for 300 ms, then checks that a dialog is
 * showing, which thread ran the task, and whether the dialog is still showing once the main looper
 * has run its pending work. The task records its own thread in a one-element array, which the test
 * thread polls until that thread has ended.
 */
package contoh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.galvarel.android.core.SampleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library's example: SampleUtils.indeterminate, a progress dialog shown while a task runs on its own
 * thread and dismissed when it ends. Run: mvn -q test -Dtest='Contoh*'
 */
@RunWith(RobolectricTestRunner.class)
public class ContohIndeterminate {
    @Test
    public void jalankan() throws Exception {
        Activity layar = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store its thread while the local reference stays
        // effectively final.
        Thread[] tugas = new Thread[1];
        SampleUtils.indeterminate(layar, new Handler(Looper.getMainLooper()), "Mengirim laporan", () -> {
            tugas[0] = Thread.currentThread();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // ends early
            }
        }, dialog -> System.out.println("dismissed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog shown " + dialog.isShowing());
        // The null check covers the time before the task thread has started; after that, polling
        // waits until it is no longer alive.
        while (tugas[0] == null || tugas[0].isAlive())
            Thread.sleep(20);
        System.out.println("task ran on " + (tugas[0] == Looper.getMainLooper().getThread() ? "the main thread" : "its own thread"));
        // The Handler given above is on the main looper, and nothing posted to it runs until the
        // main looper is idled here, so the second print follows that.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog shown " + dialog.isShowing());
    }
}
