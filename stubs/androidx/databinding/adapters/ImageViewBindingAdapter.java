/*
 * Stand-in for the data-binding runtime's image view adapters (not served here).
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
