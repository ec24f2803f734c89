/*
 * The image view of an editor layer. Besides the view tag (which the editor uses for the layer's
 * own uuid) it keeps an extra tag: the id of the matching element in the SVG template, so the
 * host can write the layer's position back into the template.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageStoreTag extends AppCompatImageView {

    private String extraTag;

    public ImageStoreTag(Context context) {
        super(context);
    }

    public String getExtraTag() {
        return extraTag;
    }

    void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
