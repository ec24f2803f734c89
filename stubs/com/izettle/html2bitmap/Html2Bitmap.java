/*
 * Stand-in for html2bitmap's Html2Bitmap (com.izettle:html2bitmap, not served here), which loads a
 * page into an off-screen WebView and takes a screenshot of it. This is a plain stand-in renderer
 * with no WebView: it reads the page, drops the head, styles and scripts, turns the ends of rows,
 * blocks and line breaks into new lines, removes the other tags and draws the remaining text in
 * black, line by line from the top left, on a transparent bitmap of the requested size. Tables are
 * drawn as grids at the width and font size, text colour and centring their style gives: each row
 * as high as its style or its cells' style says (rows without share the table's height), each
 * cell at its column (columns of equal width, an empty cell keeping its place, colspan spanning)
 * with its text in its middle. Tables that float left sit side by side from the top left, each in
 * its margins, wrapping to the next row when the bitmap's width is full; other tables follow the
 * text. A div with a class inside a cell is drawn with the width, height, background colour,
 * rounded corners and text colour that its class's rule in the page's style gives, in the middle
 * of the cell or at the top and left of its absolute position. Other layout, CSS, fonts and images
 * of the page are not rendered. The measure and screenshot delays only matter to a WebView and
 * are kept but not used.
 */
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.izettle.html2bitmap.content.WebViewContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html2Bitmap {
    private static final String TAG = "Html2Bitmap";
    private static final int DEFAULT_WIDTH = 480;
    private static final float TEXT_SIZE_PX = 16f;
    private static final float LINE_HEIGHT_PX = 20f;
    private static final Pattern STYLE = Pattern.compile("(?is)<style\\b[^>]*>(.*?)</style>");
    private static final Pattern CLASS_RULE = Pattern.compile("\\.([\\w-]+)\\s*\\{([^}]*)\\}");
    private static final Pattern TABLE = Pattern.compile("(?is)<table\\b.*?</table>");
    private static final Pattern ROW = Pattern.compile("(?is)<tr\\b.*?</tr>");
    private static final Pattern CELL = Pattern.compile("(?is)<(t[dh])\\b([^>]*)>(.*?)</\\1>");
    private static final Pattern CLASSED_DIV = Pattern.compile("(?is)<div\\b([^>]*\\bclass=\"([\\w-]+)\"[^>]*)>(.*?)</div>");

    private final WebViewContent mContent;
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    private Html2Bitmap(WebViewContent content, int bitmapWidth, int bitmapHeight) {
        mContent = content;
        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
    }

    /**
     * Returns the drawn page, or null when the page can't be read.
     */
    public Bitmap getBitmap() {
        String html;
        try {
            html = mContent.getHtml();
        } catch (IOException e) {
            Log.e(TAG, "Couldn't read the content: " + e);
            return null;
        }
        Map<String, String> rules = new HashMap<>();
        Matcher style = STYLE.matcher(html);
        while (style.find()) {
            Matcher rule = CLASS_RULE.matcher(style.group(1));
            while (rule.find()) {
                rules.put(rule.group(1), rule.group(2));
            }
        }
        List<String> tables = new ArrayList<>();
        Matcher table = TABLE.matcher(html);
        while (table.find()) {
            tables.add(table.group());
        }
        String text = toPlainText(table.replaceAll(""));
        String[] lines = text.split("\n");

        int width = mBitmapWidth > 0 ? mBitmapWidth : DEFAULT_WIDTH;
        int height = mBitmapHeight > 0 ? mBitmapHeight : (int) Math.ceil(Math.max(1, lines.length) * LINE_HEIGHT_PX);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE_PX);
        float y = TEXT_SIZE_PX;
        for (String line : lines) {
            canvas.drawText(line, 0, y, paint);
            y += LINE_HEIGHT_PX;
        }
        float flowTop = text.isEmpty() ? 0 : lines.length * LINE_HEIGHT_PX;
        float left = 0;
        float top = 0;
        float rowHeight = 0;
        for (String each : tables) {
            String tag = each.substring(0, each.indexOf('>'));
            if (!"left".equals(css(tag, "float"))) {
                flowTop += drawTable(canvas, each, 0, flowTop, width, rules);
                continue;
            }
            int boxWidth = px(tag, "margin-left") + px(tag, "width") + px(tag, "margin-right");
            if (left > 0 && left + boxWidth > width) {
                left = 0;
                top += rowHeight;
                rowHeight = 0;
            }
            drawTable(canvas, each, left + px(tag, "margin-left"), top, width, rules);
            left += boxWidth;
            rowHeight = Math.max(rowHeight, px(tag, "height"));
        }
        return bitmap;
    }

    /**
     * Draws the table's rows from its top left, each cell at its column (columns of equal width,
     * a cell spanning its colspan) and its text in the middle of the cell, and returns the table's
     * height. A row is as high as its style or its cells' style says; rows without a height
     * share what is left of the table's height, or take a line each.
     */
    private static float drawTable(Canvas canvas, String table, float left, float top, int pageWidth,
            Map<String, String> rules) {
        String tag = table.substring(0, table.indexOf('>'));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color(css(tag, "color"), Color.BLACK));
        paint.setTextSize(px(tag, "font-size") > 0 ? px(tag, "font-size") : TEXT_SIZE_PX);
        boolean center = "center".equals(css(tag, "text-align"));
        List<List<String[]>> rows = new ArrayList<>();
        List<Float> heights = new ArrayList<>();
        int columns = 1;
        float fixed = 0;
        int free = 0;
        Matcher row = ROW.matcher(table);
        while (row.find()) {
            List<String[]> cells = new ArrayList<>();
            float height = px(row.group().substring(0, row.group().indexOf('>')), "height");
            int span = 0;
            Matcher cell = CELL.matcher(row.group());
            while (cell.find()) {
                cells.add(new String[] {cell.group(1), cell.group(2), cell.group(3)});
                height = Math.max(height, px(cell.group(2), "height"));
                span += colspan(cell.group(2));
            }
            rows.add(cells);
            heights.add(height);
            columns = Math.max(columns, span);
            fixed += height;
            free += height > 0 ? 0 : 1;
        }
        float width = px(tag, "width") > 0 ? px(tag, "width") : pageWidth;
        float share = px(tag, "height") > fixed && free > 0 ? (px(tag, "height") - fixed) / free
                : paint.getTextSize() * LINE_HEIGHT_PX / TEXT_SIZE_PX;
        float y = top;
        for (int r = 0; r < rows.size(); r++) {
            float height = heights.get(r) > 0 ? heights.get(r) : share;
            int column = 0;
            for (String[] cell : rows.get(r)) {
                int span = colspan(cell[1]);
                RectF box = new RectF(left + column * width / columns, y,
                        left + (column + span) * width / columns, y + height);
                paint.setFakeBoldText("th".equalsIgnoreCase(cell[0]));
                drawCell(canvas, cell[2], box, center, rules, paint);
                column += span;
            }
            y += height;
        }
        return y - top;
    }

    /**
     * Draws a cell's content: its divs that have a class, each with the size, background colour,
     * rounded corners and text colour of its class's rule, one under the other in the middle of
     * the cell (or at the top and left that an absolute position gives), and otherwise its text.
     */
    private static void drawCell(Canvas canvas, String content, RectF cell, boolean center,
            Map<String, String> rules, Paint paint) {
        List<String[]> divs = new ArrayList<>();
        float flow = 0;
        Matcher div = CLASSED_DIV.matcher(content);
        while (div.find()) {
            String rule = rules.containsKey(div.group(2)) ? rules.get(div.group(2)) : "";
            divs.add(new String[] {div.group(1), rule, toPlainText(div.group(3))});
            if (!"absolute".equals(css(div.group(1), "position"))) {
                flow += px(rule, "height");
            }
        }
        if (divs.isEmpty()) {
            drawText(canvas, toPlainText(content).replace('\n', ' '), cell, center, paint);
            return;
        }
        float flowTop = cell.centerY() - flow / 2;
        float y = flowTop;
        for (String[] each : divs) {
            int width = px(each[1], "width");
            int height = px(each[1], "height");
            boolean absolute = "absolute".equals(css(each[0], "position"));
            RectF box = new RectF(0, 0, width, height);
            box.offset(absolute ? cell.left + px(each[0], "left") : center ? cell.centerX() - width / 2f : cell.left,
                    absolute ? flowTop + px(each[0], "top") : y);
            y += absolute ? 0 : height;
            String background = css(each[1], "background-color") != null ? css(each[1], "background-color")
                    : css(each[1], "background");
            if (background != null) {
                String radius = css(each[1], "border-radius");
                float share = radius != null && radius.endsWith("%") ? Float.parseFloat(radius.replace("%", "")) / 100 : 0;
                float rx = share > 0 ? width * share : px(each[1], "border-radius");
                float ry = share > 0 ? height * share : rx;
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setColor(color(background, Color.TRANSPARENT));
                canvas.drawRoundRect(box, rx, ry, fill);
            }
            Paint text = new Paint(paint);
            text.setColor(color(css(each[1], "color"), paint.getColor()));
            drawText(canvas, each[2].replace('\n', ' '), box, center, text);
        }
    }

    /** Draws one line of text in the middle of the box, across it from the left or centred. */
    private static void drawText(Canvas canvas, String text, RectF box, boolean center, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = center ? box.centerX() - paint.measureText(text) / 2 : box.left;
        canvas.drawText(text, x, box.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    private static int colspan(String tag) {
        Matcher span = Pattern.compile("(?i)colspan=\"(\\d+)\"").matcher(tag);
        return span.find() ? Integer.parseInt(span.group(1)) : 1;
    }

    /** The value that the style (an opening tag's or a rule's) gives the property, or null. */
    private static String css(String style, String property) {
        Matcher value = Pattern.compile("(?i)(?:^|[\";{\\s])" + property + "\\s*:\\s*([^;\"}]*)").matcher(style);
        return value.find() ? value.group(1).trim() : null;
    }

    /** The pixels that the style (an opening tag's or a rule's) gives the property, or 0. */
    private static int px(String style, String property) {
        String value = css(style, property);
        return value != null && value.matches("\\d+px") ? Integer.parseInt(value.replace("px", "")) : 0;
    }

    /** A colour given as #rgb or #rrggbb, or the fallback. */
    private static int color(String value, int fallback) {
        if (value == null || !value.matches("#[0-9a-fA-F]{3}|#[0-9a-fA-F]{6}")) {
            return fallback;
        }
        return Color.parseColor(value.length() == 4 ? value.replaceAll("([0-9a-fA-F])", "$1$1") : value);
    }

    private static String toPlainText(String html) {
        String text = html
                .replaceAll("(?is)<head.*?</head>", "")
                .replaceAll("(?is)<(style|script)\\b.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(tr|div|p|li|h[1-6])>", "\n")
                .replaceAll("(?i)</t[dh]>", "  ")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(trimmed);
            }
        }
        return out.toString();
    }

    public static class Builder {
        private Context mContext;
        private WebViewContent mContent;
        private Html2BitmapConfigurator mConfigurator = new Html2BitmapConfigurator();
        private int mBitmapWidth;
        private int mBitmapHeight;
        private int mMeasureDelay;
        private int mScreenshotDelay;

        public Builder() {
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setContent(WebViewContent content) {
            mContent = content;
            return this;
        }

        public Builder setConfigurator(Html2BitmapConfigurator configurator) {
            mConfigurator = configurator;
            return this;
        }

        public Builder setBitmapWidth(int bitmapWidth) {
            mBitmapWidth = bitmapWidth;
            return this;
        }

        public Builder setBitmapHeight(int bitmapHeight) {
            mBitmapHeight = bitmapHeight;
            return this;
        }

        public Builder setMeasureDelay(int measureDelay) {
            mMeasureDelay = measureDelay;
            return this;
        }

        public Builder setScreenshotDelay(int screenshotDelay) {
            mScreenshotDelay = screenshotDelay;
            return this;
        }

        public Html2Bitmap build() {
            if (mContext == null) {
                throw new NullPointerException("context is required");
            }
            if (mContent == null) {
                throw new NullPointerException("content is required");
            }
            return new Html2Bitmap(mContent, mBitmapWidth, mBitmapHeight);
        }
    }
}
