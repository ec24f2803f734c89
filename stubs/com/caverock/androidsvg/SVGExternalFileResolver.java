/*
 * Stand-in for the modified AndroidSVG's SVGExternalFileResolver. The served
 * com.caverock:androidsvg-aar:1.4 has this class with resolveFont(String, int, String),
 * resolveImage, resolveCSSStyleSheet and isFormatSupported; the app's calendar renderer also
 * overrides resolveFont(String, float, String, float) and resolveForeignObject(String, int, int),
 * which only a modified AndroidSVG has. This class replaces the served one (same name, loaded
 * first): it keeps the four served members with the same signatures and adds the two. The
 * three-argument resolveFont passes the request on to the four-argument form with a normal
 * stretch (100%), so a resolver that overrides only the newer form still gets every font request.
 * The SVG stand-in asks for fonts (four-argument form), images and foreignObjects through it.
 */
package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class SVGExternalFileResolver {
    /** CSS font-stretch "normal", in percent. */
    private static final float FONT_STRETCH_NORMAL = 100f;

    public Typeface resolveFont(String fontFamily, int fontWeight, String fontStyle) {
        return resolveFont(fontFamily, (float) fontWeight, fontStyle, FONT_STRETCH_NORMAL);
    }

    public Typeface resolveFont(String fontFamily, float fontWeight, String fontStyle, float fontStretch) {
        return null;
    }

    public Bitmap resolveImage(String filename) {
        return null;
    }

    public String resolveCSSStyleSheet(String url) {
        return null;
    }

    public boolean isFormatSupported(String mimeType) {
        return false;
    }

    public Bitmap resolveForeignObject(String foreignObjectId, int objectWidth, int objectHeight) {
        return null;
    }
}
