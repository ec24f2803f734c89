/*
 * Pins ArrayUtil's byte helpers to worked values: the CRC-16 and CRC-32 of the usual nine-digit
 * check text, hex text in both directions, sub-array cutting and the one-byte checksum.
 */
package com.mirodex.blelibrary.kt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ArrayUtilTest {
    private static final ArrayUtil U = ArrayUtil.INSTANCE;
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void crcsOfTheImageHeaderMatchTheStandardCheckValues() {
        // CRC-16/XMODEM and CRC-32 check values, high byte first as the header sends them
        assertArrayEquals(new byte[] {0x31, (byte) 0xC3}, U.getCrc16AsByteArray(CHECK));
        assertEquals(0xCBF43926L, U.getCrc32AsLong(CHECK));
        // As eight bytes, the CRC-32 is the whole long, so four zero high bytes come before the
        // check value.
        assertArrayEquals(new byte[] {0, 0, 0, 0, (byte) 0xCB, (byte) 0xF4, 0x39, 0x26}, U.getCrc32AsByteArray(CHECK));
    }

    @Test
    public void hexTextRoundTripsAndSeparatorFollowsEachByte() {
        byte[] bytes = {0x0A, (byte) 0xFF, 0x00, 0x7F};
        assertEquals("0AFF007F", U.byteArrayToHexString(bytes, ""));
        // The separator follows every byte, the last one included.
        assertEquals("0A:FF:00:7F:", U.byteArrayToHexString(bytes, ":"));
        assertArrayEquals(bytes, U.hexStringToByteArray("0AFF007F", null));
        // Empty hex text gives null, not an empty array.
        assertNull(U.hexStringToByteArray("", null));
    }

    @Test
    public void subByteArrayCutsInsideAndKeepsWholeArrays() {
        byte[] bytes = {1, 2, 3, 4, 5};
        assertArrayEquals(new byte[] {3, 4}, U.subByteArray(bytes, 2, 2));
        // A cut over the whole array returns the same instance, and a zero length gives null.
        assertSame(bytes, U.subByteArray(bytes, 0, 5));
        assertNull(U.subByteArray(bytes, 1, 0));
    }

    @Test
    public void checksumIsTheLowByteOfTheSumFromStart() {
        // 0xFF + 0x02 = 0x101, whose low byte is 1. With start 1 the 0x40 is skipped, giving 2 + 3
        // = 5.
        assertEquals(1, U.getCheckSum(new byte[] {(byte) 0xFF, 0x02}, 0));
        assertEquals(0x05, U.getCheckSum(new byte[] {0x40, 0x02, 0x03}, 1));
    }
}
