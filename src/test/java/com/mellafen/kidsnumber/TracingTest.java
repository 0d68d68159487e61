/*
 * Drives the tracing screens in native graphics mode, so strokes really render to pixels. Each
 * test opens a screen through the menu, pages through its pictures and draws with Screens.stroke.
 * It then reads the rendered layer: the colour at the stroke's centre, the painted thickness of
 * column x 160, and whether paging cleared the drawing. The study screens also check the answer
 * toast for the picture shown.
 */
package com.mellafen.kidsnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mellafen.drawing.FingerPaintWriteActivity;
import com.mellafen.figure.FingerPaintArrow;
import com.mellafen.figure.KidsFigureMainActivity;
import com.mellafen.number.KidsNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make the layer draw real pixels for pixel and thickness to read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TracingTest {

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Within a group of toggle buttons, the chosen one must be the only one selected.
     */
    private static void assertSelectedOnly(Activity screen, int chosen, int... group) {
        for (int id : group) {
            assertEquals(id == chosen, screen.findViewById(id).isSelected());
        }
    }

    /** Draws a line across y 200 and checks its colour, then that paging wipes it from the screen. */
    private static void assertDrawsAndPagingWipes(Activity screen, int colour) {
        View layer = Screens.drawingLayer(screen);
        Screens.stroke(layer, 200);
        assertEquals(colour, Screens.pixel(layer, 200));
        // Clearing the flag first means wasInvalidated can only be set by the next click.
        shadowOf(layer).clearWasInvalidated();
        click(screen, R.id.btn_next);
        assertTrue(shadowOf(layer).wasInvalidated());
        // 0 is a fully transparent pixel, so paging must remove the line, not just cover it.
        assertEquals(0, Screens.pixel(layer, 200));
    }

    @Test
    public void numberScreenPagesSpeaksAndDraws() {
        MainActivity main = MainActivityTest.launch();
        Activity screen = MainActivityTest.open(main, R.id.btn1_2, KidsNumberActivity.class);
        assertEquals(R.drawable.num1, Screens.shown(screen));
        // Prev from the first number wraps to the tenth, and the speaker then says that picture's
        // word.
        click(screen, R.id.btn_prev);
        assertEquals(R.drawable.num10, Screens.shown(screen));
        click(screen, R.id.btn_speaker1);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("열", speech.getLastSpokenText());
        click(screen, R.id.btn_next);
        assertEquals(R.drawable.num1, Screens.shown(screen));
        assertEquals(screen.getString(R.string.gofirstpage), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.btn_next);
        assertEquals(R.drawable.num2, Screens.shown(screen));
        click(screen, R.id.btn_speaker1);
        assertEquals("둘", speech.getLastSpokenText());

        // No pen has been chosen yet, so this checks the default ink, opaque black.
        assertDrawsAndPagingWipes(screen, 0xFF000000);
        // The number screen has three sizes, expected to draw 25, 60 and 95 pixels wide.
        assertPenSizes(screen, new int[] {R.id.pen_size0, R.id.pen_size1, R.id.pen_size2}, 25, 60, 95);

        assertErases(screen, R.id.erase, R.id.pen0);
    }

    /** Each size button selects only itself and draws lines of its width. */
    private static void assertPenSizes(Activity screen, int[] sizes, int... widths) {
        View layer = Screens.drawingLayer(screen);
        for (int i = 0; i < sizes.length; i++) {
            click(screen, sizes[i]);
            assertSelectedOnly(screen, sizes[i], sizes);
            Screens.stroke(layer, 200);
            // thickness counts pixels in column x 160 with alpha above 127, within 2 pixels of the
            // width. Paging after each size makes the next stroke get measured alone.
            assertEquals(widths[i], Screens.thickness(layer), 2);
            click(screen, R.id.btn_next);
        }
    }

    /** Draws a line, then erases along it, with only the eraser of the pens selected. */
    private static void assertErases(Activity screen, int... pens) {
        View layer = Screens.drawingLayer(screen);
        Screens.stroke(layer, 200);
        // Erasing along the same line must leave the centre pixel transparent.
        click(screen, R.id.erase);
        assertSelectedOnly(screen, R.id.erase, pens);
        Screens.stroke(layer, 200);
        assertEquals(0, Screens.pixel(layer, 200));
    }

    @Test
    public void writingScreenTracesNumbersAndShapes() {
        MainActivity main = MainActivityTest.launch();
        Activity numbers = MainActivityTest.open(main, R.id.btn1_1, FingerPaintWriteActivity.class);
        assertEquals(R.drawable.num1, Screens.shown(numbers));
        // The number and shape sets have no answers, so the answer button is gone.
        assertEquals(View.GONE, numbers.findViewById(R.id.btn_correct).getVisibility());
        click(numbers, R.id.btn_next);
        assertEquals(R.drawable.num2, Screens.shown(numbers));

        Activity figures = MainActivityTest.open(main, R.id.btn1_4, KidsFigureMainActivity.class);
        // Shapes reach FingerPaintWriteActivity through the figure menu and start on the first
        // shape; prev wraps to the tenth.
        Activity shapes = MainActivityTest.open(figures, R.id.btn_figure1, FingerPaintWriteActivity.class);
        assertEquals(R.drawable.shape01, Screens.shown(shapes));
        click(shapes, R.id.btn_prev);
        assertEquals(R.drawable.shape10, Screens.shown(shapes));
    }

    @Test
    public void arrowTracingPagesAndDrawsInEveryPenAndSize() {
        MainActivity main = MainActivityTest.launch();
        Activity figures = MainActivityTest.open(main, R.id.btn1_4, KidsFigureMainActivity.class);
        Activity screen = MainActivityTest.open(figures, R.id.btn_figure2, FingerPaintArrow.class);
        assertEquals(R.drawable.arrow_1, Screens.shown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_correct).getVisibility());
        // Pages wrap both ways, and fifteen forward steps from the wrapped first page come back
        // round to arrow1_1.
        click(screen, R.id.btn_prev);
        assertEquals(R.drawable.arrow1_15, Screens.shown(screen));
        click(screen, R.id.btn_next);
        assertEquals(screen.getString(R.string.gofirstpage), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 15; i++) {
            click(screen, R.id.btn_next);
        }
        assertEquals(R.drawable.arrow1_1, Screens.shown(screen));

        int[] pens = {R.id.pen0, R.id.pen1, R.id.pen2, R.id.pen3, R.id.pen4, R.id.erase};
        // The five inks belong to the first five pens in ARGB form; the eraser, the sixth pen, is
        // left to assertErases.
        int[] inks = {0xFF000000, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFF700};
        for (int i = 0; i < inks.length; i++) {
            click(screen, pens[i]);
            assertSelectedOnly(screen, pens[i], pens);
            assertDrawsAndPagingWipes(screen, inks[i]);
        }

        // This screen adds a fourth size, drawing 130 pixels wide.
        assertPenSizes(screen, new int[] {R.id.pen_size0, R.id.pen_size1, R.id.pen_size2, R.id.pen_size3}, 25, 60, 95, 130);
        assertErases(screen, pens);
    }

    @Test
    public void studyAnswerMatchesThePictureShown() {
        MainActivity main = MainActivityTest.launch();
        Activity plus = MainActivityTest.open(main, R.id.btn2_2, FingerPaintArrow.class);
        click(plus, R.id.btn_correct);
        // The toast gives the answer for the first plus study picture; prev then wraps to the last
        // one, plus_study22.
        assertEquals("정답 : [5,7,9]", ShadowToast.getTextOfLatestToast());
        click(plus, R.id.btn_prev);
        assertEquals(R.drawable.plus_study22, Screens.shown(plus));

        Activity minus = MainActivityTest.open(main, R.id.btn2_4, FingerPaintArrow.class);
        // Unlike the tracing sets, minus study shows the answer button. Its answer after one next
        // is for minus_study02, and two prevs from there wrap to minus_study19.
        assertEquals(View.VISIBLE, minus.findViewById(R.id.btn_correct).getVisibility());
        click(minus, R.id.btn_next);
        assertEquals(R.drawable.minus_study02, Screens.shown(minus));
        click(minus, R.id.btn_correct);
        assertEquals("정답 : [4,3,8]", ShadowToast.getTextOfLatestToast());
        click(minus, R.id.btn_prev);
        click(minus, R.id.btn_prev);
        assertEquals(R.drawable.minus_study19, Screens.shown(minus));
    }
}
