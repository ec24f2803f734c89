/*
 * Builds a plain Dialog with a title, a message and, optionally, the system's label and icon for
 * the location permission group. Its OK and Cancel buttons report to a Callback. The layout is
 * inflated in onCreate, so setTitleText, setMessageText and setPermissionLayout work only after
 * show() or create() has run onCreate. The window is fixed at 75% of the display width with
 * wrapped height. Clicks never dismiss the dialog here; what happens next is left to the callback.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.databinding.DialogWithPermissionLayoutBinding;

public class DialogWithPermission extends Dialog implements View.OnClickListener {

    private DialogWithPermissionLayoutBinding binding;
    private Callback mCB = null;
    /**
     * Kept for the resources and package manager used in onCreate.
     */
    Context context;
    public DialogWithPermission(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    public DialogWithPermission(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    public void setCallback(Callback cb)
    {
        this.mCB=cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is the order a window feature request requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.dialog_with_permission_layout, null, false);
            this.setContentView(
                binding.getRoot()
        );

        // Example: a 1080-pixel-wide display gives (int)(1080 * 0.75) = 810 pixels.
        int Dwidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);

        this.getWindow().setLayout(Dwidth, WindowManager.LayoutParams.WRAP_CONTENT);
        binding.btnOk.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        // If the location permission group is not found, the label and icon keep whatever the
        // layout gave them and a stack trace is printed.
        try {
            binding.pText.setText(
                    context.getPackageManager().getPermissionGroupInfo("android.permission-group.LOCATION",0).labelRes);
            binding.pIcon.setImageResource(
                    context.getPackageManager().getPermissionGroupInfo("android.permission-group.LOCATION",0).icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Both buttons route here and are told apart by view id. mCB is called without a null check,
     * so setCallback must come before any click.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_ok) {
            mCB.onOkClick();
        } else if(v.getId()==R.id.btn_cancel) {
            mCB.onCancelClick();
        }
    }

    /**
     * true shows the permission row; false removes it with GONE so the layout closes the gap.
     */
    public void setPermissionLayout(boolean b)
    {
        if (b)
        {
            binding.pLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.pLayout.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String string)
    {
        binding.titleText.setText(string);
    }

    public void setMessageText(String string)
    {
        binding.messageText.setText(string);
    }

    public interface Callback
    {
        void onOkClick();

        void onCancelClick();
    };


}
