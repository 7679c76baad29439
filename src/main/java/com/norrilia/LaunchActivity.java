/*
 * Launch screen. It initialises the database with two model classes, restores a stored session id
 * into GlobalData, marks first login as "Y" and records the screen density bucket name. With no
 * network, it stops at a non-cancelable dialog whose button recreates the activity. Otherwise a
 * background thread waits two seconds, starts the activity registered for the CLEARSCREEN action,
 * and finishes this one.
 */
package com.norrilia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import application.handlers.DatabaseHandler;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;
import application.resources.User;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
    Activity activity;
    private int density;
    private View promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_launch);
        setContentView(R.layout.activity_main);

        //Initialising database
        List<Class> class_list = new ArrayList<>();
        // init receives the classes it should handle, so a new stored type must be added to this
        // list before init runs.
        class_list.add(C4tObject.class);
        class_list.add(User.class);
        DatabaseHandler.getInstance(this).init(class_list);

        // Getting session data from local storage
        String session_id = Util.getLocalStringVariable(this, "session_id");
        // GlobalData is overwritten only when a session was stored, so an id already held in
        // memory is kept when nothing is saved.
        if (session_id != null)
            GlobalData.getInstance().setSessionId(session_id);

        // Set on every launch before the connectivity check, so the offline path sets it too.
        GlobalData.getInstance().setFirst_login("Y");

        /* Getting resolution of device */
        density = getResources().getDisplayMetrics().densityDpi;
        // Only the six exact bucket values are mapped. A device whose density falls between
        // buckets, such as 420 or DENSITY_TV at 213, matches no case, and the resolution in
        // GlobalData is left as it was.
        switch (density){
            case DisplayMetrics.DENSITY_LOW:
                GlobalData.getInstance().setResolution("ldpi");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                GlobalData.getInstance().setResolution("mdpi");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                GlobalData.getInstance().setResolution("hdpi");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                GlobalData.getInstance().setResolution("xhdpi");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                GlobalData.getInstance().setResolution("xxhdpi");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                GlobalData.getInstance().setResolution("xxxhdpi");
                break;
        }

        // If no Internet Connection Available, Prompt the user via a dialog. The splash waits on
        // it: Try Again starts this screen over, checking the connection again.
        if (!Util.isInternetConnected(this)) {
            promptView = LayoutInflater.from(this).inflate(R.layout.error, null);
            ((TextView)promptView.findViewById(R.id.title)).setText("No Internet!");
            ((TextView)promptView.findViewById(R.id.detail)).setText("Oh no! No Internet found. Check your connection or try again.");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // recreate runs onCreate again, repeating database init, session
                            // restore and the density lookup before the connection is checked once
                            // more.
                            recreate();
                        }
                    });
            // create an alert dialog
            AlertDialog alert_Dialog = alertDialogBuilder.create();
            alert_Dialog.show();
            // Returning here skips the timer, so the app never navigates on while offline.
            return;
        }

        // The target activity is resolved through the action string by an intent filter, not by
        // class. Because activity.finish is in finally, the splash is finished whether or not the
        // sleep completes.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                    startActivity(new Intent("com.norrilia.CLEARSCREEN"));
                } catch (InterruptedException e) {
                    splilaNotAvailable();
                } finally {
                    activity.finish();
                }
            }
        };
        timer.start();
    }
/**
 * Builds a non-cancelable error dialog whose only button dismisses it; nothing is retried.
 */
public void splilaNotAvailable() {
        promptView = LayoutInflater.from(this).inflate(R.layout.error, null);
        ((TextView)promptView.findViewById(R.id.title)).setText("Not available now");
        ((TextView)promptView.findViewById(R.id.detail)).setText("Sorry! 24xUp is not available right now. Our engineers are looking into this issue. Retry after some time.");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create an alert dialog
        AlertDialog alert_Dialog = alertDialogBuilder.create();
        alert_Dialog.show();
    }
}
