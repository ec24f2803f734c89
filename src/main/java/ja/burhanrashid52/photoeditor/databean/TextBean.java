/*
 * One text element of a self-made background layout: the device's layout bean (Device.TextBean:
 * where its box sits in pixels of the 800x480 design, its id in the SVG template as uuid, its
 * content and style: text, fontSize in pixels, fontColor as "#RRGGBB", bold, italic, underlined,
 * align). getmPaint gives a paint set up from that style.
 */
package ja.burhanrashid52.photoeditor.databean;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.mirodex.store.ntxcalendar.Device;

public class TextBean extends Device.TextBean {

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
