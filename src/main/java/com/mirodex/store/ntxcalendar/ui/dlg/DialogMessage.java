/*
 * Displays a non-cancelable message dialog with a title and up to two buttons. The strings come
 * from the constructor and are kept in fields until the view is created. onViewCreated copies them
 * into the layout and hides the title or either button when its string is empty. A button press
 * first notifies the BaseDialogFragment.Callback with BUTTON_YES or BUTTON_NO, then dismisses,
 * after which the base class forwards the dismissal to the optional listener. The width of 80% of
 * the display comes from the base class on resume.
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
import com.mirodex.store.ntxcalendar.databinding.DlgMessageBinding;

public class DialogMessage extends BaseDialogFragment
{
    private final static String TAG = DialogMessage.class.getSimpleName();
    private final static String KEY_TITLE = "title";
    private final static String KEY_MESSAGE = "message";
    private final static String KEY_POSITIVE = "positive";
    private final static String KEY_NEGATIVE = "negative";

    private DlgMessageBinding mBinding;
    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;

    /**
     * Used by the framework when it re-creates the fragment; the strings are restored in onCreate.
     */
    public DialogMessage()
    {
        this("", "", "", "", null, null);
    }

    /**
     * Title and both button texts must be non-null, since onViewCreated calls isEmpty() on each;
     * pass an empty string to hide that element.
     */
    public DialogMessage(final String title,
                         final String message,
                         final String positiveButtonText,
                         final String negativeButtonText,
                         final Callback callback,
                         final DialogInterface.OnDismissListener dismissListener)
    {
        this.mTitle = title;
        this.mMessage = message;
        this.mPositiveButtonText = positiveButtonText;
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
     * The setters only change the stored strings, so they show on screen only if called before
     * onViewCreated copies them into the views.
     */
    public void setMessage(final String message)
    {
        this.mMessage = message;
    }

    public void setPositiveButtonText(final String text)
    {
        this.mPositiveButtonText = text;
    }

    public void setNegativeButtonText(final String text)
    {
        this.mNegativeButtonText = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState)
        {
            this.mTitle = savedInstanceState.getString(KEY_TITLE, this.mTitle);
            this.mMessage = savedInstanceState.getString(KEY_MESSAGE, this.mMessage);
            this.mPositiveButtonText = savedInstanceState.getString(KEY_POSITIVE, this.mPositiveButtonText);
            this.mNegativeButtonText = savedInstanceState.getString(KEY_NEGATIVE, this.mNegativeButtonText);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_TITLE, this.mTitle);
        outState.putString(KEY_MESSAGE, this.mMessage);
        outState.putString(KEY_POSITIVE, this.mPositiveButtonText);
        outState.putString(KEY_NEGATIVE, this.mNegativeButtonText);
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
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dlg_message, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.mBinding.tvTitle.setText(this.mTitle);

        this.mBinding.tvMessage.setText(this.mMessage);

        this.mBinding.btnYes.setText(this.mPositiveButtonText);

        this.mBinding.btnNo.setText(this.mNegativeButtonText);

        // An empty string collapses the view with GONE so the layout closes the gap; for example,
        // a positive text with an empty negative text leaves a single button.
        if (this.mTitle.isEmpty())
            this.mBinding.tvTitle.setVisibility(View.GONE);

        if (this.mPositiveButtonText.isEmpty())
            this.mBinding.btnYes.setVisibility(View.GONE);

        if (this.mNegativeButtonText.isEmpty())
            this.mBinding.btnNo.setVisibility(View.GONE);

        // Only the buttons can close it; back presses and outside touches are ignored.
        this.setCancelable(false);

        this.setListeners();
    }

    void setListeners()
    {
        mBinding.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                callbackOnButtonClick(Callback.BUTTON_YES);
            }
        });

        mBinding.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                callbackOnButtonClick(Callback.BUTTON_NO);
            }
        });
    }

    /**
     * The callback runs before dismiss(), while the dialog is still showing; the dismiss listener
     * fires afterwards through the base onDismiss, and a null callback just dismisses.
     */
    private void callbackOnButtonClick(final int which)
    {
        if (null != mCallback)
            mCallback.onDialogButtonClick(this, which);

        dismiss();
    }
}
