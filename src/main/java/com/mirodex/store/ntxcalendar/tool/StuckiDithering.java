/*
 * Reduces a bitmap to a fixed palette by error diffusion with Stucki weights. Dithering copies
 * every source pixel into a working grid of Dithers.C3 values and walks that grid row by row, left
 * to right. For each pixel it writes the nearest palette entry to a fresh ARGB_8888 bitmap and
 * spreads the leftover error onto unvisited neighbours in the grid. findClosestPaletteColor
 * supplies the palette choice for each pixel, and the source bitmap is only read.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.graphics.Bitmap;

public class StuckiDithering {

    /**
     * Linear scan that keeps the first entry with the smallest diff to c; on a tie the earlier
     * palette entry wins because the comparison is strict. An empty palette throws
     * ArrayIndexOutOfBoundsException at palette[0].
     */
    private static Dithers.C3 findClosestPaletteColor(Dithers.C3 c, Dithers.C3[] palette) {
        Dithers.C3 closest = palette[0];

        for (Dithers.C3 n : palette) {
            if (n.diff(c) < closest.diff(c)) {
                closest = n;
            }
        }

        return closest;
    }

    public static Bitmap Dithering(Bitmap bmpOri, Dithers.C3[] palette) {
        int w=bmpOri.getWidth();
        int h=bmpOri.getHeight();

        // Working grid indexed [row][column]. Error is added to these copies, so later pixels are
        // quantised from their adjusted values rather than from the source.
        Dithers.C3[][] pixels = new Dithers.C3[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y][x] = new Dithers.C3(bmpOri.getPixel(x, y));
            }
        }

        Bitmap mutableBitmap = Bitmap.createBitmap(bmpOri.getWidth(), bmpOri.getHeight(), Bitmap.Config.ARGB_8888);
        //----------------------------------------------------------------------------------------------------------------------
        int x, y;
        Dithers.C3 oldpixel, newpixel, quant_error;
        Dithers.C3 quantFactor_1_42, quantFactor_2_42, quantFactor_4_42, quantFactor_8_42;
        //----------------------------------------------------------------------------------------------------------------------
        for (y = 0; y < bmpOri.getHeight(); y++) {
            for (x = 0; x < bmpOri.getWidth(); x++) {
                oldpixel = pixels[y][x];
                newpixel = StuckiDithering.findClosestPaletteColor(oldpixel, palette);
                mutableBitmap.setPixel(x, y, newpixel.getColorValue());
                // Error is passed only to positions after this one in scan order, so pixels
                // already written to mutableBitmap never change.
                quant_error = oldpixel.sub(newpixel);

                // The twelve weights are 8,4 on this row, 2,4,8,4,2 on the next and 1,2,4,2,1 two
                // rows down, and they sum to 42. An error of 42 is therefore handed on whole, as
                // shares of 8,4,2,4,8,4,2,1,2,4,2,1.
                quantFactor_1_42 = quant_error.mul(1.0/42.0);
                quantFactor_2_42 = quant_error.mul(2.0/42.0);
                quantFactor_4_42 = quant_error.mul(4.0/42.0);
                quantFactor_8_42 = quant_error.mul(8.0/42.0);

                // (x+1, y)
                if ((x + 1) < w) {
                    pixels[y][x+1] =  pixels[y][x+1].add(quantFactor_8_42);
                }
                // (x+2, y)
                if ((x + 2) < w) {
                    pixels[y][x+2] = pixels[y][x+2].add(quantFactor_4_42);
                }
                // (x-2, y+1)
                // (x-1, y+1)
                // (x, y+1)
                // (x+1, y+1)
                // (x+2, y+1)
                if ((y + 1) < h) {
                    // Near the edges, the share meant for a missing neighbour is dropped, not
                    // redistributed, so border pixels pass on less than their full error.
                    if ((x - 2) >= 0) {
                        pixels[y+1][x-2] = pixels[y+1][x-2].add(quantFactor_2_42);
                    }
                    if ((x - 1) >= 0) {
                        pixels[y+1][x-1] = pixels[y+1][x-1].add(quantFactor_4_42);
                    }
                    pixels[y+1][x] = pixels[y+1][x].add(quantFactor_8_42);
                    if ((x + 1) < w ) {
                        pixels[y+1][x + 1] = pixels[y+1][x+1].add(quantFactor_4_42);
                    }
                    if ((x + 2) < w ) {
                        pixels[y+1][x+2] = pixels[y+1][x+2].add(quantFactor_2_42);
                    }
                }
                // (x-2, y+2)
                // (x-1, y+2)
                // (x, y+2)
                // (x+1, y+2)
                // (x+2, y+2)
                if ((y + 2) < h) {
                    if ((x - 2) >= 0) {
                        pixels[y+2][x-2] = pixels[y+2][x-2].add(quantFactor_1_42);
                    }
                    if ((x - 1) >= 0) {
                        pixels[y+2][x-1] = pixels[y+2][x-1].add(quantFactor_2_42);
                    }
                    pixels[y+2][x] = pixels[y+2][x].add(quantFactor_4_42);
                    if ((x + 1) < w ) {
                        pixels[y+2][x+1] = pixels[y+2][x+1].add(quantFactor_2_42);
                    }
                    if ((x + 2) < w ) {
                        pixels[y+2][x+2] = pixels[y+2][x+2].add(quantFactor_1_42);
                    }
                }
            }
        }
        //----------------------------------------------------------------------------------------------------------------------
        return mutableBitmap;
    }
}
