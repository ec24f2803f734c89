/*
 * The text view of an editor layer: an edit text without cursor, background or padding, so the
 * text sits where the layer's box is and the layer shows just the text. Like ImageStoreTag it
 * keeps an extra tag, the id of the matching text element in the SVG template.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class NoCursorEdit extends AppCompatEditText {

    private String extraTag;

    public NoCursorEdit(Context context) {
        super(context);
        setCursorVisible(false);
        setBackground(null);
        setPadding(0, 0, 0, 0);
    }

    public String getExtraTag() {
        return extraTag;
    }

    void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
