/*
 * Parcelable report of a transfer's progress: an action code, which binary is being sent, and its
 * total and sent byte counts. Fields are written and read in the same fixed order.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressData implements Parcelable {
    private int action;
    private int binaryId;
    private long sizeTotal;
    private long sizeSent;

    public ProgressData() {
    }

    @Override
    public String toString() {
        return "ProgressData{" +
                "action=" + action +
                ", binaryId=" + binaryId +
                ", sizeTotal=" + sizeTotal +
                ", sizeSent=" + sizeSent +
                '}';
    }

    public static final Creator<ProgressData> CREATOR = new Creator<ProgressData>() {
        @Override
        public ProgressData createFromParcel(Parcel in) {
            return new ProgressData(in);
        }

        @Override
        public ProgressData[] newArray(int size) {
            return new ProgressData[size];
        }
    };

    /**
     * The read order must match writeToParcel field for field.
     */
    protected ProgressData(Parcel in) {
        action = in.readInt();
        binaryId = in.readInt();
        sizeTotal = in.readLong();
        sizeSent = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(binaryId);
        dest.writeLong(sizeTotal);
        dest.writeLong(sizeSent);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Converts the stored int through BinaryID.getInstance, while getBinaryId returns it raw.
     */
    public BleIntentsDefined.BinaryID getBinaryID() {
        return BleIntentsDefined.BinaryID.getInstance(binaryId);
    }

    public void setBinaryID(BleIntentsDefined.BinaryID binID) {
        // Stores only the numeric id, and binID must not be null.
        binaryId = binID.getId();
    }

    public int getBinaryId() {
        return binaryId;
    }

    public void setBinaryId(int binaryId) {
        this.binaryId = binaryId;
    }

    public long getSizeTotal() {
        return sizeTotal;
    }

    /**
     * Sizes are longs, so counts beyond the int range still fit.
     */
    public void setSizeTotal(long sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    public long getSizeSent() {
        return sizeSent;
    }

    public void setSizeSent(long sizeSent) {
        this.sizeSent = sizeSent;
    }
}
