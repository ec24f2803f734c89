/*
 * Carries one device event as a Parcelable: model, action, its time, result code, battery level,
 * active image slot, the Bluetooth device, serial number, model name, firmware version and notify
 * flags. makeString renders it for logs, and writeToParcel and the Parcel constructor move it
 * between components. Those two must handle the fields in the same order.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class NotifyData implements Parcelable {
    /**
     * Bit flags kept in flagNotify, and isJustBond tests the NOTIFY_FLAG_justBond bit.
     */
    public static final int NOTIFY_FLAG_empty = 0x00;
    public static final int NOTIFY_FLAG_justBond = 0x01;

    /**
     * model, action and result are int codes, turned into names only inside makeString.
     */
    private int model;
    private int action;
    private long actionTime;
    private int result;
    private int batteryLevel;
    private int activeImageSlot;
    private BluetoothDevice device;
    private String sn;
    private String modelName;
    private String firmwareVersion;
    private int flagNotify;

    public NotifyData() {
    }

    public String makeString() {
        // Each nullable field prints as "null", and the device prints only as its MAC address.
        // actionTime is left out of the text.
        String str = BleDevP7320E.Model.getModel(model) +" "+
                BleIntentsDefined.Action.getInstance(action) +" "+
                BleIntentsDefined.Result.getInstance(result) +" "+
                "BatteryLevel="+ batteryLevel+" "+
                "ActiveImageSlot="+ activeImageSlot+" "+
                "DevMac="+ ((null == device)? "null": device.getAddress())+" "+
                "SN="+ ((null == sn)? "null": sn)+" "+
                "ModelName="+ ((null == modelName)? "null": modelName)+" "+
                "FirmwareVer="+ ((null == firmwareVersion)? "null": firmwareVersion) +" "+
                "flagNotify="+ flagNotify;
        return str;
    }

    public static final Creator<NotifyData> CREATOR = new Creator<NotifyData>() {
        @Override
        public NotifyData createFromParcel(Parcel in) {
            return new NotifyData(in);
        }

        @Override
        public NotifyData[] newArray(int size) {
            return new NotifyData[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly; adding a field means adding it at the same
     * position in both.
     */
    protected NotifyData(Parcel in) {
        model = in.readInt();
        action = in.readInt();
        actionTime = in.readLong();
        result = in.readInt();
        batteryLevel = in.readInt();
        activeImageSlot = in.readInt();
        // May come back null, because writeParcelable accepts a null device.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        sn = in.readString();
        modelName = in.readString();
        firmwareVersion = in.readString();
        flagNotify = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(model);
        parcel.writeInt(action);
        parcel.writeLong(actionTime);
        parcel.writeInt(result);
        parcel.writeInt(batteryLevel);
        parcel.writeInt(activeImageSlot);
        // The write flags are passed on to the nested device parcel.
        parcel.writeParcelable(device,i);
        parcel.writeString(sn);
        parcel.writeString(modelName);
        parcel.writeString(firmwareVersion);
        parcel.writeInt(flagNotify);
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getActiveImageSlot() {
        return activeImageSlot;
    }

    public void setActiveImageSlot(int activeImageSlot) {
        this.activeImageSlot = activeImageSlot;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getFlagNotify() {
        return flagNotify;
    }

    public void setFlagNotify(int flagNotify) {
        this.flagNotify = flagNotify;
    }

    public boolean isJustBond()
    {
        // Tests only bit 0x01: flagNotify 0x03 gives true, 0x02 gives false.
        return (0 != (flagNotify & NOTIFY_FLAG_justBond));
    }
}
