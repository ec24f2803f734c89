/*
 * Callbacks of the photo editor to its host: a layer was added (with the bean that describes it,
 * image or text), removed, its text edited, touched (selected), or a change on it started or
 * stopped.
 */
package ja.burhanrashid52.photoeditor;

import android.view.View;

import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

public interface OnPhotoEditorListener {

    void onAddViewListener(View v, ImageBean type_image, TextBean type_text);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);

    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onSelectedViewChangeListener(View v);
}
