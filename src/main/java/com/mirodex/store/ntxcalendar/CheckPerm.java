/*
 * Checks, and asks the user for, one group of runtime permissions. Each RequestPermCode names a
 * group and doubles as the request code of the system prompt. checkAndRequest sets isAllGranted
 * to true at once when every permission of the group is held already (or the API level needs
 * none); otherwise it asks, and the activity hands the answer back through onCheckResult, which
 * sets isAllGranted to whether everything was granted.
 */
package com.mirodex.store.ntxcalendar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class CheckPerm {

    public enum RequestPermCode {
        PostNotifications(1),
        BLE(2),
        CalendarProvider(3),
        Location(4);

        final int code;

        RequestPermCode(int code) {
            this.code = code;
        }

        /**
         * The group for a request code; null for a code this class never used.
         */
        public static RequestPermCode getRequestPermCode(int code) {
            for (RequestPermCode rpc : values()) {
                if (rpc.code == code) return rpc;
            }
            return null;
        }

        /**
         * The permissions the group needs on this API level: BLE scanning needs location below
         * Android 12, notifications need no permission below Android 13.
         */
        String[] getPermissions() {
            switch (this) {
                case PostNotifications:
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
                case BLE:
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                case CalendarProvider:
                    return new String[]{Manifest.permission.READ_CALENDAR};
                default:
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }
        }
    }

    private final RequestPermCode reqCode;
    private final MutableLiveData<Boolean> isAllGranted = new MutableLiveData<>();

    private CheckPerm(RequestPermCode reqCode) {
        this.reqCode = reqCode;
    }

    public static CheckPerm createInstance(RequestPermCode reqCode) {
        return new CheckPerm(reqCode);
    }

    public RequestPermCode getReqCode() {
        return reqCode;
    }

    public LiveData<Boolean> getIsAllGranted() {
        return isAllGranted;
    }

    public void checkAndRequest(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : reqCode.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            isAllGranted.setValue(true);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), reqCode.code);
    }

    /**
     * An answer for another group is not this checker's; an empty answer (the prompt was
     * dismissed) counts as refused.
     */
    public void onCheckResult(RequestPermCode code, String[] permissions, int[] grantResults) {
        if (code != reqCode) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        isAllGranted.setValue(granted);
    }
}
