/*
 * Keeps the display state that devices share: the palette, the current size, the rotation and
 * shrinkPerByte. Width and height are worked out again from the subclass's real panel size each
 * time the rotation is assigned.
 */
package com.mirodex.blelibrary.kt.device

import com.mirodex.blelibrary.kt.dither.IDitherPalette

abstract class BaseDisplayDevice : IBaseDisplayDevice {

    protected var mPalette : IDitherPalette? = null

    protected var mWidth = 100//目前尺寸寬
    protected var mHeight = 100//目前尺寸高
    /**
     * Width and height keep their defaults of 100 until rotate is first assigned, because this
     * initial ROTATE_0 does not go through the setter.
     */
    protected var mRotate = IBaseDisplayDevice.Rotate.ROTATE_0
    protected var mShrinkPerByte = 2

    override val width: Int
        get() = mWidth
    override val height: Int
        get() = mHeight
    override var rotate: IBaseDisplayDevice.Rotate
        get() = mRotate
        set(value) {
            mRotate = value
            // 90/270 degrees swap the real width and height
            when(mRotate){
                IBaseDisplayDevice.Rotate.ROTATE_0,IBaseDisplayDevice.Rotate.ROTATE_180 -> {
                    mWidth = realWidth
                    mHeight = realHeight
                }
                IBaseDisplayDevice.Rotate.ROTATE_90,IBaseDisplayDevice.Rotate.ROTATE_270 -> {
                    // Example: a 250x122 panel at ROTATE_90 reports a width of 122 and a height of
                    // 250.
                    mWidth = realHeight
                    mHeight = realWidth
                }
            }
        }
    override var shrinkPerByte: Int
        get() = mShrinkPerByte
        set(value) {
            mShrinkPerByte = value
        }
    override var ditherPalette: IDitherPalette
        get() = mPalette!!
        set(value) {
            mPalette = value
        }

}
