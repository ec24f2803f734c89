/*
 * Logs a byte array as hex for debugging: a title line with the byte count, then one line per 16
 * bytes giving the offset and the bytes as two-digit hex values.
 */
package com.mirodex.store.ntxcalendar.tool;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class HexDump {
    private static final String TAG = HexDump.class.getSimpleName();
    private static final int BYTES_PER_LINE = 16;

    public static void dumpHexData(String title, byte[] data, int length) {
        if (data == null) {
            LogUtil.d(TAG, title + " null");
            return;
        }
        int len = Math.min(length, data.length);
        LogUtil.d(TAG, title + " " + len + " bytes");
        for (int offset = 0; offset < len; offset += BYTES_PER_LINE) {
            StringBuilder sb = new StringBuilder(String.format("%04x:", offset));
            int end = Math.min(offset + BYTES_PER_LINE, len);
            for (int i = offset; i < end; i++) {
                sb.append(String.format(" %02x", data[i] & 0xFF));
            }
            LogUtil.d(TAG, sb.toString());
        }
    }
}
