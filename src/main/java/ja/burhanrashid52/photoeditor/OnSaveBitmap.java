/*
 * Result of rendering an editor layer into a bitmap: the bitmap, or the failure.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
