/*
 * Checks the colour reduction of Dithers and StuckiDithering on small bitmaps that are filled with
 * one colour. Each pixel goes to the nearest colour of a palette of C3 values, and the error is
 * spread to its neighbours, so a shade between palette colours comes out as a mix. The tests also
 * check how C3 brings an out-of-range sum back into range. The app's own start is skipped, so only
 * this logic runs.
 */
package com.mirodex.store.ntxcalendar.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.host.PhoneRunner;

@RunWith(PhoneRunner.class)
@Config(application = Application.class) // logic only: no need of the app's start
public class DithersTest {
    /**
     * Seven colours; the last, orange, is the one the second nearest-colour check expects.
     */
    private static final int[] SEVEN = {Color.BLACK, Color.WHITE, Color.GREEN, Color.BLUE, Color.RED,
            Color.YELLOW, Color.rgb(255, 128, 0)};

    private static Dithers.C3[] palette(int... colors) {
        Dithers.C3[] palette = new Dithers.C3[colors.length];
        for (int i = 0; i < colors.length; i++) palette[i] = new Dithers.C3(colors[i]);
        return palette;
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Set<Integer> colorsOf(Bitmap bitmap) {
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) colors.add(bitmap.getPixel(x, y));
        }
        return colors;
    }

    @Test
    public void eachPixelTakesTheNearestPaletteColor() {
        // (200,30,30) lies nearest red among the seven, and a single pixel has no neighbour to
        // pass error to, so the result is the nearest colour alone.
        Bitmap out = Dithers.floydSteinbergDithering(filled(1, 1, Color.rgb(200, 30, 30)), palette(SEVEN));
        assertEquals(Color.RED, out.getPixel(0, 0));
        out = StuckiDithering.Dithering(filled(1, 1, Color.rgb(230, 120, 20)), palette(SEVEN));
        assertEquals(Color.rgb(255, 128, 0), out.getPixel(0, 0));
    }

    @Test
    public void errorDiffusionMixesPaletteColorsForAnInBetweenShade() {
        Dithers.C3[] blackWhite = palette(Color.BLACK, Color.WHITE);
        Set<Integer> expected = new HashSet<>(java.util.Arrays.asList(Color.BLACK, Color.WHITE));
        // Grey is neither palette colour, so a uniform 8x8 grey must come out as black and white
        // pixels and nothing else; all three routines are held to the same set.
        assertEquals(expected, colorsOf(Dithers.floydSteinbergDithering(filled(8, 8, Color.GRAY), blackWhite)));
        assertEquals(expected, colorsOf(Dithers.stuckiDithering(filled(8, 8, Color.GRAY), blackWhite)));
        assertEquals(expected, colorsOf(StuckiDithering.Dithering(filled(8, 8, Color.GRAY), blackWhite)));
        // a colour of the palette itself stays as it is
        assertEquals(java.util.Collections.singleton(Color.WHITE),
                colorsOf(StuckiDithering.Dithering(filled(8, 8, Color.WHITE), blackWhite)));
    }

    @Test
    public void addedErrorIsScaledBackIntoRange() {
        // Sums of 300 and 150 go past 255, and the result 255,127,0 shows both channels scaled by
        // the same factor, 255/300, rather than each cut to 255.
        Dithers.C3 over = new Dithers.C3(200, 100, 0).add(new Dithers.C3(100, 50, 0));
        assertEquals(Color.rgb(255, 127, 0), over.getColorValue());
        Dithers.C3 under = new Dithers.C3(0, 50, 100).add(new Dithers.C3(-45, -40, 0));
        assertEquals(Color.rgb(0, 48, 138), under.getColorValue());
        // A difference of 10 in one channel counts as 100, as a squared distance would.
        assertTrue(new Dithers.C3(10, 0, 0).diff(new Dithers.C3(0, 0, 0)) == 100);
    }
}
