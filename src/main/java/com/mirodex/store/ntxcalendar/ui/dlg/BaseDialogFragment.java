/*
 * Provides a shared base for the app's dialog fragments. Subclasses get a two-button result
 * callback and an optional dismiss listener, both held in protected fields. On every resume the
 * base resizes the dialog window to 80% of the display width, with the height wrapping its
 * content. Subclasses report button presses through mCallback themselves; the base only forwards
 * dismissal, after the framework's own dismissal handling has run.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment
{
    private final String TAG = BaseDialogFragment.class.getSimpleName();

    protected Callback mCallback = null;

    protected DialogInterface.OnDismissListener mDismissListener = null;

    /**
     * Result contract for button-style dialogs; which is BUTTON_NO (0) or BUTTON_YES (1).
     */
    public interface Callback
    {
        int BUTTON_NO = 0;
        int BUTTON_YES = 1;
        void onDialogButtonClick(BaseDialogFragment dlg, int which);
    };
    public void setCallback(Callback cb)
    {
        this.mCallback = cb;
    }

    public void setDismissListener(final DialogInterface.OnDismissListener listener)
    {
        this.mDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Sizing runs on every resume, not only at creation, so the width follows the current display,
     * for example after the device is rotated.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // apply current display size
        applyDefaultSize();
    }

    // common flow interface of DialogFragment
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Forwarded after super so the framework finishes its dismissal handling first; a null
        // listener is simply skipped.
        if (null != this.mDismissListener)
            this.mDismissListener.onDismiss(dialog);
    }

    protected void applyDefaultSize()
    {
        // dialog window manager
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        // get current display size
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Example: a 1080-pixel-wide display gives (int)(1080 * 0.8) = 864 pixels, and the cast
        // drops any fraction.
        int width = (int) (point.x * 0.8);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // set dialog fixed size
        limitDialogSize(width, height);
    }

    /**
     * Reads getDialog() directly, so it must run once the dialog exists, as it does from onResume
     * onward.
     */
    public void limitDialogSize(final int width, final int height)
    {
        getDialog().getWindow().setLayout(width, height);
    }
}
