/*
 * Shows a full-screen, non-cancelable dialog that loads a web page and asks the user to agree or
 * disagree. The title and URL are pulled from the Callback when the view is created, so the
 * callback must be set before the fragment is shown. Each button records its choice in isAgree and
 * dismisses. onDismiss then reports that value, so the result is delivered on every dismissal and
 * defaults to false.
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
import com.mirodex.store.ntxcalendar.databinding.DlgWebviewBinding;

public class DialogWebview extends DialogFragment
{
    private static final String TAG = DialogWebview.class.getSimpleName();

    private DlgWebviewBinding binding;

    /**
     * Starts false, so any dismissal not caused by Agree reports disagreement.
     */
    private boolean isAgree = false;

    public interface Callback
    {
        /**
         * Receives the user's choice; the other two methods are queried for content before this
         * one is called.
         */
        void onNotifyResult(DialogWebview dlg, boolean isAgree);

        String onRequestTitle();
        String onRequestUrl();
    };
    private Callback mCB = null;

    /**
     * The factory attaches the callback before onViewCreated reads it.
     */
    public static DialogWebview newInstance(Callback cb)
    {
        DialogWebview f = new DialogWebview();
        f.setCallback(cb);
        return f;
    }

    public void setCallback(Callback cb)
    {
        this.mCB = cb;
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
        binding = DataBindingUtil.inflate(inflater, R.layout.dlg_webview, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A dialog that the framework re-created has no callback to ask or answer, so it closes.
        if (null == mCB) {
            dismiss();
            return;
        }

        // A null or empty title removes the title view entirely instead of leaving a blank line.
        String title = mCB.onRequestTitle();
        if ((null==title) || (0==title.length()))
            binding.tvTitle.setVisibility(View.GONE);
        else
            binding.tvTitle.setText(title);

        String url = mCB.onRequestUrl();
        // Whatever the callback returns is loaded into the WebView unchanged.
        binding.wv.loadUrl(url);

        this.setCancelable(false);

        this.setListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions set to MATCH_PARENT make the dialog fill the window, unlike the 80%
        // width used by BaseDialogFragment.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    void setListeners()
    {
        binding.btnAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before dismiss() because onDismiss reads it to report the result.
                isAgree = true;
                dismiss();
            }
        });

        binding.btnDisagree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isAgree = false;
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if (null != mCB)
            mCB.onNotifyResult(this, isAgree);
    }
}
