/*
 * Wraps an AlertDialog that shows a single message, with an optional timeout that closes it
 * automatically. show() opens the dialog and, when a positive timeout is set, starts a Timer whose
 * task calls dismiss() from the timer's own thread. Every dismissal, whether by timeout, code or
 * user, goes through ThisDismissCB. That listener stops the timer, posts true to the exit LiveData
 * and then forwards to the caller's listener. A caller-supplied object can be attached so
 * listeners can retrieve it later.
 */
package com.mirodex.store.ntxcalendar.ui.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.MsgDlgBinding;

import java.util.Timer;
import java.util.TimerTask;

public class MsgDialog
{
    private final static String TAG = MsgDialog.class.getSimpleName();

    private MsgDlgBinding binding;
    private AlertDialog mdlg;
    /**
     * Set to true on each dismissal and never reset to false, so it stays true after the first
     * close.
     */
    private MutableLiveData<Boolean> flagDlgExit = new MutableLiveData<>();
    /**
     * Zero or negative means no automatic dismissal; a positive value is the delay in milliseconds
     * after show().
     */
    private long msDismiss = 0;
    ThisDismissCB cbThisDismiss = new ThisDismissCB();
    DialogInterface.OnDismissListener userDismissCB = null;
    private Timer mTimer;

    private Object userObj;

    public MsgDialog(Context context, LayoutInflater inflater)
    {
        binding = (MsgDlgBinding) DataBindingUtil.inflate(inflater,
                R.layout.msg_dlg, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogFragmentNoTitle);
        builder.setView(binding.getRoot());
        mdlg = builder.create();
        // Installed on the AlertDialog itself, so the caller's listener is chained through
        // ThisDismissCB rather than replacing it.
        mdlg.setOnDismissListener(cbThisDismiss);
    }

    public void setCancelable(boolean isCancelale)
    {
        mdlg.setCancelable(isCancelale);
    }

    /**
     * Takes effect on the next show(); a timer already running keeps its old delay.
     */
    public void setTimeoutDismiss(long msTimeout)
    {
        msDismiss = msTimeout;
    }

    /**
     * Each call creates a fresh Timer, and show() calls it only when msDismiss is positive; for
     * example, 3000 closes the dialog about three seconds after show().
     */
    public void timerStart()
    {
        timerStop();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            public void run()
            {
                LogUtil.i(TAG, "timer - run - time up !");
                dismiss();
            }
        }, msDismiss);

        LogUtil.i(TAG, "timer - start !");
    }

    public void timerStop()
    {
        // The null check makes this a no-op when no timer was started or it was already stopped.
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setAlertMsg(String msg)
    {
        binding.tvMsg.setText(msg);
    }

    /**
     * Stored separately instead of set on the dialog, so ThisDismissCB stays the dialog's listener
     * and forwards to this one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        userDismissCB = listener;
    }

    public void show()
    {
        mdlg.show();

        if (0 < msDismiss)
        {
            timerStart();
        }
    }

    /**
     * Same as show() but replaces the message first.
     */
    public void show(String msg)
    {
        binding.tvMsg.setText(msg);

        mdlg.show();

        if (0 < msDismiss)
        {
            timerStart();
        }
    }

    public void dismiss()
    {
        mdlg.dismiss();
    }

    public LiveData<Boolean> getFlagDlgExit()
    {
        return flagDlgExit;
    }

    public boolean isShow()
    {
        return mdlg.isShowing();
    }

    // permit user get back dialog's object in on dialog-event callback
    public Object getUserObj()
    {
        return userObj;
    }

    public void setUserObj(Object obj)
    {
        userObj = obj;
    }

    /**
     * Stops the timer first so a pending timeout is cancelled, then notifies LiveData observers
     * and the caller's listener, in that order.
     */
    class ThisDismissCB implements DialogInterface.OnDismissListener
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            timerStop();
            flagDlgExit.postValue(true);

            if (null != userDismissCB)
                userDismissCB.onDismiss(dialog);
        }
    };
}
