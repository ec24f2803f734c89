/*
 * Keeps the known devices in memory, keyed by the string from each device's getMac().toString(""),
 * and mirrors them to a JSON file in the app's "dev" folder. createInstance is the only way to get
 * an instance. When no file exists it writes a one-device default file; otherwise it parses the
 * file into Device objects, and the private constructor indexes them. addDevice changes memory
 * only and sets isDirty, so a later updateDevMapFile call is needed to persist it. rmDevice
 * deletes the device's folder and per-device JSON and then persists at once.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.MAC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//////////////////////////////////////////////////
//////////////////////////////////////////////////

public class DeviceMap {

    private final static String TAG = "DeviceMap";
    //////////////////////////////////////////////////

    public static final String JSON_dev_map = "dev_map.json"; // filename

    /**
     * Set by addDevice and rmDevice and cleared by the constructor and by a successful
     * updateDevMapFile; while false, updateDevMapFile writes nothing.
     */
    private boolean isDirty = false;
    /**
     * Key is the device's getMac().toString("") result, and every lookup, add and removal builds
     * its key the same way, so at most one device is held per key.
     */
    private Map<String, Device> mapDev = new HashMap<String,Device>();

    //////////////////////////////////////////////////

    public static FileUtility.AppFolderFile getDeviceMapJson()
    {
        String filename= getDeviceMapJsonFilename();
        return new FileUtility.AppFolderFile("dev", filename);
    }

    //////////////////////////////////////////////////
    //////////////////////////////////////////////////

    private static JSONObject jsonDeviceMapCreator(Context context)
    {
        // Builds the first-run document; with the enum names as keys it serializes as
        // {"device_flds":["mac","name"],"devices":[["aabbccddeeff","default"]]}.
        JSONObject json= new JSONObject();

        try {
            JSONArray device_flds= new JSONArray();
            device_flds.put(0,JSON_Key.mac.toString());
            device_flds.put(1,JSON_Key.name.toString());
            json.put(JSON_Key.device_flds.toString(),device_flds);

            JSONArray struct_default_map = new JSONArray();
            // Same literal that getDefaultDevice uses as its lookup key.
            struct_default_map.put(0, //mac
                                   "aabbccddeeff"
                            );
            struct_default_map.put(1, //name
                                   "default"
                            );

            JSONArray struct_devices = new JSONArray();
            struct_devices.put(0, struct_default_map);
            json.put(JSON_Key.devices.toString(),struct_devices);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject jsonDeviceMapCreator(Context context,
                                                   ArrayList<Device> aryDevs)
    {
        // Serializes devices in list order as [mac, name] pairs, matching the positions named in
        // device_flds; an empty list gives an empty "devices" array, and a JSONException is only
        // printed, returning whatever was built so far.
        JSONObject json= new JSONObject();

        try {
            JSONArray device_flds= new JSONArray();
                      device_flds.put(0,JSON_Key.mac.toString());
                      device_flds.put(1,JSON_Key.name.toString());
            json.put(JSON_Key.device_flds.toString(),device_flds);

            JSONArray struct_devices = new JSONArray();
            for(Device dev: aryDevs) {
                JSONArray struct_map = new JSONArray();
                struct_map.put(0, //mac
                               dev.getMac().toString("")
                        );
                struct_map.put(1, //name
                               dev.getName()
                        );
                // put without an index appends, so entry i of the file is device i of aryDevs.
                struct_devices.put(struct_map);
            }

            json.put(JSON_Key.devices.toString(), struct_devices);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //////////////////////////////////////////////////
    //////////////////////////////////////////////////


    public static DeviceMap createInstance(Context context)
    {
        // if no json exists, create default dev_map.json

        boolean bSucc= false;
        ArrayList<String> aryDevFlds= new ArrayList<String>();
        ArrayList<Device> aryDevs= new ArrayList<Device>();

        FileUtility.AppFolderFile json= getDeviceMapJson();

        Device dev;

        // First run: the default file is written before returning, and the map is built from
        // Device.createInstanceDefault rather than from that file, so isDirty starts false and
        // nothing more is written.
        if(json.isFileExist(context)==false)
        {
            JSONObject jsonLoader= jsonDeviceMapCreator(context);
            json.writeFile(context,jsonLoader.toString());

            dev= Device.createInstanceDefault(context);
            aryDevs.add(dev);
            aryDevFlds.add(JSON_Key.mac.toString());
            aryDevFlds.add(JSON_Key.name.toString());
            return new DeviceMap(aryDevs);
        }
        else
        {
            // [0] loading dev_map.json
            JSONObject jsonLoader=null;
            {
                byte[] bytes = json.readFile(context);
                // Decoded with the platform's default charset.
                String sJson = new String(bytes);
                try {
                    // A parse failure leaves bSucc false, so the method falls through to the error
                    // log and returns null.
                    JSONObject jsonObject= new JSONObject(sJson);
                    bSucc= true;
                    jsonLoader= jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject= jsonLoader;

            // [1] parse flds[] and devices[]
            if(bSucc==true) {
                JSONArray arrayRX = null;
                try {
                    // Each key is handled on its own, so the key order in the file does not matter
                    // and unknown keys are skipped; a valid file without "devices" still succeeds
                    // with an empty map.
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key.equals(JSON_Key.device_flds.toString())) {
                            arrayRX = jsonObject.getJSONArray(key);
                            ArrayList<String> jsonary = Utility.jsonAryToT(arrayRX);
                            aryDevFlds= jsonary;

                        } else if (key.equals(JSON_Key.devices.toString())) {
                            arrayRX = jsonObject.getJSONArray(key);
                            JSONArray struct_devices = arrayRX;
                            int sz = struct_devices.length();

                            for (int i = 0; i < sz; i++) {
                                // Entries are read by position, index 0 as the MAC and index 1 as
                                // the name, whatever device_flds says; e.g.
                                // ["aabbccddeeff","default"] gives mac "aabbccddeeff" and name
                                // "default".
                                JSONArray struct_item = struct_devices.getJSONArray(i);
                                ArrayList<String> strDevInfo = Utility.jsonAryToT(struct_item);
                                String strMac = strDevInfo.get(0);
                                String strName = strDevInfo.get(1);

                                dev = Device.createInstance(context, strName, strMac);

                                LogUtil.i(TAG, "dev[" + i + "] name=" + strName+" mac="+strMac);
                                aryDevs.add(dev);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSONException discards the whole load, including devices already parsed,
                    // and createInstance returns null.
                    bSucc= false;
                }
            }
        }

        if(bSucc==true) {

            LogUtil.i(TAG, "aryDevs.size()=" + aryDevs.size());
            return new DeviceMap(aryDevs);
        }
        else
        {
            LogUtil.e(TAG, "DeviceMap.createInstance() : failed to create DeviceMap !");
        }
        return null;
    }

    //////////////////////////////////////////////////
    //////////////////////////////////////////////////

    private DeviceMap(ArrayList<Device> aryDevs)
    {
        // Duplicate keys collapse: two entries with the same MAC leave only the later device in
        // the map.
        for(Device dev: aryDevs) {
            String strMac = dev.getMac().toString("");
            mapDev.put(strMac,dev);
        }

        isDirty = false;
    }

    public Device getDefaultDevice() {

        String devkey= "aabbccddeeff";
        // Returns null when no device under this key was loaded or added.
        return mapDev.get(devkey);
    }

    public Device getDevice(MAC mac) {
        return mapDev.get(mac.toString(""));
    }

    public Device getDevice(String strMAC) {

        // Going through MAC lets text in another form reach the same key that getDevice(MAC)
        // builds.
        MAC mac= MAC.createInstance(strMAC);
        return getDevice(mac);
    }

    public boolean addDevice(Device dev)
    {
        if(dev==null)
        {
            return false;
        }
        String strMac= dev.getMac().toString("");

        // Any existing device with the same key is replaced; only a null device returns false.
        mapDev.remove(strMac);
        mapDev.put(strMac, dev);

        isDirty= true;
        return true;
    }

    public boolean rmDevice(Context context, Device dev)
    {
        if( context == null )
            return false;
        if( dev == null )
            return false;

        String strMac= dev.getMac().toString("");
        // The device leaves the map first, so the rewrite at the end of this method no longer
        // lists it.
        mapDev.remove(strMac);

        isDirty = true;
        // remove device dir
        {
            String strAppFolder= FileUtility.getDefaultAppFolder(context);
            String admDev = dev.getAppDeviceDir();

            // The device folder is <app folder>/<getAppDeviceDir()> and is deleted with everything
            // in it.
            String pathDev= strAppFolder+ File.separator + admDev;
            File f_pathDev = new File(pathDev);
            FileUtility.deleteRecursive(f_pathDev);

            LogUtil.i(TAG,"rmDevice : dir["+pathDev+"]");
        }

        // remove json
        {
            // The per-device file is <app folder>/dev/<mac>.json, next to dev_map.json.
            String pathjsonDev=
                    FileUtility.getDefaultAppFolder(context)+File.separator
                    + "dev"+File.separator
                    + strMac +".json";
            new File(pathjsonDev).delete();

            LogUtil.i(TAG,"rmDevice : json["+pathjsonDev+"]");
        }

        // isDirty was just set, so this call always rewrites dev_map.json.
        updateDevMapFile(context);

        LogUtil.i(TAG,"rmDevice ok");

        return true;
    }

    public ArrayList<Device> getDevices()
    {
        // Returns a new list on each call, so changing it does not touch the map; order follows
        // HashMap iteration, so the saved order can differ from the loaded order.
        ArrayList<Device> aryDev= new ArrayList<Device>();

        for( Device dev: mapDev.values() )
        {
            aryDev.add(dev);
        }
        return aryDev;
    }

    public boolean updateDevMapFile(Context context)
    {
        // Returns false without writing when nothing has changed since loading or since the last
        // write.
        if( !isDirty )
        {
            return false;
        }

        JSONObject jsonLoader= jsonDeviceMapCreator(context,getDevices());

        getDeviceMapJson().writeFile(context, jsonLoader.toString());

        isDirty = false;

        return true;
    }

    //////////////////////////////////////////////////
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    //////////////////////////////////////////////////
    public static String getDeviceMapJsonFilename()
    {
        return JSON_dev_map;
    }

    /**
     * Constant names double as JSON keys through toString(), so renaming a constant changes the
     * file format and breaks reading existing files.
     */
    enum JSON_Key
    {
        mac,
        name,
        device_flds,
        devices,
        ;
    }

}
