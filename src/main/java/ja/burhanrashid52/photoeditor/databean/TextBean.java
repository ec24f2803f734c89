/*
 * One text element of a self-made background layout, with public fields like the other layout
 * beans: where it sits (left, top of its box, width, height, in pixels of the 800x480 design),
 * its id in the SVG template (uuid), its content and style (text, fontSize in pixels, fontColor as
 * "#RRGGBB", bold, italic, underlined, align). getmPaint gives a paint set up from that style.
 */
package ja.burhanrashid52.photoeditor.databean;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextBean {
    public String uuid;
    public String type;
    public String field;
    public float left;
    public float top;
    public float width;
    public float height;
    public String text;
    public String fontColor;
    public String align;
    public float fontSize;
    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderlined = false;

    public Paint getmPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(null == fontColor ? Color.BLACK : Color.parseColor(fontColor));
        paint.setUnderlineText(isUnderlined);
        int style = (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.defaultFromStyle(style));
        return paint;
    }
}
