/*
 * Floyd-Steinberg kernel for BaseDithering: the error goes 7/16 to the right and 3/16, 5/16 and
 * 1/16 to the lower left, below and lower right, with no strength filter.
 */
package com.mirodex.blelibrary.kt.dither

class FloydSteinbergDithering : BaseDithering() {


    /**
     *       X 7
     * 3 5 1
     */
    override val mDiffusionParam: ErrorDiffusionParam
        get() {
            // Every offset points to a pixel that the scan has not yet visited.
            val table = arrayOf(
                arrayOf(7, 1, 0),
                arrayOf(3, -1, 1),
                arrayOf(5, 0, 1),
                arrayOf(1, 1, 1)
            )
            return ErrorDiffusionParam(16,table)
        }

    override val ENABLE_ERROR_DIFFUSION: Boolean
        get() = true

    override val ENABLE_STRENGTH_FILTER: Boolean
        get() = false

    override val FILTER_THRESHOLD: Double
        get() = 0.0

}
