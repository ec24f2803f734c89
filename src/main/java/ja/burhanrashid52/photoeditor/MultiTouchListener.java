/*
 * Holds the callback type for touches on the editor's layers. PhotoEditorView handles those
 * touches itself (move, select, pinch) and reports them through OnPhotoEditorListener, so the
 * callback type declares no methods of its own.
 */
package ja.burhanrashid52.photoeditor;

class MultiTouchListener {

    interface OnMultiTouchListener {
    }
}
