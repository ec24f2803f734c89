/*
 * Stand-in for the layout recording of the modified AndroidSVG, which the app reads after drawing
 * as SVG.storeLayout: the SVG's pictures and texts as the photo editor's layout beans, so a drawn
 * calendar can be opened again as movable layers. The SVG stand-in hands each image and text to
 * this class as it draws them, in document order: each <image> becomes an ImageBean at its x, y,
 * width and height, named by its id ("Image" is the background), with the picture it drew; each
 * <text> becomes a TextBean with its text, position (the baseline y minus the font size gives the
 * top), font size, fill colour, weight, slant and underline, as the element or its parents set
 * them. record gives the list of the last drawing.
 */
package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;

import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

public final class SVGLayout {
    private static final int BOLD_WEIGHT = 600;

    private SVGLayout() {
    }

    public static ArrayList<Object> record(SVG svg) {
        return new ArrayList<>(svg.drawn);
    }

    static ImageBean image(String id, float x, float y, float width, float height, Bitmap bitmap) {
        ImageBean bean = new ImageBean();
        bean.uuid = id;
        bean.imgName = id == null ? "" : id;
        bean.type = "image";
        bean.field = "Image".equals(id) ? "background" : "photo";
        bean.scaleMode = "aspectFit";
        bean.isForceCircle = false;
        bean.left = x;
        bean.top = y;
        bean.width = width;
        bean.height = height;
        bean.bitmap = bitmap;
        return bean;
    }

    static TextBean text(String id, String text, float x, float baseline, float fontSize, int color, int weight,
                         boolean italic, boolean underlined) {
        TextBean bean = new TextBean();
        bean.uuid = id;
        bean.type = "text";
        bean.field = "text";
        bean.text = text;
        bean.fontSize = fontSize;
        bean.fontColor = String.format("#%06X", color & 0xFFFFFF);
        bean.isBold = weight >= BOLD_WEIGHT;
        bean.isItalic = italic;
        bean.isUnderlined = underlined;
        bean.align = "0%";

        Paint paint = bean.getmPaint();
        bean.left = x;
        bean.top = baseline - bean.fontSize;
        bean.width = paint.measureText(bean.text);
        bean.height = bean.fontSize;
        return bean;
    }
}
