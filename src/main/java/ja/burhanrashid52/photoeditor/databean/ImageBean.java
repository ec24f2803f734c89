/*
 * One image element of a self-made background layout, with public fields like the other layout
 * beans: where it sits (left, top, width, height, in pixels of the 800x480 design), what it is
 * (field "background" or "photo", imgName "Image" for the background picture), its id in the SVG
 * template (uuid), how it is fitted (scaleMode, e.g. "aspectFit"), and the bitmap it shows with the
 * paint to draw it with (null: default drawing).
 */
package ja.burhanrashid52.photoeditor.databean;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class ImageBean {
    public String field;
    public String imgName;
    public String scaleMode;
    public String uuid;
    public String type;
    public boolean isForceCircle;
    public float left;
    public float top;
    public float width;
    public float height;
    public Bitmap bitmap;
    public Paint paint;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint getPaint() {
        return paint;
    }
}
