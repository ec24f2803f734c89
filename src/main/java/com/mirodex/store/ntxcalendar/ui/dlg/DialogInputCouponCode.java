/*
 * Asks for a coupon code in a non-cancelable dialog (dlg_input_coupon_code). OK reports the typed
 * code to the Callback and closes; Cancel only closes. A preset code, if any, is shown in the
 * field. On each resume the window is stretched to full width with wrapped height.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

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
import com.mirodex.store.ntxcalendar.databinding.DlgInputCouponCodeBinding;

public class DialogInputCouponCode extends DialogFragment
{
    /**
     * Set in onCreateView and then read by the button listeners set up in onViewCreated.
     */
    private DlgInputCouponCodeBinding binding;

    /**
     * Starts empty, not null, so setText always gets a string even when newInstance receives a
     * null preset.
     */
    private String mPresetCode = "";

    public interface Callback
    {
        void onNotifyResult(DialogInputCouponCode dlg, String code);
    };
    /**
     * Set only by newInstance and kept in a plain field, so a copy the system recreates through
     * the empty constructor has no callback and no preset; OK then only closes.
     */
    private Callback mCB = null;

    /**
     * The fragment framework needs a public no-argument constructor to recreate the dialog.
     */
    public DialogInputCouponCode()
    {
    }

    public static DialogInputCouponCode newInstance(Callback cb, String presetCode)
    {
        DialogInputCouponCode f = new DialogInputCouponCode();
        f.mCB = cb;
        if (null != presetCode)
            f.mPresetCode = presetCode;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.dlg_input_coupon_code, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The preset is copied into the field each time the view is built, so recreating the view
        // discards any text the user typed.
        binding.tietUserText.setText(mPresetCode);
        // Back and touches outside the window do not close it, so only OK or Cancel can end the
        // dialog.
        this.setCancelable(false);

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Read before dismiss() so the text is taken while the view is still attached; the
                // callback runs after the dismissal has started.
                String code = Utility.getTextInputEditorText(binding.tietUserText);
                dismiss();
                if (null != mCB)
                    mCB.onNotifyResult(DialogInputCouponCode.this, code);
            }
        });

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The size is set in onResume because the dialog's window exists by then; repeating it on
        // each resume keeps full width after the window is restored.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }
}
