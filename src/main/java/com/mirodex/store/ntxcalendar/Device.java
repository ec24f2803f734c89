/*
 * Models one paired display device and keeps it in step with a JSON file named after its MAC under
 * the dev folder. createInstance either parses that file or writes a default one; setters compare
 * against the current value and, only on a real change, set isDirty so updateDeviceFile rewrites
 * the JSON. Each of the four image slots pairs persisted fields (ImageFlds) with a runtime
 * ImageInfo whose setState drives the per-slot state machine and deletes stale .raw and .png
 * files. Rendering runs on worker threads, locally through SvgToBmp or through a server request,
 * and results return to the same slot state. LiveData flags tell observers what changed.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BinaryInfo;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.content.QueryCalendarEvents;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunAskDeviceImage;
import com.mirodex.store.ntxcalendar.rest.Setting;
import com.mirodex.store.ntxcalendar.svg.SvgToBmp;
import com.mirodex.store.ntxcalendar.tool.CustomizeThread;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.ui.user.MakeDeviceImage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    /**
     * One tag shared by every nested class here, so all log lines from Device and its inner types
     * are grouped under the outer class name.
     */
    private static final String TAG = Device.class.getSimpleName();
    //static parameters - start
    public static final int SCREEN_WIDTH = 800;
    public static final int SCREEN_HEIGHT = 480;
    public static final String MAC_default = "aabbccddeeff";
    public static final String NAME_default = "default";
    /**
     * Negative pids are sentinels rather than server layout ids: setImageFlds accepts PID_PHOTO
     * only for Image04, treats PID_SELF as a photo-based self layout on any slot, and new
     * ImageFlds start at PID_DEFAULT.
     */
    public static final int PID_NONE = -3;
    public static final int PID_SELF = -4;
    public static final int PID_PHOTO = -2;
    public static final int PID_DEFAULT = -1;
    public static final long UPDATED_MS_default = 0L;
    /**
     * A created time of 0 means no user-side change has been recorded; ImageInfo.init skips its
     * out-of-date comparison in that case. CREATED_MS_ignore is one of the two values
     * setCalendarDay refuses as a day.
     */
    public static final long CREATED_MS_default = 0L;
    public static final long CREATED_MS_ignore = -1L;
    public static final String DEFAULT_backgroundImage_self_sche_svg = "default_schedule_self_background_x.svg";
    public static final String DEFAULT_backgroundImage_self_svg = "default_self_background_x.svg";
    public static final String DEFAULT_backgroundImage_photo = "default_photo.png";
    public static final String DEFAULT_backgroundImage_self = "default_self_background_x.png";
    public static final String DEFAULT_backgroundImage = "default_bg.png";
    /**
     * Root folder for device data: the device JSON sits directly in it and per-image data files
     * sit in a sub-folder named after the MAC.
     */
    public static final String DIR_dev = "dev";

    //static parameters - end
    /**
     * Device APP中的設備資料夾路徑。
     *
     * @return path, null: invalid mac
     */
    public static String getAppDeviceDir(@NonNull MAC mac) {
        // Guards despite the NonNull mark; a null return here spreads to getDeviceDataFile and
        // getAppDeviceBgDir, which both hand null back to their callers.
        if (null == mac) {
            LogUtil.e(TAG, "getAppDeviceDir : invalid mac !");
            return null;
        }

        // The result is relative to the app folder: DIR_dev, a separator, then the MAC written
        // with an empty separator, the same form used for the JSON filename.
        String dir = DIR_dev + File.separator;
        dir += mac.toString("");
        return dir;
    }

    /**
     * 裝置背景圖片檔的路徑。
     *
     * @return null: invalid mac, dir, ...
     */
    public static String getAppDeviceBgDir(final MAC mac, PrefSettings.Field_backup backpField) {
        // Returns the plain device folder, not a sub-folder, when the backup field has no image
        // id, and null when the MAC is null. backpField must not be null, since getImgId is called
        // on it.
        String dir = getAppDeviceDir(mac);

        // The sub-folder is named by the backup field's toString, so each slot that has a backup
        // field gets its own background folder under the device folder.
        if (null != dir && null != backpField.getImgId()) {
            dir += File.separator;
            dir += backpField.toString();
        }

        return dir;
    }

    /**
     * Builds dev/<mac>/<ImageId>.<ext>; for example Image02 with png gives Image02.png inside the
     * device folder. Returns null only when the MAC is null.
     */
    public static FileUtility.AppFolderFile getDeviceDataFile(@NonNull MAC mac, @NonNull ImageId imgId, DeviceDataFileExt ext) {
        //dev/mac/
        String dir = getAppDeviceDir(mac);
        if (null == dir) {
            LogUtil.e(TAG, "getSvgBmpPath : failed to get app relative device directory.");
            return null;
        }

        //Image01.ext
        String strExtname = ext.toString();
        // A Java enum constant cannot contain a dot, so raw_tx is mapped to the real extension
        // here, giving for example Image03.raw.tx.
        if (ext == DeviceDataFileExt.raw_tx)
            strExtname = "raw.tx";

        return new FileUtility.AppFolderFile(dir, imgId.getImageName(strExtname));
    }

    /**
     * 裝置 json檔
     */
    public static FileUtility.AppFolderFile getJsonFile(@NonNull MAC mac) {
        // The JSON file is placed in DIR_dev itself, beside the MAC-named folder rather than
        // inside it.
        String name = getDeviceJsonFilename(mac);
        FileUtility.AppFolderFile file = new FileUtility.AppFolderFile(DIR_dev, name);

        return file;
    }

    public static String getDeviceJsonFilename(@NonNull MAC mac) {
        // Shared with createInstance and getJsonFile so the file name always matches the folder
        // name produced by getAppDeviceDir.
        return mac.toString("") + ".json";
    }

    //======
    //JSON creator - start
    public static JSONObject jsonDeviceCreator(Context context, Device dev) {
        // Serializes a live device by feeding every field into the full overload; mapImage and
        // photo are read as fields rather than through getters.
        return jsonDeviceCreator(context
                , dev.getName()
                , dev.getMac().toString("")
                , dev.getVersion()
                , dev.getModel()
                , dev.getSn()
                , dev.getBattery()
                , dev.getCalendar()
                , dev.mapImage
                , dev.getCustomText()
                , dev.getSchedule()
                , dev.getJobDayList()
                , dev.photo
                , dev.backgroundTransport);
    }

    public static JSONObject jsonDeviceCreator(Context context, String name, @NonNull String mac) {
        // Used for a brand-new device: a null image map makes jsonCreator_images write a default
        // ImageFlds row for every slot, and all other sections get empty defaults.
        return jsonDeviceCreator(context, name, mac, null, null, "", new Battery(), new Calendar(), null, new CustomText(), new Schedule(), new ArrayList<>(), new Photo(), false);
    }

    /**
     * Writes keys in a fixed order. A JSONException stops the remaining puts, but the partly
     * filled object is still returned. jobDayList, battery, customText, schedule and photo must be
     * non-null because their fields or size are read directly.
     */
    public static JSONObject jsonDeviceCreator(Context context, String name, @NonNull String mac, String ver
            , String model, String sn, Battery battery
            , Calendar calendar, Map<ImageId, ImageFlds> mapImage, CustomText customText
            , Schedule schedule, ArrayList<Integer> jobDayList, Photo photo, boolean backgroundTransport) {
        JSONObject obj = new JSONObject();

        try {
            JSONObject objTemp;

            obj.put(JSON_Key.name.toString(), name);

            obj.put(JSON_Key.mac.toString(), mac);

            // ver and model may be null; org.json removes or omits a key whose value is null, so
            // such a file has no version key and the parser leaves version null for the
            // constructor to turn into "".
            obj.put(JSON_Key.version.toString(), ver);

            obj.put(JSON_Key.model.toString(), model);

            // sn is forced to "" so the key is always written and the round trip never drops it.
            if (null == sn)
                sn = "";
            obj.put(JSON_Key.sn.toString(), sn);

            objTemp = Battery.jsonCreator(context, battery);
            obj.put(JSON_Key.battery.toString(), objTemp);

            objTemp = Calendar.jsonCreator(context, calendar);
            obj.put(JSON_Key.calendar.toString(), objTemp);

            // The img_flds header lists the column order of every row in imgs; the parser maps row
            // values to fields by position using this header.
            JSONArray jaryTemp = ImageFlds.jsonCreator_fieldTitle();
            obj.put(JSON_Key.img_flds.toString(), jaryTemp);

            jaryTemp = ImageFlds.jsonCreator_images(context, mapImage);
            obj.put(JSON_Key.imgs.toString(), jaryTemp);

            objTemp = CustomText.jsonCreator(context, customText);
            obj.put(JSON_Key.customized.toString(), objTemp);

            objTemp = Schedule.jsonCreator(context, schedule);
            obj.put(JSON_Key.schedule.toString(), objTemp);

            // The day list is wrapped as {"dayList":[...]}; jsonDeviceParser reads exactly this
            // nesting, so both sides must change together.
            objTemp = new JSONObject();
            jaryTemp = new JSONArray();
            for (int i = 0; i < jobDayList.size(); i++)
                jaryTemp.put(jobDayList.get(i));
            objTemp.put("dayList", jaryTemp);
            obj.put(JSON_Key.jobDayList.toString(), objTemp);

            objTemp = Photo.jsonCreator(context, photo);
            obj.put(JSON_Key.photo.toString(), objTemp);

            obj.put(JSON_Key.backgroundTransport.toString(), backgroundTransport);
        } catch (JSONException e) {
            // Failures are only printed; the caller always gets a JSONObject back, possibly
            // incomplete.
            e.printStackTrace();
        }

        return obj;
    }

    //JSON creator - end

    //JSON parser - start
    public static Device jsonDeviceParser(Context context, final String strContents) {
        // Sections that never appear stay null here and are replaced with defaults by the Device
        // constructor, so an old file missing, for example, photo or schedule still loads.
        String name = null, strChipModel = null, version = null, strSN = null;
        MAC mac = null;
        Battery battery = null;
        Calendar calendar = null;
        ArrayList<JSON_Key> aryJKey_fld = null;
        Map<ImageId, ImageFlds> mapImg = null;
        CustomText userText = null;
        Schedule schedule = null;
        ArrayList<Integer> jobDayList = null;
        Photo photo = null;
        boolean backgroundTransport = false;

        boolean parseResult = true;
        JSONObject objRoot;

        // Keys are handled in the order the iterator yields them; any unknown key is skipped
        // silently.
        try {
            objRoot = new JSONObject(strContents);

            Iterator<String> keys = objRoot.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals(JSON_Key.name.toString())) {
                    name = objRoot.getString(key);
                } else if (key.equals(JSON_Key.mac.toString())) {
                    mac = MAC.createInstance(objRoot.getString(key), "");
                } else if (key.equals(JSON_Key.version.toString())) {
                    version = objRoot.getString(key);
                } else if (key.equals(JSON_Key.model.toString())) {
                    strChipModel = objRoot.getString(key);
                } else if (key.equals(JSON_Key.sn.toString())) {
                    strSN = objRoot.getString(key);
                } else if (key.equals(JSON_Key.battery.toString())) {
                    battery = Battery.jsonParser(context, objRoot.getJSONObject(key));
                } else if (key.equals(JSON_Key.calendar.toString())) {
                    calendar = Calendar.jsonParser(context, objRoot.getJSONObject(key));
                } else if (key.equals(JSON_Key.img_flds.toString())) {
                    // The header must already be held here before imgs is reached, because the row
                    // decoder maps values by the header positions.
                    aryJKey_fld = ImageFlds.jsonParser_fieldTitle(context, objRoot.getJSONArray(key));
                    if (null == aryJKey_fld) {
                        parseResult = false;
                        break;
                    }
                } else if (key.equals(JSON_Key.imgs.toString())) {
                    // A null map means a row's length did not match the header; parsing stops and
                    // the device is rejected below.
                    mapImg = ImageFlds.jsonParser_mapImage(context, aryJKey_fld, objRoot.getJSONArray(key));
                    if (null == mapImg) {
                        parseResult = false;
                        break;
                    }
                } else if (key.equals(JSON_Key.customized.toString())) {
                    userText = CustomText.jsonParser(context, objRoot.getJSONObject(key));
                } else if (key.equals(JSON_Key.schedule.toString())) {
                    schedule = Schedule.jsonParser(context, objRoot.getJSONObject(key));
                } else if (key.equals(JSON_Key.jobDayList.toString())) {
                    // Only integer days are accepted; a non-integer element throws JSONException,
                    // which drops the whole device.
                    JSONObject jObjTemp = objRoot.getJSONObject(key);
                    JSONArray jaryTemp = jObjTemp.getJSONArray("dayList");

                    jobDayList = new ArrayList<>();
                    for (int i = 0; i < jaryTemp.length(); i++) {
                        int day = jaryTemp.getInt(i);
                        jobDayList.add(day);
                    }
                } else if (key.equals(JSON_Key.photo.toString())) {
                    photo = Photo.jsonParser(context, objRoot.getJSONObject(key));
                } else if (key.equals(JSON_Key.backgroundTransport.toString())) {
                    backgroundTransport = objRoot.getBoolean(key);
                }
            }
        } catch (JSONException e) {
            // Any JSONException voids everything gathered so far; clearing mac guarantees the null
            // result below.
            e.printStackTrace();
            parseResult = false;

            // 前面搜尋的results 全部都無意義
            mac = null;
        }

        // A missing name is tolerated and becomes an empty string.
        name = (null != name) ? name : "";
        // Uses the non-short-circuit & on booleans; a device is built only if there was no parse
        // failure and both a MAC and an image map were read. Every other section may be absent.
        parseResult = (parseResult & (null != mac) & (null != mapImg)) ? true : false;
        if (parseResult) {
            return new Device(name, mac, version, strChipModel, strSN, battery, calendar, mapImg, userText, schedule, jobDayList, photo, backgroundTransport);
        } else
            return null;
    }
    //JSON parser - end
    //======

    //JSON structure description. - start
    enum JSON_Key {
        notSupport,
        mac,
        version,
        name,
        model,
        sn,
        battery,
        level,
        update,
        calendar,
        primary,
        img_flds,
        imgs,
        imgId,
        pid,
        svg,
        svgType,
        bgType,
        renderType,
        updated,
        flds,
        values,
        customized,
        text,
        defaultText,
        font,
        size,
        schedule,
        jobDayList,
        created,
        enable,
        date,
        time,
        job,
        job_flds,
        jobs,
        photo,
        showText,
        filename,
        backgroundTransport;

        /**
         * Linear lookup by name; anything unmatched, including null, maps to notSupport rather
         * than null.
         */
        public static JSON_Key getInstance(String jsonKey) {
            for (JSON_Key key : JSON_Key.values())
                if (key.toString().equals(jsonKey))
                    return key;

            return JSON_Key.notSupport;
        }
    }
    //JSON structure description. - end

    //定義佈景
    public enum ImageId {
        //4用,格式較特別
        Image01(0, Ctype.D, 0, R.drawable.img_num_01, BleIntentsDefined.BinaryID.image01, false, true),
        /**
         * Slots are fixed at index 0 to 3. The first three take a date type (D, M, Y) and allow a
         * schedule; Image04 is free text, allows custom text and not a schedule. Every slot has
         * addUnit 0.
         */
        Image02(1, Ctype.M, 0, R.drawable.img_num_02, BleIntentsDefined.BinaryID.image02, false, true),
        Image03(2, Ctype.Y, 0, R.drawable.img_num_03, BleIntentsDefined.BinaryID.image03, false, true),
        Image04(3, Ctype.F, 0, R.drawable.img_num_04, BleIntentsDefined.BinaryID.image04, true, false);
        //internal
        int index;
        /**
         * ctype decides which date changes mark a slot out of date in setSchedule and which label
         * getImageInfoString builds; binId is the identifier sent with the binary in
         * getBinaryInfo.
         */
        Ctype ctype;
        int addUnit;
        int idDrawableNum;
        boolean allowCustomText, allowSchedule;
        BleIntentsDefined.BinaryID binId;

        ImageId(int index, Ctype ctype, int addUnit, int idDrawableNum, BleIntentsDefined.BinaryID binId, boolean allowCustomText, boolean allowSchedule) {
            this.index = index;
            this.ctype = ctype;
            this.addUnit = addUnit;
            this.idDrawableNum = idDrawableNum;
            this.allowCustomText = allowCustomText;
            this.allowSchedule = allowSchedule;
            this.binId = binId;
        }

        public int getIndex() {
            return this.index;
        }

        public String getCtypeString() {
            return ctype.toString();
        }

        public Ctype getCtype() {
            return this.ctype;
        }

        public int getAddUnit() {
            return this.addUnit;
        }

        public int getIdDrawableNum() {
            return this.idDrawableNum;
        }

        public String getImageName(String strExtname) {
            // Joins the constant name and extension, for example Image04 with raw gives
            // Image04.raw; getDeviceDataFile relies on this for every data file name.
            return toString() + '.' + strExtname;
        }

        public BleIntentsDefined.BinaryID getBinID() {
            return binId;
        }

        /*
        固定回靚
        1st: NTX自訂圖(Image01)
        2nd: NTX自訂圖(Image02)
        3rd: NTX自訂圖(Image03)
        4th: 客製化訊息(Image04)
         */
        public int getSort() {
            // Sort and slot are both index plus one, so Image01 is 1 and Image04 is 4; default
            // asset names and the layout store key use this 1-based number.
            return index + 1;
        }

        public int getSlot() {
            return index + 1;
        }

        public String getDefaultSVG(Context context, boolean showSchedule) {
            // Plain variant: no photo and no self background, only the schedule choice.
            return getDefaultSVG(context, showSchedule, false, false);
        }

        /**
         * Builds an asset name from parts in fixed order: "default", "_schedule" for a
         * schedule-capable slot other than Image04 when showSchedule is set, "_photo" for Image04
         * with photo_ena, "_self_background" when self_ena, then "_<sort>.svg". Example: Image02
         * with showSchedule gives default_schedule_2.svg; Image04 with photo gives
         * default_photo_4.svg.
         */
        public String getDefaultSVG(Context context, boolean showSchedule, boolean photo_ena, boolean self_ena) {
            String pathRead = "default";
            if (this.index != Image04.index && allowSchedule && showSchedule)
                pathRead += "_schedule";
            if (this.index == Image04.index && photo_ena) {
                pathRead += "_photo";
            }
            if (self_ena) {
                pathRead += "_self_background";
            }

            pathRead += String.format("_%d", getSort());
            pathRead += ".svg";

            LogUtil.w(TAG, "Device.ImageId.getDefaultSVG : " + pathRead);

            // getFile with true is called before reading; the bytes read are then turned into a
            // String using the platform default charset.
            FileUtility.AppFolderFile file = new FileUtility.AppFolderFile(pathRead);
            file.getFile(context, true);

            byte[] bytes = file.readFile(context);

            return new String(bytes);
        }

        /**
         * Example: Image03 gives default_bg_3.png.
         */
        public String getDefaultBackgroundFilename() {
            String name = "default_bg";
            name += String.format("_%d", getSort());
            name += ".png";

            return name;
        }

        public boolean isAllowCustomText() {
            return allowCustomText;
        }

        public boolean isAllowSchedule() {
            return allowSchedule;
        }

        public static boolean isValidSort(int slot) {
            // Accepts 1 through 4 inclusive, the sort range of the first and last slots.
            return Image01.getSort() <= slot && Image04.getSort() >= slot;
        }

        public static ImageId getBySlot(int slot) {
            // Slot and sort are the same number, so this only forwards to getBySort.
            return getBySort(slot);
        }

        /**
         * Returns null for any number outside 1 to 4.
         */
        public static ImageId getBySort(int sort) {
            for (ImageId imgId : values()) {
                if (sort == imgId.getSort())
                    return imgId;
            }
            return null;
        }

        public static ImageId getByIndex(int index) {
            for (ImageId imgId : values()) {
                if (index == imgId.index)
                    return imgId;
            }
            return null;
        }

        /**
         * Surrounding whitespace is trimmed before comparing with the constant names; null or an
         * unknown name returns null.
         */
        public static ImageId getByImageIdString(@NonNull String strImgId) {
            if (null == strImgId)
                return null;

            strImgId = strImgId.trim();
            for (ImageId imgId : values()) {
                if (imgId.toString().equals(strImgId))
                    return imgId;
            }
            return null;
        }

        /**
         * Builds "category - period" for date slots and a single label for Image04; since every
         * slot has addUnit 0, the period is always today, this month or this year. A null imgId
         * yields an empty string.
         */
        public static String getImageInfoString(@NonNull ImageId imgId, Context context) {
            String strInfo = "";

            if (null != imgId) {
                if (Ctype.D == imgId.getCtype()) {
                    strInfo = "" + context.getString(R.string.daily);
                    strInfo += " - ";
                    if (0 == imgId.addUnit)
                        strInfo += context.getString(R.string.today);
                    else if (1 == imgId.addUnit)
                        strInfo += context.getString(R.string.tomorrow);
                } else if (Ctype.M == imgId.getCtype()) {
                    strInfo = "" + context.getString(R.string.monthly);
                    strInfo += " - ";
                    if (0 == imgId.addUnit)
                        strInfo += context.getString(R.string.this_month);
                    else if (1 == imgId.addUnit)
                        strInfo += context.getString(R.string.next_month);
                } else if (Ctype.Y == imgId.getCtype()) {
                    strInfo = "" + context.getString(R.string.annual);
                    strInfo += " - ";
                    if (0 == imgId.addUnit)
                        strInfo += context.getString(R.string.this_year);
                    else if (1 == imgId.addUnit)
                        strInfo += context.getString(R.string.next_year);
                } else if (Ctype.F == imgId.getCtype()) {
                    strInfo = "" + context.getString(R.string.customize_text);
                }
            }

            return strInfo;
        }

        public static int getTotalValues() {
            // Always 4 for the slots defined above.
            return values().length;
        }
    }

    public enum Ctype {
        /**
         * D, M, Y and F are the ones assigned to the slots; DS and MS are not used by any ImageId
         * here.
         */
        D(0, "day"), M(1, "month"), Y(2, "year"), F(3, "free"), DS(4, "day_schedule"), MS(5, "month_schedule");

        //internal
        int id;
        String describe;

        Ctype(int id, String describe) {
            this.id = id;
            this.describe = describe;
        }
    }

    /**
     * Ids below 128 are app-provided defaults and 129 upward come from the server; the three flags
     * record default origin, schedule content and custom text. default_photo only carries the
     * default flag.
     */
    public enum SvgType {
        empty(0, false, false, false),
        default_normal(1, true, false, false),
        default_schedule(2, true, true, false),
        default_text(3, true, false, true),
        default_photo(4, true, false, false),
        server_normal(129, false, false, false),
        server_schedule(130, false, true, false),
        server_text(131, false, false, true);

        //internal
        int id;
        boolean flagDefault;
        boolean flagSchedule;
        boolean flagCustomText;

        SvgType(int id, boolean flagDefault, boolean flagSchedule, boolean flagCustomText) {
            this.id = id;
            this.flagDefault = flagDefault;
            this.flagSchedule = flagSchedule;
            this.flagCustomText = flagCustomText;
        }

        //public
        public boolean isFlagDefault() {
            return this.flagDefault;
        }

        public boolean isFlagSchedule() {
            return this.flagSchedule;
        }

        public boolean isFlagCustomText() {
            return this.flagCustomText;
        }

        /**
         * Returns null for an unknown name, so a row parsed from JSON can hold a null svgType.
         */
        public static SvgType getInstance(String svgType) {
            for (SvgType svgT : values())
                if (svgT.toString().equals(svgType))
                    return svgT;

            return null;
        }

        /**
         * Custom text takes priority over schedule; this overload never returns empty or
         * default_photo.
         */
        public static SvgType getInstance(boolean defaultSvg, boolean forSchedule, boolean containCustomText) {
            if (containCustomText)
                return defaultSvg ? SvgType.default_text : SvgType.server_text;
            else if (defaultSvg)
                return forSchedule ? SvgType.default_schedule : SvgType.default_normal;
            else
                return forSchedule ? SvgType.server_schedule : SvgType.server_normal;
        }
    }

    public enum BackgroundType {
        /**
         * Lookups in this file go by constant name, never by id.
         */
        bg_unknown(0), bg_default(1), bg_normal(1);

        //internal
        int id;

        BackgroundType(int id) {
            this.id = id;
        }

        /**
         * Returns null for an unknown or missing name, so a parsed ImageFlds may hold a null
         * bgType.
         */
        public static BackgroundType getInstance(String bgType) {
            for (BackgroundType bgTypeEnum : values())
                if (bgTypeEnum.toString().equals(bgType))
                    return bgTypeEnum;

            return null;
        }
    }

    public enum RenderType {
        /**
         * rd_app is set after local SVG rendering and rd_server after a server-rendered image is
         * saved.
         */
        rd_unknown(0), rd_app(1), rd_server(1);

        //internal
        int id;

        RenderType(int id) {
            this.id = id;
        }

        public static RenderType getInstance(String rdType) {
            for (RenderType rdTypeEnum : values())
                if (rdTypeEnum.toString().equals(rdType))
                    return rdTypeEnum;

            return null;
        }
    }

    /**
     * Each state carries an id and a status string resource; job_ok, job_fail and NotSupport use
     * -1 to mean no message.
     */
    public enum State {
        idle(1, R.string.device_is_idle),
        wait_idle(2, R.string.waiting_device),
        job_start(10, R.string.looking_for_device_3dot),
        job_ok(11, -1),
        job_fail(12, -1),
        job_retry(13, R.string.looking_for_device_3dot),
        not_found(20, R.string.device_not_found),
        found(21, R.string.ready_to_connect),
        connected(30, R.string.device_is_connected),
        wait_35s(70, R.string.waiting_device),
        wait_10s(71, R.string.waiting_device),
        NotSupport(-1, -1);

        //internal
        int id;
        int strResId;

        State(int id, int strResId) {
            this.id = id;
            this.strResId = strResId;
        }

        public int getStrResId() {
            return this.strResId;
        }

        public int getId() {
            return id;
        }

        /**
         * Unknown ids map to NotSupport instead of null.
         */
        public static State getInstance(int id) {
            for (State _state : values())
                if (_state.id == id)
                    return _state;

            return NotSupport;
        }
    }

    public enum BaseInfoType {
        /**
         * Posted through flagBaseInfoChanged to tell observers which base field changed.
         */
        FirmwareVersion(1), Name(2), SN(3), Battery(4);

        //internal
        int type;

        BaseInfoType(int type) {
            this.type = type;
        }

        static public BaseInfoType getInstance(int type) {
            for (BaseInfoType _type : values())
                if (_type.type == type)
                    return _type;

            return null;
        }
    }

    /**
     * Levels run from 6 (charging) through 5 to 0 down to -1 (empty); the Battery default level of
     * -1 maps to power_empty.
     */
    public enum PowerLevel {
        charging(6, R.drawable.ic_battery_charge),
        power_full(5, R.drawable.ic_battery_5),
        power_4(4, R.drawable.ic_battery_4),
        power_3(3, R.drawable.ic_battery_3),
        power_2(2, R.drawable.ic_battery_2),
        power_1(1, R.drawable.ic_battery_1),
        power_0(0, R.drawable.ic_battery_0),
        power_empty(-1, R.drawable.ic_battery_dead),;
        //internal
        int level;
        int drawableId;

        PowerLevel(int level, int drawableId) {
            this.level = level;
            this.drawableId = drawableId;
        }

        public int getLevel() {
            return level;
        }

        public int getDrawableId() {
            return drawableId;
        }

        /**
         * Returns null for any level outside -1 to 6.
         */
        static public PowerLevel getInstance(int level) {
            for (PowerLevel _type : values())
                if (_type.level == level)
                    return _type;
            return null;
        }

        static public boolean isLowBattery(PowerLevel powerLevel) {
            // True only for power_0 and power_empty, because charging is level 6 and above 0.
            return powerLevel.level <= PowerLevel.power_0.level;
        }
    }

    /**
     * hasRawInfo is true only for WaitUpdate and Updating; getSzRawFile reports a size only then,
     * and ImageInfo.setState deletes the .raw file on entering any other state.
     */
    public enum ImageState {
        NoSvg(0, false, R.string.not_specified),
        NoImage(1, false, R.string.no_image),
        MakeImage(2, false, R.string.making_image),
        WaitUpdate(3, true, R.string.waiting_for_update),
        Updating(4, true, R.string.updating),
        Update_ok(5, false, R.string.update_completed),
        Update_fail(6, false, R.string.update_fail),
        UpToDate(7, false, R.string.up_to_date),
        OutOfDate(8, false, R.string.out_of_date),
        MakeSelfImage(9, false, R.string.making_image);
        //internal
        int id, strResId;
        boolean hasRawInfo;

        ImageState(int id, boolean hasRawInfo, int strResId) {
            this.id = id;
            this.hasRawInfo = hasRawInfo;
            this.strResId = strResId;
        }

        public int getStrResId() {
            return strResId;
        }
    }

    public enum DeviceDataFileExt {
        bmp, dither, raw, raw_tx, jpeg, png;
        //public
        public FileUtility.AppFolderFile getFile(MAC mac, ImageId imgId) {
            // Shorthand for getDeviceDataFile with this extension; null when the MAC is null.
            return Device.getDeviceDataFile(mac, imgId, this);
        }
    }

    //螢幕資訊
    public static class ScreenInfo {
        //internal
        private ImageId imgId_now = null, imgId_next = null;
        private long update = 0L;
        /**
         * imgId_now is the image the device last reported as shown, imgId_next a requested change
         * still pending. as_setImgId is idle when nothing is known to be shown, ready when no
         * change is pending, wait when one is queued and running while it is being applied.
         */
        private ActStep as_setImgId = ActStep.idle;

        //public
        public ImageId getImgId_now() {
            return imgId_now;
        }

        public ImageId getImgId_next() {
            return imgId_next;
        }

        /**
         * Compares the request with the pending image if there is one, otherwise with the current
         * one, and refuses while running. Example: now Image01, next null, request Image02 sets
         * next and wait; requesting Image01 afterwards counts as a change, matches now, so next is
         * cleared and the step becomes ready. Returns true only when state was updated.
         */
        public synchronized boolean setImgId_next(ImageId imgId) {
            LogUtil.i(TAG, "setImgId_next(" + imgId + ")");
            if (null == imgId) {
                LogUtil.e(TAG, "setImgId_next : null parameter !");
                return false;
            }

            boolean _isChanged = false;

            if (null == imgId_next) {
                if (imgId != imgId_now)
                    _isChanged = true;
            } else if (imgId != imgId_next)
                _isChanged = true;

            if (_isChanged) {
                if (ActStep.running != as_setImgId) {
                    imgId_next = imgId;

                    if (imgId == imgId_now) {
                        imgId_next = null;
                        setActStep_setActiveImage(ActStep.ready);
                    } else
                        setActStep_setActiveImage(ActStep.wait);
                    return true;
                }
            }
            return false;
        }

        public long getUpdate() {
            return update;
        }

        //提供給device update info更新使用.無檢查機制 - allow set null imgId
        public synchronized void setUpdate(long update, ImageId imgId) {
            // Called with what the device reports. A null image sets idle; with nothing pending it
            // becomes ready; reaching the pending image clears it and becomes ready; a different
            // pending image leaves the step as it was, so a queued change stays queued.
            this.update = update;
            imgId_now = imgId;

            if (null == imgId) {
                setActStep_setActiveImage(ActStep.idle);
            } else if (null == imgId_next) {
                setActStep_setActiveImage(ActStep.ready);
            } else if (imgId == imgId_next) {
                imgId_next = null;
                setActStep_setActiveImage(ActStep.ready);
            }

            LogUtil.w(TAG, "setUpdate : now[" + imgId_now + "] next[" + imgId_next + "] step[" + as_setImgId + "]");
        }

        /**
         * Not synchronized itself; every caller in this class is a synchronized method, which
         * keeps the step and image fields consistent.
         */
        private void setActStep_setActiveImage(ActStep step) {
            LogUtil.i(TAG, "setActStep_setActiveImage : " + this.as_setImgId + " -> " + step);
            this.as_setImgId = step;
        }

        public ActStep getActStep_setActiveImage() {
            return this.as_setImgId;
        }

        /**
         * Allows only wait to running; a caller must get true here before applying the pending
         * image, otherwise the step was not in wait.
         */
        public synchronized boolean setActiveImage_notifyRunning() {
            if (ActStep.wait == as_setImgId) {
                setActStep_setActiveImage(ActStep.running);
                return true;
            } else {
                LogUtil.e(TAG, "setActiveImage_notifyRunning : invalid step - " + this.as_setImgId);
                return false;
            }
        }

        /**
         * Undoes a failed apply: running falls back to wait; a pending image equal to the current
         * one is dropped and, with nothing left pending, the step becomes ready; ready with
         * nothing shown drops to idle. Example: running, now Image01, next Image01 ends as ready
         * with next null.
         */
        public synchronized void setActiveImage_errorRecovery() {
            if (ActStep.running == as_setImgId)
                setActStep_setActiveImage(ActStep.wait);
            if (ActStep.wait == as_setImgId) {
                if (imgId_next == imgId_now)
                    imgId_next = null;

                if (imgId_next == null)
                    setActStep_setActiveImage(ActStep.ready);
            }

            if (ActStep.ready == as_setImgId)
                if (imgId_now == null)
                    as_setImgId = ActStep.idle;

            LogUtil.w(TAG, "setActiveImage_errorRecovery : step=" + as_setImgId + " now=" + imgId_now + " next=" + imgId_next);
        }
    }

    //裝置狀態及下次啟動時間
    public static class Info {
        /**
         * Retry and refresh delays in milliseconds: 180000, 360000 and 35000. They are added to
         * SystemClock.uptimeMillis, which does not advance during deep sleep.
         */
        public static final long MS_DURATION_routine_retry = 3 * 60 * 1000;//3分鐘
        public static final long MS_DURATION_noFound_retry = 6 * 60 * 1000;//6分鐘
        public static final long MS_screen_refresh = 35 * 1000;//35秒
        State state;
        long timeNextStart;

        //public
        public Info() {
            reset();
        }

        public void reset() {
            state = State.idle;
            // -1 marks that no next start time is set.
            timeNextStart = -1L;//-1: 無作用
        }

        public State getState() {
            return state;
        }

        /**
         * A repeated state is ignored, so it never pushes the timer back. Otherwise the next start
         * is uptime plus 3 minutes for idle, 35 s for wait_35s and wait_idle, 10 s for wait_10s
         * and 6 minutes for not_found; every other state stores 0. Example: not_found at uptime
         * 1000000 gives 1360000.
         */
        public void setDeviceState(State s) {
            //0. same check
            if (s == this.state) {
                LogUtil.w(TAG, "setDeviceState : ignore sameState " + s);
                return;
            }

            //1. 設定timeNextStart
            if (State.idle == s)
                timeNextStart = SystemClock.uptimeMillis() + MS_DURATION_routine_retry;
            else if (State.wait_35s == s || State.wait_idle == s)
                timeNextStart = SystemClock.uptimeMillis() + MS_screen_refresh;
            else if (State.wait_10s == s)
                timeNextStart = SystemClock.uptimeMillis() + 10 * 1000;
            else if (State.not_found == s)
                timeNextStart = SystemClock.uptimeMillis() + MS_DURATION_noFound_retry;
            else
                timeNextStart = 0L;

            LogUtil.i(TAG, "setDeviceState : " + this.state + " -> " + s + " timeNextStart=" + timeNextStart);
            this.state = s;
        }

        public long getTimeNextStart() {
            return timeNextStart;
        }

        public void setTimeNextStart(long timeNextStart) {
            this.timeNextStart = timeNextStart;
        }
    }

    //描述一個 IMAGE 軟硬體資訊
    static public class ImageInfo {
        /**
         * szRawFile is the .raw size taken when the slot reaches WaitUpdate; szSendFile and szSent
         * are transfer progress fed by setImageSentProgress.
         */
        ImageId imgId;
        ImageState imgState;
        long szRawFile;
        long szSendFile;
        long szSent;

        public ImageInfo(ImageId imgId) {
            this.imgId = imgId;
            imgState = ImageState.NoSvg;
            szRawFile = 0L;
            szSendFile = 0L;
            szSent = 0L;
        }

        //public
        public void init(Context context, MAC mac, ImageFlds imgFlds) {
            // Derives the slot state from its fields and the files on disk, usually at start-up;
            // the do/while(false) lets each break stop at the first rule that applies.
            do {
                // 無設定 svg檔
                if (imgFlds.hasNoSvg()) {
                    // A slot with no SVG text is NoSvg regardless of any files left in its folder.
                    imgState = ImageState.NoSvg;
                    break;
                }

                // 已設定 svg檔,判斷 msUpdated < msCreated,(outOfDate)
                if (CREATED_MS_default != imgFlds.msCreated) {
                    // Only checked when a created time exists: a device update older than the last
                    // user change means the device shows stale content. Example: created 2000 and
                    // updated 1500 gives OutOfDate whatever files exist.
                    if (imgFlds.msUpdated < imgFlds.msCreated) {
                        LogUtil.i(TAG, "ImageInfo.init : " + String.valueOf(imgFlds.imgId) + " msCreated=" + imgFlds.msCreated + " msUpdated=" + imgFlds.msUpdated + " out-of-date detected !");
                        imgState = ImageState.OutOfDate;
                        break;
                    }
                }

                // 無 .png,(NoImage), 刪除 .raw 及 .raw.tx 續傳檔
                FileUtility.AppFolderFile rawFile = getDeviceDataFile(mac, imgId, DeviceDataFileExt.raw);
                // All three files belong to this slot in the MAC folder; .raw.tx is the
                // partial-transfer file.
                FileUtility.AppFolderFile raw_txFile = getDeviceDataFile(mac, imgId, DeviceDataFileExt.raw_tx);
                FileUtility.AppFolderFile pngFile = getDeviceDataFile(mac, imgId, DeviceDataFileExt.png);
                // Without a .png there is nothing to send, so any leftover .raw or .raw.tx is
                // removed to keep later states from picking up stale data.
                if (!pngFile.isFileExist(context)) {
                    imgState = ImageState.NoImage;

                    if (rawFile.isFileExist(context))
                        rawFile.delete(context);
                    if (raw_txFile.isFileExist(context))
                        raw_txFile.delete(context);
                    break;
                }

                // 有 png, 判斷 .raw 及 續傳檔(.raw.tx)是否存在. (有.raw: WaitUpdate 下次自動更新), (只有.raw.tx: OutOfDate,重新轉檔)
                imgState = ImageState.UpToDate;
                // A .raw alongside the .png is a finished conversion still to be sent: WaitUpdate,
                // with its size recorded and any .raw.tx discarded.
                if (rawFile.isFileExist(context)) {
                    imgState = ImageState.WaitUpdate;
                    szRawFile = rawFile.getFile(context, false).length();
                    szSent = 0L;

                    if (raw_txFile.isFileExist(context))
                        raw_txFile.delete(context);
                } else if (raw_txFile.isFileExist(context)) {
                    // Only a .raw.tx means an interrupted transfer with no full .raw; the slot is
                    // marked OutOfDate so the binary is produced again.
                    imgState = ImageState.OutOfDate;
                    raw_txFile.delete(context);
                    szRawFile = 0L;
                    szSent = 0L;
                }
            } while (false);
        }

        /**
         * Returns null when the slot has no .raw file; otherwise pairs the slot's binary id with
         * the path of that file.
         */
        public BinaryInfo getBinaryInfo(Context context, MAC mac) {
            FileUtility.AppFolderFile file = DeviceDataFileExt.raw.getFile(mac, imgId);
            if (null == file || !file.isFileExist(context)) {
                LogUtil.i(TAG, "getBinaryInfo : " + mac.toString("") + " " + imgId + " no binary raw.");
                return null;
            }
            BinaryInfo binInfo = new BinaryInfo(imgId.getBinID().getId(), file.getPath(context));

            return binInfo;
        }

        public synchronized ImageState getImgState() {
            return this.imgState;
        }

        /**
         * Central state transition for a slot. It may post a cancel notice, ignores some
         * transitions, maps the request to a target state, stores it, and then deletes .raw or
         * .png files that no longer fit the new state.
         */
        public synchronized void setState(ImageState state, MAC mac, Context context, Device dev) {
            LogUtil.i(TAG, "setState : " + imgId + " cur=" + this.imgState + " next=" + state);
            //0.flag
            // 更新中, 除了更新成功/失敗外, 通知取消更新
            boolean isStateUpdating = false;
            // Leaving Updating for anything other than Update_ok or Update_fail posts this slot on
            // the cancel flag so the running transfer can stop. It is posted before the checks
            // below, so it happens even if the change is then ignored.
            if (this.imgState == ImageState.Updating) {
                isStateUpdating = true;
            }

            if (isStateUpdating) {
                if (state == ImageState.Update_fail || state == ImageState.Update_ok) {
                } else {
                    LogUtil.w(TAG, "setState : " + imgId + " next=" + state + " while updating - set cancel update flag !");
                    dev.setFlagForceCancelUpdating(imgId);
                }
            }

            //1. state確認
            if (this.imgState == ImageState.NoSvg && state != ImageState.NoImage) {
                // From NoSvg only NoImage is accepted, so a slot with no SVG ignores requests
                // until setImageFlds asks for NoImage.
                LogUtil.i(TAG, "setState : " + state + " - ignore - due to current state is NoSvg !");
                return;
            }

            if (state == ImageState.NoSvg && this.imgState == ImageState.NoSvg) {
                LogUtil.i(TAG, "setState : " + state + " - same state - ignore !");
                return;
            }

            boolean deleteDataFile_raw = false, deleteDataFile_png = false;
            ImageState tarState = state;
            // A repeated NoImage is ignored; otherwise both .raw and .png are marked for deletion
            // so a new image is made from scratch.
            if (state == ImageState.NoImage)//svg更新後,or svg轉換失敗,就準備製作新的.png
            {
                if (this.imgState == ImageState.NoImage) {
                    LogUtil.i(TAG, "setState : " + state + " - same state - ignore !");
                    return;
                }
                deleteDataFile_raw = true;
                deleteDataFile_png = true;
            } else if (state == ImageState.WaitUpdate)//png製作完成後
            {/** raw新檔案,寫入rawFile */
                //r = 檔案是否非存在 or 讀不到raw,送出失敗,回到OutOfDate狀態
                FileUtility.AppFolderFile file = DeviceDataFileExt.raw.getFile(mac, imgId);
                // WaitUpdate needs a finished .raw file. If it is missing the slot goes straight
                // to OutOfDate and returns early, skipping the deletion step below.
                if (null == file || !file.isFileExist(context)) {
                    LogUtil.e(TAG, "setState : " + imgId + " raw not exists - failed (" + this.imgState + "->" + state + ")");
                    tarState = ImageState.OutOfDate;
                    LogUtil.w(TAG, "setState : " + imgId + " error handling - (" + this.imgState + "->" + tarState + ")");
                    this.imgState = tarState;
                    return;
                }

                // The .raw size is recorded for progress display and the sent count starts again
                // at 0.
                szRawFile = file.getFile(context, false).length();
                szSent = 0L;
            } else if (state == ImageState.Updating) {
                LogUtil.i(TAG, "setState : " + imgId + " start getting progress ~~");
            } else if (state == ImageState.OutOfDate) { //svg標更新時間,or app判斷 svg有更新,則需更新.raw
                deleteDataFile_raw = true;
            } else if (state == ImageState.Update_ok) {
                // Success only completes a slot still in Updating; if another state was set during
                // the transfer, for example OutOfDate, that state is kept.
                if (this.imgState == ImageState.Updating) {
                    tarState = ImageState.UpToDate;
                } else {
                    LogUtil.i(TAG, "setState : " + imgId + " state changed to " + this.imgState + "  before updating finish. Keep current step");
                    tarState = this.imgState;
                }
            } else if (state == ImageState.Update_fail) {
                // On failure a leftover .raw.tx is renamed back to .raw and the slot returns to
                // WaitUpdate for another try; without one the slot goes to OutOfDate to be
                // rebuilt.
                boolean isValid = false;

                //.raw.tx 存在,rename
                FileUtility.AppFolderFile raw_tx = DeviceDataFileExt.raw_tx.getFile(mac, imgId);
                if (null != raw_tx && raw_tx.isFileExist(context)) {
                    isValid = true;

                    File file_txRaw = raw_tx.getFile(context, false);

                    File file_raw = DeviceDataFileExt.raw.getFile(mac, imgId).getFile(context, false);

                    file_txRaw.renameTo(file_raw);
                    tarState = ImageState.WaitUpdate;
                }

                if (!isValid) {
                    LogUtil.e(TAG, "setState : " + imgId + " error handling - .raw.tx not found when update failed.");
                    tarState = ImageState.OutOfDate;
                }
            }

            //2. update state
            ImageState curState = this.imgState;
            // The stored state is the mapped target, which can differ from the request, as with
            // Update_ok becoming UpToDate.
            this.imgState = tarState;
            LogUtil.i(TAG, "setState : " + imgId + " " + curState + "->" + this.imgState);

            //3. 刪除舊檔案(raw/png)
            if (!this.imgState.hasRawInfo) {//進入, 無 raw 資訊的狀態
                if (ImageState.NoSvg == state || ImageState.NoImage == state || ImageState.MakeImage == state) {//進入,只製作,but還沒做出來 !!
                    deleteDataFile_raw = true;
                    deleteDataFile_png = true;
                } else {//進入, 其他狀態只刪除 raw
                    deleteDataFile_raw = true;
                }
            }
            if (deleteDataFile_raw) {
                getDeviceDataFile(mac, imgId, DeviceDataFileExt.raw).delete(context);
            }
            if (deleteDataFile_png) {
                getDeviceDataFile(mac, imgId, DeviceDataFileExt.png).delete(context);
            }
        }

        /**
         * 已送出大小, 僅在 Updating 狀態有效
         */
        public long getSzSent() {
            // Returns 0 outside Updating, so stale progress from an earlier transfer is never
            // reported.
            long result = 0L;
            if (imgState == ImageState.Updating) {
                result = szSent;
            }
            return result;
        }

        /**
         * Not synchronized, unlike the state accessors.
         */
        public void setSzSent(long szSent) {
            this.szSent = szSent;
        }

        public long getSzRawFile() {
            // Reports 0 unless the current state has raw info, that is WaitUpdate or Updating.
            return (imgState.hasRawInfo) ? szRawFile : 0L;
        }


        public long getSzSendFile() {
            return szSendFile;
        }

        public void setSzSendFile(long szSendFile) {
            this.szSendFile = szSendFile;
        }
    }

    /**
     * Level follows the PowerLevel numbers, with -1 meaning not yet known; update is a wall-clock
     * timestamp in milliseconds.
     */
    public static class Battery {
        private static final String dateFormat = "yyyy/MM/dd HH:mm";
        /**
         * Static and not final; isUpToDate reads it as a 60000 ms window.
         */
        private static long MS_DURATION_upToDate = 1 * 60 * 1000;//1分鐘
        //internal
        private int level;
        private long update;

        public Battery(int level, long update) {
            this.level = level;
            this.update = update;
        }

        public Battery() {
            this(-1, 0L);
        } //-1: 尚未定義

        //public
        public int getLevel() {
            return level;
        }

        public PowerLevel getPowerLevel() {
            return PowerLevel.getInstance(level);
        }

        public long getUpdate() {
            return update;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setUpdate(long update) {
            this.update = update;
        }

        public String getUpdateTime() {
            // Formats the update timestamp with the yyyy/MM/dd HH:mm pattern.
            return QueryCalendarEvents.getDateTime(update, Battery.dateFormat);
        }

        public boolean isUpToDate() {
            // True only for a positive timestamp less than one minute old. Example: update 1000000
            // is fresh at 1059999 and stale from 1060000.
            if (0 < update)
                if (System.currentTimeMillis() < (update + MS_DURATION_upToDate))
                    return true;

            return false;
        }

        @Override
        public boolean equals(Object obj) {
            // Two readings are equal only if both level and timestamp match.
            if (obj instanceof Battery) {
                Battery bat = (Battery) obj;

                if (bat.level == this.level && bat.update == this.update)
                    return true;
            }

            return false;
        }

        /**
         * Lets setBattery compare raw values without building a temporary Battery.
         */
        public boolean equals(int level, long update) {
            if (this.level == level && this.update == update)
                return true;

            return false;
        }

        static public Battery jsonParser(Context context, JSONObject objRoot) {
            // Starts from the defaults -1 and 0, so missing keys keep them; after a JSONException
            // the values read so far are kept.
            Battery battery = new Battery();
            try {
                Iterator<String> keys = objRoot.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(JSON_Key.level.toString())) {
                        battery.level = objRoot.getInt(key);
                    } else if (key.equals(JSON_Key.update.toString())) {
                        battery.update = objRoot.getLong(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return battery;
        }

        static public JSONObject jsonCreator(Context context, Battery battery) {
            // battery must not be null, since its fields are read directly.
            return jsonCreator(context, battery.level, battery.update);
        }

        static public JSONObject jsonCreator(Context context, int level, long update) {
            JSONObject jObj = new JSONObject();
            try {
                int levelTemp = level;
                jObj.put(JSON_Key.level.toString(), levelTemp);
                jObj.put(JSON_Key.update.toString(), update);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return jObj;
        }
    }

    public static class Calendar {
        //internal
        private boolean enable;
        /**
         * date holds the start of the chosen day in milliseconds, as set by setCalendarDay;
         * primary is kept non-null by the constructor and setter.
         */
        private long date;
        private String primary;

        public Calendar(long date, boolean enable, String primaryAccount) {
            this.date = date;
            this.enable = enable;
            // A null account becomes "", which equals relies on for this side.
            this.primary = ((null == primaryAccount) ? "" : primaryAccount);
        }

        public Calendar() {
            this(0L, false, "");
        }

        //public
        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPrimary() {
            return primary;
        }

        public void setPrimary(String primary) {
            this.primary = (null == primary) ? "" : primary;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Calendar) {
                // Compares day, enable flag and account; a null account on the other side counts
                // as "".
                Calendar c = ((Calendar) obj);

                if (c.date != this.date)
                    return false;
                if (c.enable != this.enable)
                    return false;
                String primaryVal = c.primary;
                if (null == primaryVal)
                    primaryVal = "";
                if (!this.primary.equals(primaryVal))
                    return false;

                return true;
            }

            return false;
        }

        //JSON parser - start
        static public Calendar jsonParser(Context context, JSONObject jObjRoot) {
            // Defaults remain for missing keys; after a JSONException the fields read so far are
            // kept.
            Calendar result = new Calendar();
            try {
                Iterator<String> keys = jObjRoot.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(Device.JSON_Key.date.toString())) {
                        result.date = jObjRoot.getLong(key);
                    } else if (key.equals(Device.JSON_Key.enable.toString())) {
                        result.enable = jObjRoot.getBoolean(key);
                    } else if (key.equals(Device.JSON_Key.primary.toString())) {
                        result.primary = jObjRoot.getString(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        static public JSONObject jsonCreator(Context context) {
            Calendar calendar = new Calendar();
            return jsonCreator(context, calendar);
        }

        /**
         * Returns null for a null calendar; jsonDeviceCreator then puts a null value, which
         * org.json treats as removing that key.
         */
        static public JSONObject jsonCreator(Context context, Calendar calendar) {
            if (null == calendar) {
                LogUtil.e(TAG, "Calendar.jsonCreator : null parameter !");
                return null;
            }

            return jsonCreator(context, calendar.date, calendar.enable, calendar.primary);
        }

        static public JSONObject jsonCreator(Context context, long date, boolean enable, String googleCalendarPrimaryAccount) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put(Device.JSON_Key.date.toString(), date);
                jObj.put(Device.JSON_Key.enable.toString(), enable);
                // The account is never written as null, so the key is always present.
                String primary = googleCalendarPrimaryAccount;
                if (null == primary)
                    primary = "";
                jObj.put(Device.JSON_Key.primary.toString(), primary);
            } catch (JSONException je) {
                je.printStackTrace();
            }

            return jObj;
        }
    }

    //使用者調整字型大小及內容
    static public class CustomText {
        //internal
        private String pxSz;
        /**
         * Size and font are kept as strings, exactly as they appear in the JSON values array.
         */
        private String font;
        private String text;
        private String defaultText;

        /**
         * This constructor leaves defaultText null; getDefaultText returns "" for it.
         */
        public CustomText(String pxSz, String font, String text) {
            this.pxSz = pxSz;
            this.font = font;
            this.text = text;
        }

        /**
         * The no-argument form sets all four fields to "".
         */
        public CustomText() {
            this.pxSz = "";
            this.font = "";
            this.text = "";
            this.defaultText = "";
        }

        //public
        public String getPxSz() {
            return this.pxSz;
        }

        public void setPxSz(String pxSz) {
            this.pxSz = pxSz;
        }

        public String getFont() {
            return this.font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getText() {
            // Never returns null; a null text reads as "".
            String t = text;
            if (null == t)
                t = "";
            return t;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDefaultText() {
            String dt = defaultText;
            if (null == dt)
                dt = "";
            return dt;
        }

        public void setDefaultText(String text) {
            this.defaultText = text;
        }

        /**
         * Compares all four fields with String.equals on the other object's fields, so the other
         * object's fields must be non-null; a null argument is simply unequal.
         */
        public boolean equal(CustomText obj) {
            if (null == obj)
                return false;
            else if (obj.pxSz.equals(this.pxSz) && obj.font.equals(this.font) && obj.text.equals(this.text) && obj.defaultText.equals(this.defaultText))
                return true;
            return false;
        }

        //JSON structure example. - start
             /*
    "customized": {
        "flds": [
            "text",
            "font",
            "size",
            "defaultText"
        ],
        "values": [
            "this is from NTX calendar.",
            "DKXinWei",
            "24",
            "500"
        ]
    },
     */
        //JSON structure example. - end
        static public CustomText jsonParser(Context context, JSONObject jObjRoot) {
            // Returns null unless a values array is read. A header whose first three titles are
            // not text, font and size breaks out of the loop, so a values key after it is never
            // reached and the result stays null.
            CustomText ret = null;

            try {
                ArrayList<String> strAry;
                Iterator<String> keys = jObjRoot.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(JSON_Key.flds.toString())) {
                        JSONArray ary = jObjRoot.getJSONArray(key);
                        strAry = Utility.jsonAryToT(ary);

                        // Only the first three titles are checked; a fourth title is not required,
                        // which lets headers without defaultText still load.
                        if (!(strAry.get(0).equals(JSON_Key.text.toString()) && strAry.get(1).equals(JSON_Key.font.toString()) && strAry.get(2).equals(JSON_Key.size.toString()))) {

                            LogUtil.e(TAG, "CustomText.jsonParser : invalid format !");
                            break;
                        }
                        continue;
                    } else if (key.equals(JSON_Key.values.toString())) {
                        JSONArray ary = jObjRoot.getJSONArray(key);
                        strAry = Utility.jsonAryToT(ary);
//                        元素:
//                        用戶自訂文字
//                        字體名稱(ex.dk stencil)
//                        字體大小
//                        預設文字
                        ret = new CustomText();
                        // Positions 0 to 2 are text, font and size; position 3, the default text,
                        // is read only when the array has at least four entries.
                        ret.setText(strAry.get(0));
                        ret.setFont(strAry.get(1));
                        ret.setPxSz(strAry.get(2));
                        if (strAry.size() >= 4)
                            ret.setDefaultText(strAry.get(3));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }

        static public JSONObject jsonCreator(Context context, CustomText customText) {
            // customText must not be null; its fields, including a possibly null defaultText, are
            // passed on as they are.
            return jsonCreator(context, customText.text, customText.font, customText.pxSz, customText.defaultText);
        }

        /**
         * Writes a title array and a value array of the same order, the layout jsonParser checks
         * by position.
         */
        static public JSONObject jsonCreator(Context context, String text, String font, String sz, String defaultText) {
            JSONObject jObj = new JSONObject();

            try {
                JSONArray jaryTemp = new JSONArray();
                jaryTemp.put(0, JSON_Key.text.toString());
                jaryTemp.put(1, JSON_Key.font.toString());
                jaryTemp.put(2, JSON_Key.size.toString());
                jaryTemp.put(3, JSON_Key.defaultText.toString());
                jObj.put(JSON_Key.flds.toString(), jaryTemp);

                jaryTemp = new JSONArray();
                jaryTemp.put(0, text);
                jaryTemp.put(1, font);
                jaryTemp.put(2, sz);
                jaryTemp.put(3, defaultText);

                jObj.put(JSON_Key.values.toString(), jaryTemp);
            } catch (JSONException je) {
                je.printStackTrace();
            }

            return jObj;
        }
    }

    public static class Schedule {
        private static final String dateFormat = "yyyy/MM/dd";

        //internal
        private long msCreated;
        /**
         * msCreated marks when the user last changed the schedule; date is the schedule day in
         * milliseconds with -1 meaning none; jobList holds (time, job) string pairs, with null
         * meaning no jobs.
         */
        private boolean enable;
        private long date;
        private ArrayList<Pair<String, String>> jobList;

        public Schedule(long ms_created, boolean enable, long date, ArrayList<Pair<String, String>> jobList) {
            this.msCreated = ms_created;
            this.enable = enable;
            this.date = date;
            this.jobList = jobList;
        }

        public Schedule() {
            reset();
        }

        private void reset() {
            // Restores the no-schedule defaults: no created time, disabled, no date and no job
            // list.
            this.msCreated = CREATED_MS_default;
            this.enable = false;
            this.date = -1L;
            this.jobList = null;
        }

        public long getMsCreated() {
            return msCreated;
        }

        public void setMsCreated(long msCreated) {
            this.msCreated = msCreated;
        }

        public boolean isEnable() {
            return enable;
        }

        //導入JSON時使用, 避免 disable 時觸發 reset.
        private void _setEnable(boolean enable) {
            // Sets only the flag, so loading a disabled schedule from JSON keeps its other fields.
            this.enable = enable;
        }

        /**
         * Disabling wipes date, job list and created time through reset; enabling changes only the
         * flag.
         */
        public void setEnable(boolean enable) {
            this.enable = enable;
            if (!enable)
                reset();
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setJobList(ArrayList<Pair<String, String>> jobList) {
            this.jobList = jobList;
        }

        public String getDateString() {
            // Returns "" for no date; otherwise formats with the yyyy/MM/dd pattern, the same form
            // jsonCreator writes and jsonParser reads back.
            return (-1L == date) ? "" : QueryCalendarEvents.getDateTime(date, Schedule.dateFormat);
        }

        public long getDate() {
            return this.date;
        }

        public ArrayList<Pair<String, String>> getJobList() {
            // Never returns null, but the empty list given for no jobs is not stored, so adding to
            // it does not change the schedule.
            ArrayList<Pair<String, String>> rets = jobList;
            if (null == rets) {
                LogUtil.i(TAG, "Schedule.getMapTimeJob() - no job - return empty map.");

                rets = new ArrayList<>();
            }

            return rets;
        }

        public boolean isSameDay(Schedule obj) {
            // Compares calendar fields of two Joda LocalDate values built from the raw millisecond
            // dates in the default time zone; isSameMonth and isSameYear below drop the day and
            // then the month.
            LocalDate objDate = new LocalDate(obj.getDate());
            LocalDate myDate = new LocalDate(getDate());

            if (objDate.getYear() != myDate.getYear())
                return false;
            if (objDate.getMonthOfYear() != myDate.getMonthOfYear())
                return false;
            if (objDate.getDayOfMonth() != myDate.getDayOfMonth())
                return false;

            return true;
        }

        public boolean isSameMonth(Schedule obj) {
            LocalDate objDate = new LocalDate(obj.getDate());
            LocalDate myDate = new LocalDate(getDate());

            if (objDate.getYear() != myDate.getYear())
                return false;
            if (objDate.getMonthOfYear() != myDate.getMonthOfYear())
                return false;

            return true;
        }

        public boolean isSameYear(Schedule obj) {
            LocalDate objDate = new LocalDate(obj.getDate());
            LocalDate myDate = new LocalDate(getDate());

            if (objDate.getYear() != myDate.getYear())
                return false;

            return true;
        }

        /**
         * Checks in order: null or differing enable flags, both disabled, equal created times,
         * then the created-time-only rule when chkCreatedMS is set, otherwise the formatted day.
         * Only when those checks neither decide nor find a difference are the job lists compared;
         * Pair.equals compares both strings, so order and content must match.
         */
        public boolean equal(Schedule obj, boolean chkCreatedMS) {//chkCreatedMS:(true:粗估比較, false:deep check)
            do {
                if (null == obj) {
                    if (!this.enable) {
                        return true;
                    } else {
                        LogUtil.i(TAG, "Schedule.equal : enable vs Null_schedule=disable => not equal !");
                        return false;
                    }
                } else if (obj.enable != this.enable) {
                    LogUtil.i(TAG, "Schedult.equal : enable state different => not equal !");
                    return false;
                } else if (!obj.enable) {
                    LogUtil.i(TAG, "Schedule.equal : both are disable => equal !");
                    return true;
                } else if (this.msCreated == obj.msCreated) {
                    LogUtil.i(TAG, "Schedule.equal : same create time => equal !");
                    return true;
                } else if (chkCreatedMS) {
                    //check msCreated
                    LogUtil.i(TAG, "Schedule.equal - createdMs changed from " + this.msCreated + "->" + obj.msCreated);
                    return false;
                } else {
                    //check date
                    String str = QueryCalendarEvents.getDateTime(obj.date, Schedule.dateFormat);
                    if (!getDateString().equals(str)) {
                        LogUtil.i(TAG, "Schedule.equal : day changed.");
                        return false;
                    }
                }
            } while (false);

            //check job
            if (null == jobList) {
                if (null != obj.jobList) {
                    LogUtil.i(TAG, "Schedule.equal : job added detected.");
                    return false;
                } else {
                    LogUtil.i(TAG, "Schedule.equal : no job => equal !");
                    return true;
                }
            } else if (null == obj.jobList || obj.jobList.size() != jobList.size()) {
                LogUtil.i(TAG, "Schedule.equal : job content changed.");
                return false;
            } else {
                //deep compare - list
                return jobList.equals(obj.jobList);
            }
        }

        /**
         * Null or empty input gives 0 and a parse failure gives -1. Parsing uses the default
         * locale and time zone, so a stored date maps to local midnight of that day.
         */
        public static long getLongFormatDate(String date, String strFormat) {
            if (null == date || date.length() == 0)
                return 0L;

            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(strFormat);
            long millionSeconds = -1L;
            try {
                Date mDate = mSimpleDateFormat.parse(date);
                millionSeconds = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return millionSeconds;
        }

        ///////////////////////////////////////////////////////////////////////////
        //////////////// schedule <- json - start
        ///////////////////////////////////////////////////////////////////////////
        static public Schedule jsonParser(Context context, JSONObject objRoot) {
            // An empty date string, which jsonCreator writes for a disabled schedule, is read back
            // as 0 rather than -1.
            Schedule schedule = new Schedule();
            try {
                Iterator<String> keys = objRoot.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(Device.JSON_Key.created.toString())) {
                        schedule.setMsCreated(objRoot.getLong(key));
                    } else if (key.equals(Device.JSON_Key.enable.toString())) {
                        schedule._setEnable(objRoot.getBoolean(key));
                    } else if (key.equals(Device.JSON_Key.date.toString())) {
                        schedule.setDate(getLongFormatDate(objRoot.getString(key), Schedule.dateFormat));
                    } else if (key.equals(Device.JSON_Key.job_flds.toString())) {
                        ArrayList<String> strAry;
                        JSONArray ary = objRoot.getJSONArray(key);
                        strAry = Utility.jsonAryToT(ary);

                        // A job header other than time then job stops the key loop, so a jobs key
                        // after it is left unread.
                        if (!(strAry.get(0).equals(JSON_Key.time.toString()) && strAry.get(1).equals(JSON_Key.job.toString()))) {
                            LogUtil.e(TAG, "Schedule.jsonParser : invalid format !");
                            break;
                        }
                    } else if (key.equals(Device.JSON_Key.jobs.toString())) {
                        JSONArray jaryJobs = objRoot.getJSONArray(key);
                        schedule.setJobList(Schedule._jsonJobsParser(jaryJobs));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return schedule;
        }

        /**
         * Each job is a two-element array read as time then job; a JSONException keeps the pairs
         * built before it.
         */
        static private ArrayList<Pair<String, String>> _jsonJobsParser(JSONArray jaryJobs) {
            ArrayList<Pair<String, String>> ret = new ArrayList<>();
            try {
                for (int i = 0; i < jaryJobs.length(); i++) {
                    ArrayList<String> ary = Utility.jsonAryToT(jaryJobs.getJSONArray(i));

                    String time = ary.get(0);
                    String job = ary.get(1);
                    ret.add(Pair.create(time, job));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ret;
        }

        static public JSONObject jsonCreator(Context context, Schedule schedule) {
            // Uses getDateString, so a schedule with date -1 writes an empty date string.
            return jsonCreator(context, schedule.msCreated, schedule.enable, schedule.getDateString(), schedule.jobList);
        }

        static public JSONObject jsonCreator(Context context, long created_ms, boolean enable, String date, ArrayList<Pair<String, String>> jobList) {
            JSONObject jObj = new JSONObject();

            try {
                jObj.put(JSON_Key.created.toString(), created_ms);
                jObj.put(JSON_Key.enable.toString(), enable);

                JSONArray ary = new JSONArray();
                ary.put(0, JSON_Key.time.toString());
                ary.put(1, JSON_Key.job.toString());

                // A disabled schedule still writes the job header but with an empty date and an
                // empty jobs array; an enabled one writes every pair in list order.
                if (enable) {
                    jObj.put(JSON_Key.date.toString(), date);
                    jObj.put(JSON_Key.job_flds.toString(), ary);
                    JSONArray aryJob = new JSONArray();

                    if (null != jobList) {
                        for (Pair<String, String> item : jobList) {
                            JSONArray aryItem = new JSONArray();
                            aryItem.put(0, item.first);
                            aryItem.put(1, item.second);
                            aryJob.put(aryItem);
                        }
                    }

                    jObj.put(JSON_Key.jobs.toString(), aryJob);
                } else {
                    jObj.put(JSON_Key.date.toString(), "");
                    jObj.put(JSON_Key.job_flds.toString(), ary);
                    jObj.put(JSON_Key.jobs.toString(), new JSONArray());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jObj;
        }
        ///////////////////////////////////////////////////////////////////////////
        //////////////// schedule <- json - end
        ///////////////////////////////////////////////////////////////////////////
    }

    public static class Photo {
        //internal
        public static String DEFAULT_filename = DEFAULT_backgroundImage_photo;

        /**
         * update is the photo file's last-modified time; filename is kept non-null by the
         * constructor.
         */
        private long update;
        private boolean showText;
        private String filename;

        public Photo(boolean showText, String filename, long update) {
            this.showText = showText;
            this.filename = (null != filename) ? filename : "";
            this.update = update;
        }

        public Photo() {
            this(false, "", 0L);
        }

        //public
        public boolean isShowText() {
            return showText;
        }

        public void setShowText(boolean showText) {
            this.showText = showText;
        }

        public String getFilename() {
            return filename;
        }

        public long getUpdate() {
            return update;
        }

        /**
         * Compares against raw values; filename must not be null, since this.filename.equals is
         * called with it.
         */
        public boolean equals(boolean showText, String filename, long update) {
            if (this.showText != showText)
                return false;
            if (this.update != update)
                return false;
            if (!this.filename.equals(filename))
                return false;

            return true;
        }

        /**
         * Returns true when the photo should be re-rendered. Null, non-regular or empty files are
         * rejected. With the stored name, true only if the modified time changed, which is then
         * stored; with a different name it returns true without storing the name or time. Example:
         * stored update 100, same file now modified at 200 gives true and update 200.
         */
        public boolean setFile(Context context, File file) {
            if (null == file || !file.isFile() || 0L == file.length()) {
                LogUtil.e(TAG, "Photo.setFile() : invalid file - ignore !");
                return false;
            }

            if (file.getName().equals(this.filename)) {
                long update = file.lastModified();

                if (this.update == update)
                    return false;

                this.update = update;
                LogUtil.i(TAG, "Photo.setFile - same file is modified - update time is set !");
                return true;
            } else {
                LogUtil.i(TAG, "Photo.setFile - file is copied - update time is set !");
                return true;
            }
        }

        //判斷檔案時間是否不相同,只判斷是否有改變,但不影響目前狀態檢查是否需要更新
        public boolean isFileModified(Context context, boolean retFalseIfFileNonExist) {
            // Always checks the fixed default photo file, not the stored filename. If it is
            // missing, the flag decides: false, or true only when an update time had been
            // recorded; if present, any change in its modified time counts.
            FileUtility.AppFolderFile srcFile = new FileUtility.AppFolderFile(DEFAULT_filename);

            if (!srcFile.isFileExist(context))
                return retFalseIfFileNonExist ? false : (0L == update) ? false : true;

            File file = srcFile.getFile(context, false);

            return (update == file.lastModified()) ? false : true;
        }

        //JSON structure description. - start
/*
"photo": {
    "showText": ...,
    "filename": ...,
    "update": ...
},
 */
        //JSON structure description. - end
        static public Photo jsonParser(Context context, JSONObject objRoot) {
            // Starts from the empty defaults; keys not present keep them.
            Photo photo = new Photo();
            try {
                Iterator<String> keys = objRoot.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(Device.JSON_Key.showText.toString())) {
                        photo.showText = objRoot.getBoolean(key);
                    } else if (key.equals(Device.JSON_Key.filename.toString())) {
                        photo.filename = objRoot.getString(key);
                    } else if (key.equals(Device.JSON_Key.update.toString())) {
                        photo.update = objRoot.getLong(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return photo;
        }

        static public JSONObject jsonCreator(Context context, Photo photo) {
            // photo must not be null; its fields are passed straight through.
            return jsonCreator(context, photo.showText, photo.filename, photo.update);
        }

        static public JSONObject jsonCreator(Context context, boolean showText, String filename, long update) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put(JSON_Key.showText.toString(), showText);
                jObj.put(JSON_Key.filename.toString(), filename);
                jObj.put(JSON_Key.update.toString(), update);
            } catch (JSONException je) {
                je.printStackTrace();
            }

            return jObj;
        }
    }

    public static class ImageFlds {
        /**
         * Marks a slot rendered from a template SVG; it is not written to JSON, so it is lost on
         * reload.
         */
        private boolean is_template_svg;

        private ImageId imgId;
        private int pid;
        private String svg;
        private SvgType svgType;
        private BackgroundType bgType;
        private RenderType rdType;

        /**
         * msCreated moves when content changes on the user side, such as schedule or custom text;
         * msUpdated moves when the device has received a new image. ImageInfo.init compares the
         * two.
         */
        private long msCreated;//由user,更換scheCont,自訂文字
        private long msUpdated;//由裝置,更換圖片

        public ImageFlds(ImageId imgId) {
            // Default fields: PID_DEFAULT, empty SVG, empty type, unknown background and render
            // types, zero timestamps.
            this(imgId, PID_DEFAULT, "", SvgType.empty, BackgroundType.bg_unknown, RenderType.rd_unknown, CREATED_MS_default, UPDATED_MS_default);
        }

        public ImageFlds(ImageId imgId, int pid, String svg, SvgType svgType) {
            this(imgId, pid, svg, svgType, BackgroundType.bg_unknown, RenderType.rd_unknown, CREATED_MS_default, UPDATED_MS_default);
        }

        public ImageFlds(ImageId imgId, int pid, String svg, SvgType svgType, BackgroundType bgType, RenderType rdType, long msCreated, long msUpdated) {
            this.imgId = imgId;
            this.pid = pid;
            this.svg = svg;
            this.svgType = svgType;
            this.bgType = bgType;
            this.rdType = rdType;

            this.msCreated = msCreated;
            this.msUpdated = msUpdated;
        }

        //public
        public ImageId getImgId() {
            return imgId;
        }

        public void setImgId(ImageId imgId) {
            this.imgId = imgId;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(String pid) {
            // Integer.parseInt throws NumberFormatException for text that is not a number,
            // including surrounding spaces.
            this.pid = Integer.parseInt(pid);
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

        public boolean getIs_template_svg() {
            return is_template_svg;
        }

        public void setIs_template_svg(boolean is_template_svg) {
            this.is_template_svg = is_template_svg;
        }

        public boolean hasNoSvg() {
            // Null and empty SVG text both count as no SVG.
            return null == this.svg || this.svg.length() == 0;
        }

        public SvgType getSvgType() {
            return svgType;
        }

        public void setSvgType(SvgType svgType) {
            this.svgType = svgType;
        }

        public long getMsCreated() {
            return msCreated;
        }

        public void setMsCreated(long msCreated) {
            this.msCreated = msCreated;
        }

        public long getMsUpdated() {
            return msUpdated;
        }

        public void setMsUpdated(long msUpdated) {
            this.msUpdated = msUpdated;
        }

        public BackgroundType getBgType() {
            return this.bgType;
        }

        public boolean setBgType(BackgroundType type) {
            // Returns whether the value changed, so callers set isDirty only on a real change;
            // setRdType below follows the same rule.
            if (bgType == type)
                return false;

            bgType = type;
            return true;
        }

        public RenderType getRdType() {
            return rdType;
        }

        public boolean setRdType(RenderType type) {
            if (rdType == type)
                return false;

            rdType = type;
            return true;
        }

        public static JSONArray jsonCreator_images(Context context, Map<ImageId, ImageFlds> mapImgs) {
            ImageFlds imgFlds;
            JSONArray jaryResult = new JSONArray();

            // Rows follow ImageId.values() order, Image01 to Image04. A null map writes default
            // rows; a non-null map must hold every slot, since each entry is read directly.
            for (ImageId imgId : ImageId.values()) {
                imgFlds = (null == mapImgs) ? new ImageFlds(imgId) : mapImgs.get(imgId);
                jaryResult.put(ImageFlds.jsonCreator_image(context, imgFlds));
            }
            return jaryResult;
        }

        public static JSONArray jsonCreator_image(Context context, ImageFlds imgFlds) {
            // imgFlds must hold non-null enum fields, since their toString is written.
            return jsonCreator_image(context, imgFlds.imgId, imgFlds.pid, imgFlds.svg, imgFlds.svgType, imgFlds.bgType, imgFlds.rdType, imgFlds.msCreated, imgFlds.msUpdated);
        }

        /**
         * Every value is written as a string in the header order: index, pid, svg, created,
         * svgType, bgType, renderType, updated. Example: a default Image03 row is
         * ["2","-1","","0","empty","bg_unknown","rd_unknown","0"].
         */
        public static JSONArray jsonCreator_image(Context context, ImageId imgId, int pid, String svg, SvgType svgType, BackgroundType bgType, RenderType rdType, long msCreated, long msUpdated) {
            JSONArray jaryResult = new JSONArray();
            try {
                int i = 0;
                jaryResult.put(i++, Integer.toString(imgId.getIndex()));
                jaryResult.put(i++, Integer.toString(pid));
                svg = (null != svg) ? svg : "";
                jaryResult.put(i++, svg);
                jaryResult.put(i++, Long.toString(msCreated));
                jaryResult.put(i++, svgType.toString());
                jaryResult.put(i++, bgType.toString());
                jaryResult.put(i++, rdType.toString());
                jaryResult.put(i++, Long.toString(msUpdated));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jaryResult;
        }

        //JSON structure description. - start
        /**
      ,"img_flds": [
         "imgId", "pid", "svg", "created"
         , "svgType", "bgType", "renderType", "updated"
      ]
         */
        //JSON structure description. - end
        public static JSONArray jsonCreator_fieldTitle() {
            // The order here must match jsonCreator_image, since rows are decoded by position
            // against this header.
            JSONArray jaryResult = new JSONArray();
            try {
                int fldNo = 0;
                jaryResult.put(fldNo++, JSON_Key.imgId.toString());
                jaryResult.put(fldNo++, JSON_Key.pid.toString());
                jaryResult.put(fldNo++, JSON_Key.svg.toString());
                jaryResult.put(fldNo++, JSON_Key.created.toString());
                jaryResult.put(fldNo++, JSON_Key.svgType.toString());
                jaryResult.put(fldNo++, JSON_Key.bgType.toString());
                jaryResult.put(fldNo++, JSON_Key.renderType.toString());
                jaryResult.put(fldNo++, JSON_Key.updated.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jaryResult;
        }

        public static ArrayList<JSON_Key> jsonParser_fieldTitle(Context context, JSONArray jaryRoot) {
            String strRootTemp;
            // Unknown titles become notSupport entries instead of being dropped, so the header
            // keeps the same length as each row.
            ArrayList<String> aryTitle = Utility.jsonAryToT(jaryRoot);
            ArrayList<JSON_Key> aryKey = new ArrayList<>();
            for (int i = 0; i < aryTitle.size(); i++) {
                strRootTemp = aryTitle.get(i);
                JSON_Key key = JSON_Key.getInstance(strRootTemp);
                aryKey.add(key);
            }

            return aryKey;
        }

        public static Map<ImageId, ImageFlds> jsonParser_mapImage(Context context, ArrayList<JSON_Key> aryKey_fld, JSONArray jaryRoot) {
            // Rows are keyed by their decoded slot, so a later row for the same slot replaces an
            // earlier one. Any row failing to decode voids the whole map; after a JSONException
            // the rows decoded so far are returned.
            Map<ImageId, ImageFlds> resultMap = new HashMap<>();
            try {
                JSONArray aryImage;
                ImageFlds imgFlds;

                int size = jaryRoot.length();
                for (int i = 0; i < size; i++) {
                    aryImage = jaryRoot.getJSONArray(i);
                    imgFlds = jsonParser_imageFlds(context, aryKey_fld, aryImage);

                    if (null == imgFlds) {
                        LogUtil.e(TAG, "jsonParser_mapImage : failed to parse image fields.");
                        resultMap = null;
                        break;
                    }

                    resultMap.put(imgFlds.imgId, imgFlds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        public static ImageFlds jsonParser_imageFlds(Context context, ArrayList<JSON_Key> aryKeys, JSONArray jaryRoot) {
            ImageFlds imgFlds = null;
            ArrayList<String> aryValues = Utility.jsonAryToT(jaryRoot);
            // Row and header must have the same length; a mismatch returns null, which makes the
            // caller reject the whole device.
            if (aryValues.size() != aryKeys.size()) {
                LogUtil.e(TAG, "jsonParser_imageFlds : Failed to map image fields");
                return null;
            }

            //result
            ImageId imgId = null;
            // Columns missing from the header keep these defaults, so older files with fewer
            // columns still decode.
            BackgroundType bgType = BackgroundType.bg_unknown;
            RenderType rdType = RenderType.rd_unknown;
            SvgType svgType = SvgType.empty;
            int pid = PID_DEFAULT;
            String svg = "";
            long created = 0L, updated = 0L;

            JSON_Key key;
            String value;
            for (int i = 0; i < aryKeys.size(); i++) {
                key = aryKeys.get(i);
                value = aryValues.get(i);

                // Values are matched to fields by position; number parsing errors are not caught
                // here and propagate to the caller. An unknown slot index gives a null imgId.
                if (JSON_Key.imgId == key)
                    imgId = ImageId.getByIndex(Integer.parseInt(value));
                else if (JSON_Key.pid == key)
                    pid = Integer.parseInt(value);
                else if (JSON_Key.svg == key)
                    svg = value;
                else if (JSON_Key.created == key)
                    created = Long.parseLong(value);
                else if (JSON_Key.svgType == key)
                    svgType = SvgType.getInstance(value);
                else if (JSON_Key.bgType == key)
                    bgType = BackgroundType.getInstance(value);
                else if (JSON_Key.renderType == key)
                    rdType = RenderType.getInstance(value);
                else if (JSON_Key.updated == key)
                    updated = Long.parseLong(value);
            }

            imgFlds = new ImageFlds(imgId, pid, svg, svgType, bgType, rdType, created, updated);
            return imgFlds;
        }
    }

    static public class ImageBean {
        /**
         * A plain holder for one image element of a layout, with public fields; left and top are
         * offsets from the screen's left and top edges.
         */
        public String field;
        public String imgName;
        public String scaleMode;
        public String value_path;

        public String uuid;
        public String type;
        public boolean isForceCircle;
        public float left; //Marginal value on the left side of the screen
        public float top; //Margin value in the upper part of the screen
        public float width;
        public float height;

        void setValue_path(String path) {
            this.value_path = path;
        }

        String getValue_path() {
            return this.value_path;
        }

        void setImageName(@NonNull String imgName) {
            this.imgName = imgName;
        }

        public void setScaleMode(@NonNull String scaleMode) {
            this.scaleMode = scaleMode;
        }

        String getScaleMode() {
            return this.scaleMode;
        }

        public String getValue_getImage() {
            return this.imgName;
        }

        @Override
        public String toString() {
            return "ImageBean{" +
                    "imgName='" + imgName + '\'' +
                    ", scaleMode='" + scaleMode + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", type='" + type + '\'' +
                    ", isForceCircle=" + isForceCircle +
                    ", left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    ", field='" + field + '\'' +
                    ", value_path='" + value_path + '\'' +
                    '}';
        }
    }

    static public class TextBean {
        /**
         * A plain holder for one text element of a layout, with position, size, styling and
         * content as public fields.
         */
        public float left; //Marginal value on the left side of the screen
        public float top; //Margin value in the upper part of the screen
        public float width;
        public float height;
        public String fontColor; //Text font color
        public String align; //Alignment of text
        public String text; //Displayed text content
        public float fontSize; //font size
        public String field;
        public boolean isBold = false;
        public boolean isItalic = false;
        public boolean isUnderlined = false;
        public String type;
        public String uuid;

        public int getInt_fontColor() {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for anything else, including null.
            return Color.parseColor(fontColor);
        }

        public int getInt_fontSize() {
            // The cast truncates toward zero, so 23.9 becomes 23.
            return (int) fontSize;
        }

        @Override
        public String toString() {
            return "TextBean{" +
                    "type='" + type + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    ", fontColor='" + fontColor + '\'' +
                    ", align='" + align + '\'' +
                    ", text='" + text + '\'' +
                    ", fontSize=" + fontSize +
                    ", field='" + field + '\'' +
                    ", isBold=" + isBold +
                    ", isItalic=" + isItalic +
                    ", isUnderlined=" + isUnderlined +
                    '}';
        }
    }

    public enum ActStep {
        /**
         * The steps of ScreenInfo's active-image change, from idle through ready and wait to
         * running.
         */
        idle, ready, wait, running;
    }

    //internal - start
    private Map<ImageId, ImageFlds> mapImage;
    /**
     * Layout elements per slot number, filled after a template render; clearing it when a self
     * photo is set makes the next template render start afresh.
     */
    public Map<Integer, ArrayList<Object>> storeLayout = null;
    private ScreenInfo screenInfo;
    private Info devInfo;//state,timeNextStart
    /**
     * Set by any setter that changes persisted data; updateDeviceFile writes the JSON only while
     * it is true and then clears it.
     */
    private boolean isDirty;//識別user動作更新json
    private String name;
    private MAC mac;
    private String version;
    private Battery battery;
    private Calendar calendar;
    private String model;//芯片型號
    private String sn;
    /**
     * Runtime state per slot, never serialized; rebuilt empty by resetMapImgInfo and brought in
     * line with disk by initMapImageInfo.
     */
    private Map<ImageId, ImageInfo> mapImgInfo;
    private CustomText userText;
    private Schedule schedule;
    private boolean backgroundTransport;

    private ArrayList<Integer> jobDayList;

    private Photo photo;

    //
    private MutableLiveData<BaseInfoType> flagBaseInfoChanged = new MutableLiveData<>();
    /**
     * All flags are set with postValue, so they can be set from worker threads; observers receive
     * values on the main thread, and quick successive posts may merge into the last one.
     */
    private MutableLiveData<ImageId> flagForceCancelUpdating = new MutableLiveData<>();
    //internal - end
    private MutableLiveData<Boolean> flagImageStateChanged = new MutableLiveData<>();
    private MutableLiveData<Boolean> flagDevStateChanged = new MutableLiveData<>();

    /**
     * Normalizes nulls to defaults, except model, which getModel normalizes later. A null image
     * map gets a default ImageFlds per slot. The device starts not dirty, with fresh screen and
     * state info, and every slot in NoSvg until initMapImageInfo runs.
     */
    public Device(String name, @NonNull MAC mac
            , String version, String model, String sn, Battery battery, Calendar calendar
            , Map<ImageId, ImageFlds> mapImage, CustomText userText, Schedule schedule, ArrayList<Integer> jobDayList, Photo photo, boolean backgroundTransport) {
        this.name = (null != name) ? name : "";
        this.mac = mac;
        this.version = (null != version) ? version : "";
        this.model = model;
        this.sn = (null != sn) ? sn : "";
        this.battery = (null == battery) ? new Battery() : battery;
        this.calendar = (null == calendar) ? new Calendar() : calendar;

        if (null == mapImage) {
            mapImage = new HashMap();
            for (ImageId imgId : ImageId.values())
                mapImage.put(imgId, new ImageFlds(imgId));
        }

        this.mapImage = mapImage;
        this.userText = (null == userText) ? new CustomText() : userText;
        this.schedule = (null == schedule) ? new Schedule() : schedule;
        this.jobDayList = (null == jobDayList) ? new ArrayList<>() : jobDayList;
        this.photo = (null == photo) ? new Photo() : photo;
        this.backgroundTransport = backgroundTransport;

        this.isDirty = false;
        this.screenInfo = new ScreenInfo();
        this.devInfo = new Info();

        resetMapImgInfo();
    }

    private Device(String name, @NonNull MAC mac) {
        // Used by createInstance after it has written a default JSON, so the in-memory defaults
        // match that file.
        this(name, mac, null, null, "", null, null, null, null, null, null, null, false);
    }

    private void resetMapImgInfo() {
        // Every slot gets a fresh NoSvg ImageInfo, so getImageInfo never returns null for a known
        // slot.
        mapImgInfo = new HashMap<>();

        for (ImageId imgId : ImageId.values())
            mapImgInfo.put(imgId, new ImageInfo(imgId));
    }

    /**
     * Must be called after construction to move each slot from NoSvg to the state its fields and
     * files imply; the image map must hold every slot.
     */
    public void initMapImageInfo(@NonNull Context context) {
        ImageInfo imgInfo;
        ImageFlds imgFlds;

        for (ImageId imgId : ImageId.values()) {
            imgInfo = mapImgInfo.get(imgId);
            imgFlds = mapImage.get(imgId);
            imgInfo.init(context, mac, imgFlds);
        }
    }

    /**
     * Progress is ignored unless the slot is Updating, so late reports after a finished transfer
     * cannot overwrite its sizes.
     */
    public void setImageSentProgress(ImageId imgId, long fileSize, long sentSize) {
        Device.ImageInfo imgInfo = getImageInfo(imgId);
        if (imgInfo.getImgState() != Device.ImageState.Updating) {
            LogUtil.e(TAG, "setImageSentProgress : " + imgId + " " + imgInfo.getImgState() + " - ignore - not in Updating state !");
            return;
        }

        imgInfo.setSzSendFile(fileSize);
        imgInfo.setSzSent(sentSize);
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    //-------
    //public
    public Info getDevInfo() {
        return devInfo;
    }

    public LiveData<ImageId> getFlagForceCancelUpdating() {
        return flagForceCancelUpdating;
    }

    /**
     * Only signals that the current transfer should stop; the slot's state is changed separately
     * by setState.
     */
    public void setFlagForceCancelUpdating(ImageId imageId) {
        //只是通知終止目前更新 - 尚未影響 device 狀態 !
        flagForceCancelUpdating.postValue(imageId);
    }

    public LiveData<Boolean> getFlagImageStateChanged() {
        return flagImageStateChanged;
    }

    /**
     * Package-private; outside code uses forceTriggerFlagImageStateChanged to post true.
     */
    void setFlagImageStateChanged(Boolean changed) {
        LogUtil.w(TAG, "setFlagImageStateChanged : trigger image changed !!");

        flagImageStateChanged.postValue(changed);
    }//只給設定動作,不需要回頭檢查

    public void forceTriggerFlagImageStateChanged() {
        setFlagImageStateChanged(true);
    }

    public LiveData<Boolean> getFlagDevStateChanged() {
        return flagDevStateChanged;
    }

    public void setFlagDevStateChanged(Boolean changed) {
        flagDevStateChanged.postValue(changed);
    }//只給設定動作,不需要回頭檢查

    public LiveData<BaseInfoType> getFlagBaseInfoChanged() {
        return flagBaseInfoChanged;
    }

    private void setFlagBaseInfoChanged(BaseInfoType type) {
        flagBaseInfoChanged.postValue(type);
    }

    public boolean baseInfoIsReady() {
        // Needs non-empty name, serial number and firmware version; battery is never null after
        // construction.
        return (null != name && name.length() != 0 && null != sn && sn.length() != 0 && null != version && version.length() != 0 && null != battery) ? true : false;
    }

    public String getName() {
        return name;
    }

    /**
     * Both old and new names are normalized to "", then only a real change marks the device dirty
     * and posts Name. setVersion and setModel follow the same pattern, and setModel posts nothing.
     */
    public void setName(String name) {
        name = (null == name) ? "" : name;

        String nameOld = this.name;
        nameOld = (null != nameOld) ? nameOld : "";

        // Stores the normalized old name even when nothing changes, so a null field becomes ""
        // here.
        this.name = nameOld;
        if (!nameOld.equals(name)) {
            this.name = name;
            isDirty = true;
            setFlagBaseInfoChanged(BaseInfoType.Name);
        }
    }

    public MAC getMac() {
        return mac;
    }

    public String getVersion() {
        if (null == version)
            version = "";
        return version;
    }

    public void setVersion(String version) {
        version = (null == version) ? "" : version;

        String verOld = this.version;
        verOld = (null != verOld) ? verOld : "";

        this.version = verOld;
        if (!verOld.equals(version)) {
            this.version = version;
            isDirty = true;
            setFlagBaseInfoChanged(BaseInfoType.FirmwareVersion);
        }
    }

    public String getModel() {
        if (null == model)
            model = "";
        return model;
    }

    public void setModel(String model) {
        model = (null == model) ? "" : model;

        String modelOld = this.model;
        modelOld = (null != modelOld) ? modelOld : "";

        this.model = modelOld;
        if (!modelOld.equals(model)) {
            this.model = model;
            isDirty = true;
        }
    }

    public String getSn() {
        if (null == sn)
            sn = "";
        return sn;
    }

    public void setSn(String sn) {
        sn = (null == sn) ? "" : sn;

        String snOld = this.sn;
        snOld = (null != snOld) ? snOld : "";

        this.sn = snOld;
        if (snOld.equals(sn))
            return;

        // Refuses to replace a valid non-empty serial with a non-empty invalid one; any other
        // change, including clearing it, is accepted.
        if (!this.sn.isEmpty() && this.isSnValid(this.sn) && !sn.isEmpty() && !this.isSnValid(sn)) {
            LogUtil.e(TAG, "new sn is not valid！");
            return;
        }

        this.sn = sn;
        isDirty = true;
        setFlagBaseInfoChanged(BaseInfoType.SN);
    }

    public boolean isSnValid(final String sn) {
        if (sn.isEmpty())
            return true;

        // Checks only the first byte of the platform default encoding, UTF-8 on Android: a string
        // starting with an ASCII character such as "A123" gives 0x41 and passes, while a first
        // character outside ASCII encodes to a byte of 0x80 or more and fails. An empty string
        // counts as valid.
        int nByte = sn.getBytes()[0] & 0xff;
        return (nByte < 128) ? true : false;//return true, if first byte < 0x80
    }

    public Battery getBattery() {
        return battery;
    }

    public void setBattery(int level, long update) {
        // Only a changed level or timestamp marks the device dirty and posts Battery.
        if (!battery.equals(level, update)) {
            battery.setLevel(level);
            battery.setUpdate(update);

            isDirty = true;
            setFlagBaseInfoChanged(BaseInfoType.Battery);
        }

        LogUtil.i(TAG, "setBattery : battery changed ~");
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendarDay(@NonNull Context context) {
        setCalendarDay(context, System.currentTimeMillis());
    }

    /**
     * 0 and CREATED_MS_ignore are refused. The time is reduced to the start of its local day, so
     * any two times on the same day compare equal and the second call returns early. Otherwise
     * every slot that allows a schedule, Image01 to Image03, is marked OutOfDate.
     */
    public void setCalendarDay(@NonNull Context context, long msDay) {
        LogUtil.i(TAG, "setCalendarDay : " + msDay);

        if (0 == msDay || CREATED_MS_ignore == msDay) {
            LogUtil.w(TAG, "setCalendarDay - skip ~");
            return;
        }

        LocalDate newLocalDate = new LocalDate(msDay);
        // Joda LocalDate in the default time zone; for example 10:30 and 23:59 of one day both
        // give that day's midnight.
        Long msDayStart = newLocalDate.toDateTimeAtStartOfDay().getMillis();
        if (msDayStart == calendar.getDate()) {
            LogUtil.w(TAG, "setCalendarDay - skip - same day ~");
            return;
        }

        LogUtil.i(TAG, "setCalendarDay : msDayStart=" + msDayStart + " calendarDay=" + calendar.getDate());
        calendar.setDate(msDayStart);
        isDirty = true;

        for (ImageId imgId : ImageId.values()) {
            ImageInfo imgInfo = getImageInfo(imgId);
            if (imgId.isAllowSchedule())
                imgInfo.setState(ImageState.OutOfDate, mac, context, this);
        }

        setFlagImageStateChanged(true);
    }

    /**
     * A change of either the sync flag or the account marks only Image02 out of date; a null
     * account never matches the stored one and is then stored as "".
     */
    public void setCalendar(@NonNull Context context, boolean enable, String googleCalendarPrimaryAccount) {
        if (calendar.enable == enable && calendar.getPrimary().equals(googleCalendarPrimaryAccount)) {
            return;
        }

        calendar.enable = enable;
        calendar.setPrimary(googleCalendarPrimaryAccount);
        isDirty = true;

        //只有 Image02 需更新
        ImageId imgId = ImageId.Image02;
        ImageInfo imgInfo = mapImgInfo.get(imgId);
        imgInfo.setState(ImageState.OutOfDate, mac, context, this);

        setFlagImageStateChanged(true);
    }

    /**
     * Only marks the device dirty, so the next updateDeviceFile writes the JSON even without
     * another change.
     */
    public void setForceUpdateflag() {
        if (isDirty)
            return;

        isDirty = true;
    }

    public CustomText getCustomText() {
        return userText;
    }

    /**
     * An equal text is ignored; otherwise the text is stored and only Image04, the slot allowing
     * custom text, is marked OutOfDate.
     */
    public void setCustomText(CustomText customText, @NonNull Context context) {
        if (userText.equal(customText)) {
            LogUtil.i(TAG, "setCustomText - same text - ignore !");
            return;
        }

        userText = customText;
        isDirty = true;

        LogUtil.i(TAG, "setCustomText - text changed - trigger image04 outOfDate ~~");
        ImageId imgId = ImageId.Image04;
        ImageInfo imgInfo = mapImgInfo.get(imgId);
        ImageFlds imgFlds = mapImage.get(imgId);

        //更新
        imgInfo.setState(ImageState.OutOfDate, mac, context, this);
        setFlagImageStateChanged(true);
    }

    public Photo getPhoto() {
        return photo;
    }

    public boolean getBackgroundTransport() {
        return backgroundTransport;
    }

    /**
     * Always marks dirty, even when the value is unchanged.
     */
    public void setBackgroundTransport(final boolean backgroundTransport) {
        this.backgroundTransport = backgroundTransport;
        this.isDirty = true;
    }

    public boolean isSyncCalendarEnable() {
        return calendar.isEnable();
    }

    //小行事曆開關
    public boolean isShowScheduleEnable() {
        return schedule.isEnable();
    }

    //動態顯示日程
    public boolean isShowSchedule() {
        // A schedule is shown only when both calendar sync and the schedule switch are on; the
        // PID_SELF path uses this to choose a schedule or plain default SVG.
        return (isSyncCalendarEnable() && isShowScheduleEnable()) ? true : false;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Toggles the schedule switch and posts the image flag; slot states themselves are not changed
     * here, and disabling wipes the schedule's date and jobs.
     */
    public void setSchedule(@NonNull Context context, boolean enable) {
        //no change
        if (enable == schedule.isEnable())
            return;

        //onoff: schedule
        schedule.setEnable(enable);
        isDirty = true;

        //通知 imgState 已改變
        setFlagImageStateChanged(true);
    }

    /**
     * Uses the deep comparison, so a different created time alone does not count as a change. A
     * change in the enable switch is handed to the boolean overload and nothing else is updated.
     */
    public void setSchedule(@NonNull Context context, Schedule newSche) {
        //check - no change
        if (schedule.equal(newSche, false)) {
            LogUtil.i(TAG, "setSchedule : same schedule - ignore.");
            return;
        }

        //check - 同 onoff - schedule onoff && 更新 imgState
        if (schedule.isEnable() != newSche.enable) {
            // Returns right after toggling, so the new schedule's date and jobs are not stored in
            // this case.
            setSchedule(context, newSche.enable);
            return;
        }

        //onoff - no change(enable)
        Schedule oldSche = schedule; //For debug now
        // The old date is read before the field is replaced below, because slot decisions depend
        // on comparing both days.
        LocalDate objDate = new LocalDate(newSche.getDate());
        LocalDate myDate = new LocalDate(oldSche.getDate());
        int changeCount = 0;
        for (ImageId imgId : ImageId.values()) {
            ImageInfo imgInfo = mapImgInfo.get(imgId);
            ImageFlds imgFlds = mapImage.get(imgId);

            do {
                //check image内容是有會改變,有會動態調整(年,月,日)
                if (!imgId.allowSchedule)
                    break;

                // A different year affects D, M and Y slots; a different month affects D and M;
                // within the same month D and M are still refreshed, since their content may show
                // the jobs. Image04 is skipped earlier. Example: moving to another day of the same
                // month marks Image01 and Image02 but not Image03.
                boolean isDateChanged = false;
                if (objDate.getYear() != myDate.getYear()) {
                    if (Ctype.Y == imgId.getCtype() || Ctype.M == imgId.getCtype() || Ctype.D == imgId.getCtype()) {
                        isDateChanged = true;
                        LogUtil.i(TAG, "setSchedule : different year detected !");
                    }
                } else if (objDate.getMonthOfYear() != myDate.getMonthOfYear()) {
                    if (Ctype.M == imgId.getCtype() || Ctype.D == imgId.getCtype()) {
                        isDateChanged = true;
                        LogUtil.i(TAG, "setSchedule : different month detected !");
                    }
                } else if (Ctype.M == imgId.getCtype() || Ctype.D == imgId.getCtype()) {
                    //同年同月: 日/月圖隨行程內容更新
                    isDateChanged = true;
                }

                //changed detect!
                if (!isDateChanged)
                    break;

                //change month or year => chang svg =>outOfDate
                LogUtil.i(TAG, "setSchedule : changed detect ! " + imgId);
                imgInfo.setState(ImageState.OutOfDate, mac, context, this);
                // Copying the schedule's created time into the slot lets ImageInfo.init find
                // updated older than created after a restart, so the slot is rebuilt even if the
                // app closed first.
                imgFlds.setMsCreated(newSche.msCreated);
                changeCount++;
            } while (false);
        }

        //update image state & schedule info
        if (changeCount > 0)
            setFlagImageStateChanged(true);
        //After that, set schedule info.
        schedule = newSche;

        //save schedule
        isDirty = true;
    }

    public ArrayList<Integer> getJobDayList() {
        return jobDayList;
    }

    public void setJobDayList(final ArrayList<Integer> jobDayList) {
        this.jobDayList = jobDayList;
    }

    public int getImageTotal() {
        return mapImage.size();
    }

    public ImageFlds getImageFlds(ImageId imgId) {
        return mapImage.get(imgId);
    }

    public ImageInfo getImageInfo(ImageId imgId) {
        return mapImgInfo.get(imgId);
    }

    public String dbgImagesInfo() {
        String strResult = "";

        for (ImageId imgId : ImageId.values()) {
            ImageInfo imgInfo = getImageInfo(imgId);
            strResult += imgId;
            strResult += ':';
            strResult += imgInfo.getImgState();
            strResult += ' ';
        }
        return strResult;
    }

    /**
     * 設定 image 更新時間, 並更新 .json
     */
    public void setImageUpdateTime(@NonNull Context context, @NonNull ImageId imgId, long msUpdated) {
        // Unlike most setters, this writes the JSON immediately through updateDeviceFile.
        ImageFlds imgFlds = getImageFlds(imgId);
        imgFlds.setMsUpdated(msUpdated);
        isDirty = true;
        updateDeviceFile(context);
    }

    public void setImageFlds(@NonNull Context context, @NonNull ImageId imgId, String strPID, String svg, SvgType svgType) {
        // An empty or null pid is rejected; the trimmed text must be numeric or parseInt throws. A
        // null render type here leaves the stored one unchanged.
        if (null == strPID || strPID.length() == 0) {
            LogUtil.e(TAG, "setImageFlds : invalid pid string.");
            return;
        }

        setImageFlds(context, imgId, Integer.parseInt(strPID.trim()), svg, svgType, null);
    }

    public void setImageFlds(@NonNull Context context, @NonNull ImageId imgId, int pid, String svg, SvgType svgType
            , RenderType rdType) {
        setImageFlds(context, imgId, pid, svg, svgType, rdType, null);
    }

    public void setImageFlds(@NonNull Context context, @NonNull ImageId imgId, int pid, String svg, SvgType svgType
            , RenderType rdType, File photoFile) {
        // Counts reasons to rebuild in duty; any positive count stores the render type if given,
        // requests a new state, posts the image flag and marks the device dirty.
        if (null == imgId) {
            LogUtil.e(TAG, "setImageFlds : failed to set imageFlds.");
            return;
        }

        LogUtil.i(TAG, "setImageFlds : " + imgId + " pid=" + pid + " hasSvg=" + (null != svg));

        ImageFlds imgFlds = mapImage.get(imgId);

        ImageInfo imgInfo = mapImgInfo.get(imgId);

        int duty = 0;
        // A photo pid is only accepted for Image04. When the photo file is new or modified, the
        // slot switches to the default photo SVG rendered by the app.
        if (PID_PHOTO == pid) {
            if (ImageId.Image04 != imgId) {
                LogUtil.e(TAG, "setImageFlds : " + imgId + " - not support photo image !");
                return;
            }

            boolean isFileDif = photo.setFile(context, photoFile);
            if (isFileDif) {
                rdType = RenderType.rd_app;
                svgType = SvgType.default_photo;
                svg = imgId.getDefaultSVG(context, false, true, false);
                LogUtil.w(TAG, "setImageFlds : PHOTO check  hasSvg=" + (null != svg));
                duty++;
            }
        }

        // Any slot may take a self layout; when the photo file is new or modified, the stored
        // layout is cleared and the default self-background SVG is loaded, with the schedule
        // variant when a schedule is shown.
        if ((PID_SELF == pid) && photo.setFile(context, photoFile)) {
            duty++;
            rdType = RenderType.rd_app;
            svgType = SvgType.default_photo;

            if (getStoreLayout() != null) {
                Map<Integer, ArrayList<Object>> store_layout = getStoreLayout();
                store_layout.clear();
                saveStoreLayout(null);
            }
            svg = imgId.getDefaultSVG(context, this.isShowSchedule(), false, true);
            LogUtil.w(TAG, "setImageFlds : PID_SELF check  hasSvg=" + (null != svg));
        }

        if (imgFlds.getPid() != pid) {
            imgFlds.setPid(pid);
            duty++;
        }

        // A null stored SVG always counts as different. An empty new SVG forces SvgType.empty,
        // which later requests NoSvg.
        boolean hasDifferentSvg = true;//null==, null !=
        if (null != imgFlds.getSvg())
            hasDifferentSvg = imgFlds.getSvg().equals(svg) ? false : true;
        if (hasDifferentSvg) {
            imgFlds.setSvg(svg);
            svgType = ((null == svg) || (svg.length() == 0)) ? SvgType.empty : svgType;
            imgFlds.setSvgType(svgType);
            LogUtil.w(TAG, "setImageFlds : SVG changed " + svgType);
            duty++;
        }

        // Even with the same SVG, a slot last drawn with the default background while its SVG type
        // is not a default one is rebuilt.
        if (!hasDifferentSvg && imgFlds.bgType == BackgroundType.bg_default && !imgFlds.getSvgType().isFlagDefault())
            duty++;

        // A slot that still has no image or no SVG is always worked on, so a repeated call can
        // recover a slot that never finished.
        ImageState imgS = imgInfo.getImgState();
        if (ImageState.NoImage == imgS || ImageState.NoSvg == imgS)
            duty++;

        //duty
        if (duty > 0) {
            if (null != rdType)
                imgFlds.setRdType(rdType);

            // The request is NoSvg when the SVG was cleared, NoImage when leaving NoSvg (the only
            // transition setState accepts from NoSvg), and OutOfDate otherwise. Example: a fresh
            // NoSvg slot given a server SVG changes pid and SVG, duty is 2, and it moves to
            // NoImage.
            ImageState requestImgState = ImageState.OutOfDate;
            if (svgType == SvgType.empty)//清除 自定圖表
            {
                requestImgState = ImageState.NoSvg;
            } else if (ImageState.NoSvg == imgS)//配合png製作,暫存需要
            {
                requestImgState = ImageState.NoImage;
            }

            imgInfo.setState(requestImgState, mac, context, this);
            setFlagImageStateChanged(true);
            isDirty = true;
        }
    }

    //======
    //Public
    public boolean asyncCreateImage(@NonNull Context context, @NonNull MakeDeviceImage args_obj) {
        // Returns true once the worker thread has started, not when the image is made; the outcome
        // arrives through args_obj.setIsSuccess.
        if (null == context || null == args_obj) {
            LogUtil.i(TAG, "asyncCreateImage : invalid parameter !");
            return false;
        }

        ImageId imgId = args_obj.getImageId();
        // The thread is named after the slot, for example createImage02.
        final CustomizeThread<MakeDeviceImage> _thread = new CustomizeThread<>("create" + imgId.toString()
                , new CustomizeThread.Callback<MakeDeviceImage>() {
            @Override
            public void onRun(CustomizeThread<MakeDeviceImage> thread, final MakeDeviceImage args) {
                SvgToBmp.createInstance(context, args.getDev(), args.getImageFlds().getSvg(), args.getNetRepo(), new SvgToBmp.Callback() {
                    @Override
                    public long onRequest_calendarDay() {
                        // The renderer asks for the calendar day at render time; a day of 0 is
                        // replaced with the current time.
                        long msDay = getCalendar().getDate();
                        if (0 == msDay) {
                            LogUtil.w(TAG, "onRequest_calendarDay : invalid date - force return current time.");
                            msDay = System.currentTimeMillis();
                        }
                        return msDay;
                    }

                    @Override
                    public Schedule onRequest_schedule() {
                        return getSchedule();
                    }

                    @Override
                    public CustomText onRequest_customText() {
                        return getCustomText();
                    }

                    @Override
                    public ArrayList<Integer> onRequest_jobDayList() {
                        // Always hands the renderer an empty list; the stored jobDayList is not
                        // used here.
                        ArrayList<Integer> list = new ArrayList<>();
                        isSyncCalendarEnable();

                        return list;
                    }

                    @Override
                    public boolean onRequest_CalendarEnable() {
                        return isSyncCalendarEnable();
                    }

                    @Override
                    public FileUtility.AppFolderFile onRequest_backupBackground() {
                        // Looks up a backed-up background for this slot: folder from
                        // getAppDeviceBgDir, name from preferences. Returns null when no name is
                        // stored or the file is gone.
                        PrefSettings.Field_backup backp_field = PrefSettings.Field_backup.getByImageId(imgId);
                        // folder
                        String bgDir = getAppDeviceBgDir(mac, backp_field);
                        // filename
                        String bgName = PrefSettings.backup_getBackground(context, backp_field);
                        if (null == bgName) {
                            LogUtil.i(TAG, "onRequest_backupBackground : [" + imgId + "] no backup background image.");
                            return null;
                        }
                        // file
                        FileUtility.AppFolderFile file = new FileUtility.AppFolderFile(bgDir, bgName);
                        return file.isFileExist(context) ? file : null;
                    }

                    @Override
                    public void onNotifyResult(SvgToBmp svgToBmp, Bitmap bitmap, BackgroundType bgType, ArrayList<Object> layoutElements) {
                        LogUtil.i(TAG, "makeImage.thread.run.svg2bmp.onNotifyResult : " + imgId + " image made !");
                        // For a template SVG, the layout elements are stored under the slot
                        // number, replacing the whole stored map with this one entry.
                        boolean isOk = args.saveSvgBitmap(context, bitmap, false);
                        if (args.getImageFlds().getIs_template_svg()) {
                            Map<Integer, ArrayList<Object>> store_layout = new HashMap<>();
                            store_layout.put(imgId.getSlot(), layoutElements);
                            saveStoreLayout(store_layout);
                        }

                        // On success, a background fetched from the network during rendering is
                        // copied into the slot's backup folder and its name saved to preferences,
                        // so a later render can reuse it.
                        if (isOk) {
                            //備份背景圖檔
                            FileUtility.AppFolderFile fileBackgournd = svgToBmp.getNetChangedBackground();
                            if (null != fileBackgournd) {
                                PrefSettings.Field_backup backp_field = PrefSettings.Field_backup.getByImageId(imgId);
                                // folder
                                String bgDir = getAppDeviceBgDir(mac, backp_field);
                                // filename
                                FileUtility.AppFolderFile backupBgFile = new FileUtility.AppFolderFile(bgDir, fileBackgournd.getFilename());

                                // write
                                backupBgFile.writeFile(context, fileBackgournd.getFile(context, false));

                                // preference
                                PrefSettings.backup_setBackground(context, backp_field, fileBackgournd.getFilename());
                            }

                            // Background and render types change only when different, and then
                            // mark the device dirty; the JSON is not written here.
                            ImageFlds imgFlds = getImageFlds(imgId);
                            if (imgFlds.setBgType(bgType))
                                isDirty = true;
                            if (imgFlds.setRdType(RenderType.rd_app))
                                isDirty = true;

                            // A template render goes to MakeSelfImage, anything else to
                            // WaitUpdate. setState checks for the .raw file, so if the save did
                            // not leave one the slot ends OutOfDate.
                            if (args.getImageFlds().getIs_template_svg()) {
                                args.getImageInfo().setState(ImageState.MakeSelfImage, mac, context, svgToBmp.getDev());
                            } else {
                                args.getImageInfo().setState(ImageState.WaitUpdate, mac, context, svgToBmp.getDev());
                            }
                            setFlagImageStateChanged(true);
                        } else {
                            // A failed save marks the slot OutOfDate so it is picked up for
                            // rendering again.
                            args.getImageInfo().setState(ImageState.OutOfDate, mac, context, svgToBmp.getDev());
                            setFlagImageStateChanged(true);
                        }

                        args.setIsSuccess(isOk);
                    }
                }).renderBmpStart(args.getHandler());

            }
        }, args_obj);

        _thread.start();
        return true;
    }

    public void saveStoreLayout(Map<Integer, ArrayList<Object>> layout) {
        storeLayout = layout;
    }

    public Map<Integer, ArrayList<Object>> getStoreLayout() {
        return storeLayout;
    }

    /**
     * Asks the server to render this slot using the current schedule; returns true once the
     * request has started, with the outcome reported through args_obj.setIsSuccess.
     */
    public boolean asyncAskImage(@NonNull AppCompatActivity activity, @NonNull MakeDeviceImage args_obj) {
        if (null == activity || null == args_obj) {
            LogUtil.e(TAG, "asyncMakeImage : invalid parameter !");
            return false;
        }

        ImageId imgId = args_obj.getImageId();

        RunAskDeviceImage runAskDeviceImage = RunAskDeviceImage.createInstance(
                new RunAction.ResultCallback<RestRepository.NetAskDeviceImage, Setting.ResponseImage>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetAskDeviceImage netAction, Setting.ResponseImage response) {
                        do {
                            // Only a response whose result equals 1 is treated as success;
                            // otherwise failure is reported and no state changes.
                            if (null == response) {
                                args_obj.setIsSuccess(false);
                                LogUtil.e(TAG, "RunAskDeviceImage : null==response !");
                                break;
                            } else if (1 != response.getResult().intValue()) {
                                args_obj.setIsSuccess(false);
                                LogUtil.e(TAG, "RunAskDeviceImage : " + response.getMessage());
                                break;
                            }

                            //bmp
                            Bitmap bmp = response.getImageBitmap();
                            // The user object attached to the request is the same MakeDeviceImage
                            // passed in, and carries the server bitmap to the worker thread.
                            final MakeDeviceImage args = (MakeDeviceImage) netAction.getUserObj();
                            args.setServerBmp(bmp);

                            new CustomizeThread<MakeDeviceImage>("Ask" + args.getImageId()
                                    , new CustomizeThread.Callback<MakeDeviceImage>() {
                                @Override
                                public void onRun(CustomizeThread<MakeDeviceImage> thread, MakeDeviceImage userObj) {
                                    // Saving runs on its own thread. On success the slot is marked
                                    // as a normal server-rendered background and moved to
                                    // WaitUpdate; on failure only the success flag is set and the
                                    // state is left as is.
                                    boolean isOk = args.saveSvgBitmap(activity, args.getServerBmp(), true);
                                    if (isOk) {
                                        ImageFlds imgFlds = getImageFlds(imgId);
                                        if (imgFlds.setBgType(BackgroundType.bg_normal))
                                            isDirty = true;
                                        if (imgFlds.setRdType(RenderType.rd_server))
                                            isDirty = true;

                                        //wait image update service
                                        args.getImageInfo().setState(ImageState.WaitUpdate, mac, activity, userObj.getDev());
                                        setFlagImageStateChanged(true);
                                    }

                                    args.setIsSuccess(isOk);
                                }
                            }, args
                            ).start();
                        } while (false);
                    }
                }
                , args_obj.getNetRepo()
                , args_obj.getAuth()
                , schedule
                , imgId);
        runAskDeviceImage.start(activity);
        runAskDeviceImage.setUserObj(args_obj);

        return true;
    }

    /**
     * MakeImage has no raw info and is among the requests that delete both .raw and .png; a slot
     * in NoSvg ignores it.
     */
    public void notifyImageMaking(Context context, ImageId imgId) {
        ImageInfo imgInfo = getImageInfo(imgId);
        LogUtil.w(TAG, "notifyImageMaking : " + imgId + " " + imgInfo.imgState);

        imgInfo.setState(ImageState.MakeImage, mac, context, this);
        setFlagImageStateChanged(true);
    }

    /**
     * Moving to Updating starts progress tracking; setImageSentProgress is ignored in any other
     * state.
     */
    public void notifyImageUpdating(Context context, ImageId imgId) {
        ImageInfo imgInfo = getImageInfo(imgId);
        if (null == imgInfo) {
            LogUtil.e(TAG, "Get null image info");
            return;
        }
        LogUtil.w(TAG, "notifyImageUpdating : " + imgId + " " + imgInfo.imgState);

        imgInfo.setState(ImageState.Updating, mac, context, this);
        setFlagImageStateChanged(true);
    }

    /**
     * On success the device update time is stored and the JSON written before the state change;
     * setState then maps Update_ok to UpToDate or Update_fail to a retry or rebuild.
     */
    public void notifyImageUpdateResult(Context context, ImageId imgId, boolean isSuccess) {
        ImageInfo imgInfo = getImageInfo(imgId);
        ImageState next = isSuccess ? ImageState.Update_ok : ImageState.Update_fail;
        LogUtil.w(TAG, "notifyImageUpdateResult : " + imgId + " " + imgInfo.imgState + " -> " + next);
        if (isSuccess) {
            setImageUpdateTime(context, imgId, System.currentTimeMillis());
        }
        imgInfo.setState(next, mac, context, this);
        setFlagImageStateChanged(true);
    }

    //======
    public String getAppDeviceDir() {
        return getAppDeviceDir(mac);
    }

    public FileUtility.AppFolderFile getDataFile(final ImageId imgId, DeviceDataFileExt ext) {
        return getDeviceDataFile(mac, imgId, ext);
    }

    public FileUtility.AppFolderFile getJsonFile() {
        return getJsonFile(mac);
    }

    /**
     * Does nothing and returns false when not dirty; otherwise rewrites the whole JSON from
     * current fields, clears the flag and returns true.
     */
    public boolean updateDeviceFile(@NonNull Context context) {
        LogUtil.i(TAG, "updateDeviceFile : isDirty=" + this.isDirty);
        if (!this.isDirty)
            return false;

        FileUtility.AppFolderFile devicePropFile = getJsonFile();
        JSONObject jobj = Device.jsonDeviceCreator(context, this);

        devicePropFile.writeFile(context, jobj.toString());

        isDirty = false;
        return true;
    }

    public static Device createInstanceDefault(Context context) {
        // The default device uses the fixed default name and MAC and follows the same
        // load-or-create path.
        return createInstance(context, NAME_default, MAC_default);
    }

    //public
    public static Device createInstance(Context context, String name, @NonNull String MAC_str) {
        // Returns null for a null name or MAC, or a MAC that is neither 12 nor 17 characters after
        // trimming.
        do {
            if (null == name || null == MAC_str) {
                LogUtil.e(TAG, "createInstance : error parameter !");
                break;
            }

            MAC_str = MAC_str.trim();
            String separator = null;

            // 12 characters means no separator; 17 means one separator taken from index 2, for
            // example ":" in 11:22:33:44:55:66.
            if (12 == MAC_str.length())
                separator = "";
            else if (17 == MAC_str.length())
                separator = MAC_str.substring(2, 3);
            if (null == separator) {
                LogUtil.e(TAG, "createInstance : invalid MAC (" + MAC_str + ")!");
                break;
            }

            // The MAC is rebuilt without separators so file names are the same whichever form was
            // passed in.
            MAC mac = MAC.createInstance(MAC_str, separator);
            MAC_str = mac.toString("");

            //check json
            FileUtility.AppFolderFile devicePropFile = getJsonFile(mac);
            // An existing file with content is parsed and returned; an existing file that reads as
            // null is overwritten with defaults below.
            if (devicePropFile.isFileExist(context)) {
                byte[] bufJson = devicePropFile.readFile(context);
                if (null != bufJson) {
                    LogUtil.i(TAG, "createInstance : parse [" + devicePropFile.getFilename() + "]");

                    String strJson = new String(bufJson);
                    Device dev = jsonDeviceParser(context, strJson);

                    // The parse result is returned as is and can be null; the file is then neither
                    // rewritten nor replaced. Slots stay NoSvg until initMapImageInfo is called.
                    return dev;
                } else {
                    LogUtil.e(TAG, "createInstance : " + devicePropFile.getFilename() + " exist, but content is empty  - something wrong ! Do error recovery - recreate it !");
                }
            }

            //new device props instance
            LogUtil.i(TAG, "createInstance : create [" + devicePropFile.getFilename() + "]");
            // A default JSON is written first, then the device is built with matching defaults, so
            // the file and the object agree from the start.
            JSONObject jobj = Device.jsonDeviceCreator(context, name, MAC_str);
            devicePropFile.writeFile(context, jobj.toString());

            //instance
            Device dev = new Device(name, mac);
            return dev;
        } while (false);
        return null;
    }
}
