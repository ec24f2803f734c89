/*
 * Describes one device family: its models, and the service and characteristic UUIDs used to talk
 * to it. createInstance takes a Model and derives two characteristic UUIDs (command and binary)
 * from the model's service UUID, then builds an instance through the private constructor. The
 * instance exposes two lists through the BleDeviceUuids overrides: the services (the model's
 * service plus Device Information) and the two characteristics that need notifications enabled.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleDevP7320E extends BleDeviceUuids {

    private final static String TAG = "BleDevP7320E";

    public static final UUID UUID_Service_DeviceInformation = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_Char_ModelNumber = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_Char_FirmwareRevision = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * Each model carries a numeric id, whether pairing is required, its primary service UUID and a
     * screen size in pixels (NB is 800 by 480).
     */
    public enum Model {
        NB(0x0000_0001, true, UUID.fromString("1234A200-7CBC-11E9-8F9E-2A86E4085A59"), 800, 480);

        private int id;
        private boolean requirePair;
        private UUID serviceUuid;
        private int screenW;
        private int screenH;
        private Model(int id, boolean requirePair, UUID serviceUuid, int width, int height) {
            this.id = id;
            this.requirePair = requirePair;
            this.serviceUuid = serviceUuid;
            this.screenW = width;
            this.screenH = height;
        }

        public int getId() { return id; }
        public boolean isRequirePair() { return requirePair; }
        public UUID getServiceUuid() { return serviceUuid; }
        public int getScreenW() { return screenW; }
        public int getScreenH() { return screenH; }

        /**
         * Linear search over all models; returns null when no model has the id. The UUID overload
         * below works the same way on the service UUID.
         */
        public static Model getModel(int id) {
            for(Model model: Model.values()) {
                if (model.id == id) {
                    return model;
                }
            }

            return null;
        }

        public static Model getModel(UUID serviceUuid) {
            for(Model model: Model.values()) {
                if (model.serviceUuid.equals(serviceUuid)) {
                    return model;
                }
            }

            return null;
        }
    }

    // Factory function instead of constructor.
    public static BleDevP7320E createInstance(Model model) {
        if (model == null) { LogUtil.e(TAG, "createInstance : invalid model !"); return null; }

        // toString gives the lower-case canonical form, and index 7 is the last hex digit of the
        // first group. Each increment bumps that ASCII character by one. For 1234a200-... the
        // command characteristic becomes 1234a201-... and the binary one 1234a202-...
        byte[] bytesBin = model.getServiceUuid().toString().getBytes();

        bytesBin[7]++;
        String cmdUuid = new String(bytesBin);
        UUID uuidCmd = UUID.fromString(cmdUuid);
        LogUtil.i(TAG, "createInstance : charCmd [" + uuidCmd.toString() + "]");

        // This works on the already-bumped array, so the binary characteristic is the service UUID
        // plus two in that digit. A final digit of 8, 9, e or f would step past a valid hex
        // character, and UUID.fromString would throw.
        bytesBin[7]++;
        String binUuid = new String(bytesBin);
        UUID uuidBin = UUID.fromString(binUuid);
        LogUtil.i(TAG, "createInstance : charBin [" + uuidBin.toString() + "]");

        if ( (uuidCmd==null) || (uuidBin==null) ) {
            LogUtil.e(TAG, "createInstance : failed to generate characteristic uuid !");
            return null;
        }
        return new BleDevP7320E(model, model.getServiceUuid(), uuidCmd, uuidBin);
    }



    private Model model;
    private UUID service;
    private UUID charCmd;
    private UUID charBin;

    /**
     * The order matters: index 0 is the model's service, so getServiceUuid(0) in the base class
     * returns it.
     */
    private ArrayList<UUID> services;
    private ArrayList<UUID> charsEnableNotify;



    private BleDevP7320E(Model model, UUID uuidSrv, UUID uuidCmd, UUID uuidBin) {
        this.model      = model;
        this.service    = uuidSrv;
        this.charCmd    = uuidCmd;
        this.charBin    = uuidBin;

        services            = new ArrayList<>();
        services.add(model.serviceUuid);
        services.add(UUID_Service_DeviceInformation);

        charsEnableNotify   = new ArrayList<>();
        charsEnableNotify.add(charCmd);
        charsEnableNotify.add(charBin);
    }

    @Override
    public List<UUID> getServiceUuid() { return services; }

    @Override
    public List<UUID> getCharNotifyEnabledUUIDs(UUID serviceUUID) {
        // Only the model's own service has notifying characteristics. Any other service, including
        // Device Information, gets null, not an empty list.
        if (!serviceUUID.equals(service)) {
            LogUtil.i(TAG, "getCharNotifyEnabledUUIDs : arg[" + serviceUUID.toString() + "] has no notification enable CHAR.");
            return null;
        }

        LogUtil.i(TAG, "getCharNotifyEnabledUUIDs : cmd[" + charCmd.toString() + "] bin[" + charBin.toString() + "]");

        return charsEnableNotify;
    }

    @Override
    public List<UUID> getCharNotifyEnabledUUIDs() { return charsEnableNotify; }

    public Model getModel() { return model; }
    public UUID getService() { return service; }
    public UUID getCharCommand() { return charCmd; }
    public UUID getCharBinary() { return charBin; }
}
