/*
 * The editor's source image. Each bitmap, drawable or resource set on it is reported to the
 * OnImageChangedListener as a bitmap (drawables that are not bitmaps are drawn into one), and
 * getBitmap returns the bitmap shown now (null when none).
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

class FilterImageView extends AppCompatImageView {

    interface OnImageChangedListener {
        void onBitmapLoaded(Bitmap sourceBitmap);
    }

    private OnImageChangedListener mOnImageChangedListener;

    public FilterImageView(Context context) {
        super(context);
    }

    void setOnImageChangedListener(OnImageChangedListener onImageChangedListener) {
        mOnImageChangedListener = onImageChangedListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mOnImageChangedListener != null)
            mOnImageChangedListener.onBitmapLoaded(getBitmap());
    }

    Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
