/*
 * Handles an uncaught exception by reporting it to Crashlytics and then showing a crash message
 * that cannot be cancelled; tapping OK kills the app's process. The message is shown from a new
 * thread that has its own Looper. Any throwable raised while reporting or showing it is logged
 * rather than thrown.
 */
package com.obnovo.menu.ui.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.obnovo.menu.R;

public class UnCaughtException implements Thread.UncaughtExceptionHandler  {
    private Context context;
    private Activity activity;
    /**
     * The activity serves as the context for building the dialog and loading the message string.
     */
    public UnCaughtException(Activity activity) {
        this.context = activity;
        this.activity = activity ;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Crashlytics.logException(ex);
            showDialog();
        } catch (Throwable t) {
            Log.e(UnCaughtException.class.getName(), "Error while sending error e-mail", t);
        }
    }
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The dialog needs its own looper since the crashed thread cannot show it
        Thread myThread = new Thread(){
            @Override
            public void run() {
                // prepare gives this thread a message queue, which the dialog needs in order to be
                // created and shown here. loop then dispatches its events and does not return
                // while that looper runs.
                Looper.prepare();
                final AlertDialog msg = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(context.getString(R.string.app_default_crash_message))
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }).create();
                msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                msg.show();
                Looper.loop();
            }
        };
        myThread.start();
    }

}
