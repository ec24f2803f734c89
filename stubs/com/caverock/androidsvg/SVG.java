/*
 * Stand-in for the modified AndroidSVG's SVG document, with the members the calendar renderer
 * calls: getFromString, registerExternalFileResolver, deregisterExternalFileResolver, the document
 * size and renderToCanvas. The served com.caverock:androidsvg-aar:1.4 skips foreignObject, which
 * the calendar templates draw through their resolver, so this plain renderer replaces it (same
 * name, loaded first). It parses the document and draws, in document order, the elements the
 * templates use: rect (fill, stroke, rx/ry), text with its tspans as one run (x, y, font-family,
 * font-size, font-weight, font-style, text-anchor, text-decoration, fill), image (href or
 * xlink:href: a data: URL, else the registered resolver's resolveImage; fitted into its box with
 * the aspect kept, centred) and foreignObject (the resolver's resolveForeignObject for its id and
 * size, drawn at its x and y). svg, g and a only group their children. Presentation attributes,
 * overridden by the style attribute, are inherited from the parents. The outer svg's viewBox is
 * scaled to its width and height; nested transforms, paths, shapes other than rect, gradients and
 * style sheets are not drawn. While drawing it records the images and texts it drew, in order,
 * for SVGLayout (the modified library's storeLayout).
 */
package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SVG {
    private static final String TAG = "SVG";
    /** The initial CSS font-size, 12px. */
    static final float DEFAULT_FONT_SIZE = 12f;
    /**
     * Only these properties, plus display, are read. Opacity, stroke-opacity and other properties
     * are ignored here, while AndroidSVG applies them.
     */
    private static final String[] INHERITED = {"fill", "fill-opacity", "stroke", "stroke-width", "font-family",
            "font-size", "font-weight", "font-style", "text-anchor", "text-decoration"};

    private static SVGExternalFileResolver fileResolver;

    private final Element root;
    private final float width;
    private final float height;
    /** The images and texts drawn by the last renderToCanvas, in order. */
    final ArrayList<Object> drawn = new ArrayList<>();

    private SVG(Element root) {
        this.root = root;
        float[] viewBox = viewBox(root);
        float w = length(root.getAttribute("width"), 0f);
        float h = length(root.getAttribute("height"), 0f);
        // A missing width falls back to the viewBox width, or 0 without a viewBox. AndroidSVG's
        // getDocumentWidth returns -1 when the width is missing.
        width = w > 0 ? w : (viewBox != null ? viewBox[2] : 0f);
        height = h > 0 ? h : (viewBox != null ? viewBox[3] : 0f);
    }

    public static SVG getFromString(String svg) throws SVGParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (!"svg".equals(root.getTagName())) throw new SVGParseException("Not an SVG document: " + root.getTagName());
            return new SVG(root);
        } catch (SVGParseException e) {
            throw e;
        } catch (Exception e) {
            throw new SVGParseException("Couldn't parse the SVG: " + e, e);
        }
    }

    public static void registerExternalFileResolver(SVGExternalFileResolver resolver) {
        fileResolver = resolver;
    }

    public static void deregisterExternalFileResolver() {
        fileResolver = null;
    }

    static SVGExternalFileResolver getFileResolver() {
        return fileResolver;
    }

    public float getDocumentWidth() {
        return width;
    }

    public float getDocumentHeight() {
        return height;
    }

    public void renderToCanvas(Canvas canvas) {
        drawn.clear();
        int saved = canvas.save();
        float[] viewBox = viewBox(root);
        if (viewBox != null && viewBox[2] > 0 && viewBox[3] > 0) {
            canvas.scale(width / viewBox[2], height / viewBox[3]);
            canvas.translate(-viewBox[0], -viewBox[1]);
        }
        drawChildren(canvas, root, style(root, new HashMap<>()));
        canvas.restoreToCount(saved);
    }

    // ------------------------------------------------------------------ drawing

    private void drawChildren(Canvas canvas, Element parent, Map<String, String> inherited) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            Map<String, String> style = style(e, inherited);
            if ("none".equals(style.get("display"))) continue;
            try {
                switch (e.getTagName()) {
                    case "svg":
                    case "g":
                    case "a":
                        drawChildren(canvas, e, style);
                        break;
                    case "rect":
                        drawRect(canvas, e, style);
                        break;
                    case "text":
                        drawText(canvas, e, style);
                        break;
                    case "image":
                        drawImage(canvas, e);
                        break;
                    case "foreignObject":
                        drawForeignObject(canvas, e);
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException ex) {
                Log.e(TAG, "Couldn't draw <" + e.getTagName() + " id=" + e.getAttribute("id") + ">: " + ex);
            }
        }
    }

    private static void drawRect(Canvas canvas, Element e, Map<String, String> style) {
        RectF box = new RectF(length(e.getAttribute("x"), 0f), length(e.getAttribute("y"), 0f), 0f, 0f);
        box.right = box.left + length(e.getAttribute("width"), 0f);
        box.bottom = box.top + length(e.getAttribute("height"), 0f);
        float rx = length(e.getAttribute("rx"), -1f);
        float ry = length(e.getAttribute("ry"), -1f);
        if (rx < 0) rx = Math.max(ry, 0f);
        if (ry < 0) ry = rx;
        Paint fill = paint(style.get("fill"), "#000000", style.get("fill-opacity"));
        if (fill != null) {
            fill.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(box, rx, ry, fill);
        }
        Paint stroke = paint(style.get("stroke"), "none", null);
        if (stroke != null) {
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(length(style.get("stroke-width"), 1f));
            canvas.drawRoundRect(box, rx, ry, stroke);
        }
    }

    private void drawText(Canvas canvas, Element e, Map<String, String> style) {
        String text = e.getTextContent().replaceAll("\\s+", " ").trim();
        float x = first(e.getAttribute("x"));
        float y = first(e.getAttribute("y"));
        float fontSize = length(style.get("font-size"), DEFAULT_FONT_SIZE);
        int weight = weight(style.get("font-weight"));
        String fontStyle = style.containsKey("font-style") ? style.get("font-style") : "normal";
        boolean italic = "italic".equals(fontStyle) || "oblique".equals(fontStyle);
        boolean underline = String.valueOf(style.get("text-decoration")).contains("underline");
        Paint paint = paint(style.get("fill"), "#000000", style.get("fill-opacity"));
        drawn.add(SVGLayout.text(e.getAttribute("id"), text, x, y, fontSize,
                paint == null ? Color.BLACK : paint.getColor(), weight, italic, underline));
        if (paint == null || text.isEmpty()) return;
        paint.setTextSize(fontSize);
        Typeface typeface = null;
        String family = style.get("font-family");
        if (fileResolver != null && family != null) {
            typeface = fileResolver.resolveFont(family.replace("'", "").replace("\"", "").trim(), (float) weight, fontStyle, 100f);
        }
        int typefaceStyle = (weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(typeface != null ? typeface : Typeface.create(family, typefaceStyle));
        paint.setUnderlineText(underline);
        String anchor = style.get("text-anchor");
        paint.setTextAlign("middle".equals(anchor) ? Paint.Align.CENTER : "end".equals(anchor) ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    private void drawImage(Canvas canvas, Element e) {
        String href = e.getAttribute("xlink:href");
        if (href.isEmpty()) href = e.getAttribute("href");
        float x = length(e.getAttribute("x"), 0f);
        float y = length(e.getAttribute("y"), 0f);
        float w = length(e.getAttribute("width"), 0f);
        float h = length(e.getAttribute("height"), 0f);
        Bitmap bitmap = image(href);
        drawn.add(SVGLayout.image(e.getAttribute("id"), x, y, w, h, bitmap));
        if (bitmap == null || w <= 0 || h <= 0) return;
        // The picture is always fitted whole and centred, because preserveAspectRatio is not read
        // here. AndroidSVG honours that attribute.
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        RectF into = new RectF(x + (w - dw) / 2, y + (h - dh) / 2, 0f, 0f);
        into.right = into.left + dw;
        into.bottom = into.top + dh;
        canvas.drawBitmap(bitmap, null, into, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private static void drawForeignObject(Canvas canvas, Element e) {
        int w = (int) length(e.getAttribute("width"), 0f);
        int h = (int) length(e.getAttribute("height"), 0f);
        if (fileResolver == null || w <= 0 || h <= 0) return;
        String id = e.hasAttribute("id") ? e.getAttribute("id") : null;
        Bitmap bitmap = fileResolver.resolveForeignObject(id, w, h);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, length(e.getAttribute("x"), 0f), length(e.getAttribute("y"), 0f), null);
        }
    }

    private static Bitmap image(String href) {
        if (href == null || href.isEmpty()) return null;
        try {
            if (href.startsWith("data:")) {
                int comma = href.indexOf(',');
                if (comma < 0 || !href.substring(0, comma).endsWith(";base64")) return null;
                byte[] data = Base64.decode(href.substring(comma + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return fileResolver == null ? null : fileResolver.resolveImage(href);
        } catch (RuntimeException e) {
            Log.e(TAG, "Couldn't load image " + href + ": " + e);
            return null;
        }
    }

    // ------------------------------------------------------------------ style

    /** The element's properties: the inherited ones, its presentation attributes, then its style attribute. */
    private static Map<String, String> style(Element e, Map<String, String> inherited) {
        Map<String, String> style = new HashMap<>();
        for (String name : INHERITED) {
            if (inherited.containsKey(name)) style.put(name, inherited.get(name));
        }
        for (String name : INHERITED) {
            if (e.hasAttribute(name)) style.put(name, e.getAttribute(name).trim());
        }
        if (e.hasAttribute("display")) style.put("display", e.getAttribute("display").trim());
        for (String declaration : e.getAttribute("style").split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) style.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
        }
        return style;
    }

    /** A paint of the colour, null for "none" or a colour it can't read. */
    private static Paint paint(String value, String fallback, String opacity) {
        String colour = value == null ? fallback : value.trim();
        if ("none".equals(colour) || "transparent".equals(colour)) return null;
        int argb;
        try {
            if (colour.matches("#[0-9a-fA-F]{3}")) {
                colour = "#" + colour.charAt(1) + colour.charAt(1) + colour.charAt(2) + colour.charAt(2)
                        + colour.charAt(3) + colour.charAt(3);
            }
            // rgb() is read only with three integer parts. Percentages, rgba(), hsl() and CSS
            // colour keywords that Color.parseColor does not know (orange, for one) end in the
            // catch and give null, so nothing is painted. AndroidSVG reads all of these.
            if (colour.startsWith("rgb(")) {
                String[] parts = colour.substring(4, colour.length() - 1).split(",");
                argb = Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            } else {
                argb = Color.parseColor(colour);
            }
        } catch (RuntimeException e) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(argb);
        if (opacity != null) paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, length(opacity, 1f)))));
        return paint;
    }

    private static int weight(String value) {
        if (value == null || "normal".equals(value)) return 400;
        if ("bold".equals(value) || "bolder".equals(value)) return 700;
        if ("lighter".equals(value)) return 300;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 400;
        }
    }

    /** A length in user units ("12", "12px", "12.5"); the fallback when missing or unreadable. */
    static float length(String value, float fallback) {
        if (value == null) return fallback;
        String v = value.trim();
        // Only plain numbers and px are read. em, ex, pt, pc, cm, mm, in and percentages give the
        // fallback, so a width of "10mm" counts as 0, while AndroidSVG converts those units.
        if (v.endsWith("px")) v = v.substring(0, v.length() - 2).trim();
        try {
            return v.isEmpty() ? fallback : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first of a list of lengths, as text x and y may give; 0 if none. */
    private static float first(String value) {
        String[] parts = value.trim().split("[\\s,]+");
        return length(parts.length == 0 ? null : parts[0], 0f);
    }

    private static float[] viewBox(Element e) {
        String[] parts = e.getAttribute("viewBox").trim().split("[\\s,]+");
        if (parts.length != 4) return null;
        float[] box = new float[4];
        for (int i = 0; i < 4; i++) box[i] = length(parts[i], 0f);
        return box;
    }
}
