/*
 * Shows a non-cancelable two-button message dialog on the dlg_store_incomplete_order layout. Its
 * title, message and button texts come from the constructor and are copied into the layout when
 * the view is created. An empty title is hidden, and an empty button text hides that button and
 * makes both dividers invisible. Pressing a button reports BUTTON_YES or BUTTON_NO to the
 * BaseDialogFragment.Callback and then dismisses, which triggers the base class's dismiss-listener
 * forwarding. The width follows the base class rule of 80% of the display on each resume.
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
import com.mirodex.store.ntxcalendar.databinding.DlgStoreIncompleteOrderBinding;

public class DialogStoreIncompleteOrderMessage extends BaseDialogFragment
{
    private final static String TAG = DialogStoreIncompleteOrderMessage.class.getSimpleName();

    private final static String KEY_TITLE = "title";
    private final static String KEY_MESSAGE = "message";
    private final static String KEY_POSITIVE_BUTTON_TEXT = "positiveButtonText";
    private final static String KEY_NEGATIVE_BUTTON_TEXT = "negativeButtonText";

    private DlgStoreIncompleteOrderBinding mBinding;
    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;

    /**
     * Used by the framework when it re-creates the dialog; the texts come back from the saved state.
     */
    public DialogStoreIncompleteOrderMessage()
    {
        super();
    }

    /**
     * Title and both button texts must be non-null, because onViewCreated calls isEmpty() on each.
     */
    public DialogStoreIncompleteOrderMessage(final String title,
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

    /**
     * Changes show on screen only if made before onViewCreated copies the fields into the views.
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
            this.mTitle = savedInstanceState.getString(KEY_TITLE, "");
            this.mMessage = savedInstanceState.getString(KEY_MESSAGE);
            this.mPositiveButtonText = savedInstanceState.getString(KEY_POSITIVE_BUTTON_TEXT, "");
            this.mNegativeButtonText = savedInstanceState.getString(KEY_NEGATIVE_BUTTON_TEXT, "");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_TITLE, this.mTitle);
        outState.putString(KEY_MESSAGE, this.mMessage);
        outState.putString(KEY_POSITIVE_BUTTON_TEXT, this.mPositiveButtonText);
        outState.putString(KEY_NEGATIVE_BUTTON_TEXT, this.mNegativeButtonText);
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
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dlg_store_incomplete_order, container, false);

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

        if (this.mTitle.isEmpty())
            this.mBinding.tvTitle.setVisibility(View.GONE);

        // Hiding either button also hides both dividers, so a lone remaining button has no
        // separator lines next to it.
        if (this.mPositiveButtonText.isEmpty())
        {
            this.mBinding.btnYes.setVisibility(View.GONE);
            this.hideDividers();
        }

        if (this.mNegativeButtonText.isEmpty())
        {
            this.mBinding.btnNo.setVisibility(View.GONE);
            this.hideDividers();
        }

        // Back presses and outside touches cannot close it; only the buttons can.
        this.setCancelable(false);

        this.setListeners();
    }

    /**
     * INVISIBLE rather than GONE keeps the dividers' space in the layout. When both texts are
     * empty this runs twice and just sets the same visibility again.
     */
    private void hideDividers()
    {
        this.mBinding.viewDividerHorizontal.setVisibility(View.INVISIBLE);
        this.mBinding.viewDividerVertical.setVisibility(View.INVISIBLE);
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
     * Notifies before dismiss(), so the callback runs while the dialog is still shown; with no
     * callback set it only dismisses.
     */
    private void callbackOnButtonClick(final int which)
    {
        if (null != mCallback)
            mCallback.onDialogButtonClick(this, which);

        dismiss();
    }
}
