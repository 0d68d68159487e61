/*
 * Serves as the start command and prints what the app's screen shows. PromoServer serves the stub
 * promotion files, and the launcher activity named in the manifest is started under Robolectric.
 * Each visible text is then printed, and after a wait for the promotion dialog the output tells
 * whether it showed. Nothing is asserted, so the run passes whatever it prints.
 */
package com.mellafen.kidsnumber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn -B test -Dtest=StartApp): serves stubs/promo on 127.0.0.1, launches the
 * manifest's launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = PromoServer.start(context, null);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the run follows whatever activity the
        // manifest marks as its launcher.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("Started " + launcherClass.getName() + "; the screen shows:");
        print(screen.getWindow().getDecorView());

        // Uses await rather than waitFor, so a missing dialog is printed as not shown instead of
        // failing the run.
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog promotion = ShadowDialog.getLatestDialog();
        System.out.println("Promotion dialog from " + PromoServer.base(server) + ": "
                + (promotion != null && promotion.isShowing() ? "shown" : "not shown"));
        server.shutdown();
    }

    private static void print(View view) {
        // Walks the view tree depth first and prints only text views that are shown, skipping
        // hidden ones.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
