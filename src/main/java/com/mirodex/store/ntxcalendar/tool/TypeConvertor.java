/*
 * Writes integer values into a byte array in big-endian order (most significant byte first) at a
 * given offset: a 32-bit DWORD as four bytes, and a 16-bit WORD as two bytes, taken either from a
 * short or from the low 16 bits of an int.
 */
package com.mirodex.store.ntxcalendar.tool;

public class TypeConvertor {

    public static void intToBigEndianDWORD(int value, byte[] buf, int offset) {
        buf[offset]     = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    public static void shortToBigEndianWORD(short value, byte[] buf, int offset) {
        buf[offset]     = (byte) (value >>> 8);
        buf[offset + 1] = (byte) value;
    }

    public static void intToBigEndianWORD(int value, byte[] buf, int offset) {
        buf[offset]     = (byte) (value >>> 8);
        buf[offset + 1] = (byte) value;
    }
}
