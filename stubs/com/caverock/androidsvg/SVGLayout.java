/*
 * Stand-in for the layout recording of the modified AndroidSVG, which the app reads after drawing
 * as SVG.storeLayout: the SVG's pictures and texts as the photo editor's layout beans, so a drawn
 * calendar can be opened again as movable layers. The served AndroidSVG 1.4 records nothing while
 * drawing, so record reads the same parsed document afterwards, in document order: each <image>
 * becomes an ImageBean at its x, y, width and height, named by its id ("Image" is the background),
 * with its picture from the registered resolver (or from a data: URL); each <text> becomes a
 * TextBean with its text, position (the baseline y minus the font size gives the top), font size,
 * fill colour, weight, slant and underline, taken from the element or the nearest parent that sets
 * them. Transforms and style sheets are not applied.
 */
package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

public final class SVGLayout {
    private static final String TAG = "SVGLayout";
    /** The initial CSS font-size, 12px, as AndroidSVG uses it. */
    private static final float DEFAULT_FONT_SIZE = 12f;
    private static final int BOLD_WEIGHT = 600;

    private SVGLayout() {
    }

    public static ArrayList<Object> record(SVG svg) {
        ArrayList<Object> layout = new ArrayList<>();
        SVG.Svg root = svg.getRootElement();
        if (root != null) {
            collect(root, layout);
        }
        return layout;
    }

    private static void collect(SVG.SvgContainer container, ArrayList<Object> layout) {
        for (SVG.SvgObject child : container.getChildren()) {
            if (child instanceof SVG.Image) {
                layout.add(toImageBean((SVG.Image) child));
            } else if (child instanceof SVG.Text) {
                layout.add(toTextBean((SVG.Text) child));
            } else if (child instanceof SVG.SvgContainer) {
                collect((SVG.SvgContainer) child, layout);
            }
        }
    }

    private static ImageBean toImageBean(SVG.Image image) {
        ImageBean bean = new ImageBean();
        bean.uuid = image.id;
        bean.imgName = image.id == null ? "" : image.id;
        bean.type = "image";
        bean.field = "Image".equals(image.id) ? "background" : "photo";
        bean.scaleMode = "aspectFit";
        bean.isForceCircle = false;
        bean.left = value(image.x);
        bean.top = value(image.y);
        bean.width = value(image.width);
        bean.height = value(image.height);
        bean.bitmap = loadImage(image.href);
        return bean;
    }

    private static TextBean toTextBean(SVG.Text text) {
        TextBean bean = new TextBean();
        bean.uuid = text.id;
        bean.type = "text";
        bean.field = "text";
        StringBuilder content = new StringBuilder();
        appendText(text, content);
        bean.text = content.toString().trim();

        SVG.Length fontSizeLength = fontSize(text);
        bean.fontSize = fontSizeLength == null ? DEFAULT_FONT_SIZE : fontSizeLength.floatValue();
        SVG.SvgPaint fill = fill(text);
        bean.fontColor = fill instanceof SVG.Colour
                ? String.format("#%06X", ((SVG.Colour) fill).colour & 0xFFFFFF) : "#000000";
        Integer weight = fontWeight(text);
        bean.isBold = weight != null && weight >= BOLD_WEIGHT;
        SVG.Style.FontStyle fontStyle = fontStyle(text);
        bean.isItalic = fontStyle == SVG.Style.FontStyle.Italic || fontStyle == SVG.Style.FontStyle.Oblique;
        bean.isUnderlined = textDecoration(text) == SVG.Style.TextDecoration.Underline;
        bean.align = "0%";

        float x = (text.x == null || text.x.isEmpty()) ? 0f : text.x.get(0).floatValue();
        float baseline = (text.y == null || text.y.isEmpty()) ? 0f : text.y.get(0).floatValue();
        Paint paint = bean.getmPaint();
        bean.left = x;
        bean.top = baseline - bean.fontSize;
        bean.width = paint.measureText(bean.text);
        bean.height = bean.fontSize;
        return bean;
    }

    private static void appendText(SVG.SvgContainer container, StringBuilder out) {
        for (SVG.SvgObject child : container.getChildren()) {
            if (child instanceof SVG.TextSequence) {
                out.append(((SVG.TextSequence) child).text);
            } else if (child instanceof SVG.SvgContainer) {
                appendText((SVG.SvgContainer) child, out);
            }
        }
    }

    private static Bitmap loadImage(String href) {
        if (href == null) {
            return null;
        }
        try {
            if (href.startsWith("data:")) {
                int comma = href.indexOf(',');
                if (comma < 0 || !href.substring(0, comma).endsWith(";base64")) {
                    return null;
                }
                byte[] data = Base64.decode(href.substring(comma + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            SVGExternalFileResolver resolver = SVG.getFileResolver();
            return resolver == null ? null : resolver.resolveImage(href);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't load image " + href + ": " + e);
            return null;
        }
    }

    private static float value(SVG.Length length) {
        return length == null ? 0f : length.floatValue();
    }

    /** The element's own style wins over its presentation attributes, then the parents are asked. */
    private static List<SVG.Style> styles(SVG.SvgObject object) {
        List<SVG.Style> styles = new ArrayList<>();
        SVG.SvgObject current = object;
        while (current instanceof SVG.SvgElementBase) {
            SVG.SvgElementBase element = (SVG.SvgElementBase) current;
            if (element.style != null) {
                styles.add(element.style);
            }
            if (element.baseStyle != null) {
                styles.add(element.baseStyle);
            }
            current = current.parent instanceof SVG.SvgObject ? (SVG.SvgObject) current.parent : null;
        }
        return styles;
    }

    private static SVG.Length fontSize(SVG.SvgObject object) {
        for (SVG.Style style : styles(object)) {
            if (style.fontSize != null) {
                return style.fontSize;
            }
        }
        return null;
    }

    private static SVG.SvgPaint fill(SVG.SvgObject object) {
        for (SVG.Style style : styles(object)) {
            if (style.fill != null) {
                return style.fill;
            }
        }
        return null;
    }

    private static Integer fontWeight(SVG.SvgObject object) {
        for (SVG.Style style : styles(object)) {
            if (style.fontWeight != null) {
                return style.fontWeight;
            }
        }
        return null;
    }

    private static SVG.Style.FontStyle fontStyle(SVG.SvgObject object) {
        for (SVG.Style style : styles(object)) {
            if (style.fontStyle != null) {
                return style.fontStyle;
            }
        }
        return null;
    }

    private static SVG.Style.TextDecoration textDecoration(SVG.SvgObject object) {
        for (SVG.Style style : styles(object)) {
            if (style.textDecoration != null) {
                return style.textDecoration;
            }
        }
        return null;
    }
}
