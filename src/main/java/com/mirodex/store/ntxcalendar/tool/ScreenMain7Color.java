/*
 * A seven-colour screen like Screen7Color, but its palette uses measured shades instead of pure
 * colours. Dithering therefore aims at these shades, while makeRaw still writes the same nibble
 * ids. The view is unrotated and equal to the constructor size. makeRaw maps each pixel back to a
 * NameColor and packs two pixels per byte, row by row.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.graphics.Bitmap;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenMain7Color extends Screen{

    private static final String TAG = ScreenMain7Color.class.getSimpleName();

    /**
     * Declaration order differs from id order, so ordinal values must never stand in for the raw
     * ids; only getId reaches the output.
     */
    enum NameColor {
        black(0 , new Dithers.C3(0,0,0)) ,
        blue(3 , new Dithers.C3(55,31,110)),
        green(2 , new Dithers.C3(30,122,67)),
        red(4 , new Dithers.C3(200,66,46)),
        orange(6 , new Dithers.C3(210,83,31)),
        yellow(5 , new Dithers.C3(234,182,65)),
        white(1 , new Dithers.C3(255,255,255));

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

        public static NameColor getNameColor(Dithers.C3 cmp) {
            for (NameColor nc: NameColor.values()) {
                if (nc.color.isSameColor(cmp))
                    return nc;
            }
            return null;
        }
    }

    /**
     * The palette order is black, blue, green, red, orange, yellow, white, so an index here is not
     * the id. makeRaw never uses the index and instead maps each colour back through NameColor.
     */
    Dithers.C3[] mPalette = new Dithers.C3[]{
            NameColor.black.getColor(),
            NameColor.blue.getColor(),
            NameColor.green.getColor(),
            NameColor.red.getColor(),
            NameColor.orange.getColor(),
            NameColor.yellow.getColor(),
            NameColor.white.getColor()
    };

    int mW,mH;

    public ScreenMain7Color(int w,int h)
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
     * Same size rule as the pure-colour screen: 4 bits per pixel with no padding. For example, 600
     * by 448 gives 300 bytes per row and 134400 bytes in total.
     */
    public static int calculate4bitsPerPixelRawBmpSize(int w,int h) {
        return (((w * BitsPerPixel / 8) + RowPadding) * h);
    }

    /**
     * Returns null for a null bitmap, for a size other than the view size, or for any pixel that
     * is not exactly one of the seven shades. The bitmap must therefore come from dithering first.
     */
    public ByteArrayInputStream makeRaw(Bitmap bmpSrc)
    {
        // check
        if (bmpSrc==null || bmpSrc.getWidth() != getViewWidth() || bmpSrc.getHeight() != getViewHeight()) {
            LogUtil.e(TAG , "makeRaw : failed to ");
            return null;
        }

        // create output stream
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int w = getViewWidth();
        int h = getViewHeight();
        List<NameColor> lastRowColors = new ArrayList<>();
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
                // The high nibble is the left pixel: blue (3) then orange (6) gives 0x36, and
                // white (1) then black (0) gives 0x10.
                int b = (c1.getId() << 4) | c2.getId();
                out.write(b);
            }
            // Cleared so that column indexes start again at zero for the next row.
            lastRowColors.clear();
        }

        return new ByteArrayInputStream(out.toByteArray());
    }
}
