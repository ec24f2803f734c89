/*
 * Shows a non-cancelable text-entry dialog and reports the entered text to a Callback when it
 * closes. A preset text seeds mResultUserText, which is written into the editor once the view
 * exists. OK overwrites mResultUserText with the editor contents, while Cancel leaves it at the
 * preset. Either button dismisses, and onDismiss is the single place that calls the callback, so
 * the caller receives the edited text on OK or the preset (empty by default) on Cancel. On each
 * resume the window is stretched to full width with wrapped height.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.databinding.DlgCustomTextBinding;

public class DialogCustomText extends DialogFragment
{
    private static final String TAG = DialogCustomText.class.getSimpleName();

    private DlgCustomTextBinding binding;

    /**
     * Holds the preset until OK is pressed, then the edited text; setUserText never stores null,
     * so it is never null.
     */
    private String mResultUserText = "";

    public interface Callback
    {
        void onNotifyResult(DialogCustomText dlg, String userText);
    };
    private Callback mCB = null;

    public DialogCustomText()
    {
    }

    /**
     * Same as passing an empty preset, which leaves the field at its empty default.
     */
    public static DialogCustomText newInstance(Callback cb)
    {
        return newInstance(cb, "");
    }

    public static DialogCustomText newInstance(Callback cb, String presetUserText)
    {
        DialogCustomText f = new DialogCustomText();
        f.setCallback(cb);
        f.setUserText(presetUserText);
        return f;
    }

    public void setCallback(Callback cb)
    {
        this.mCB = cb;
    }

    /**
     * Null or empty input keeps the current value, so an empty preset leaves the field at its
     * empty default.
     */
    private void setUserText(String userText)
    {
        if ((null != userText) && (userText.length() > 0))
            mResultUserText = userText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.dlg_custom_text, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The binding exists only after onCreateView, so the preset is copied into the editor
        // here.
        binding.tietUserText.setText(mResultUserText);

        // Back presses and outside touches do not close it; only the two buttons do.
        this.setCancelable(false);

        this.setListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    void setListeners()
    {
        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String userText = Utility.getTextInputEditorText(binding.tietUserText);

                // Stored before dismiss() because onDismiss reads this field to build the result.
                mResultUserText = userText;
                dismiss();
            }
        });

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Leaves mResultUserText untouched, so the callback still receives the preset
                // value.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Reached on every dismissal path; the result is whatever mResultUserText holds at that
        // moment.
        if (null != mCB)
            mCB.onNotifyResult(this, mResultUserText);
    }
}
