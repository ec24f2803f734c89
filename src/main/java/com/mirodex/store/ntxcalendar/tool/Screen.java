/*
 * Describes a target display: its size, view rotation and view size, whether it is monochrome, and
 * its colour palette. dithering reduces a bitmap to that palette through Stucki dithering.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.graphics.Bitmap;

public abstract class Screen {

    public enum RotateDegree {
        ROTATE_0(0),
        ROTATE_p90(90),
        ROTATE_n90(-90),
        ROTATE_n180(180);

        float angle;
        RotateDegree(float deg) {
            this.angle = deg;
        }

        public float getAngle() {
            return angle;
        }
    }

    abstract boolean isMonoScreen();
    abstract int getWidth();
    abstract int getHeight();
    abstract RotateDegree getViewRotateDegree();
    abstract int getViewWidth();
    abstract int getViewHeight();
    abstract Dithers.C3[] getPalette();

    public Bitmap dithering(Bitmap bm) {
        return StuckiDithering.Dithering(bm , getPalette());
    }
}
