/*
 * Starts another activity through an AndroidX ActivityResult launcher and passes the result to an
 * optional callback. register must run on the host ComponentActivity before start, because start
 * uses the launcher register creates. mReq is only logged here.
 */
package com.mirodex.store.ntxcalendar;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class ActivityRequestImpl implements ActivityResultCallback<ActivityResult> {
    private static final String TAG = ActivityRequestImpl.class.getSimpleName();

    public enum Request {
        bleTurnOn(10),
        locationTurnOn(11);

        private int no;

        Request(int val) {
            no = val;
        }

        public int getNo() {
            return no;
        }

        /**
         * Returns null when no constant has that number.
         */
        public static Request getInstance(int val){
            for (Request info : Request.values()) {
                if (info.no == val){
                    return info;
                }
            }
            return null;
        }
    }

    public interface Callback{
        void onResult(ActivityResult result);
    }

    Request mReq;
    ActivityResultLauncher<Intent> mLauncher;
    Callback mCB;
    public void register(ComponentActivity ca){
        mLauncher =
                ca.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    }

    public void start(Intent intent){
        mLauncher.launch(intent);
    }
    public void setReq(Request req){
        this.mReq = req;
    }

    public void setCallback(Callback callback){
        this.mCB = callback;
    }
    /**
     * The callback is read only when the result arrives, so setting it after start still takes
     * effect. Without a callback, an OK result only logs a warning and any other result is dropped
     * silently.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        LogUtil.i(TAG, "onActivityResult : " + mReq);
        if (null == mCB) {
            if (Activity.RESULT_OK == result.getResultCode()) {
                Intent data = result.getData();
                LogUtil.w(TAG, "onActivityResult : null callback ! return from other activity !");
            }
        } else {
            mCB.onResult(result);
        }
    }
}
