/*
 * Stand-in for html2bitmap's Html2Bitmap (com.izettle:html2bitmap, not served here), which loads a
 * page into an off-screen WebView and takes a screenshot of it. This is a plain stand-in renderer
 * with no WebView: it reads the page, drops the head, styles and scripts, turns the ends of rows,
 * blocks and line breaks into new lines and table cells into gaps, removes the other tags and
 * draws the remaining text in black, line by line from the top left, on a transparent bitmap of
 * the requested size. Tables that float left are drawn the same way, each in a box of the width
 * and height its style gives, at its font size, side by side from the top left and wrapping to
 * the next row when the bitmap's width is full. Other layout, CSS, fonts and images of the page
 * are not rendered. The measure and screenshot delays only matter to a WebView and are kept but
 * not used.
 */
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.izettle.html2bitmap.content.WebViewContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html2Bitmap {
    private static final String TAG = "Html2Bitmap";
    private static final int DEFAULT_WIDTH = 480;
    private static final float TEXT_SIZE_PX = 16f;
    private static final float LINE_HEIGHT_PX = 20f;
    private static final Pattern FLOAT_TABLE = Pattern.compile("(?is)<table\\b[^>]*float:\\s*left[^>]*>.*?</table>");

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
        List<String> tables = new ArrayList<>();
        Matcher table = FLOAT_TABLE.matcher(html);
        while (table.find()) {
            tables.add(table.group());
        }
        String[] lines = toPlainText(table.replaceAll("")).split("\n");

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
        float left = 0;
        float top = 0;
        float rowHeight = 0;
        for (String floating : tables) {
            int boxWidth = px(floating, "width");
            if (left > 0 && left + boxWidth > width) {
                left = 0;
                top += rowHeight;
                rowHeight = 0;
            }
            float textSize = px(floating, "font-size") > 0 ? px(floating, "font-size") : TEXT_SIZE_PX;
            paint.setTextSize(textSize);
            y = top + textSize;
            for (String line : toPlainText(floating).split("\n")) {
                canvas.drawText(line, left, y, paint);
                y += textSize * LINE_HEIGHT_PX / TEXT_SIZE_PX;
            }
            left += boxWidth;
            rowHeight = Math.max(rowHeight, px(floating, "height"));
        }
        return bitmap;
    }

    /** The pixels that the style of the element's opening tag gives the property, or 0. */
    private static int px(String element, String property) {
        Matcher value = Pattern.compile("(?i)[\";]\\s*" + property + "\\s*:\\s*(\\d+)px")
                .matcher(element.substring(0, element.indexOf('>')));
        return value.find() ? Integer.parseInt(value.group(1)) : 0;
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
