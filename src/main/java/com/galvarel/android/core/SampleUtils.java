/*
 * Shows a progress dialog, runs a task on a new background thread, and then dismisses the dialog
 * through the given Handler once the task returns. The dialog is shown before the thread starts,
 * so it is already up while the task runs. The public overloads catch and drop any exception from
 * building the dialog, showing it or starting the thread, so the caller gets no signal of such a
 * failure.
 */
package com.galvarel.android.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class SampleUtils
{
    /**
     * Builds the dialog with its message but does not show it; indeterminateInternal shows it
     * after setting cancelability and the dismiss listener.
     */
    private static ProgressDialog createProgressDialog(Context paramContext, String paramString)
    {
        ProgressDialog localProgressDialog = new ProgressDialog(paramContext);
        localProgressDialog.setIndeterminate(false);
        localProgressDialog.setMessage(paramString);
        return localProgressDialog;
    }

    /**
     * Same as the six-argument form with cancelable set to true.
     */
    public static void indeterminate(Context paramContext, Handler paramHandler, String paramString, Runnable paramRunnable, DialogInterface.OnDismissListener paramOnDismissListener)
    {
        try
        {
            indeterminateInternal(paramContext, paramHandler, paramString, paramRunnable, paramOnDismissListener, true);
            return;
        }
        catch (Exception localException)
        {
        }
    }

    public static void indeterminate(Context paramContext, Handler paramHandler, String paramString, Runnable paramRunnable, DialogInterface.OnDismissListener paramOnDismissListener, boolean paramBoolean)
    {
        try
        {
            indeterminateInternal(paramContext, paramHandler, paramString, paramRunnable, paramOnDismissListener, paramBoolean);
            return;
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * The task runs off the calling thread, but the dialog is shown on it, so this must be called
     * from a thread that can show windows.
     */
    private static void indeterminateInternal(Context paramContext, Handler paramHandler, String paramString, final Runnable paramRunnable, DialogInterface.OnDismissListener paramOnDismissListener, boolean paramBoolean)
    {
        final ProgressDialog localProgressDialog = createProgressDialog(paramContext, paramString);
        localProgressDialog.setCancelable(paramBoolean);
        if (paramOnDismissListener != null)
            localProgressDialog.setOnDismissListener(paramOnDismissListener);
        localProgressDialog.show();
        final Handler h = paramHandler;
        new Thread()
        {
            public void run()
            {
                // If the task throws, the thread ends before the post below, so the dialog stays
                // up until the user cancels it.
                paramRunnable.run();
                // Dismissal is posted to the handler's thread; a handler bound to the main looper
                // puts it on the UI thread.
                h.post(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            localProgressDialog.dismiss();
                            return;
                        }
                        catch (Exception localException)
                        {
                        }
                    }
                });
            }
        }
        .start();
    }
}
