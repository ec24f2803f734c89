/*
 * Abstract view of a BLE device's UUIDs: its service list with indexed access, the characteristics
 * needing notifications, and conversion of a UUID to raw bytes.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.blelibrary.kt.util.ArrayUtil;

import java.util.List;
import java.util.UUID;

public abstract class BleDeviceUuids {
    public abstract List<UUID> getServiceUuid();
    public UUID getServiceUuid(int index) { return getServiceUuid().get(index); }

    public abstract List<UUID> getCharNotifyEnabledUUIDs(UUID serviceUUID);
    public abstract List<UUID> getCharNotifyEnabledUUIDs();

    public byte[] getUuidBytes(UUID uuid) {
        // Removing the dashes leaves the 32 hex digits of the canonical form, which ArrayUtil
        // turns into bytes.
        String s = uuid.toString().replace("-", "");
        return ArrayUtil.INSTANCE.hexStringToByteArray(s, null);
    }


}
