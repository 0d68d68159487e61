package com.mellafen.kidsnumber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the tests read off a screen, and waiting for work that other threads hand to the main looper. */
public class Screens {

    /** The drawable behind the page: iv_word on the picture screens, iv_ll on the tracing screens. */
    public static int shown(Activity screen) {
        View page = screen.findViewById(R.id.iv_word);
        if (page == null) {
            page = screen.findViewById(R.id.iv_ll);
        }
        // Reads the resource id the background was created from, so only backgrounds set by
        // resource id can be compared.
        return shadowOf(page.getBackground()).getCreatedFromResId();
    }

    /** Runs the main looper until done holds, for at most ten seconds, and tells whether it does. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. The looper is idled each round so that
        // work posted from other threads runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    /** Like await, and fails the test when done never holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(await(done));
    }

    /** The finger-drawing view that the tracing screens add to iv_ll. */
    public static View drawingLayer(Activity screen) {
        // The drawing layer is taken to be the first child of iv_ll.
        return ((ViewGroup) screen.findViewById(R.id.iv_ll)).getChildAt(0);
    }

    /** Drags a finger along the line y from x 40 to x 280. */
    public static void stroke(View layer, float y) {
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 280; x += 20) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 280, y, 0));
    }

    /** The colour that the drawing layer shows at x 160, y. */
    public static int pixel(View layer, int y) {
        return render(layer).getPixel(160, y);
    }

    /** How many pixels of the column x 160 the drawing layer paints. */
    public static int thickness(View layer) {
        Bitmap shot = render(layer);
        int painted = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            // The unsigned shift leaves the alpha, 0 to 255; anything above 127 counts as painted.
            painted += shot.getPixel(160, y) >>> 24 > 127 ? 1 : 0;
        }
        return painted;
    }

    private static Bitmap render(View layer) {
        // The stroke runs from x 40 to x 280, so column 160 always lies on it in this 320 by 470
        // bitmap.
        Bitmap shot = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(shot));
        return shot;
    }
}
