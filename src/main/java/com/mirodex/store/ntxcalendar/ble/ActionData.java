/*
 * Carries one BLE action request between Android components as a Parcelable. Model, action and
 * binary values are kept as int ids and turned back into their types by the getters, so only
 * primitives, strings and other Parcelables cross the parcel. The nested DBG holds transfer tuning
 * values that travel with the action. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirodex.store.ntxcalendar.tool.MAC;

public class ActionData implements Parcelable {
    /**
     * Bit values for flagAction; 0 means no flag is set.
     */
    public static final int ACTION_FLAG_empty = 0;
    public static final int ACTION_FLAG_cache_bluetooth = 1;

    private int model;
    private int action;
    private long actionTime;

    private MAC mac;
    private String scanNamePrefix;
    private long msTimeoutScan;
    private BluetoothDevice device;
    private BinaryInfo binaryInfos[];

    private int MTU = 230;
    private long waitRemoteReady = 0;
    /**
     * Stays -1 until an id is set; setBinaryID(null) keeps the current value.
     */
    private int binaryId = -1;
    /**
     * Every instance starts with a default DBG, so getDbg is non-null unless setDbg(null) was
     * called or a null was parceled.
     */
    private DBG dbg = new DBG();
    private int flagAction = ACTION_FLAG_empty;

    public ActionData(){

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them, and any mismatch shifts every
     * later field. Class loaders are passed so the nested Parcelables can be rebuilt.
     */
    protected ActionData(Parcel in) {
        model = in.readInt();
        action = in.readInt();
        actionTime = in.readLong();
        mac = in.readParcelable(MAC.class.getClassLoader());
        scanNamePrefix = in.readString();
        msTimeoutScan = in.readLong();
        MTU = in.readInt();
        waitRemoteReady = in.readLong();
        binaryId = in.readInt();
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // Rebuilt with BinaryInfo.CREATOR to match writeTypedArray; a null array is written and
        // read back as null.
        binaryInfos = in.createTypedArray(BinaryInfo.CREATOR);
        dbg = in.readParcelable(DBG.class.getClassLoader());
        flagAction = in.readInt();
    }

    public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
        @Override
        public ActionData createFromParcel(Parcel in) {
            return new ActionData(in);
        }

        @Override
        public ActionData[] newArray(int size) {
            return new ActionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(model);
        parcel.writeInt(action);
        parcel.writeLong(actionTime);
        parcel.writeParcelable(mac, i);
        parcel.writeString(scanNamePrefix);
        parcel.writeLong(msTimeoutScan);
        parcel.writeInt(MTU);
        parcel.writeLong(waitRemoteReady);
        parcel.writeInt(binaryId);
        parcel.writeParcelable(device, i);
        parcel.writeTypedArray(binaryInfos, i);
        parcel.writeParcelable(dbg, i);
        parcel.writeInt(flagAction);
    }

    /**
     * Only the int id is stored, and the enum is looked up again on every call.
     */
    public BleDevP7320E.Model getModel() { return BleDevP7320E.Model.getModel(model); }
    public void setModel(BleDevP7320E.Model model) {
        this.model = model.getId();
    }
    /**
     * Stores the raw id with no check against known models.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public BleIntentsDefined.Action getAction(){
        return BleIntentsDefined.Action.getInstance(action);
    }
    public void setAction(BleIntentsDefined.Action action) {
        this.action = action.getId();
    }

    public long getActionTime() { return actionTime; }
    public void setActionTime(long actionTime) { this.actionTime = actionTime; }

    public MAC getMac() { return mac; }
    public void setMac(MAC addr) { this.mac = addr; }

    public String getScanNamePrefix() { return scanNamePrefix;  }
    public void setScanNamePrefix(String namePrefix) { this.scanNamePrefix = namePrefix; }

    public long getMsTimeoutScan() { return msTimeoutScan; }
    public void setMsTimeoutScan(long msTimeoutScan) {this.msTimeoutScan = msTimeoutScan; }

    public int getMTU() { return MTU; }
    public void setMTU(int MTU) { this.MTU = MTU; }

    public long getWaitRemoteReady() { return waitRemoteReady; }
    public void setWaitRemoteReady(long waitRemoteReady) { this.waitRemoteReady = waitRemoteReady; }

    public int getBinaryId() { return binaryId;}
    public void setBinaryId(int id) { this.binaryId = id; }

    public BleIntentsDefined.BinaryID getBinaryID(){
        return BleIntentsDefined.BinaryID.getInstance(binaryId);
    }
    public void setBinaryID(BleIntentsDefined.BinaryID binID) {
        if(binID == null)
            return;
        this.binaryId = binID.getId();
    }
    public BluetoothDevice getDevice() { return device; }
    public void setDevice(BluetoothDevice device) { this.device = device; }

    public BinaryInfo[] getBinaryInfos() { return binaryInfos; }
    public void setBinaryInfos(BinaryInfo[] binaryInfos) { this.binaryInfos = binaryInfos; }

    public DBG getDbg() { return dbg; }
    public void setDbg(DBG dbg) { this.dbg = dbg; }

    public int getFlagAction() { return flagAction; }

    /**
     * Replaces every flag at once, so callers must OR flags together before passing them.
     */
    public void setFlagAction(int flagAction) {
        this.flagAction = flagAction;
    }

    /**
     * Tests the cache bit: flagAction 3 gives 3 & 1 = 1, so true; flagAction 2 gives 0, so false.
     */
    public boolean isEnableCacheBluetooth(){
        return (flagAction & ActionData.ACTION_FLAG_cache_bluetooth) != 0;
    }

    /**
     * Returns null instead of throwing when the array is null or the index falls outside
     * 0..length-1; with two entries, index 2 and index -1 both give null.
     */
    public BinaryInfo getBinaryInfo(int index) {
        if(binaryInfos == null)
            return null;
        if((index >= 0) && binaryInfos.length > index){
            return binaryInfos[index];
        }

        return null;
    }

    /**
     * Tuning values parceled with the action; each starts at the default below, for example
     * msWaitBinRespTimeout at 5*1000 = 5000.
     */
    public static class DBG implements Parcelable{
        private boolean enablePktLog = false;
        private int mtuCountPerBinPkt = 0;
        private int msWaitPerMtuSent = 12;
        private int msWaitBinAckTimeout = 0;
        private int msWaitBinRespTimeout = 5*1000;

        public DBG(){

        }
        protected DBG(Parcel in) {
            // The boolean travels as one byte written as 1 or 0, and any nonzero byte reads back
            // as true.
            enablePktLog = in.readByte() != 0;
            mtuCountPerBinPkt = in.readInt();
            msWaitPerMtuSent = in.readInt();
            msWaitBinAckTimeout = in.readInt();
            msWaitBinRespTimeout = in.readInt();
        }

        public static final Creator<DBG> CREATOR = new Creator<DBG>() {
            @Override
            public DBG createFromParcel(Parcel in) {
                return new DBG(in);
            }

            @Override
            public DBG[] newArray(int size) {
                return new DBG[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByte((byte) (enablePktLog ? 1 : 0));
            parcel.writeInt(mtuCountPerBinPkt);
            parcel.writeInt(msWaitPerMtuSent);
            parcel.writeInt(msWaitBinAckTimeout);
            parcel.writeInt(msWaitBinRespTimeout);
        }

        public boolean isEnablePktLog() { return enablePktLog; }
        public void setEnablePktLog(boolean enablePktLog) {  this.enablePktLog = enablePktLog; }
        public int getMtuCountPerBinPkt() { return mtuCountPerBinPkt; }
        public void setMtuCountPerBinPkt(int mtuCountPerBinPkt) { this.mtuCountPerBinPkt = mtuCountPerBinPkt; }
        public int getMsWaitPerMtuSent() { return msWaitPerMtuSent; }
        public void setMsWaitPerMtuSent(int msWaitPerMtuSent) { this.msWaitPerMtuSent = msWaitPerMtuSent; }
        public int getMsWaitBinAckTimeout() { return msWaitBinAckTimeout; }
        public void setMsWaitBinAckTimeout(int msWaitBinAckTimeout) { this.msWaitBinAckTimeout = msWaitBinAckTimeout; }
        public int getMsWaitBinRespTimeout() { return msWaitBinRespTimeout; }
        public void setMsWaitBinRespTimeout(int msWaitBinRespTimeout) { this.msWaitBinRespTimeout = msWaitBinRespTimeout; }
    }
}
