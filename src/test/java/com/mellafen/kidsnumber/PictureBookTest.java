/*
 * Runs the same walk through each picture book: first picture, a wrap back to the last, a wrap
 * forward to the first with the toast, then the second picture and its spoken words. The books
 * differ only in their resources and expected words, so assertBook holds every step and each test
 * passes its own values.
 */
package com.mellafen.kidsnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.mellafen.counting.KidsCountMainActivity;
import com.mellafen.minus.KidsMinusActivity;
import com.mellafen.plus.KidsPlusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {

    /**
     * Opens the book from its menu button: it shows the first picture, prev wraps to the last,
     * next wraps back to the first with the toast, next again shows the second, whose words the
     * speaker says. Recreating the screen shuts the old speech engine down.
     */
    private static void assertBook(int button, Class<? extends Activity> book, int first, int second, int last, String secondWords) {
        Activity screen = MainActivityTest.open(MainActivityTest.launch(), button, book);
        assertEquals(first, Screens.shown(screen));
        screen.findViewById(R.id.btn_prev).performClick();
        assertEquals(last, Screens.shown(screen));
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(first, Screens.shown(screen));
        assertEquals(screen.getString(R.string.gofirstpage), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(second, Screens.shown(screen));
        screen.findViewById(R.id.btn_speaker1).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(secondWords, speech.getLastSpokenText());
        // QUEUE_FLUSH is checked so that a new press cuts off earlier speech instead of queueing
        // behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        // recreate destroys the screen, and idling the main looper lets that destroy run; the old
        // engine must be shut down afterwards.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(speech.isShutdown());
    }

    @Test
    public void countingBookSaysTheCount() {
        // After the two wraps, the second picture sits at index 1 and pairs with the second
        // counting word.
        assertBook(R.id.btn1_3, KidsCountMainActivity.class, R.drawable.count01, R.drawable.count02, R.drawable.count10, "둘");
    }

    @Test
    public void plusBookSaysTheSentence() {
        assertBook(R.id.btn2_1, KidsPlusActivity.class, R.drawable.plus01, R.drawable.plus02, R.drawable.plus12, "사...더하기...일은........오");
    }

    @Test
    public void minusBookSaysTheSentence() {
        assertBook(R.id.btn2_3, KidsMinusActivity.class, R.drawable.minus01, R.drawable.minus02, R.drawable.minus12, "사...빼기...일은........삼");
    }
}
