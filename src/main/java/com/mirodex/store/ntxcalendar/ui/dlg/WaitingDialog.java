/*
 * Shows a non-cancelable waiting message with a cancel-style button that starts hidden and can be
 * revealed with showCancelButton. The message and button text come from the constructor and are
 * written into the views as soon as they are inflated. Pressing the button reports BUTTON_NO to
 * the BaseDialogFragment.Callback and then dismisses. The base class then forwards the dismissal
 * to the optional listener. The base class sets the width to 80% of the display on resume.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.databinding.DlgWaitingBinding;

public class WaitingDialog extends BaseDialogFragment
{
    private static final String TAG = WaitingDialog.class.getSimpleName();

    private DlgWaitingBinding mBinding;
    private String mMessage;
    private String mNegativeButtonText;

    public WaitingDialog()
    {
    }

    public WaitingDialog(final String message,
                         final String negativeButtonText,
                         final Callback callback,
                         final DialogInterface.OnDismissListener dismissListener)
    {
        this.mMessage = message;
        this.mNegativeButtonText = negativeButtonText;

        this.setMessage(message);
        this.setCallback(callback);
        this.setDismissListener(dismissListener);
    }

    @Override
    public void setCallback(Callback cb)
    {
        this.mCallback = cb;
    }

    /**
     * Shows on screen only if set before onCreateView copies it into the view.
     */
    public void setMessage(final String message)
    {
        this.mMessage = message;
    }

    public void setNegativeButtonText(final String text)
    {
        this.mNegativeButtonText = text;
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
        // The views are filled in onCreateView itself, so the message is already in place before
        // onViewCreated runs.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dlg_waiting, container, false);

        this.mBinding.tvMessage.setText(this.mMessage);

        this.mBinding.btnNo.setText(this.mNegativeButtonText);

        // Hidden by default whatever its text; only showCancelButton(true) makes it visible.
        this.mBinding.btnNo.setVisibility(View.GONE);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Back presses and outside touches cannot close it; only the button or code can.
        this.setCancelable(false);

        this.setListeners();
    }

    private void setListeners()
    {
        mBinding.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                callbackOnButtonClick(Callback.BUTTON_NO);
            }
        });
    }

    /**
     * With no positive button, only BUTTON_NO is ever reported; the callback runs before
     * dismissal.
     */
    private void callbackOnButtonClick(final int which)
    {
        if (null != mCallback)
            mCallback.onDialogButtonClick(this, which);

        dismiss();
    }

    /**
     * Uses the binding, so it must be called after onCreateView has inflated the layout.
     */
    public void showCancelButton(final boolean visible)
    {
        if (visible)
            this.mBinding.btnNo.setVisibility(View.VISIBLE);
        else
            this.mBinding.btnNo.setVisibility(View.GONE);
    }
}
