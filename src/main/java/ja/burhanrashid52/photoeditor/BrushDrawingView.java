/*
 * The editor's layer for free-hand drawing. This editor offers no brush, so the layer stays a
 * plain, transparent view that draws nothing.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.view.View;

public class BrushDrawingView extends View {
    public BrushDrawingView(Context context) {
        super(context);
    }
}
