/*
 * Wraps an inflated message layout in an alert dialog: the constructor inflates the view, builds a
 * first dialog and finds its text field. The message setter writes to that shared view, and the
 * sizing method acts on whichever dialog is stored last.
 */
package com.cynora.library.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynora.library.R;

public class AlbumDialog extends AlertDialog.Builder implements View.OnClickListener{
    Activity context;
    View dialogView;
    AlertDialog dDialog;
    TextView messageText;

    public  AlbumDialog(Activity context, int theme){
        super(context, theme);
        this.context = context;
        initView();
    }

    private void initView() {
        dialogView = context.getLayoutInflater().inflate(R.layout.alert_dialog_layout,null);
        // A dialog is built here so that setLayoutSize has one to act on even before getdDialog is
        // called.
        dDialog = setView(dialogView).create();
        messageText = dialogView.findViewById(R.id.messageText);
    }

    public AlertDialog getdDialog() {
        // Each call builds a fresh dialog from the same view and replaces the stored one, so size
        // it after this call.
        if (dialogView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        return dDialog = setView(dialogView).create();
    }

    public void setLayoutSize(){
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The dialog takes three quarters of the screen width; for example, 1080 px gives 810 px.
        dDialog.getWindow().setLayout((int) (width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setalbumMessage(String s) {
        messageText.setText(s);
    }

    @Override
    public void onClick(View v) {

    }
}
