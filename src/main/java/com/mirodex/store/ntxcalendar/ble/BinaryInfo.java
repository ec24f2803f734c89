/*
 * Pairs a binary id with a file path and carries the pair through a Parcel, writing the int id and
 * then the path and reading them back in that order. getBinaryId maps the stored int to a
 * BleIntentsDefined.BinaryID on each call.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.os.Parcel;
import android.os.Parcelable;

public class BinaryInfo implements Parcelable {
    int binaryId;
    String filePath;

    /**
     * Nothing is checked: any id, or a null path, is stored as given.
     */
    public BinaryInfo(int id, String path){
        this.binaryId = id;
        this.filePath = path;
    }

    protected BinaryInfo(Parcel in) {
        binaryId = in.readInt();
        filePath = in.readString();
    }

    public static final Creator<BinaryInfo> CREATOR = new Creator<BinaryInfo>() {
        @Override
        public BinaryInfo createFromParcel(Parcel in) {
            return new BinaryInfo(in);
        }

        @Override
        public BinaryInfo[] newArray(int size) {
            return new BinaryInfo[size];
        }
    };

    public BleIntentsDefined.BinaryID getBinaryId(){
        return BleIntentsDefined.BinaryID.getInstance(binaryId);
    }

    public String getFilePath() { return filePath; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(binaryId);
        parcel.writeString(filePath);
    }
}
