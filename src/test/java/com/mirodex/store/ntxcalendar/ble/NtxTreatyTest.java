/*
 * Checks the packets the app's BLE treaty builds and the replies it accepts. An ActionData for a
 * send-image or OTA action goes through NtxTreaty.createInstance, and its transfer array is
 * checked group by group. Single command objects get raw reply bytes through onPktRx, which sorts
 * them into success, failed, ignore or duplicate. The image test writes a temporary file and
 * computes its CRC-32 and CRC-16/XMODEM, and expects both in the announce packet ahead of the
 * file's own packets.
 */
package com.mirodex.store.ntxcalendar.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.host.PhoneRunner;

/** The packet rules of the app's BLE treaty with the calendar device. */
@RunWith(PhoneRunner.class)
public class NtxTreatyTest {

    /**
     * Builds a send-image action for the NB model into the image02 binary id, with the debug
     * setting of how many MTUs go into one binary packet; the image test passes 1.
     */
    private static ActionData sendImage(File raw, int mtuCountPerPkt) {
        ActionData ad = new ActionData();
        ad.setAction(BleIntentsDefined.Action.SendImage);
        ad.setModel(BleDevP7320E.Model.NB);
        ad.setBinaryInfos(new BinaryInfo[]{new BinaryInfo(BleIntentsDefined.BinaryID.image02.getId(), raw.getPath())});
        ad.getDbg().setMtuCountPerBinPkt(mtuCountPerPkt);
        return ad;
    }

    /** CRC-16/XMODEM as the device checks it (polynomial 0x1021, start 0). */
    private static int xmodem(byte[] data) {
        // Bitwise and most significant bit first: each byte goes into the high half, then eight
        // shifts xor in the polynomial whenever the top bit was set, and the mask keeps 16 bits.
        // For the single byte 0x01 this gives 0x1021.
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        return crc;
    }

    @Test
    public void imageIsAnnouncedWithSizeSlotModeAndTheCrcsOfTheWholeFileThenSentInPackets() throws Exception {
        byte[] image = new byte[1000];
        // Values i*7+3 cut to a byte, so the content is not uniform and a packet sent out of order
        // or twice would change the compared bytes.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7 + 3);
        File raw = File.createTempFile("Image02", ".raw");
        Files.write(raw.toPath(), image);
        CRC32 crc32 = new CRC32();
        crc32.update(image);

        ArrayList<ArrayList<Transport>> groups = NtxTreaty.createInstance(sendImage(raw, 1)).getTransferArray();
        // commands, then the file, then the goodbye
        assertEquals(3, groups.size());
        Transport pair = groups.get(0).get(0);
        assertEquals(NtxTreaty.Post.remoteNotifyBond, ((NtxTreaty.PostInfo) pair).getPost());
        NtxTreaty.TxRx01_sendImage announce = (NtxTreaty.TxRx01_sendImage) groups.get(0).get(1);
        ByteBuffer packet = ByteBuffer.wrap(announce.makeTxPkt());
        // 13 bytes: command 0x01, a 4-byte size, slot, LED mode, a 4-byte CRC-32 and a 2-byte
        // CRC-16; ByteBuffer reads them big-endian by default.
        assertEquals(13, packet.remaining());
        assertEquals(0x01, packet.get());
        // The announced size is the screen's, 192000, not the 1000 bytes of the file.
        assertEquals(800 * 480 / 2, packet.getInt()); // the screen at 4 bits per pixel
        assertEquals(2, packet.get());                 // slot
        assertEquals(2, packet.get());                 // LED idle while drawing
        // CRC32 gives an unsigned long, and the cast to int keeps its low 32 bits, which is what
        // getInt reads back.
        assertEquals((int) crc32.getValue(), packet.getInt());
        // getShort sign-extends, so the mask is needed to compare the unsigned 16-bit value.
        assertEquals(xmodem(image), packet.getShort() & 0xFFFF);

        // 230-byte packets; only the last one waits for the device's verdict on the image
        Packets sent = new Packets();
        int packets = 0;
        // The file's packets form a chain from the first Transport of the file group, and getNext
        // gives null after the last.
        for (Transport t = groups.get(1).get(0); t != null; t = t.getNext(), packets++) {
            NtxTreaty.Binary_sendFile file = (NtxTreaty.Binary_sendFile) t;
            sent.add(file.makeTxPkt());
            assertEquals(t.getNext() == null ? NtxTreaty.Post.binarySendImage : NtxTreaty.Post.binaryAck, file.resp);
        }
        // 1000 bytes in packets of up to 230 make 5: four full ones and a last one of 80.
        assertEquals(5, packets);
        // Joined in order, the packets must equal the file exactly, so the binary packets carry no
        // bytes beyond the file's.
        assertArrayEquals(image, sent.bytes());
        assertEquals(NtxTreaty.Post.askForDisconnect, ((NtxTreaty.PostInfo) groups.get(2).get(0)).getPost());
        // the file is sent under another name, so nothing else reads it meanwhile
        assertFalse(raw.exists());
    }

    /** Collects the bytes of packets in order. */
    private static final class Packets {
        private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

        void add(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    @Test
    public void otaStartsWithTheMagicNumberAndTheFileSize() throws Exception {
        File ota = File.createTempFile("ota", ".bin");
        // 0x1234 zero bytes, so that the size shows up in the start packet as the bytes 0x12,
        // 0x34.
        Files.write(ota.toPath(), new byte[0x1234]);
        ActionData ad = new ActionData();
        ad.setAction(BleIntentsDefined.Action.OtaUpdate);
        ad.setModel(BleDevP7320E.Model.NB);
        ad.setBinaryInfos(new BinaryInfo[]{new BinaryInfo(BleIntentsDefined.BinaryID.Ota.getId(), ota.getPath())});

        ArrayList<ArrayList<Transport>> groups = NtxTreaty.createInstance(ad).getTransferArray();
        NtxTreaty.TxRx20_StartOta start = (NtxTreaty.TxRx20_StartOta) groups.get(0).get(1);
        // Seven bytes: the command 0x20, four fixed bytes, then the size 0x1234 with its high byte
        // first.
        assertArrayEquals(new byte[]{0x20, 0x13, 0x24, 0x35, 0x46, 0x12, 0x34}, start.makeTxPkt());
        // The first group holds the pairing post and the start command, and the file group opens
        // with a post that waits for binarySendOta.
        assertEquals(NtxTreaty.Post.binarySendOta, ((NtxTreaty.PostInfo) groups.get(1).get(0)).getPost());
    }

    @Test
    public void aReplyCountsOnlyForItsOwnCommandAndWithItsFullLength() {
        NtxTreaty.TxRx06_getBatteryLevel battery = NtxTreaty.TxRx06_getBatteryLevel.createInstance();
        // A reply whose first byte, 0x05, names another command is ignored rather than failed, so
        // the command keeps waiting; in its own reply the second byte is the level.
        assertEquals(Transport.Result.ignore, battery.onPktRx(new ByteArrayInputStream(new byte[]{0x05, 0x00})));
        assertEquals(Transport.Result.success, battery.onPktRx(new ByteArrayInputStream(new byte[]{0x06, 0x04})));
        assertEquals(4, battery.getRxBatteryLevel());

        NtxTreaty.TxRx0A_getDeviceInfo info = NtxTreaty.TxRx0A_getDeviceInfo.createInstance();
        // Four bytes fall short of the 23 that a device-info reply takes (the command, 6 MAC bytes
        // and 16 serial characters), so it fails and keeps no MAC.
        assertEquals(Transport.Result.failed, info.onPktRx(new ByteArrayInputStream(new byte[]{0x0A, 1, 2, 3})));
        assertNull(info.getMac());
        NtxTreaty.TxRx0A_getDeviceInfo full = NtxTreaty.TxRx0A_getDeviceInfo.createInstance();
        byte[] reply = ByteBuffer.allocate(23).put((byte) 0x0A).put(new byte[]{(byte) 0xC4, 0x7F, 0x51, 0x0A, 0x71, (byte) 0x90})
                .put("NB2301A000007190".getBytes()).array();
        assertEquals(Transport.Result.success, full.onPktRx(new ByteArrayInputStream(reply)));
        assertEquals("C4:7F:51:0A:71:90", full.getMac().toString(":", true));
        assertEquals("NB2301A000007190", full.getSn());

        // slots are 1..4; an early firmware reports its last slot as 5
        NtxTreaty.TxRx0C_getActiveImageSlot slot = NtxTreaty.TxRx0C_getActiveImageSlot.createInstance();
        assertEquals(Transport.Result.success, slot.onPktRx(new ByteArrayInputStream(new byte[]{0x0C, 5, 0, 0, 0, 0})));
        assertEquals(4, slot.getRxSlot());
        NtxTreaty.TxRx0C_getActiveImageSlot none = NtxTreaty.TxRx0C_getActiveImageSlot.createInstance();
        // Slot 0 lies outside 1..4 and fails.
        assertEquals(Transport.Result.failed, none.onPktRx(new ByteArrayInputStream(new byte[]{0x0C, 0, 0, 0, 0, 0})));

        // the device has this image already: a duplicate, which ends the transfer without sending
        NtxTreaty.TxRx01_sendImage announce = NtxTreaty.TxRx01_sendImage.createInstance(new File("Image01.raw"),
                BleDevP7320E.Model.NB, BleIntentsDefined.BinaryID.image01, false, 1);
        // The reply 0x01, 0x02 to the announce counts as a duplicate, so no file packets would
        // follow it.
        assertEquals(Transport.Result.duplicate, announce.onPktRx(new ByteArrayInputStream(new byte[]{0x01, 0x02})));
        assertTrue(announce.getStep() == Transport.Step.done);
    }
}
