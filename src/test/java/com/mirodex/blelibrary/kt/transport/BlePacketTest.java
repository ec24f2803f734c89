/*
 * Checks how BlePacket cuts outgoing bytes into chunks of at most the packet length. It also
 * checks how generatePacket picks type, timeout, delay and a rising id from the data size, and how
 * a packet writes its chunks one at a time until transportComplete. The tests run under
 * PhoneRunner with a plain Application, so the Android Bluetooth classes exist without the app's
 * own start-up.
 */
package com.mirodex.blelibrary.kt.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.host.PhoneRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(PhoneRunner.class)
@Config(application = Application.class) // logic only: no need of the app's start
public class BlePacketTest {
    /**
     * The bytes run 0, 1, …, n-1, so each chunk's content shows exactly which slice of the input
     * it holds.
     */
    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) data[i] = (byte) i;
        return data;
    }

    @Test
    public void dataIsCutIntoChunksOfAtMostThePacketLength() {
        // For 45 bytes at length 20 the chunks are 0-19, 20-39 and 40-44. The last chunk is short
        // and not padded, exactly 40 bytes give two chunks, and null data gives an empty list
        // rather than an error.
        List<byte[]> chunks = BlePacket.Companion.generateDataPacket(20, bytes(45));
        assertEquals(3, chunks.size());
        assertArrayEquals(Arrays.copyOfRange(bytes(45), 20, 40), chunks.get(1));
        assertArrayEquals(Arrays.copyOfRange(bytes(45), 40, 45), chunks.get(2));
        assertEquals(2, BlePacket.Companion.generateDataPacket(20, bytes(40)).size());
        assertTrue(BlePacket.Companion.generateDataPacket(20, null).isEmpty());
    }

    @Test
    public void packetTypeAndTimeoutFollowTheDataSize() {
        // The shadow gives a gatt bound to a made-up remote address, so generatePacket can run
        // without a real connection.
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);

        // At 45 bytes the data needs several chunks of 20, and the packet comes out as MASS with
        // the default timeout and a delay of 5.
        BlePacket mass = BlePacket.Companion.generatePacket(gatt, ch, bytes(45), 20, 0, 3, 5);
        assertEquals(BlePacket.Companion.getPACKET_TYPE_MASS(), mass.getType());
        assertEquals(BlePacket.Companion.getDEFAULT_TIMEOUT(), mass.getTimeout());
        assertEquals(5, mass.getDelayPerPacket());

        // At 20 bytes the data fits one chunk, so the packet is STANDARD with timeout 0 and delay
        // 0, even though a delay argument is passed.
        BlePacket standard = BlePacket.Companion.generatePacket(gatt, ch, bytes(20), 20, -1, 3, 5);
        assertEquals(BlePacket.Companion.getPACKET_TYPE_STANDARD(), standard.getType());
        assertEquals(0, standard.getTimeout());
        assertEquals(0, standard.getDelayPerPacket());
        // Ids rise by one per generated packet. This holds only because no other packet is
        // generated between the two calls.
        assertEquals(mass.getId() + 1, standard.getId());
    }

    @Test
    public void eachWriteLoadsTheNextChunkUntilComplete() {
        BlePacket packet = new BlePacket();
        packet.setDataList(BlePacket.Companion.generateDataPacket(20, bytes(45)));
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        packet.setActiveWriteCharacteristic(ch);
        // No chunk has been written yet, so there is no last data.
        assertNull(packet.getLastData());

        int writes = 0;
        while (!packet.transportComplete()) {
            // This guard fails the test after too many writes if transportComplete never becomes
            // true, instead of looping forever.
            assertFalse(writes > 3);
            packet.setDataToCharacteristic();
            assertArrayEquals(packet.getDataList().get(writes), ch.getValue());
            writes++;
        }
        // Three chunks take three writes, and the last data is the final short chunk, bytes 40-44.
        assertEquals(3, writes);
        assertArrayEquals(packet.getDataList().get(2), packet.getLastData());
    }
}
