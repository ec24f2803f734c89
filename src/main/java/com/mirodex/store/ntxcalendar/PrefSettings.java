/*
 * Reads and writes persisted settings through CommPref, and every call names a preference store
 * and a key. Debug and transfer tuning values go in the "DBG" store, keyed by Field_dbg constant
 * names. Background file names go in the "Backup" store, keyed by Field_backup names. The upload
 * bond state and the previous device serial go in the "setting" store. Every getter passes the
 * caller's default to CommPref rather than one of the DEFAULT_ constants, so callers decide which
 * default applies. A getter and its setter agree only through the shared store and key strings.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.CommPref;

public class PrefSettings {

    private static final String TAG = PrefSettings.class.getSimpleName();

    /**
     * Store name for every Field_dbg value; if it changes, the getters stop reading values already
     * saved under the old name.
     */
    private static final String PREF_NAME_dbg = "DBG";

    public static final boolean DEFAULT_enable_getImageFormServer = false;

    /**
     * Constant names become the preference keys through toString(), so renaming a constant changes
     * its key and loses the value stored under the old one.
     */
    public enum Field_dbg {
        enableGetImageFromServer,
        enablePktLogToFile,
        mtuCountPerBinPkt,
        msWaitPerMtuSent,
        msWaitBinAckTimeout,
        msWaitBinRespTimeout,
        enableDeviceScanFilter
    }

    public static final boolean DEFAULT_dbg_enablePktLogToFile = true;
    public static final int DEFAULT_mtuCountPerBinPkt = 0;
    /**
     * Milliseconds, per the name; callers can pass 12 as the default to getMsWaitPerMtuSent.
     */
    public static final int DEFAULT_msWaitPerMtuSent = 12;
    public static final boolean DEFAULT_dbg_isContinuousTxImages = true;
    public static final int DEFAUTL_msWaitBinAckTimeout = 0;
    /**
     * 5*1000 gives 5000, which is five seconds if read as milliseconds as the name says.
     */
    public static final int DEFAULT_msWaitBinRespTimeout = 5*1000;
    public static final boolean DEFAULT_enableDeviceScanFilter = true;

    public static boolean isEnableGetImageFromServer(Context cntxt, boolean defaultVal) {
        return CommPref.prefGetBool(cntxt, PREF_NAME_dbg, Field_dbg.enableGetImageFromServer.toString(), defaultVal);
    }

    public static void setEnableGetImageFromServer(Context cntxt, boolean val) {
        CommPref.prefSetBool(cntxt, PREF_NAME_dbg, Field_dbg.enableGetImageFromServer.toString(), val);
    }

    public static boolean isEnablePktLogToFile(Context cntxt, boolean defaultVal) {
        return CommPref.prefGetBool(cntxt, PREF_NAME_dbg, Field_dbg.enablePktLogToFile.toString(), defaultVal);
    }

    public static void setEnablePktLogToFile(Context cntxt, boolean val) {
        CommPref.prefSetBool(cntxt, PREF_NAME_dbg, Field_dbg.enablePktLogToFile.toString(), val);
    }


    /**
     * Uses the same DBG store and mtuCountPerBinPkt key as setMtuCountPerBinPkt, so what one
     * writes is what the other reads.
     */
    public static int getMtuCountPerBinPkt(Context cntxt, int defaultVal){
        return CommPref.prefGetInt(cntxt, PREF_NAME_dbg, Field_dbg.mtuCountPerBinPkt.toString(), defaultVal);
    }

    public static void setMtuCountPerBinPkt(Context cntxt, int val){
        CommPref.prefSetInt(cntxt, PREF_NAME_dbg, Field_dbg.mtuCountPerBinPkt.toString(), val);
    }

    public static int getMsWaitPerMtuSent(Context cntxt, int defaultVal) {
        return CommPref.prefGetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitPerMtuSent.toString(), defaultVal);
    }

    public static void setMsWaitPerMtuSent(Context cntxt, int val) {
        CommPref.prefSetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitPerMtuSent.toString(), val);
    }

    public static int getMsWaitBinAckTimeout(Context cntxt, int defaultVal){
        return CommPref.prefGetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitBinAckTimeout.toString(), defaultVal);
    }

    public static void setMsWaitBinAckTimeout(Context cntxt, int val){
        CommPref.prefSetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitBinAckTimeout.toString(), val);
    }

    public static int getMsWaitBinRespTimeout(Context cntxt, int defaultVal){
        return CommPref.prefGetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitBinRespTimeout.toString(), defaultVal);
    }

    public static void setMsWaitBinRespTimeout(Context cntxt, int val){
        CommPref.prefSetInt(cntxt, PREF_NAME_dbg, Field_dbg.msWaitBinRespTimeout.toString(), val);
    }

    public static boolean isEnableDeviceScanFilter(Context cntxt, boolean defaultVal) {
        return CommPref.prefGetBool(cntxt, PREF_NAME_dbg, Field_dbg.enableDeviceScanFilter.toString(), defaultVal);
    }

    public static void setEnableDeviceScanFilter(Context cntxt, boolean val) {
        CommPref.prefSetBool(cntxt, PREF_NAME_dbg, Field_dbg.enableDeviceScanFilter.toString(), val);
    }

    /**
     * Separate store for background file names, with one entry per Field_backup constant.
     */
    private static final String PREF_NAME_backup = "Backup";

    /**
     * Ties each background slot to an id, used in the range checks below, and to the
     * Device.ImageId it backs up; the constant name is the preference key.
     */
    public enum Field_backup {
        bg01(1, Device.ImageId.Image01),
        bg02(2, Device.ImageId.Image02),
        bg03(3, Device.ImageId.Image03),
        bg04(4, Device.ImageId.Image04);

        final int id;
        final Device.ImageId imgId;

        Field_backup(int id, Device.ImageId imgId) {
            this.id = id;
            this.imgId = imgId;
        }

        public Device.ImageId getImgId() {
            return imgId;
        }

        /**
         * Scans the four constants in order, comparing with ==. It returns null when no constant
         * holds imgId, for example when the argument is null, so check the result before passing
         * it to backup_setBackground.
         */
        public static Field_backup getByImageId(Device.ImageId imgId) {
            for (Field_backup val : Field_backup.values()) {
                if (val.imgId == imgId)
                    return val;
            }
            return null;
        }
    }

    /**
     * Stores the file name only when the field's id lies between bg01's 1 and bg04's 4 inclusive.
     * With the constants shown every field passes; bg03, for example, has id 3, and only an id
     * outside 1..4 would be logged and skipped. A null field throws NullPointerException when
     * field.id is read.
     */
    public static void backup_setBackground(Context cntxt, Field_backup field, String fileName) {
        if (Field_backup.bg01.id <= field.id && field.id <= Field_backup.bg04.id) {
            CommPref.prefSetString(cntxt, PREF_NAME_backup, field.toString(), fileName);
        } else {
            LogUtil.e(TAG, "backup_setBackground : invalid field " + field);
        }
    }

    /**
     * Applies the same range check as the setter. It returns null for an out-of-range field, and
     * it passes null as CommPref's default for a slot that was never written.
     */
    public static String backup_getBackground(Context cntxt, Field_backup field) {
        if (Field_backup.bg01.id <= field.id && field.id <= Field_backup.bg04.id) {
            return CommPref.prefGetString(cntxt, PREF_NAME_backup, field.toString(), null);
        }
        return null;
    }

    /**
     * Third store, holding the bond state and the previous device serial rather than debug values.
     */
    private static final String PREF_FILE_SETTING = "setting";

    private static final String PREF_ITEM_UPLOAD_BOND_STATE = "uploadBondState";

    /**
     * The int is stored and returned as given; no range is checked here.
     */
    public static int getUploadBondState(Context cntxt, int defaultVal) {
        return CommPref.prefGetInt(cntxt, PREF_FILE_SETTING, PREF_ITEM_UPLOAD_BOND_STATE, defaultVal);
    }

    public static void setUploadBondState(Context cntxt, int bondState) {
        CommPref.prefSetInt(cntxt, PREF_FILE_SETTING, PREF_ITEM_UPLOAD_BOND_STATE, bondState);
    }

    private static final String PREF_ITEM_PREV_SN = "previousDeviceSn";

    /**
     * Callers choose the default, so passing null lets them tell an unset serial apart from an
     * empty one.
     */
    public static String getPreviousDeviceSn(Context cntxt, String defaultVal) {
        return CommPref.prefGetString(cntxt, PREF_FILE_SETTING, PREF_ITEM_PREV_SN, defaultVal);
    }

    public static void setPreviousDeviceSn(Context cntxt, String sn) {
        CommPref.prefSetString(cntxt, PREF_FILE_SETTING, PREF_ITEM_PREV_SN, sn);
    }

}
