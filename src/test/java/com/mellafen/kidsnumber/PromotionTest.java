/*
 * Tests the promotion dialog that the menu builds from a list fetched from PromoServer on
 * 127.0.0.1. open sets the default locale and starts a fresh server before building the menu,
 * because the entry chosen from the list depends on the language. The tests check the requests
 * made, the market link the image opens, which entry is picked, and the cases where no dialog may
 * appear.
 */
package com.mellafen.kidsnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.Locale;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    /**
     * Each test leaves one server in the field, since menu shuts the previous one down before
     * starting another; this stops the last one.
     */
    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** An ad list of count entries; entry i names package app{i}, or own for the entry at ownIndex. */
    private static String adList(int count, int ownIndex) {
        // Each imgURL starts with {server}, which PromoServer replaces with its own address, so
        // the image is fetched from the same local server.
        StringBuilder list = new StringBuilder("{\"ad\":[");
        for (int i = 0; i < count; i++) {
            String pkg = i == ownIndex ? "com.mellafen.kidsnumber" : "app" + i;
            list.append(i > 0 ? "," : "").append("{\"imgURL\":\"{server}promo.png\",\"description\":\"d\",\"package\":\"" + pkg + "\"}");
        }
        return list.append("]}").toString();
    }

    /** Opens the menu in the given language against a new local promotion server. */
    private MainActivity open(String language, String list) throws Exception {
        return menu(language, list).setup().get();
    }

    /** Sets the language and a new local promotion server up for a menu that is not started yet. */
    private ActivityController<MainActivity> menu(String language, String list) throws Exception {
        Locale.setDefault(new Locale(language));
        // Clears any dialog left over from an earlier open, so promotionDialog waits for this
        // menu's dialog.
        ShadowDialog.reset();
        if (server != null) {
            server.shutdown();
        }
        server = PromoServer.start(context, list);
        return Robolectric.buildActivity(MainActivity.class);
    }

    private static CustomDialog promotionDialog() throws Exception {
        // The dialog appears only after work on other threads fetches the list and image, so the
        // main looper is run until the dialog shows up.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the promotion dialog, taps its image and returns the package of the market link. */
    private String promotedPackage(MainActivity main) throws Exception {
        promotionDialog().findViewById(R.id.iv_ad).performClick();
        return shadowOf(main).getNextStartedActivity().getData().getQueryParameter("id");
    }

    @Test
    public void promotionShowsEntryFourAndOpensItsMarketPage() throws Exception {
        MainActivity main = open("en", null);
        CustomDialog dialog = promotionDialog();
        View cancel = dialog.findViewById(R.id.btn_cancel);
        Screens.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        // Requests arrive in order: the list first, then the image it names.
        assertEquals("/ad_information.json", server.takeRequest().getPath());
        assertEquals("/promo.png", server.takeRequest().getPath());

        dialog.findViewById(R.id.iv_ad).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The entry's package travels as the id query parameter, which is all that promotedPackage
        // reads.
        assertEquals("https://market.android.com/details?id=com.example.promo4", market.getDataString());

        cancel.performClick();
        assertFalse(dialog.isShowing());

        // Constructing a CustomDialog shows a ProgressDialog, and dismissing the CustomDialog must
        // close that ProgressDialog too.
        CustomDialog waiting = new CustomDialog(main);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waiting.dismiss();
        assertFalse(progress.isShowing());
    }

    @Test
    public void entryDependsOnLanguageAndSkipsThisApp() throws Exception {
        // The same eight-entry list gives different picks depending on the language and on where
        // this app's own package sits. In Korean the pick is app5 with no own entry and app7 with
        // the own entry at index 5; in English it is app6 with the own entry at index 4.
        assertEquals("app5", promotedPackage(open("ko", adList(8, -1))));
        assertEquals("app7", promotedPackage(open("ko", adList(8, 5))));
        assertEquals("app6", promotedPackage(open("en", adList(8, 4))));
    }

    @Test
    public void noNetworkBadListOrClosedMenuShowsNoDialog() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        server = PromoServer.start(context, null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no network the menu makes no request and shows no dialog; the network is restored
        // afterwards for the later cases.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A truncated list and a list of only four entries must each leave the menu without a
        // dialog.
        for (String list : new String[] {"{\"ad\": [", adList(4, -1)}) {
            open("en", list);
            assertNoDialogAfterTheList();
        }
        ActivityController<MainActivity> closed = menu("en", null);
        // finish comes before setup, so the list arrives for a menu that is already finishing.
        closed.get().finish(); // the menu is closed before the list arrives
        closed.setup();
        assertNoDialogAfterTheList();
    }

    /** Waits for the list request and half a second more, then checks that no dialog showed. */
    private void assertNoDialogAfterTheList() throws Exception {
        Screens.waitFor(() -> server.getRequestCount() >= 1);
        // The half second lets the response reach the app before the looper is idled, so a dialog
        // that would show is caught.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
