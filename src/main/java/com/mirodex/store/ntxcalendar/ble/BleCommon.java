/*
 * Static helpers around the Android Bluetooth and location services: checking BLE support, reading
 * or changing the adapter's on/off state, reading bonded devices, building scan UUIDs and
 * formatting bytes. Every Bluetooth helper gets the adapter through the context's BluetoothManager
 * and returns false or null when that service or adapter is absent. bleGetBondedDevice calls
 * enableBluetooth first, so asking for bonded devices (and isDeviceBonded, which builds on it) can
 * switch Bluetooth on as a side effect. The adapter-level helpers have no shared state, so they
 * may be called in any order.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.File;
import java.util.Set;
import java.util.UUID;

public class BleCommon {

    private final static String TAG = "BleCommon";

    // Check hardware support BLE.
    public static boolean bleHardwareAvailable(Context context) {
        if (context == null) throw new IllegalArgumentException("invalid argument : context.");

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) return false;

        if (bluetoothManager.getAdapter() == null) return false;

        // Having an adapter is not enough: the device must also report the BLE feature, otherwise
        // false is returned.
        if ( !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ) return false;

        return true;
    }


    /**
     * Same as enableBluetooth(context, true), so it asks to switch Bluetooth on.
     */
    public static boolean enableBluetooth(Context context) {
        return enableBluetooth(context, true);
    }


    // change Bluetooth state (enable/disable).
    public static boolean enableBluetooth(Context context, boolean isEnable) {
        if (context == null) throw new IllegalArgumentException("invalid argument : context.");

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) return false;

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) return false;

        // From Android 12 (API level S) the BLUETOOTH_CONNECT runtime permission is needed for
        // adapter calls. Below that level no permission is checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ( PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ){
                LogUtil.e(TAG, "enableBluetooth : failed due to BLUETOOTH_CONNECT permission not granted !");
                return false;
            }
        }

        // This line is logged on every path that gets this far, including below API level S where
        // no check was made.
        LogUtil.w(TAG, "enableBluetooth : BLUETOOTH_CONNECT permission is granted !");

        boolean isEnableNow = bluetoothAdapter.isEnabled();
        // Already in the requested state counts as success, so no enable or disable request is
        // sent.
        if (isEnableNow == isEnable) {
            LogUtil.i(TAG, "enableBluetooth(isEnable=" + isEnable + ") : isEnableNow=" + isEnableNow + " already enable/disable.");
            return true;
        }

        // The result is the adapter's answer to the request. The state change itself is not
        // awaited, so a later bleIsEnabled call may still see the old state.
        boolean isSuccessful = isEnable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();

        return isSuccessful;
    }


    // get current Bluetooth state.
    public static boolean bleIsEnabled(Context context) {
        if (context == null) throw new IllegalArgumentException("invalid argument : context.");

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) return false;

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) return false;

        // Unlike enableBluetooth, this also requires the BLE feature, so a classic-only adapter
        // reports false even when it is on.
        if ( !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ) return false;

        return bluetoothAdapter.isEnabled();
    }


    // get current Location state.
    public static boolean isLocationEnabled(Context context) {
        if (context == null) throw new IllegalArgumentException("invalid argument : context.");

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;

        // Only the GPS provider is consulted, so a device with only network location on is
        // reported as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    // get bond devices.
    public static Set<BluetoothDevice> bleGetBondedDevice(Context context) {
        if (context == null) throw new IllegalArgumentException("invalid argument : context.");

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) return null;

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) return null;

        // This turns Bluetooth on if it is off, and returns null if that request fails or the
        // permission is missing.
        if (!enableBluetooth(context)) return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)){
                LogUtil.e(TAG, "enableBluetooth : failed due to BLUETOOTH_CONNECT permission not granted !");
                return null;
            }
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        return pairedDevices;
    }


    /**
     * The comparison ignores case, so "aa:bb:cc:dd:ee:ff" matches a bonded "AA:BB:CC:DD:EE:FF".
     * The mac argument is dereferenced once any bonded device exists, so it must not be null.
     * Returns false when the bonded set cannot be read.
     */
    public static boolean isDeviceBonded(Context context, String mac) {
        Set<BluetoothDevice> pairedDevices = bleGetBondedDevice(context);
        if (pairedDevices == null) {
            LogUtil.e(TAG, "isDeviceBonded : failed to get bond devices !!");
            return false;
        }

        boolean isExist = false;
        for(BluetoothDevice bond : pairedDevices) {
            String macPaired = bond.getAddress().toLowerCase();
            if (macPaired.equals(mac.toLowerCase())) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    // bluetooth scan filter to 16 bits.
    // ex. 1234A200-7CBC-11E9-8F9E-2A86E4085A59 => 0000a200-0000-1000-8000-00805f9b34fb.
    public static UUID makeScan16BitsUUID(UUID uid_128bits) {
        // The top 64 bits are shifted down 32 to isolate the first UUID group, and the mask keeps
        // its low 16 bits. Example: 0x1234A2007CBC11E9 >> 32 = 0x1234A200, then & 0xFFFF = 0xA200.
        // The mask also discards any sign extension from the arithmetic shift.
        long scan16Bits = (uid_128bits.getMostSignificantBits() >> 32) & 0x0000_0000_0000_FFFFL;
        // %08x zero-pads to eight lower-case hex digits, so 0xA200 becomes 0000a200 inside the
        // Bluetooth base UUID.
        String format128Bits = "%08x-0000-1000-8000-00805f9b34fb";
        String sUUID = String.format(format128Bits, scan16Bits);
        return UUID.fromString(sUUID);
    }


    /**
     * Returns two upper-case hex digits, high nibble first. Masking after the shift handles
     * negative bytes: (byte)0xA5 is -91, -91 >> 4 is 0xFFFFFFFA, and & 0x0F gives 0xA, so the
     * result is "A5".
     */
    public static String byteToHex(byte b) {
        String s = "";
        s = s + "0123456789ABCDEF".charAt(0x0F & (b>>4));
        s = s + "0123456789ABCDEF".charAt(0x0F & b);
        return s;
    }

    // App-specific directory on external storage.
    public static String getDefaultAppFolder(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "getDefaultAppFolder() - error parameter !");
            return null;
        }

        // The argument null asks for the root of the app's external files directory, not a typed
        // subfolder.
        File f = context.getExternalFilesDir(null);
        return f.getPath();
    }

    /**
     * No null checks are made here. getRemoteDevice rejects an address that is not a valid
     * colon-separated Bluetooth address.
     */
    public static BluetoothDevice getBluetoothDevice(Context context, String mac) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bleAdapter = bluetoothManager.getAdapter();
        return bleAdapter.getRemoteDevice(mac);
    }

}
