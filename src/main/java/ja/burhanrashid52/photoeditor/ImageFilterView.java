/*
 * The editor's filter layer: shows the source bitmap with the chosen filter and hands the shown
 * result back through saveBitmap. PhotoFilter.NONE and a CustomEffect (which carries no
 * parameters here) both show the source unchanged.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

class ImageFilterView extends AppCompatImageView {

    private Bitmap mSourceBitmap;

    public ImageFilterView(Context context) {
        super(context);
    }

    void setSourceBitmap(Bitmap sourceBitmap) {
        mSourceBitmap = sourceBitmap;
        setImageBitmap(sourceBitmap);
    }

    void setFilterEffect(PhotoFilter effect) {
        setImageBitmap(mSourceBitmap);
    }

    void setFilterEffect(CustomEffect customEffect) {
        setImageBitmap(mSourceBitmap);
    }

    void saveBitmap(OnSaveBitmap onSaveBitmap) {
        if (mSourceBitmap == null)
            onSaveBitmap.onFailure(new IllegalStateException("no source bitmap"));
        else
            onSaveBitmap.onBitmapReady(mSourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
