/*
 * Defines the shared vocabulary for intents exchanged between the app and the BLE service, and
 * builds those intents. Requests to the service use an Action name as the intent action, and
 * broadcasts back use a Notify name. Payloads are stored under ExtraName names, and most codes
 * travel as plain ints that the receiving side maps back with the matching getInstance lookup.
 * Each builder fills in the intent it is given and returns that same object, or returns null when
 * a required argument is null.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class BleIntentsDefined {
  private final static String TAG = BleIntentsDefined.class.getSimpleName();
  public final static String BLE_SERVICE_CLASS = "com.mirodex.store.ntxcalendar.ble.BleServiceImpl";

  /*********************************************
   * define broadcast type by action
   *********************************************/
  public enum Notify {
    ActionResult(0x01), ActionProgress(0x02), BatteryLevel(0x04),
    ActiveImageSlot(0x08), ErrorResult(0x100), ReportStatus(0x1000),
    ReportBondFail(0x2000), ReportServiceNotFound(0x2001);

    private int id;

    private Notify(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }

    /**
     * Matches the exact, case-sensitive enum name that the builders below set as the intent
     * action; for example, "ActionProgress" gives ActionProgress and any other spelling gives
     * null.
     */
    public static Notify getInstance(String notify) {
      if (null == notify) return null;
      for (Notify n : Notify.values()) {
        if (notify.equals(n.toString())) return n;
      }
      return null;
    }

    /**
     * Returns null for an id that no constant carries, so callers must handle a miss.
     */
    public static Notify getInstance(int id) {
      for (Notify n : Notify.values()) {
        if (n.id == id) return n;
      }
      return null;
    }
  }
  /*********************************************
   * define intents of broadcast by action
   *********************************************/
  public enum ExtraName {
    ActionData, NotifyData, ProgressData, BatteryLevel, ActiveImageSlot,
    ActionID, Result, FullResult, Status, InfoPostNotify;
  }
  /*********************************************
   * define actions for service
   *********************************************/
  public enum Action {
    ScanDevice(0x01, false), SendImage(0x02, true),
    RequestDeviceInfo(0x03, true), SetActiveImageSlot(0x04, true),
    OtaUpdate(0x05, true), AddSetActiveImageSlot(0x1E, false),
    ForceDisconnect(0x32, false),
    AppStopNotify(200, false), AppStartNotify(201, false);

    private int id;
    private boolean connectionRequired;

    private Action(int id, boolean connection) {
      this.id = id;
      this.connectionRequired = connection;
    }

    public int getId() {
      return id;
    }
    public boolean isConnectionRequired() { return connectionRequired; }
    public static Action getInstance(int id) {
      for (Action a : Action.values()) {
        if (a.id == id) return a;
      }
      return null;
    }

    /**
     * Trims before comparing, so " SendImage " still resolves to SendImage, but case must match
     * exactly; null or unmatched input returns null.
     */
    public static Action getInstance(String action) {
      if (null != action) {
        action = action.trim();
        for (Action a : Action.values()) {
          if (action.equals(a.toString())) return a;
        }
      }
      return null;
    }
  }
  /*********************************************
   * define image id
   *********************************************/
  public enum BinaryID {
    image01(1, DataType.image), image02(2, DataType.image),
    image03(3, DataType.image), image04(4, DataType.image),
    Ota(100, DataType.OTA), unknown(-1, null);
    private int id;
    private DataType dataType;

    private BinaryID(int id, DataType dataType) {
      this.id = id;
      this.dataType = dataType;
    }

    public int getId() {
      return id;
    }

    /**
     * Returns the same number as getId, so image03 gives 3 either way.
     */
    public int getSlot() {
      return this.id;
    }

    public DataType getDataType() { return dataType; }

    /**
     * Falls back to unknown instead of null, so getInstance(7) yields unknown, whose getDataType()
     * is null.
     */
    public static BinaryID getInstance(int id) {
      for (BinaryID b : BinaryID.values()) {
        if (b.id == id) return b;
      }
      return BinaryID.unknown;
    }
  }
  /*********************************************
   * define data type
   *********************************************/
  public enum DataType {
    image(0x02, ".tx"), OTA(33, ".tx");
    int id;
    String postfix;

    DataType(int id, String postfix) {
      this.id = id;
      this.postfix = postfix;
    }

    public int getId() {
      return id;
    }

    public String getPostfix() {
      return postfix;
    }

    /**
     * Null when no constant has the id, unlike BinaryID's fallback.
     */
    public static DataType getDataType(int id) {
      for (DataType d : DataType.values()) {
        if (d.id == id) return d;
      }
      return null;
    }
  }
  /*********************************************
   * define all result
   *********************************************/
  public enum Result {
    OK(0x00), Failed(0x01),
    err_gotUnknownAction(0x100), err_invalidData(0x101), err_serviceInUsed(0x102), err_mac(0x103),
    err_permission(0x104), err_bleNotEnable(0x105),
    fail_startScan(0x201), fail_scanTimeout(0x202),
    fail_connect(0x300), fail_battery_too_low(0x301), fail_device_not_found(0x302),
    scan_fail_alreadyStart(0x350), scan_fail_appRegistration(0x351), scan_fail_feature_unsupported(0x352),
    scan_fail_internal_error(0x353), scan_fail_outOfHardwareResources(0x354), scan_fail_scanningTooFrequently(0x355),
    scan_fail_unknown(0x359),
    apply_cache(0x8000),
    err_unknown(-1);
    private int id;

    private Result(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
    /**
     * Returns null rather than err_unknown for an id that no constant carries, so
     * getInstance(0x999) is null.
     */
    public static Result getInstance(int id) {
      for (Result r : Result.values()) {
        if (r.id == id) return r;
      }
      return null;
    }
  }
  /*********************************************
   * define all scan error
   *********************************************/
  public enum ScanErr {
    alreadyStart(1, Result.scan_fail_alreadyStart),
    appRegistration(2, Result.scan_fail_appRegistration),
    feature_unsupported(4, Result.scan_fail_feature_unsupported),
    internal_error(3, Result.scan_fail_internal_error),
    Unknown(-1, Result.scan_fail_unknown);
    int scanErr;
    Result result;
    ScanErr(int scanErr, Result result){
      this.scanErr = scanErr;
      this.result = result;
    }
    /**
     * An unmatched code gives Unknown, so the result is always non-null; for example, 3 gives
     * internal_error, which maps to scan_fail_internal_error (0x353).
     */
    public static ScanErr getInstance(int scanErr){
      for (ScanErr se : ScanErr.values()){
        if (se.scanErr == scanErr) return se;
      }
      return Unknown;
    }
  }
  /*********************************************
   * status
   *********************************************/
  public enum Status {
    Scanning(10), Connecting(20), Connected(30), Disconnecting(40),
    Disconnected(50);
    private int val;

    private Status(int val) {
      this.val = val;
    }

    public int getValue() {
      return val;
    }

    /**
     * Returns null for any value that is not a multiple of ten from 10 to 50.
     */
    public static Status getInstance(int val) {
      for (Status s : Status.values()) {
        if (s.val == val) return s;
      }
      return null;
    }
  }
  /*********************************************
   * dry battery level
   *********************************************/
  public enum BatteryLevel {
    charging(6), power_full(5), power_4(4), power_3(3), power_2(2),
    power_1(1), power_0(0), power_empty(-1);
    int level;

    BatteryLevel(int val) {
      this.level = val;
    }

    public int getLevel() {
      return level;
    }

    /**
     * Returns null for levels outside -1 to 6, such as 7.
     */
    public static BatteryLevel getInstance(final int level) {
      for (BatteryLevel b : BatteryLevel.values()) {
        if (b.level == level) return b;
      }
      return null;
    }
  }
  /*********************************************
   * data obj of ble post notify
   *********************************************/
  public static class InfoPostNotify implements Parcelable {
    private String channelId;
    private String channelName;
    private int notifyImportance;
    private int resId_icon;
    private int resId_contentText;
    private int notifyId;

    public InfoPostNotify(final String channelId, final String channelName,
                          final int notifyImportance,
                          final int resId_icon, final int resId_contentText,
                          final int notifyId){
      this.channelId = channelId;
      this.channelName = channelName;
      this.notifyImportance = notifyImportance;
      this.resId_icon = resId_icon;
      this.resId_contentText = resId_contentText;
      this.notifyId = notifyId;
    }

    /**
     * Reads must follow the exact order writeToParcel uses (two strings, then four ints); a field
     * added to one side must be added at the same position on the other.
     */
    protected InfoPostNotify(Parcel in) {
      channelId = in.readString();
      channelName = in.readString();
      notifyImportance = in.readInt();
      resId_icon = in.readInt();
      resId_contentText = in.readInt();
      notifyId = in.readInt();
    }

    public static final Creator<InfoPostNotify> CREATOR = new Creator<InfoPostNotify>() {
      @Override
      public InfoPostNotify createFromParcel(Parcel in) {
        return new InfoPostNotify(in);
      }

      @Override
      public InfoPostNotify[] newArray(int size) {
        return new InfoPostNotify[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(channelId);
      parcel.writeString(channelName);
      parcel.writeInt(notifyImportance);
      parcel.writeInt(resId_icon);
      parcel.writeInt(resId_contentText);
      parcel.writeInt(notifyId);
    }

    public String getChannelId() {
      return channelId;
    }

    public String getChannelName() {
      return channelName;
    }

    public int getNotifyImportance() {
      return notifyImportance;
    }

    public int getResId_icon() {
      return resId_icon;
    }

    public int getResId_contentText() {
      return resId_contentText;
    }

    public int getNotifyId() { return notifyId; }
  }
  /*********************************************
   * =====================< create intents >====================
   *********************************************/
  public static Intent makeToServiceIntent_appStopNotify(final Context ctx, final InfoPostNotify ipn){
    Intent si = new Intent(ctx, BleServiceImpl.class);
    si.setAction(Action.AppStopNotify.toString());
    si.putExtra(ExtraName.InfoPostNotify.toString(), ipn);
    return si;
  }

  /**
   * Carries only the action, with no extras.
   */
  public static Intent makeToServiceIntent_appStartNotify(final Context ctx){
    Intent si = new Intent(ctx, BleServiceImpl.class);
    si.setAction(Action.AppStartNotify.toString());
    return si;
  }

  public static Intent makeToServiceIntent_forceDisconnect(final Context ctx){
    Intent si = new Intent(ctx, BleServiceImpl.class);
    si.setAction(Action.ForceDisconnect.toString());
    return si;
  }

  /**
   * binImgId must be non-null; the extra holds the slot number rather than the enum, so image03 is
   * sent as 3.
   */
  public static Intent makeToServiceIntent_addSetActiveImageSlot(final Context ctx,
                                                                 final BinaryID binImgId){
    Intent si = new Intent(ctx, BleServiceImpl.class);
    si.setAction(Action.AddSetActiveImageSlot.toString());
    si.putExtra(ExtraName.ActiveImageSlot.toString(), binImgId.getSlot());
    return si;
  }

  /**
   * Creates an explicit intent for BleServiceImpl and delegates, so a null action or data still
   * gives null.
   */
  public static Intent makeToServiceIntent(final Context ctx,
                                           final Action action, final ActionData data){
    return makeToServiceIntent(new Intent(ctx, BleServiceImpl.class), action, data);
  }

  /**
   * Changes and returns the caller's intent; if any argument is null, the intent is left untouched
   * and null comes back.
   */
  public static Intent makeToServiceIntent(final Intent intent,
                                           final Action action, final ActionData data) {
    if ((null == data) || (null == intent)|| (null == action)) return null;
    intent.setAction(action.toString());
    intent.putExtra(ExtraName.ActionData.toString(), data);
    return intent;
  }

  /**
   * Broadcast for transfer progress; the ProgressData object goes under the ProgressData key.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent, final ProgressData data){
    if ((null == data)|| (null == intent)) return null;
    intent.setAction(Notify.ActionProgress.toString());
    intent.putExtra(ExtraName.ProgressData.toString(), data);
    return intent;
  }

  /**
   * Sends the numeric level, not the enum, so power_3 arrives as 3 under the BatteryLevel key.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent,
                                                  final BatteryLevel infoVal){
    if ((null == infoVal) || (null == intent)) return null;
    intent.setAction(Notify.BatteryLevel.toString());
    intent.putExtra(ExtraName.BatteryLevel.toString(), infoVal.getLevel());
    return intent;
  }

  /**
   * Sends two ints, for example SetActiveImageSlot with image02 as ActionID 4 and ActiveImageSlot
   * 2.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent,
                                                  final Action action,
                                                  final BinaryID binID){
    if ((null == binID)||(null == intent)||(null == action)) return null;
    intent.setAction(Notify.ActiveImageSlot.toString());
    intent.putExtra(ExtraName.ActionID.toString(), action.getId());
    intent.putExtra(ExtraName.ActiveImageSlot.toString(), binID.getSlot());
    return intent;
  }

  /**
   * Puts the NotifyData twice: once on its own and once inside a FullResult whose ActionData is
   * null, so FullResult receivers get the result on both broadcast kinds.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent,
                                                  final NotifyData data){
    if ((null == data)|| (null == intent)) return null;
    intent.setAction(Notify.ActionResult.toString());
    intent.putExtra(ExtraName.NotifyData.toString(), data);
    intent.putExtra(ExtraName.FullResult.toString(),
        new FullResult(data.getAction(), data.getResult(), null, data));
    return intent;
  }

  /**
   * For example, action ScanDevice with status Connected gives Status 30 and ActionID 1.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent,
                                                  final Action action,
                                                  final Status status){
    if ((null == intent)|| (null == action)|| (null == status)) return null;
    intent.setAction(Notify.ReportStatus.toString());
    intent.putExtra(ExtraName.Status.toString(), status.getValue());
    intent.putExtra(ExtraName.ActionID.toString(), action.getId());
    return intent;
  }

  /**
   * Action-only broadcast with no extras; the private helper does the null checks.
   */
  public static Intent makeServiceBroadcastIntent_bondFailed(final Intent intent){
    return _makeServiceBroadcastIntent(intent, Notify.ReportBondFail);
  }

  public static Intent makeServiceBroadcastIntent_serviceNotFound(final Intent intent){
    return _makeServiceBroadcastIntent(intent, Notify.ReportServiceNotFound);
  }

  /**
   * Only intent is null-checked; ad is read directly for its action and time to build a
   * NotifyData. The raw result int, for example 0x101 for err_invalidData, goes in under Result
   * and inside a FullResult that holds both ad and the built data.
   */
  public static Intent makeServiceBroadcastIntent(final Intent intent,
                                                  final int result,
                                                  final ActionData ad){
    if (null == intent) return null;
    NotifyData data = new NotifyData();
    data.setAction(ad.getAction().getId());
    data.setActionTime(ad.getActionTime());
    data.setResult(result);
    intent.setAction(Notify.ErrorResult.toString());
    intent.putExtra(ExtraName.ActionData.toString(), ad);
    intent.putExtra(ExtraName.Result.toString(), result);
    intent.putExtra(ExtraName.FullResult.toString(),
        new FullResult(ad.getAction().getId(), result, ad, data));
    return intent;
  }

  /**
   * Combines an action id and result code with the request's ActionData and the reply's
   * NotifyData; either object may be null.
   */
  public static class FullResult implements Parcelable {
    private int action;
    private int result;
    private ActionData ad;
    private NotifyData nd;

    public FullResult(final int action, final int result,
                      final ActionData ad,
                      final NotifyData nd){
      this.action = action;
      this.result = result;
      this.ad = ad;
      this.nd = nd;
    }

    /**
     * Each nested object is read with its own class's loader, in the same order writeToParcel
     * writes them; a null written by writeParcelable reads back as null.
     */
    protected FullResult(Parcel in) {
      action = in.readInt();
      result = in.readInt();
      ad = in.readParcelable(ActionData.class.getClassLoader());
      nd = in.readParcelable(NotifyData.class.getClassLoader());
    }

    public static final Creator<FullResult> CREATOR = new Creator<FullResult>() {
      @Override
      public FullResult createFromParcel(Parcel in) {
        return new FullResult(in);
      }

      @Override
      public FullResult[] newArray(int size) {
        return new FullResult[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeInt(action);
      parcel.writeInt(result);
      parcel.writeParcelable(ad, i);
      parcel.writeParcelable(nd, i);
    }

    public int getAction() {
      return action;
    }

    public void setAction(int action) {
      this.action = action;
    }

    public int getResult() {
      return result;
    }

    public void setResult(int result) {
      this.result = result;
    }

    public ActionData getAd() {
      return ad;
    }

    public void setAd(ActionData ad) {
      this.ad = ad;
    }

    public NotifyData getNd() {
      return nd;
    }

    public void setNd(NotifyData nd) {
      this.nd = nd;
    }
  }
  /*********************************************
   * =====================< private >====================
   *********************************************/
  private static Intent _makeServiceBroadcastIntent(final Intent intent,
                                                    final Notify action){
    if ((null == intent)||(null == action)) return null;
    intent.setAction(action.toString());
    return intent;
  }
}
