/*
 * Adapts a View click into a ClickCallback call tagged with a fixed id. One callback can then
 * serve many views and tell them apart by the id given at construction.
 */
package app.ui.callback;

import android.view.View;

public final class ClickCallbackAdapter implements View.OnClickListener {
    // vars:global
    public final ClickCallback callback;
    public final int viewId;
    // constructor

    /**
     * Forwards clicks to the callback together with the given id.
     *
     * @param callback receiver of the clicks
     * @param viewId   id passed to the callback
     */
    public ClickCallbackAdapter(ClickCallback callback, int viewId) {
        this.callback = callback;
        this.viewId = viewId;
    }

    // interface:@Override View.OnClickListener
    @Override
    public void onClick(View v) {
        // The stored viewId is passed, not the clicked view's own id.
        callback._internalCallbackOnClick(viewId, v);
    }

    public interface ClickCallback {
        void _internalCallbackOnClick(int id, View v);
    }
}
