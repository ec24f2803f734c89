/*
 * Stand-in for the calendar device: the 7-colour e-paper display that the app keeps up to date
 * over Bluetooth LE. It is the device's side only: what it advertises, its GATT services, and the
 * answers it gives to the packets that the app's ble/ stack (NtxTreaty over BleConnection) and the
 * bundled blelibrary write to it. The phone's side, Robolectric's Bluetooth shadows, reaches it
 * through standin.host.BluetoothRadio, which hands each connection in as a Link.
 *
 * It advertises the 16-bit service 0xA200 and a name that starts with "ULANI"; it serves the
 * command characteristic (…A201) and the image characteristic (…A202) of service 1234A200-…,
 * the model (2A24) and firmware (2A26) of Device Information, and its name (2A00).
 * Command packets (first byte) and its answers, notified on the command characteristic:
 *   05 00 (sent when notifications of the command characteristic are turned on: paired, ready)
 *   04 <customer id>            -> 04 00, or 04 01 for another customer id than "NB"
 *   06 00                       -> 06 <battery level 0..5, 6 charging>
 *   0C 00                       -> 0C <active slot> <CRC-32 of the slot's image, 4 bytes>
 *   0B <slot>                   -> 0B 00 (slot 1..4 made active), 0B 01 otherwise
 *   0A 00                       -> 0A <MAC, 6 bytes> <SN, 16 bytes>
 *   0F <MAC, 6 bytes> <SN, 16>  -> 0F 00, 0F 01 for another length; the SN holds at once, the MAC
 *                                  becomes its Bluetooth address when it restarts (its link ends)
 *   09 03                       -> 09 00, then it ends its link with the phone
 *   01 <size 4> <slot> <mode> <CRC-32 4> <CRC-16 2> -> 01 00 (send the image), 01 02 when the slot
 *                                  holds an image with that CRC-32 already
 *   20 13 24 35 46 <size 2>     -> 20 00 (send the firmware), 20 01 for another magic number
 * The image or firmware then comes on the image characteristic, in writes of any size; once the
 * size announced has come it answers there: 02 00 (CRCs match, the image is kept in its slot) or
 * 02 01; 21 00 (the firmware is kept and runs). A firmware file names its version in a first line
 * "ULANI-FW <version>" (the store stand-in serves such files); the device reports it from then on.
 * Nothing is answered unless the phone has turned notifications on for the characteristic.
 * What it received stays readable: slot images, active slot, SN and MAC written, firmware, and
 * the ids of the command packets in the order they came.
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class CalendarDevice {
    public static final UUID SERVICE = UUID.fromString("1234A200-7CBC-11E9-8F9E-2A86E4085A59");
    public static final UUID COMMAND = UUID.fromString("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
    public static final UUID IMAGE = UUID.fromString("1234A202-7CBC-11E9-8F9E-2A86E4085A59");
    /** The service UUID it advertises, in its 16-bit form. */
    public static final UUID ADVERTISED = UUID.fromString("0000a200-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The identity it leaves the factory with. */
    public static final String FACTORY_MAC = "C4:7F:51:0A:71:90";
    public static final String FACTORY_SN = "NB2301A000007190";
    public static final String MODEL = "P7320E";
    public static final String FIRMWARE = "0.0.40";
    public static final String CUSTOMER_ID = "NB";
    public static final String FIRMWARE_HEADER = "ULANI-FW ";
    /** The largest ATT MTU it agrees to. */
    public static final int MAX_MTU = 247;
    public static final int SN_LENGTH = 16;

    /** One connection from the phone: what the device sends back over it. */
    public interface Link {
        /** Sends a notification of the characteristic, if the phone turned them on. */
        void notify(UUID characteristic, byte[] value);

        /** The device ends its link with the phone (every connection over it). */
        void drop();
    }

    private String address = FACTORY_MAC;
    private byte[] mac = macBytes(FACTORY_MAC);
    private byte[] sn = FACTORY_SN.getBytes(StandardCharsets.US_ASCII);
    private String firmware = FIRMWARE;
    private int battery = 4;
    private int activeSlot = 1;
    private final Map<Integer, byte[]> slotImages = new HashMap<>();
    private byte[] firmwareImage;
    private final List<String> macSnWritten = new ArrayList<>();
    /** The id of each command packet received, in order. */
    private final List<Integer> commands = new ArrayList<>();
    /** The MAC written last, its Bluetooth address from its next start; null if none. */
    private String pendingAddress;
    private Transfer transfer;
    /** The connections up, each with the characteristics it has notifications on for. */
    private final Map<Link, List<UUID>> notifying = new HashMap<>();

    /** An image or firmware on its way in, as the last 01 or 20 command announced it. */
    private static final class Transfer {
        Link link;
        boolean firmware;
        int slot;
        int size;
        int crc32;
        short crc16;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    // ------------------------------------------------------------------ what it shows

    public synchronized String address() {
        return address;
    }

    public synchronized String name() {
        return "ULANI-" + address.substring(12, 14) + address.substring(15, 17);
    }

    /** The SN it reports, as text. */
    public synchronized String sn() {
        return new String(sn, StandardCharsets.ISO_8859_1);
    }

    /** The MAC it reports in its device information, as AA:BB:CC:DD:EE:FF. */
    public synchronized String mac() {
        return macText(mac);
    }

    public synchronized String firmware() {
        return firmware;
    }

    public synchronized int activeSlot() {
        return activeSlot;
    }

    public synchronized int battery() {
        return battery;
    }

    /** The image kept in a slot (1..4), null if none came. */
    public synchronized byte[] slotImage(int slot) {
        return slotImages.get(slot);
    }

    /** The last firmware file received, null if none. */
    public synchronized byte[] firmwareImage() {
        return firmwareImage;
    }

    /** The id (first byte) of each command packet received, in order. */
    public synchronized List<Integer> commands() {
        return new ArrayList<>(commands);
    }

    /** Each MAC and SN written to it, as "AA:BB:CC:DD:EE:FF SN", in order. */
    public synchronized List<String> macSnWritten() {
        return new ArrayList<>(macSnWritten);
    }

    // ------------------------------------------------------------------ how a run sets it up

    public synchronized void setBattery(int level) {
        battery = level;
    }

    /** Its SN as the bytes its memory holds, e.g. all 0xFF when erased. */
    public synchronized void setSn(byte[] bytes) {
        sn = Arrays.copyOf(bytes, SN_LENGTH);
    }

    // ------------------------------------------------------------------ the air

    /** What it advertises: flags, the 16-bit service 0xA200 and its complete name. */
    public synchronized byte[] advertisement() {
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buffer = ByteBuffer.allocate(3 + 4 + 2 + name.length);
        buffer.put(new byte[]{2, 0x01, 0x06});
        buffer.put(new byte[]{3, 0x03, 0x00, (byte) 0xA2});
        buffer.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        return buffer.array();
    }

    /** Its GATT services, new ones for each connection. */
    public List<BluetoothGattService> services() {
        List<BluetoothGattService> services = new ArrayList<>();
        BluetoothGattService custom = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int writeNotify = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        custom.addCharacteristic(notifying(COMMAND, writeNotify));
        custom.addCharacteristic(notifying(IMAGE, writeNotify));
        services.add(custom);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(MODEL_NUMBER));
        info.addCharacteristic(readable(FIRMWARE_REVISION));
        services.add(info);
        BluetoothGattService access = new BluetoothGattService(GENERIC_ACCESS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        access.addCharacteristic(readable(DEVICE_NAME));
        services.add(access);
        return services;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    }

    /** The value of a readable characteristic, null for any other. */
    public synchronized byte[] read(UUID characteristic) {
        if (MODEL_NUMBER.equals(characteristic)) return MODEL.getBytes(StandardCharsets.US_ASCII);
        if (FIRMWARE_REVISION.equals(characteristic)) return firmware.getBytes(StandardCharsets.US_ASCII);
        if (DEVICE_NAME.equals(characteristic)) return name().getBytes(StandardCharsets.US_ASCII);
        return null;
    }

    public synchronized void connected(Link link) {
        notifying.put(link, new ArrayList<>());
    }

    /** The phone wrote the client configuration of a characteristic. */
    public synchronized void configured(Link link, UUID characteristic, byte[] value) {
        List<UUID> on = notifying.get(link);
        if (on == null) return;
        boolean enable = value != null && value.length > 0 && (value[0] & 0x03) != 0;
        on.remove(characteristic);
        if (enable) on.add(characteristic);
        if (enable && COMMAND.equals(characteristic)) send(link, COMMAND, 0x05, 0x00);
    }

    /** A connection ended; once none is left it restarts, and a MAC written holds from then on. */
    public synchronized void disconnected(Link link) {
        notifying.remove(link);
        if (transfer != null && transfer.link == link) transfer = null;
        if (notifying.isEmpty() && pendingAddress != null) {
            address = pendingAddress;
            pendingAddress = null;
        }
    }

    /** The phone wrote a characteristic. */
    public synchronized void written(Link link, UUID characteristic, byte[] value) {
        if (value == null || value.length == 0) return;
        if (COMMAND.equals(characteristic)) command(link, value);
        else if (IMAGE.equals(characteristic)) data(link, value);
    }

    private void command(Link link, byte[] p) {
        int id = p[0] & 0xFF;
        commands.add(id);
        switch (id) {
            case 0x04:
                String customer = new String(p, 1, p.length - 1, StandardCharsets.US_ASCII);
                send(link, COMMAND, 0x04, CUSTOMER_ID.equals(customer) ? 0 : 1);
                break;
            case 0x06:
                send(link, COMMAND, 0x06, battery);
                break;
            case 0x0C: {
                ByteBuffer answer = ByteBuffer.allocate(6).put((byte) 0x0C).put((byte) activeSlot);
                byte[] image = slotImages.get(activeSlot);
                answer.putInt(image == null ? 0 : crc32(image));
                send(link, COMMAND, answer.array());
                break;
            }
            case 0x0B:
                int slot = p.length > 1 ? p[1] : 0;
                if (1 <= slot && slot <= 4) activeSlot = slot;
                send(link, COMMAND, 0x0B, (1 <= slot && slot <= 4) ? 0 : 1);
                break;
            case 0x0A:
                send(link, COMMAND, ByteBuffer.allocate(1 + 6 + SN_LENGTH).put((byte) 0x0A).put(mac).put(sn).array());
                break;
            case 0x0F:
                if (p.length != 1 + 6 + SN_LENGTH) {
                    send(link, COMMAND, 0x0F, 1);
                    break;
                }
                mac = Arrays.copyOfRange(p, 1, 7);
                sn = Arrays.copyOfRange(p, 7, 7 + SN_LENGTH);
                pendingAddress = macText(mac);
                macSnWritten.add(pendingAddress + " " + sn());
                send(link, COMMAND, 0x0F, 0);
                break;
            case 0x09:
                boolean bye = p.length > 1 && p[1] == 3;
                send(link, COMMAND, 0x09, bye ? 0 : 1);
                if (bye) link.drop();
                break;
            case 0x01: {
                if (p.length < 13) {
                    send(link, COMMAND, 0x01, 1);
                    break;
                }
                ByteBuffer in = ByteBuffer.wrap(p, 1, 12);
                Transfer t = new Transfer();
                t.link = link;
                t.size = in.getInt();
                t.slot = in.get();
                in.get(); // LED mode while it draws: nothing to show here
                t.crc32 = in.getInt();
                t.crc16 = in.getShort();
                byte[] kept = slotImages.get(t.slot);
                if (kept != null && crc32(kept) == t.crc32) {
                    transfer = null;
                    send(link, COMMAND, 0x01, 2);
                } else {
                    transfer = t;
                    send(link, COMMAND, 0x01, 0);
                }
                break;
            }
            case 0x20: {
                boolean magic = p.length == 7 && p[1] == 0x13 && p[2] == 0x24 && p[3] == 0x35 && p[4] == 0x46;
                if (magic) {
                    Transfer t = new Transfer();
                    t.link = link;
                    t.firmware = true;
                    t.size = ((p[5] & 0xFF) << 8) | (p[6] & 0xFF);
                    transfer = t;
                }
                send(link, COMMAND, 0x20, magic ? 0 : 1);
                break;
            }
            default:
                break;
        }
    }

    private void data(Link link, byte[] chunk) {
        Transfer t = transfer;
        if (t == null || t.link != link) return;
        t.data.write(chunk, 0, chunk.length);
        if (t.data.size() < t.size) return;
        transfer = null;
        byte[] all = Arrays.copyOf(t.data.toByteArray(), t.size);
        if (t.firmware) {
            firmwareImage = all;
            String version = firmwareVersion(all);
            if (version != null) firmware = version;
            send(link, IMAGE, 0x21, 0);
        } else if (crc32(all) == t.crc32 && crc16(all) == t.crc16) {
            slotImages.put(t.slot, all);
            send(link, IMAGE, 0x02, 0);
        } else {
            send(link, IMAGE, 0x02, 1);
        }
    }

    private void send(Link link, UUID characteristic, int id, int status) {
        send(link, characteristic, new byte[]{(byte) id, (byte) status});
    }

    private void send(Link link, UUID characteristic, byte[] value) {
        List<UUID> on = notifying.get(link);
        if (on != null && on.contains(characteristic)) link.notify(characteristic, value);
    }

    // ------------------------------------------------------------------ helpers

    private static final Pattern VERSION = Pattern.compile("^" + FIRMWARE_HEADER + "(\\S+)");

    private static String firmwareVersion(byte[] file) {
        String head = new String(file, 0, Math.min(file.length, 64), StandardCharsets.ISO_8859_1);
        Matcher m = VERSION.matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    /** CRC-16 with polynomial 0x1021, start 0, no reflection, no final XOR. */
    static short crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return (short) crc;
    }

    private static byte[] macBytes(String text) {
        String[] parts = text.split(":");
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        return bytes;
    }

    private static String macText(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format(Locale.ROOT, "%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
