/*
 * Declares the setup and render calls shared by calendar renderers, where renderToBitmap yields a
 * nullable Bitmap and may throw SVGParseException.
 */
package com.mirodex.svg2bmp.interfaces

import android.content.Context
import android.graphics.Bitmap
import com.caverock.androidsvg.SVGParseException
import java.io.File
import kotlin.jvm.Throws

interface ICalendarBase {
    /**
     * set context to this class to allow Android function working properly
     */
    fun setContext(context: Context)

    /**
     * set working path to let SVGParser can access external resources.
     */
    fun setupWorkFolder(file: File)

    /**
     * register external files resolver
     */
    fun registerExternalFileResolver(fileResolver: NtxExternalFileResolver)

    @Throws(SVGParseException::class)
    fun renderToBitmap(): Bitmap?
}
