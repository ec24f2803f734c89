/*
 * Parses a raw BLE advertising payload, a sequence of length-type-data fields, into the advertised
 * service UUIDs and the complete local name. createInstance walks the fields once, putting 16-bit
 * UUIDs onto the Bluetooth base UUID and building 128-bit ones from two little-endian longs. The
 * private constructor only stores the results, which the getters return.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleAdvertisedData {
    private static final String TAG= BleAdvertisedData.class.getSimpleName();

    private List<UUID> mUuids;
    private String mName;

    public static BleAdvertisedData createInstance(byte[] data) {
        List<UUID> uuids = new ArrayList<UUID>();
        String name = null;

        // A null payload gives an empty UUID list and a null name.
        if(data == null){
            return new BleAdvertisedData(uuids, null);
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // A field needs at least a length byte and a type byte, so two or fewer remaining bytes
        // end the walk, and so does a zero length.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0){
                break;
            }

            byte type = buffer.get();
            // length counts the type byte, so the data is length - 1 bytes; a field that claims
            // more than what is left ends parsing instead of reading past the buffer.
            if (length - 1 > buffer.remaining()) {
                break;
            }
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // Reads one value per two data bytes. Example: bytes 03 03 0F 18 give length 3
                    // and the short 0x180F, which makes 0000180f-0000-1000-8000-00805f9b34fb and
                    // leaves length 1 to end the loop; %x prints a negative Short as unsigned.
                    while (length > 2) {

                        String dd = String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort()) ;

                        uuids.add(UUID.fromString(dd));
                        length -= 2;
                    }
                    break;

                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length > 16) {
                        // The 16 bytes come least significant first, so the first little-endian
                        // long is the low half and the second is the high half.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();

                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x09: // Complete Local Name
                    // Takes all length - 1 data bytes as UTF-8 and trims surrounding whitespace.
                    byte[] nameBytes = new byte[length - 1];
                    buffer.get(nameBytes);
                    try {
                        name = new String(nameBytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    name = name.trim();
                    break;
                default:
                    // skip the field, clamped to the buffer limit
                    int next = buffer.position() + length - 1;
                    // The target is the position plus the data size, moved to the limit when it
                    // runs past it or overflows to a negative number.
                    if (buffer.limit() < next || next < 0) {
                        next = buffer.limit();
                    }
                    buffer.position(next);
                    break;
            }
        }

        if(uuids.size() == 0){
            LogUtil.i(TAG, "BleAdvertisedData.createInstance - size of uuids=0 ");
        }else {
            LogUtil.i(TAG, "BleAdvertisedData.createInstance - uuids.size()=" + uuids.size());
        }

        return new BleAdvertisedData(uuids, name);
    }

    private BleAdvertisedData(List<UUID> addr, String name) {
        mUuids = addr;
        mName = name;
    }

    public List<UUID> getUuids() {
        // Only adds a log line for names with this prefix; the list is returned unchanged and is
        // never null.
        if(mName!= null && mName.startsWith("ULANI")) {
            if (mUuids != null && mUuids.size() > 0) {
                LogUtil.i(TAG, "test UUID : " + mUuids.toString());
            }
        }
        return mUuids;
    }

    public String getName() {
        return mName;
    }
}
