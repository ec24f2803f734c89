/*
 * A seven-colour screen that dithers bitmaps to a fixed palette of pure colours and packs the
 * result into a raw stream at 4 bits per pixel. NameColor ties each exact RGB value to the nibble
 * id that is written out. The palette is built from the same colours, so every pixel of a dithered
 * bitmap maps back to an id. The view is never rotated, so the view size equals the constructor
 * size.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.graphics.Bitmap;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Screen7Color extends Screen {

    private static final String TAG = Screen7Color.class.getSimpleName();

    enum NameColor {
        black(0 , new Dithers.C3(0,0,0)),
        white(1 , new Dithers.C3(255,255,255)),
        green(2 , new Dithers.C3(0,255,0)),
        blue(3 , new Dithers.C3(0,0,255)),
        red(4 , new Dithers.C3(255,0,0)),
        yellow(5 , new Dithers.C3(255,255,0)),
        orange( 6 , new Dithers.C3(255,125,0)),
        /**
         * A second RGB value for id 6. It is not in the palette, but makeRaw still accepts pixels
         * of this shade and writes them as orange.
         */
        orange1( 6 , new Dithers.C3(255,128,0));

        private int id;
        private Dithers.C3 color;
        NameColor(int id , Dithers.C3 color) {
            this.id = id;
            this.color = color;
        }

        public int getId() {
            return id;
        }
        public Dithers.C3 getColor() {
            return color;
        }

        /**
         * Scans in declaration order and returns the first colour that isSameColor reports as
         * equal, or null when none matches.
         */
        public static NameColor getNameColor(Dithers.C3 cmp) {
            for (NameColor nc: NameColor.values()) {
                if (nc.color.isSameColor(cmp))
                    return nc;
            }
            return null;
        }
    }
    /**
     * The index order follows ids 0 to 6, so a palette index equals the nibble that makeRaw writes
     * for that colour.
     */
    Dithers.C3[] mPalette = new Dithers.C3[]{
            NameColor.black.getColor(),
            NameColor.white.getColor(),
            NameColor.green.getColor(),
            NameColor.blue.getColor(),
            NameColor.red.getColor(),
            NameColor.yellow.getColor(),
            NameColor.orange.getColor()
    };

    int mW,mH;

    public Screen7Color(int w,int h)
    {
        mW = w;
        mH = h;
    }

    @Override
    int getWidth() {
        return mW;
    }

    @Override
    int getHeight() {
        return mH;
    }

    @Override
    RotateDegree getViewRotateDegree() {
        return RotateDegree.ROTATE_0;
    }
    @Override
    int getViewWidth() {
        return getWidth();
    }

    @Override
    int getViewHeight() {
        return getHeight();
    }

    @Override
    Dithers.C3[] getPalette() {
        return mPalette;
    }

    @Override
    boolean isMonoScreen() {
        return false;
    }

    @Override
    public Bitmap dithering(Bitmap bm) {
        return super.dithering(bm);
    }

    private static final int BitsPerPixel = 4;
    private static final int RowPadding = 0;
    /**
     * Size in bytes of a raw frame at two pixels per byte with no row padding. For example, 800 by
     * 480 gives 800 * 4 / 8 = 400 bytes per row and 192000 bytes in all.
     */
    public static int calculate4bitsPerPixelRawBmpSize(int w,int h) {
        return (((w * BitsPerPixel / 8) + RowPadding) * h);
    }

    public ByteArrayInputStream makeRaw(Bitmap bmpSrc)
    {
        // check
        if (bmpSrc==null || bmpSrc.getWidth() != getViewWidth() || bmpSrc.getHeight() != getViewHeight()) {
            LogUtil.e(TAG , "makeRaw : invalid bitmap !");
            return null;
        }

        // create output stream
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int w = getViewWidth();
        int h = getViewHeight();
        List<NameColor> lastRowColors = new ArrayList<>();
        // Each row is first mapped to NameColor values, and the whole conversion fails with null
        // at the first pixel outside the table. Only then is the row packed.
        for (int r = 0 ; r < h ; r++) {
            for (int c = 0 ; c < w ; c++) {
                int px = bmpSrc.getPixel(c,r);
                NameColor nc = NameColor.getNameColor(new Dithers.C3(px));
                if (nc == null) {
                    LogUtil.e(TAG,"makeRaw : invalid bmpSrc, bmpSrc must be the output of dithering() ! px=0x" + Integer.toHexString(px));
                    return null; // error !
                }
                lastRowColors.add(nc);
            }
            for (int c = 0 ; c < w ; c+=2) {
                NameColor c1 = lastRowColors.get(c);
                NameColor c2 = lastRowColors.get(c+1);
                // The left pixel goes to the high nibble: black (0) then red (4) gives 0x04, and
                // yellow (5) then white (1) gives 0x51.
                int b = (c1.getId() << 4) | c2.getId();
                out.write(b);
            }
            // Cleared so that index c in the next row again refers to column c.
            lastRowColors.clear();
        }

        return new ByteArrayInputStream(out.toByteArray());
    }
}
