/*
 * Launches the activity named by the manifest's launcher intent under Robolectric, then prints its
 * class name with the url last loaded into its R.id.webview WebView, and the agreement dialog's
 * text when one is showing. It asserts nothing, so it passes whenever the launch and those lookups
 * succeed.
 */
package com.alreren.guoxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: runs the launcher screen that the manifest declares and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class name is resolved by reflection, so the test follows whichever
        // activity the manifest marks as launcher.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println(screen.getClass().getSimpleName() + " loads "
                + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check guards the lookup, since a start after the agreement was confirmed shows no
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Agreement dialog: " + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        }
    }
}
