/*
 * Robolectric tests of the menu: that each menu button opens its screen, that those screens share
 * the interstitial counter, and that back asks before leaving. launch starts the launcher activity
 * with no network, which keeps the promotion dialog from appearing. open follows the intent a
 * click sends and builds the screen from it, so tests can chain from screen to screen.
 */
package com.mellafen.kidsnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import com.mellafen.counting.KidsCountMainActivity;
import com.mellafen.drawing.FingerPaintWriteActivity;
import com.mellafen.figure.FingerPaintArrow;
import com.mellafen.figure.KidsFigureMainActivity;
import com.mellafen.minus.KidsMinusActivity;
import com.mellafen.number.KidsNumberActivity;
import com.mellafen.plus.KidsPlusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches the manifest's launcher activity with no active network. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null active network the menu fetches no promotion list, so ShadowDialog only sees
        // the dialogs a test causes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives create, start and resume, so the menu is on screen when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Clicks the view and starts, from the intent it sent, the screen it opened. */
    static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        // getNextStartedActivity pops the intent, so each click is checked against its own intent,
        // and the class-name check fails at once if a button opens the wrong screen.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), sent.getComponent().getClassName());
        // Building from the sent intent gives the new screen the same extras the click put in it.
        return Robolectric.buildActivity(expected, sent).setup().get();
    }

    /** Each menu button, the screen it opens and the picture that screen starts on (0: none). */
    static final Object[][] MENU = {
            {R.id.btn1_1, FingerPaintWriteActivity.class, R.drawable.num1},
            {R.id.btn1_2, KidsNumberActivity.class, R.drawable.num1},
            {R.id.btn1_3, KidsCountMainActivity.class, R.drawable.count01},
            {R.id.btn1_4, KidsFigureMainActivity.class, 0},
            {R.id.btn2_1, KidsPlusActivity.class, R.drawable.plus01},
            {R.id.btn2_2, FingerPaintArrow.class, R.drawable.plus_study01},
            {R.id.btn2_3, KidsMinusActivity.class, R.drawable.minus01},
            {R.id.btn2_4, FingerPaintArrow.class, R.drawable.minus_study01}};

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity main = launch();
        for (Object[] row : MENU) {
            Activity screen = open(main, (Integer) row[0], (Class<? extends Activity>) row[1]);
            // Rows holding 0 skip the picture check; the figure menu has no page picture to
            // compare.
            if ((Integer) row[2] != 0) {
                assertEquals(row[2], Screens.shown(screen));
            }
        }
    }

    @Test
    public void everyFourthScreenShowsTheInterstitial() {
        MainActivity main = launch();
        SharedPreferences pref = main.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Each opened screen advances ad_count once from 0. After opens 1 to 3 it reads 1, 2 and
        // 3; the fourth shows the interstitial and resets the count to 0. After all eight opens
        // there are two InterstitialAd log lines.
        for (int i = 0; i < MENU.length; i++) {
            open(main, (Integer) MENU[i][0], (Class<? extends Activity>) MENU[i][1]);
            assertEquals((i + 1) % 4, pref.getInt("ad_count", -1));
            assertEquals((i + 1) / 4, ShadowLog.getLogsForTag("InterstitialAd").size());
        }

        // With no interstitial loaded, a count of 3 still resets to 0, but nothing shows, so the
        // log count stays at 2.
        MainActivity.interstitialAd = null;
        pref.edit().putInt("ad_count", 3).commit();
        Robolectric.buildActivity(KidsPlusActivity.class).setup();
        assertEquals(0, pref.getInt("ad_count", -1));
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        // The dialog first shows a progress view with its buttons hidden. waitFor runs the main
        // looper until the question text appears, after which the buttons show and the progress
        // view turns invisible.
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_ad_button).getVisibility());
        View question = dialog.findViewById(R.id.ll_ad_text);
        Screens.waitFor(() -> question.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ad_button).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress).getVisibility());

        // Cancel only closes the dialog, and the menu must keep running.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AdDialog second = (AdDialog) ShadowDialog.getLatestDialog();
        // A second back press builds a new dialog, and OK in it finishes the menu.
        second.findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
    }
}
