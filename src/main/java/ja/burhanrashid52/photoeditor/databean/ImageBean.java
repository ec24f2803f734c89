/*
 * One image element of a self-made background layout: the device's layout bean (Device.ImageBean:
 * where it sits in pixels of the 800x480 design, what it is, field "background" or "photo", imgName
 * "Image" for the background picture, its id in the SVG template as uuid, how it is fitted as
 * scaleMode, e.g. "aspectFit"), with the bitmap it shows and the paint to draw it with (null:
 * default drawing).
 */
package ja.burhanrashid52.photoeditor.databean;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.mirodex.store.ntxcalendar.Device;

public class ImageBean extends Device.ImageBean {
    public Bitmap bitmap;
    public Paint paint;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint getPaint() {
        return paint;
    }
}
