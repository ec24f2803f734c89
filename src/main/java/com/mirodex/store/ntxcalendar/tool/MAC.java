package com.mirodex.store.ntxcalendar.tool;

import android.os.Parcel;
import android.os.Parcelable;

public class MAC implements Parcelable {

    // constant -----------------------------------------------------------------------------------

    private static final int MAC_LENGTH_MIN = 12;
    /**
     * Twelve characters is six hex pairs with no separator; seventeen is six pairs joined by five
     * one-character separators, as in "00:1A:2B:3C:4D:5E".
     */
    private static final int MAC_LENGTH_MAX = 17;

    private static final int MAC_BIN_LEN = 6;

    // static -------------------------------------------------------------------------------------

    public static MAC createInstance(String mac) {
        if (null == mac) {
            return null;
        }

        // trim white space
        mac = mac.trim ();

        String division = null;
        int length = mac.length ();

        // For the seventeen-character form, the character at index 2 (right after the first pair)
        // is taken as the separator. Any length other than 12 or 17 after trimming yields null.
        if (length == MAC_LENGTH_MAX) {
            division = mac.substring (2, 3);
        } else if (length != MAC_LENGTH_MIN) {
            return null;
        }
        return createInstance (mac, division);
    }

    public static MAC createInstance(String mac, String division) {

        // The separator's length is how far the cursor skips between pairs. With ":" the pairs
        // start at 0, 3, 6, 9, 12 and 15. With no separator they start at 0, 2, 4, 6, 8 and 10.
        int idx_offset = (division == null) ? 0 : division.length ();
        int start_idx = 0, end_idx = 2;
        int[] mac_bytes = new int[MAC_BIN_LEN];
        for (int i = 0; i < MAC_BIN_LEN; i++) {
            // Bad hex digits make Integer.parseInt throw NumberFormatException. A string too short
            // for six pairs makes substring throw StringIndexOutOfBoundsException. Neither is
            // caught, unlike the null result of the one-argument overload.
            mac_bytes[i] = Integer.parseInt (mac.substring (start_idx, end_idx), 16);
            start_idx = end_idx + idx_offset;
            end_idx = start_idx + 2;
        }
        return new MAC (mac_bytes);
    }

    public static MAC createInstance(byte[] mac) {
        if (null == mac || mac.length != MAC_BIN_LEN) {
            return null;
        }
        int[] mac_bytes = new int[MAC_BIN_LEN];
        for (int i = 0; i < MAC_BIN_LEN; i++) {
            // keep bytes unsigned so they match the parsed string form
            mac_bytes[i] = mac[i] & 0xFF;
        }
        return new MAC (mac_bytes);
    }

    // non-static ---------------------------------------------------------------------------------

    private int[] macBytes = null;

    private MAC(int[] bytes) { macBytes = bytes; }

    protected MAC(Parcel in) {
        // This reads back the same int array that writeToParcel writes, so both sides must stay in
        // step.
        macBytes = in.createIntArray ();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray (macBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MAC> CREATOR = new Creator<MAC> () {
        @Override
        public MAC createFromParcel(Parcel in) {
            return new MAC (in);
        }

        @Override
        public MAC[] newArray(int size) {
            return new MAC[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof MAC) {
            MAC o_mac = (MAC)o;
            // Only the six stored values are compared, so two instances are equal whether they
            // were built from a string or from bytes.
            for (int i = 0; i < MAC_BIN_LEN; i++) {
                if (o_mac.macBytes[i] != this.macBytes[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (int i = 0; i < MAC_BIN_LEN; i++) {
            result = 31 * result + macBytes[i];
        }
        return result;
    }

    /**
     * Convert the MAC to string format
     *
     * @param division   mac separator to divide every 2 MAC bytes, e.g. (":", " ")
     */
    public String toString(String division) {
        return toString (division, false);
    }

    /**
     * Convert the MAC to string format
     *
     * @param division   mac separator to divide every 2 MAC bytes, e.g. (":", " ")
     * @param to_upper   true, mac string is upper; false, mac string is lower (default)
     */
    public String toString(String division, boolean to_upper) {
        String mac = "";
        for (int i = 0; i < MAC_BIN_LEN; i++) {
            if (i > 0) { mac += division; }
            // Each value becomes two uppercase hex digits, so 10 gives "0A". The case is then
            // applied to the whole string, separators included.
            mac += String.format ("%02X", macBytes[i]);
        }
        return (to_upper) ? mac.toUpperCase () : mac.toLowerCase ();
    }
}
