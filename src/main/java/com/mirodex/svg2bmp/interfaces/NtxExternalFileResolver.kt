/*
 * Defines hooks a renderer can call to supply stylesheets, fonts and images that an SVG refers to,
 * and to report which image mime types are accepted. Every method has a default body, so an
 * implementation overrides only the lookups it needs. The defaults return null, or false for mime
 * types, meaning nothing is supplied.
 */
package com.mirodex.svg2bmp.interfaces

import android.graphics.Bitmap
import android.graphics.Typeface

interface NtxExternalFileResolver {
    /**
     * Further override the urls in the named SVG stylesheet.
     *
     * @param url the url found in the corresponding element: <link href="" />
     */
    fun resolveCSSStyleSheet(url: String): String? {
        // Null means no replacement stylesheet content is given for this url.
        return null
    }

    /**
     * resolve the font specified in the SVG from the given parameters.
     *
     * Do any processing you like, such as searching in the assets, or searching under the SD card or searching under the cloud directory ... etc.
     * It's up to you how to set it up.
     *
     * @param fontFamily the font family provided
     * @param fontWeight the font weight provided
     * @param fontStyle the font style provided
     * @param fontStretch the font stretch provided
     */
    fun resolveFont(fontFamily: String, fontWeight: Float, fontStyle: String, fontStretch: Float): Typeface? {
        // Null means no Typeface is supplied for this combination of family, weight, style and
        // stretch.
        return null
    }

    /**
     * resolve the image url specified in the SVG.
     *
     * Do any processing you like, such as searching in the assets, or searching under the SD card or searching under the cloud directory ... etc.
     * It's up to you how to set it up.
     * @param imageUrl this is the url of a remote resource: <image xlink:href="imageUrl" />
     * @return the loaded Bitmap of the embedded image
     */
    fun resolveImage(imageUrl: String?): Bitmap? {
        // Null means no Bitmap is supplied, and imageUrl itself may be null.
        return null
    }

    /**
     * declare the mime type you want to support
     *
     * Eg: "image/gif"
     *
     * @param mimeType mime type of the incoming data
     * @return the support for the incoming mime type
     */
    fun isFormatSupported(mimeType: String): Boolean {
        // By default every mime type is reported as unsupported. Override this to return true for
        // the types this resolver can handle.
        return false
    }
}
