/*
 * Configures the shared dithering base for Stucki error diffusion: no filter threshold, diffusion
 * on, strength filter off, and a twelve-neighbour kernel that spreads each pixel's error over the
 * rest of its row and the next two rows.
 */
package com.mirodex.blelibrary.kt.dither

class StuckiDithering(): BaseDithering() {

    override val FILTER_THRESHOLD: Double get() {
        return 0.000
    }

    override val ENABLE_ERROR_DIFFUSION: Boolean get() {
        return true
    }

    override val ENABLE_STRENGTH_FILTER: Boolean get() {
        return false
    }

    // Each entry is (weight, dx, dy); weights add up to the divisor 42.
    override val mDiffusionParam: ErrorDiffusionParam get() {

        // For example, the entry (8, +1, 0) sends 8/42 of the error to the right-hand neighbour,
        // and (1, +2, +2) sends 1/42 two columns right and two rows down.
        return ErrorDiffusionParam (
                42,
                arrayOf(
                        arrayOf(+8,+1,+0), arrayOf(+4,+2,+0),
                        arrayOf(+2,-2,+1), arrayOf(+4,-1,+1), arrayOf(+8,+0,+1), arrayOf(+4,+1,+1), arrayOf(+2,+2,+1),
                        arrayOf(+1,-2,+2), arrayOf(+2,-1,+2), arrayOf(+4,+0,+2), arrayOf(+2,+1,+2), arrayOf(+1,+2,+2)))
    }
}
