/*
 * Hosts one fragment container, a toolbar and a bottom navigation bar, all driven by a shared view
 * model. Fragments and other components post values to that view model. Observers registered in
 * subscribe() react by swapping fragments, restyling the status bar, or queueing work on the
 * MainHandler mH. mH is the single queue for device, network, login and photo jobs, and PassMsg
 * values are relayed into it with their arguments and delay. onCreate must create the view model
 * and bind the layout before subscribe(), because the observers read both. Picked images return
 * through onActivityResult, which writes them to app-folder files and queues the matching photo
 * job.
 */
package com.mirodex.store.ntxcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationBarView;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.databinding.MainActivityBinding;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.cynora.library.view.ImageSelectorActivity;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import android.bluetooth.BluetoothDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined.Action;
import com.mirodex.store.ntxcalendar.tool.MAC;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.SystemClock;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.ble.BleServiceImpl;
import com.mirodex.store.ntxcalendar.ble.ProgressData;
import com.mirodex.store.ntxcalendar.rest.Calendar;
import com.mirodex.store.ntxcalendar.tool.Act;
import java.io.ByteArrayOutputStream;
import org.joda.time.LocalDate;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import com.mirodex.store.ntxcalendar.ble.BinaryInfo;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.rest.Setting;
import java.io.File;
import java.util.List;
import android.bluetooth.BluetoothAdapter;
import androidx.activity.result.ActivityResult;
import android.util.Pair;
import androidx.lifecycle.MutableLiveData;
import com.mirodex.store.ntxcalendar.content.QueryCalendarEvents;
import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.Login;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunDeviceLink;
import com.mirodex.store.ntxcalendar.rest.RunShopLogin;
import com.mirodex.store.ntxcalendar.ui.user.MakeDeviceImage;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.TimeZone;
import org.joda.time.DateTimeZone;
import com.mirodex.store.ntxcalendar.rest.RunCalendarSetting;
import com.mirodex.store.ntxcalendar.rest.RunDeviceUnlink;
import com.mirodex.store.ntxcalendar.rest.RunDisableSchedule;
import com.mirodex.store.ntxcalendar.rest.RunEnableSchedule;
import com.mirodex.store.ntxcalendar.rest.RunPostSetDeviceImage;
import android.os.Build;
import android.provider.Settings;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogMessage;


public class MainActivity extends AppCompatActivity {
    private final static String TAG = "MainActivity";
    private static final int REQUEST_SELECT_PICTURE = 0x02;
    private static final int REQUEST_CODE_ERROR_DIALOG = 1;
    private static final boolean DEBUG_testWithoutFragment = false;

    /**
     * Three-state values held by mAllowRequestTurnOnBLE and mAllowRequestTurnOnLocation. Both
     * fields start at 0 (disallow) and are set to allow only when the Scan fragment is entered.
     */
    private final int REQUEST_DISALLOW = 0;
    private final int REQUEST_EXECUTING = 1;
    private final int REQUEST_ALLOW = 2;
    /**
     * Stays -1 until the Store fragment is shown, when it takes the store item's menu id.
     */
    private int bottomItemSelected = -1;
    /**
     * Caches one fragment per entry so navigation can reuse it instead of rebuilding it. Entries
     * are added, reused or dropped only in the next-entry-fragment observer.
     */
    private Map<EntryFragment, Fragment> mapFrgs = new HashMap<>();

    /**
     * Gives inner classes and anonymous observers the activity instance. It is assigned in
     * onCreate before the stop receiver is registered, so finish() in that receiver always has a
     * target.
     */
    private MainActivity mSelf;
    private int mAllowRequestTurnOnBLE = 0;
    private int mAllowRequestTurnOnLocation = 0;

    private MainActivityBinding binding;
    private SharedViewModel sharedViewModel;

    Vars mVs = new Vars();

    UiListener ml = new UiListener();

    private boolean retryProviderInstall = false;

    MainHandler mH = new MainHandler();

    ActionMaker mAM = new ActionMaker();

    NtxReceiver mNR = new NtxReceiver();

    private StopAppReceiver mStopAppReceiver = new StopAppReceiver();
    class StopAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "Stop APP" action closes this activity.
            mSelf.finish();
        }
    }

    private BluetoothStateReceiver mBluetoothStateReceiver = new BluetoothStateReceiver();

    /**
     * Codes carried in Message.arg1 of handler messages. The numbers are not contiguous, so they
     * are looked up by scanning rather than by ordinal.
     */
    enum ARG1_common {
        unused(0),
        prepare(1),
        check(2),
        on(3),
        off(4),
        ok(5),
        fail(6),

        start(50),
        done(100),

        checkPerm(102),
        bleEnable(103),

        schedule(200),
        ;

        private int arg1;
        private ARG1_common(int arg1) {
            this.arg1 = arg1;
        }
        public int getArg1() {
            return arg1;
        }

        /**
         * Linear search over all constants. For example, 102 gives checkPerm, while an unlisted
         * code such as 7 gives null, so callers must handle null.
         */
        public static ARG1_common getInstance(int arg1) {
            for (ARG1_common a1 : ARG1_common.values()) {
                if (a1.arg1 == arg1) return a1;
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");

        // Forces the light theme whatever the system night-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        mSelf = this;

        IntentFilter stopAppFilter = new IntentFilter();
        stopAppFilter.addAction("Stop APP");
        // RECEIVER_EXPORTED lets the "Stop APP" action be delivered from outside this app as well
        // as from inside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mStopAppReceiver,  stopAppFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mStopAppReceiver,  stopAppFilter);
        }

        Account account = Account.createInstance(this);

        // The provider is scoped to this activity, so fragments that ask the activity's provider
        // get this same instance and share the account set next.
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        sharedViewModel.setAccount(account);

        // The binding must exist before subscribe(), because the bottom-item observer uses
        // binding.bottomNavigation.
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        binding.setLifecycleOwner(this);
        binding.setViewModel(sharedViewModel);
        binding.bottomNavigation.setItemIconTintList(null);
        binding.bottomNavigation.setOnItemSelectedListener(ml);

        Toolbar toolbar = binding.toolbar;

        mVs.requestActivityResult.register(mSelf);
        setSupportActionBar(toolbar);
        subscribe();

        // A restored, known fragment is brought back by the fragment manager
        EntryFragment start = EntryFragment.Logo;
        // Works out whether to navigate on start. On a restore where the saved "fragment" number
        // maps to a known entry, start becomes null and no navigation is posted. With no saved
        // state, a saved -1, or an unknown number, the Logo page is requested.
        if (null != savedInstanceState) {
            int jumpTo = savedInstanceState.getInt("fragment", -1);
            if (-1 != jumpTo) {
                EntryFragment ef = EntryFragment.getEntryFragment(jumpTo);
                if (null != ef) start = null;
            }
        }

        if (null != start) sharedViewModel.setEntryFragmentNext(start);

        // Updates the security provider asynchronously and reports the outcome to ml.
        // retryProviderInstall is raised later, when the error-dialog request returns.
        ProviderInstaller.installIfNeededAsync(this, ml);

        // Device-map initialisation is queued on the handler instead of run inline, so it runs
        // after the messages already in the queue.
        mH.sendMessage(mH.obtainMessage(MSG.init_device_map.what));

        binding.bottomNavigation.getMenu();
        // The stored upload-bond state replays an unfinished sync. 0 (also the default) does
        // nothing, 1 re-queues the link sync, and 2 re-queues the unlink sync with the previous
        // device serial as its object. Any other value is ignored.
        int uploadState = PrefSettings.getUploadBondState(this, 0);
        switch (uploadState) {
            case 0: break;
            case 1: sharedViewModel.setPassMsg(new PassMsg(MSG.job_sync_device_link.getWhat())); break;
            case 2: {
                String sn = PrefSettings.getPreviousDeviceSn(this, "");
                sharedViewModel.setPassMsg(new PassMsg(MSG.job_sync_device_unlink.getWhat(), 0, 0, sn));
            } break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current page number so onCreate can detect a restore.
        // getCurrentEntryFragment() must not be null at this point.
        int page = sharedViewModel.getCurrentEntryFragment().getNo();
        outState.putInt("fragment", page);
    }

    private void subscribe() {
        // Keeps the toolbar and bottom bar in step with the displayed page. A title or subtitle
        // resource id of -1 means none, and null is pushed to the view model.
        sharedViewModel.getEntryFragment().observe(this, new Observer<EntryFragment>() {
            @Override
            public void onChanged(EntryFragment ef) {
                String title = -1 == ef.getResId_title()?null:getResources().getString(ef.getResId_title());
                sharedViewModel.setTitle(title);

                String subTitle = -1 == ef.getResId_subTitle()?null:getResources().getString(ef.getResId_subTitle());
                sharedViewModel.setSubTitle(subTitle);

                boolean hasToolBar = ef.isHasToolbar();
                sharedViewModel.setHasToolbar(hasToolBar);
                // The up arrow is configured only when the page has a toolbar, so
                // getSupportActionBar() is read only in that case.
                if (hasToolBar) getSupportActionBar().setDisplayHomeAsUpEnabled(ef.isHasHomeAsUpIcon());

                boolean hasBNV = ef.isHasBottomNavigation();
                sharedViewModel.setHasBottomNavigation(hasBNV);

                if (ef == EntryFragment.Store) bottomItemSelected = R.id.bottom_item_store;
            }
        });

        // Performs all page navigation: status-bar styling, fragment lookup or creation, device
        // file update, and the synchronous fragment replace.
        sharedViewModel.getEntryFragmentNext().observe(this, new Observer<EntryFragment>() {
            @Override
            public void onChanged(EntryFragment ef) {
                // AppExit shows a toast and queues app_exit 1 ms later. It returns before any
                // fragment is swapped, so the current page stays visible until exit runs.
                if (null != ef && ef == EntryFragment.AppExit) {
                    Toast.makeText(getApplicationContext(), getString(R.string.app_exit),
                            Toast.LENGTH_LONG).show();
                    mH.sendMessageDelayed(mH.obtainMessage(MSG.app_exit.what), 1);
                    return;
                }

                Window window = getWindow();
                // Logo gets its own status-bar colour. Scan leaves the bar unchanged but allows
                // the BLE and location turn-on requests. Every other page gets a light status bar
                // with dark icons.
                if (ef == EntryFragment.Logo) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.logo_page_bg));
                } else if (ef == EntryFragment.Scan) {
                    mAllowRequestTurnOnBLE = REQUEST_ALLOW;
                    mAllowRequestTurnOnLocation = REQUEST_ALLOW;
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getColor(R.color.system_bar_light_bg));
                }

                // Cache rule: a missing entry is created and stored. For a cached one, the enum's
                // isReused() decides, but a SubFragment's own reuse flag overrides it. When reuse
                // is false, the entry is removed and a new instance is used without being stored,
                // so the next visit goes through the null branch and caches a fresh one.
                Fragment frg = mapFrgs.get(ef);
                if (null == frg) {
                    frg = ef.newInstance();
                    mapFrgs.put(ef, frg);
                } else {
                    boolean regetNewInstance = ef.isReused();
                    if (frg instanceof SubFragment) {
                        regetNewInstance = ((SubFragment)frg).getFlag_reused();
                    }
                    if (!regetNewInstance) {
                        mapFrgs.remove(ef);
                        frg = ef.newInstance();
                    }
                }
                LogUtil.i(TAG, "GoTo [" + ef + "]");

                // Before the page changes, the active device, if any, updates its device file.
                if (null != sharedViewModel.getActiveDevice()) {
                    sharedViewModel.getActiveDevice().updateDeviceFile(mSelf);
                }
                // commitNow runs the replace synchronously, so the new fragment is attached before
                // this observer returns.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, frg)
                        .commitNow();
            }
        });

        // Maps a bottom item to a page: store goes to Store and device goes to UserBindDevice. Any
        // other id only updates the highlighted item and navigates nowhere.
        sharedViewModel.getBottomItemId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedId) {
                LogUtil.i(TAG, "onChanged : bottom navigation item changed !!!");

                EntryFragment ef = null;
                if (selectedId == R.id.bottom_item_store) {
                    ef = EntryFragment.Store;
                } else if (selectedId == R.id.bottom_item_device) {
                    ef = EntryFragment.UserBindDevice;
                }

                NavigationBarView nbv = binding.bottomNavigation;
                nbv.setSelectedItemId(selectedId);

                if (null != ef) {
                    sharedViewModel.setEntryFragmentNext(ef);
                }
            }
        });

        // Each posted CheckPerm performs its own permission check and request, using this activity
        // as the host.
        sharedViewModel.getChkPerm().observe(this, new Observer<CheckPerm>() {
            @Override
            public void onChanged(CheckPerm check) {
                check.checkAndRequest(mSelf);
            }
        });

        // Only a Trigger of type start queues BLE turn-on. Other types are only logged.
        sharedViewModel.getFlagBleTurnOn().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger f) {
                LogUtil.i(TAG, "ob_flagBleTurnOn : " + f.getType());
                if (SharedViewModel.TriggerType.start == f.getType()) mH.sendMessage(mH.obtainMessage(MSG.ble_turn_on.what));
            }
        });

        sharedViewModel.getFlagBleOTA().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger f) {
                LogUtil.w(TAG, "ob_flagBleOTA : " + f.getType());
            }
        });

        sharedViewModel.getFlagLogout().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger f) {
                LogUtil.w(TAG, "ob_flagLogout : " + f.getType());
                if (SharedViewModel.TriggerType.start == f.getType()) mH.sendMessage(mH.obtainMessage(MSG.sync_logout.what));
            }
        });

        sharedViewModel.getFlagRunLogin().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger f) {
                LogUtil.w(TAG, "ob_flagRunLogin : " + f.getType());
                if (SharedViewModel.TriggerType.start == f.getType()) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_sync_login.what));
                }
            }
        });

        // Every failure posted by the network repository queues network_connect_failed. The
        // Throwable itself is not forwarded.
        sharedViewModel.getNetRepo().getLastFailure().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                mH.sendMessage(mH.obtainMessage(MSG.network_connect_failed.what));
            }
        });

        // true queues a network check with arg1 set to check (2). false only logs that the flag
        // was cleared.
        sharedViewModel.getFlagCheckNetworkReady().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean start) {
                if (start) {
                    mH.sendMessage(mH.obtainMessage(MSG.network_check.what, ARG1_common.check.getArg1(), 0));
                } else {
                    LogUtil.i(TAG, "ob_checkNetworkReady:onChanged: clear flag !");
                }
            }
        });

        sharedViewModel.getBleResult().observe(this, new Observer<BleIntentsDefined.FullResult>() {
            @Override
            public void onChanged(BleIntentsDefined.FullResult fullResult) {
                int result = fullResult.getResult();
                LogUtil.w(TAG, "ob_bleResult : result=" + BleIntentsDefined.Result.getInstance(result));
            }
        });

        sharedViewModel.getFlagRunDeviceUnbond().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger f) {
                LogUtil.i(TAG, "ob_runDeviceUnbond : " + f.getType());
                if (SharedViewModel.TriggerType.start == f.getType()) mH.sendMessage(mH.obtainMessage(MSG.free_active_device.what));
            }
        });

        sharedViewModel.getFlagRunGetPhoto().observe(this, new Observer<SharedViewModel.Trigger>() {
            @Override

            public void onChanged(SharedViewModel.Trigger f) {
                if (f.getType() == SharedViewModel.TriggerType.getPhoto) {
                    ImageSelectorActivity.start(MainActivity.this, false, false);
                } else if (f.getType() == SharedViewModel.TriggerType.getSelfBackground) {
                    LogUtil.i(TAG, "getSelfBackground : start");
                    ImageSelectorActivity.start(MainActivity.this, false, true);
                } else if (f.getType() == SharedViewModel.TriggerType.takePhoto) {
                    //拍照 PHOTO
                    LogUtil.i(TAG, "ob_flagRunGetPhoto : start");
                    ImageSelectorActivity.start(MainActivity.this, true, false);
                } else if (f.getType() == SharedViewModel.TriggerType.takeSelfBackground) {
                    //拍照 SELFBACKGROUND
                    LogUtil.i(TAG, "ob_flagRunGetSelfBackgroundPhoto : start");
                    ImageSelectorActivity.start(MainActivity.this, true, true);
                } else if (f.getType() == SharedViewModel.TriggerType.applyPhoto) {
                    LogUtil.i(TAG, "ob_flagRunGetPhoto : apply");

                    sharedViewModel.getActiveDevice();
                    mH.sendMessage(mH.obtainMessage(MSG.photo_apply.what));
                }
            }
        });

        // Relays a PassMsg into the handler. Unknown codes are logged and dropped. Pending
        // messages with the same code are removed first, so only the latest survives: two posts
        // with a 500 ms delay made 200 ms apart run once, 500 ms after the second.
        sharedViewModel.getPassMsg().observe(this, new Observer<PassMsg>() {
            @Override
            public void onChanged(PassMsg msg) {
                MSG m = MSG.getMSG(msg.getWhat());
                if (null == m) {
                    LogUtil.e(TAG, "ob_passMsg : got unknown msg what=" + msg.getWhat());
                    return;
                } else {
                    LogUtil.i(TAG, "ob_passMsg : " + msg.toString());
                }

                if (mH.hasMessages(msg.getWhat())) mH.removeMessages(msg.getWhat());
                mH.sendMessageDelayed(mH.obtainMessage(msg.getWhat(), msg.getArg1(), msg.getArg2(), msg.getObj()), msg.getDelayMs());
            }
        });

        // A dirty calendar triggers check_my_calendar only when an active device exists and has
        // schedule display enabled. Otherwise the change is logged and ignored.
        sharedViewModel.getFlagDirtyCalendar().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dirty) {
                Device d = sharedViewModel.getActiveDevice();
                if (null == d) {
                    LogUtil.e(TAG, "ob_flagDirtyCalendar : no active device - ignore !");
                    return;
                }

                if (!d.isShowSchedule()) {
                    LogUtil.e(TAG, "ob_flagDirtyCalendar : show schedule not enable - ignore !");
                } else {
                    mH.sendMessage(mH.obtainMessage(MSG.check_my_calendar.what));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 is handled as an image returned from the selector. Its extras carry the
        // bytes in a binder and a flag saying whether the image is a self background.
        if (resultCode == 2) {
            Bundle resource = data.getExtras();
            if (resource == null) {
                LogUtil.e(TAG, "REQUEST_SELECT_PICTURE : null bundle !");
                return;
            }
            ImageSelectorActivity.ByteBinder byteBinder =  (ImageSelectorActivity.ByteBinder)(resource.getBinder("BitmapImage"));
            Boolean isSelfBackground =  Boolean.valueOf(resource.getBoolean("SelfBackground"));

            if (null == byteBinder) {
                LogUtil.e(TAG, "REQUEST_SELECT_PICTURE : null byteBinder !");
                return;
            }

            byte[] pngByte = byteBinder.getByteArrary();
            if (null == pngByte || 0 == pngByte.length) {
                LogUtil.e(TAG, "REQUEST_SELECT_PICTURE : null pngByte !");
                return;
            }
            // The schedule variant is used when the selected image slot is not 4 and the device
            // shows its schedule. Either way the slot is marked as an SVG template and its old SVG
            // is deleted. For example, index 0 deletes "default_schedule_self_background_1.svg" or
            // "default_self_background_1.svg".
            boolean isSchedule = false;
            if(sharedViewModel.getSelfData().getDeviceImageId().getSlot() != 4 && sharedViewModel.getActiveDevice().isShowSchedule()){
                isSchedule = true;
            }
            String filename = null;
            if(isSchedule){
                sharedViewModel.getActiveDevice().getImageFlds(sharedViewModel.getSelfData().getDeviceImageId()).setIs_template_svg(true);
                filename = "default_schedule_self_background_x.svg".replace("x", String.valueOf(sharedViewModel.getSelfData().getDeviceImageId().getIndex()+1));
                FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(filename);
                af.delete(getApplicationContext());
            }else {
                sharedViewModel.getActiveDevice().getImageFlds(sharedViewModel.getSelfData().getDeviceImageId()).setIs_template_svg(true);
                filename = "default_self_background_x.svg".replace("x", String.valueOf(sharedViewModel.getSelfData().getDeviceImageId().getIndex()+1));
                FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(filename);
                af.delete(getApplicationContext());
            }

            InputStream inputStream = new ByteArrayInputStream(pngByte);


            // A self background is written as "default_self_background_N.png" (N is index + 1),
            // then photo_createSelfBackground is queued with the slot's sort value in arg1. A
            // plain photo overwrites "default_photo.png" and queues nothing.
            if (isSelfBackground) {
                filename = "default_self_background_x.png".replace("x", String.valueOf(sharedViewModel.getSelfData().getDeviceImageId().getIndex()+1));
                FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(filename);
                af.writeFile(mSelf, inputStream);

                mH.sendMessage(mH.obtainMessage(MSG.photo_createSelfBackground.what, sharedViewModel.getSelfData().getDeviceImageId().getSort(), 0, null));
            } else {
                FileUtility.AppFolderFile af = new FileUtility.AppFolderFile("default_photo.png");
                af.writeFile(mSelf, inputStream);
            }
        }

        // Checked independently of the image branch and regardless of resultCode: any return from
        // the provider error dialog marks the provider install for retry.
        if (requestCode == REQUEST_CODE_ERROR_DIALOG) {
            retryProviderInstall = true;
        }
    }

    /*
     * Runs a device's BLE work from an activity using two queues, one of images to make and one of BLE
     * jobs to send. Work is started by posting messages to the handler mH rather than being run
     * inline. Vars holds the shared job state: the current and last job, the device and cancelled
     * image, and the image id captured when a job starts. Observers on shared view model flags fill
     * the queues. Ending a job (setCurBleJob with null) decides what runs next: an unbond, a retry, a
     * state sync or the next image. The lifecycle callbacks register receivers, hand the running job
     * to the application object on stop, and on start recover the result of a job that finished while
     * stopped.
     */

    /** Meaning of arg2 in a sync_device_state message */
    enum ARG2_syncDeviceState {
        /**
         * Each code is what getInstance matches against; checkQueue is the code sent when the
         * first job enters an empty BLE queue.
         */
        NotUsed(0),
        forceWakeUp(1),
        checkQueue(2);

        int arg2;

        ARG2_syncDeviceState(int arg2) {
            this.arg2 = arg2;
        }

        /**
         * Scans the values in order and falls back to NotUsed, so an unknown code such as -1 never
         * yields null.
         */
        public static ARG2_syncDeviceState getInstance(int arg2) {
            for (ARG2_syncDeviceState state : values()) {
                if (state.arg2 == arg2)
                    return state;
            }
            return NotUsed;
        }
    }

    /**
     * Job state shared by the handler messages, the observers and the lifecycle methods; each
     * queue is guarded by synchronizing on the list itself.
     */
    class Vars {
        /** Preparing BLE job for mac device **/
        private BluetoothDevice bleDev;
        /**
         * Image whose sending was asked to stop; set by the cancel observer and cleared when a job
         * ends.
         */
        private Device.ImageId cancelImage;

        public Vars() {}

        public BluetoothDevice getBleDev() {
            return bleDev;
        }

        public void setBleDev(final BluetoothDevice bleDev) {
            this.bleDev = bleDev;
        }

        /**
         * Keep the Image ID when job start
         */
        private Device.ImageId devActiveImgId_beforeJobStart;

        public void setDevActiveImgId_beforeJobStart(final Device.ImageId devActiveImgId_beforeJobStart) {
            this.devActiveImgId_beforeJobStart = devActiveImgId_beforeJobStart;
        }

        /**
         * Captures the active device's current image id; with no active device the earlier
         * captured value is left in place.
         */
        public void setDevActiveImgId_beforeJobStart() {
            Device dev = sharedViewModel.getActiveDevice();
            if (dev != null)
                setDevActiveImgId_beforeJobStart(dev.getScreenInfo().getImgId_now());
        }

        private BleJob lastBleJob;

        public BleJob getLastBleJob() {
            return lastBleJob;
        }

        public void setLastBleJob(final BleJob lastBleJob) {
            this.lastBleJob = lastBleJob;
        }

        public Device.ImageId getCancelImage() {
            return cancelImage;
        }

        public void setCancelImage(Device.ImageId cancelImage) {
            this.cancelImage = cancelImage;
        }

        /** Whether the last BLE job changed the image shown on the device screen.
         */
        public boolean isLastJobTriggerScreenRefresh() {
            // Returns true when the shown image changed since the job started, or when it is
            // unchanged but the last job targeted that very image. Example: captured A and now B
            // gives true; captured A, now A and last job image A gives true; last job image B
            // gives false.
            if (null == lastBleJob) {
                return false;
            }

            Device dev = sharedViewModel.getActiveDevice();
            Device.ScreenInfo scrInfo = dev.getScreenInfo();
            if (null == scrInfo.getImgId_now())
                return false;

            LogUtil.i(TAG, "isLastJobTriggerScreenRefresh : last[" + lastBleJob + "] active[" + devActiveImgId_beforeJobStart + "->" + scrInfo.getImgId_now() + "]");
            if (null != devActiveImgId_beforeJobStart) {
                if (devActiveImgId_beforeJobStart != scrInfo.getImgId_now())
                    return true;
                else if (lastBleJob.getImageId() == devActiveImgId_beforeJobStart)
                    return true;
            }

            return false;
        }

        /**
         * current ble job
         */
        private BleJob curBleJob;

        public BleJob getCurBleJob() {
            return curBleJob;
        }

        public void setCurBleJob(BleJob curBleJob) {
            setCurBleJob(curBleJob, null, null);
        }

        /**
         * @param nextState     - Used when the current job is null, and the device status is set to Next
         * @param retryImageId
         *          - Used when a screen image needs to be retried
         */
        public void setCurBleJob(BleJob curBleJob, Device.State nextState, BleJob retryImageId) {
            LogUtil.w(TAG, "setCurBleJob : " + curBleJob + " nextState=" + nextState + " retry=" + retryImageId);

            // The outgoing job becomes the last job before it is overwritten, so the refresh check
            // and the failure handling below see the job that just ended.
            this.lastBleJob = this.curBleJob;
            this.curBleJob = curBleJob;
            // Mirrors the job into the view model so observers of the BLE job flag see every
            // change, including null.
            sharedViewModel.setFlagBleJob(curBleJob);

            // A null job means the previous one has finished; the branches below choose what
            // follows it.
            if (curBleJob == null) {
                // A pending forced unbond takes priority and returns at once, so the device,
                // cancel image, retry job and next state passed in are not applied on this call.
                if (mVs.flagForceUnbond) {
                    mVs.flagForceUnbond = false;
                    LogUtil.w(TAG, "setCurBleJob : bond failed ! start unbound device !");
                    sharedViewModel.setFlagRunDeviceUnbond(new SharedViewModel.Trigger(SharedViewModel.TriggerType.start));
                    return;
                }
                setBleDev(null);
                setCancelImage(null);
                // job_ble_done is posted only when the queue is empty at this point, which is
                // before any retry job is put back.
                if (0 == aryBleQueue_size()) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_ble_done.what));
                }
                if (retryImageId == null) {
                    if (nextState == Device.State.job_fail && null != this.lastBleJob) {
                        this.lastBleJob.getStringFailCancel(mSelf);
                     }
                } else {
                    // The failed job is queued again at the head or the tail, as its isRetryAdd1st
                    // says; aryBleQueue_add1st may still drop it while jobs are blocked or skip it
                    // as a duplicate.
                    aryBleQueue_add1st(retryImageId, retryImageId.isRetryAdd1st());
                }
                if (null != nextState) {
                   // The state id travels as arg1; arg2 of -1 matches no ARG2_syncDeviceState
                   // code.
                   mH.sendMessage(mH.obtainMessage(MSG.sync_device_state.what, nextState.getId(), -1));
                }

                // Image making resumes only once no BLE jobs remain, and hasMessages keeps a
                // second job_make_image from being posted while one is already pending.
                if (aryBleQueue.size() == 0 && aryMakeImageQueue_size() > 0) {
                    if (!mH.hasMessages(MSG.job_make_image.what)) {
                        mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                        }
                }
            } else {
                // A new job is starting, so the shown image id is recorded for
                // isLastJobTriggerScreenRefresh to compare against later.
                setDevActiveImgId_beforeJobStart();
            }
        }

        /**
         * current make image id
         */
        private Device.ImageId curMakeImgId;

        public Device.ImageId getCurMakeImgId() {
            return curMakeImgId;
        }

        /**
         * Setting null marks the current image as made; the next one is started by posting
         * job_make_image only if the queue still holds ids, while a non-null value is only
         * recorded.
         */
        public void setCurMakeImgId(Device.ImageId curMakeImgId) {
            LogUtil.i(TAG, "setCurMakeImgId : " + curMakeImgId+"  test  MakeImageQueue aryMakeImageQueue_size = "+aryMakeImageQueue_size());
            this.curMakeImgId = curMakeImgId;
            if (null == this.curMakeImgId){
                if(aryMakeImageQueue_size() > 0) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                }else{
                    LogUtil.w(TAG, "setCurMakeImgId : all image made. bleQueueSz=" + aryBleQueue_size());
                }
            }
        }

        /**
         * When true, the next job completion starts a device unbond instead of the normal
         * follow-up and clears this flag.
         */
        private boolean flagForceUnbond;
        /**
         * Collect images to be scheduled
         */
        private ArrayList<Device.ImageId> aryMakeImageQueue = new ArrayList<>();

        /**
         * Keeps the queue free of duplicates: an id already waiting is not added again, so its
         * place in line is kept.
         */
        void aryMakeImageQueue_add(Device.ImageId imageId) {
            synchronized (aryMakeImageQueue) {
                if(! aryMakeImageQueue.contains(imageId) )
                aryMakeImageQueue.add(imageId);
            }
        }

        /**
         * Removes and returns the oldest id, or null when the queue is empty.
         */
        Device.ImageId aryMakeImageQueue_get1st() {
            synchronized (aryMakeImageQueue) {
                Device.ImageId imageId = null;
                if (aryMakeImageQueue.size() > 0)
                    imageId = aryMakeImageQueue.remove(0);
                return imageId;
            }
        }

        int aryMakeImageQueue_size() {
            synchronized (aryMakeImageQueue) {
                return aryMakeImageQueue.size();
            }
        }

        void aryMakeImageQueue_reset() {
            aryMakeImageQueue.clear();
        }

        /**
         * Blocks new BLE jobs from being queued
         */
        private boolean mBlockingBleJob = false;

        public boolean ismBlockingBleJob() {
            return mBlockingBleJob;
        }

        /**
         * While true, aryBleQueue_add1st drops every job, including the retry jobs re-queued by
         * setCurBleJob.
         */
        public void setBlockingBleJob(final boolean blockingBleJob) {
            mBlockingBleJob = blockingBleJob;
        }

        /**
         * Queue of pending BLE jobs
         */
        private ArrayList<BleJob> aryBleQueue = new ArrayList<>();

        boolean aryBleQueue_rm(BleJob job) {
            synchronized (aryBleQueue) {
                return aryBleQueue.remove(job);
            }
        }

        void aryBleQueue_add(BleJob job) {
            aryBleQueue_add1st(job, false);
        }

        /**
         * Duplicates by equals are skipped; add1st puts the job at the head instead of the tail.
         * When the queue size is then 1, a sync_device_state message with NotSupport as arg1 and
         * checkQueue as arg2 wakes processing; larger queues are only logged. Example: adding to
         * an empty queue gives size 1 and posts the message.
         */
        void aryBleQueue_add1st(BleJob job, boolean add1st) {

            if (mBlockingBleJob) {
                LogUtil.e(TAG, "Blocking to add BLE job");
                return;
            }

            synchronized (aryBleQueue) {
                if (aryBleQueue.contains(job)) {
                    LogUtil.i(TAG, "ayrBleQueue_add1st : skip repeat job " + job);
                } else {
                    if (add1st)
                        aryBleQueue.add(0, job);
                    else
                        aryBleQueue.add(job);
                }
            }
            if (1 == aryBleQueue.size()) {
                LogUtil.w(TAG, "aryBleQueue_add1st - 1st job added ! Trigger device state to update !");
                mH.sendMessage(mH.obtainMessage(MSG.sync_device_state.what, Device.State.NotSupport.getId(), ARG2_syncDeviceState.checkQueue.arg2));
            } else {
                LogUtil.w(TAG, "aryBleQueue_add1st : " + BleJob.listJobs(aryBleQueue));
            }
        }

        String aryBleQueue_listJobs() {
            return BleJob.listJobs(aryBleQueue);
        }

        /**
         * Removes and returns the head job, or null when the queue is empty.
         */
        BleJob aryBleQueue_get1st() {
            synchronized (aryBleQueue) {
                BleJob rv = null;
                if (aryBleQueue.size() > 0)
                    rv = aryBleQueue.remove(0);
                return rv;
            }
        }

        /**
         * Removal uses the job's equals; returns false when no match was queued.
         */
        boolean aryBleQueue_removeJob(BleJob chkJob){
           synchronized (aryBleQueue){
               return   aryBleQueue.remove(chkJob);
           }
        }

        void aryBleQueue_reset() {
            aryBleQueue.clear();
        }

        int aryBleQueue_size() {
            synchronized (aryBleQueue) {
                return aryBleQueue.size();
            }
        }

        /**
         * Set by onStop and read and cleared by onStart to decide whether the result of a job run
         * while stopped must be recovered.
         */
        private boolean flagActivityStop = false;

        private ActivityRequestImpl requestActivityResult = new ActivityRequestImpl();

        /**
         * Records the image to cancel and posts abort_sending_image with that image as the message
         * object.
         */
        Observer<Device.ImageId> ob_flagCancelUpdating = new Observer<Device.ImageId>() {

            @Override
            public void onChanged(Device.ImageId isCancel) {
                Vars.this.setCancelImage(isCancel);
                mH.sendMessage(mH.obtainMessage(MSG.abort_sending_image.getWhat(), isCancel));
            }
        };

        Observer<Boolean> ob_flagImageStateChanged = new Observer<Boolean>() {

            // Walks every image id of the active device. NoImage and OutOfDate images are queued
            // for making and WaitUpdate images get a send job. NoSvg stops the walk and asks for
            // an SVG sync instead of making images. MakeSelfImage returns at once without posting
            // anything, though ids queued earlier in the walk stay queued.
            @Override
            public void onChanged(Boolean nothing) {
                boolean noSvg = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (null == dev)
                    return;

                LogUtil.i(TAG, "flagImageStateChanged : " + dev.dbgImagesInfo());
                for (Device.ImageId imgId : Device.ImageId.values()) {
                    Device.ImageInfo imgInfo = dev.getImageInfo(imgId);
                    if (Device.ImageState.NoImage == imgInfo.getImgState()) {
                        Vars.this.aryMakeImageQueue_add(imgId);
                    } else {
                        if (Device.ImageState.NoSvg == imgInfo.getImgState()) {
                            noSvg = true;
                            break;
                        } else if (Device.ImageState.MakeSelfImage == imgInfo.getImgState()) {
                            return;
                        } else if (Device.ImageState.OutOfDate == imgInfo.getImgState()) {
                            Vars.this.aryMakeImageQueue_add(imgId);
                        } if (Device.ImageState.WaitUpdate == imgInfo.getImgState()) {
                            BleJob sendImgJob = BleJob.getSendImageJob(imgId);
                            Vars.this.aryBleQueue_add(sendImgJob);
                        }
                    }
                }
                if (noSvg) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_sync_init_svg.what));
                } else {
                    // Image making is started only when no image is in progress, since a running
                    // make continues itself through setCurMakeImgId(null).
                    if (null == Vars.this.getCurMakeImgId()) {
                        if (Vars.this.aryMakeImageQueue_size() > 0) {
                           mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                        }
                    }

                }
            }
        };
    }


    /**
     * Builds the action data for a BLE service request; null when the arguments or the account are invalid.
     */
    private ActionData makeActionData(Action act, long actionTime, BluetoothDevice bleDev) {
        return makeActionData(act, actionTime, bleDev, null);
    }

    /**
     * Checks run in this order: action present, device present when the action needs a connection,
     * account present, MAC text not blank, MAC parsed. Any failure logs and returns null.
     */
    private ActionData makeActionData(Action act, long actionTime, BluetoothDevice bleDev, Device.ImageId imgId) {

        if (null == act) {
            LogUtil.e(TAG, "makeActionData : invalid argument - action==null !");
            return null;
        }

        if (act.isConnectionRequired() && null == bleDev) {
            LogUtil.e(TAG, "makeActionData : action=" + act + " invalid argument - bleDev==null !");
            return null;
        }
        if (null == sharedViewModel.getAccount()) {
            LogUtil.e(TAG, "makeActionData : no account ! Invalid operation !");
            return null;
        }
        final String macStr = sharedViewModel.getAccount().getMac();
        if (null == macStr || macStr.trim().length() == 0) {
            LogUtil.e(TAG, "makeActionData : no device !");
            return null;
        }
        LogUtil.i(TAG, "makeActionData : mac=" + macStr);

        // A MAC string that createInstance cannot turn into a MAC gives null here and rejects the
        // request.
        MAC mac = MAC.createInstance(macStr);
        if (null == mac) {
            LogUtil.e(TAG, "makeActionData : failed to create MAC !");
            return null;
        }

        ActionData ad = new ActionData();
        ad.setActionTime(actionTime);
        ad.setModel(Constant.DEFAULT_model);
        ad.setMac(mac);

        // Actions that need a connection get debug timing: the wait per MTU comes from preferences
        // with 12 as default, and the response timeout is 5000 ms.
        if (act.isConnectionRequired()) {
            ActionData.DBG dbg = ad.getDbg();
            dbg.setMtuCountPerBinPkt(0);
            dbg.setMsWaitPerMtuSent(PrefSettings.getMsWaitPerMtuSent(mSelf, 12));
            dbg.setMsWaitBinAckTimeout(0);
            dbg.setMsWaitBinRespTimeout(5000);

            ad.setDbg(dbg);
            ad.setDevice(bleDev);
        }

        // A scan filters on a fixed name prefix and times out after 8 * 1000 = 8000 ms.
        if (Action.ScanDevice == act) {
            ad.setAction(Action.ScanDevice);
            ad.setScanNamePrefix("ULANI");
            ad.setMsTimeoutScan(8 * 1000);
        }

        // SendImage and OtaUpdate return at once with only the action set; the later branches
        // cannot apply to them.
        if (Action.SendImage == act) {
            ad.setAction(Action.SendImage);
            return ad;
        }

        if (Action.OtaUpdate == act) {
            ad.setAction(Action.OtaUpdate);
            return ad;
        }

        if (Action.RequestDeviceInfo == act) {
            ad.setAction(Action.RequestDeviceInfo);
        }

        // Setting the active slot needs an image id, whose binary id is sent; without one the
        // request is rejected.
        if (Action.SetActiveImageSlot == act) {

            if (null == imgId) {
                LogUtil.e(TAG, "makeActionData : " + act + " must specified image id !");
                return null;
            }

            ad.setAction(Action.SetActiveImageSlot);
            ad.setBinaryID(imgId.getBinID());
        }


        // Actions not named above, including ScanDevice and RequestDeviceInfo after their setup,
        // reach this return; any other action gets no action value set.
        return ad;
    }

    /** Network error codes treated as a server-side failure */
    private boolean handleNetworkErrorCode(final int errorCode) {
        // Returns true for exactly three codes, 408, 503 and 600, and false for every other value.
        return errorCode == 408 || errorCode == 503 || errorCode == 600;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart" + " - flagActivityStop=" + this.mVs.flagActivityStop);
        // Zero is treated as unset, so both request allowances are set to 2 on the first start.
        if (mAllowRequestTurnOnBLE == 0)
            mAllowRequestTurnOnBLE = 2;
        if (mAllowRequestTurnOnLocation == 0)
            mAllowRequestTurnOnLocation = 2;
        ((NtxApplication) getApplicationContext()).setInForeground(true);
        ((NtxApplication) getApplicationContext()).setUIisAlive(true);

        InformerReceiver.alarmTrigger(false, mSelf);
        // The handler is marked ready before onStart is posted, so messages it handles after that
        // see a live UI.
        mH.setUiReady(true);
        mNR.register(mSelf);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLUETOOTH_TURN_OFF");
        intentFilter.addAction("BLUETOOTH_TURN_ON");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBluetoothStateReceiver, intentFilter);

        mH.sendMessage(mH.obtainMessage(MSG.onStart.what));

        NtxApplication app = (NtxApplication) getApplicationContext();
        /** Recover the state of a BLE job that ran while the activity was stopped **/
        if (!app.isForegroundServiceEnabled() && this.mVs.flagActivityStop) {
            this.mVs.flagActivityStop = false;
            startService(BleIntentsDefined.makeToServiceIntent_appStartNotify(mSelf));
            Device device = app.getDevice();
            if (null == device) {
                LogUtil.i(TAG, "onStart - recover - no active device.");
            } else if (null == app.getActiveBleJob()) {
                LogUtil.i(TAG, "onStart - recover - no active ble job.");
            } else if (0 == app.getMsJobDone()) {
                LogUtil.i(TAG, "onStart - recover - a job is running but not finish yet.");
                device.setFlagDevStateChanged(true);
            } else {
                LogUtil.i(TAG, "onStart - recover - a job finish after last onStop.");
                BleJob curJob = app.getActiveBleJob();
                long msJobDone = app.getMsJobDone();
                BleIntentsDefined.Result rs = BleIntentsDefined.Result.getInstance(app.getBleResult().getNd().getResult());
                // An OK result ends the job with job_ok; any other result ends it with job_fail
                // and passes the job back as the retry, so it is queued again.
                if (BleIntentsDefined.Result.OK == rs)
                    mVs.setCurBleJob(null, Device.State.job_ok, null);
                else
                    mVs.setCurBleJob(null, Device.State.job_fail, curJob);
            }
        }

        // A device re-init resets the device info, raises its state flag, clears the BLE queue and
        // ends any current job before posting init_active_device with arguments 0, 0.
        if (NtxApplication.Companion.getInstance().getNeedInitDevice()) {
            Device dev = sharedViewModel.getActiveDevice();
            if (null != dev) {
            dev.getDevInfo().reset();
                dev.setFlagDevStateChanged(true);
            }
            mVs.aryBleQueue_reset();
            if (null != mVs.getCurBleJob()) {
                // Ending the job takes the completion path in setCurBleJob, which posts
                // job_ble_done because the queue was just cleared.
                mVs.setCurBleJob(null, null, null);
            }

            mH.sendMessage(mH.obtainMessage(MSG.init_active_device.getWhat(), 0, 0));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        // Marks the stop for onStart, then unregisters the receivers registered there and saves
        // the active device's file.
        mVs.flagActivityStop = true;
        mNR.unRegister(mSelf);
        mH.setUiReady(false);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mBluetoothStateReceiver);
        if (sharedViewModel.getActiveDevice() != null)
            sharedViewModel.getActiveDevice().updateDeviceFile(this);
        NtxApplication app = (NtxApplication) getApplicationContext();
        InformerReceiver.alarmTrigger(true, mSelf);
        ((NtxApplication) getApplicationContext()).setInForeground(false);
        app.setUIisAlive(false);

        // Without a foreground service, the device and the current job are handed to the
        // application object; the result is cleared and msJobDone is set to 0 so onStart can tell
        // whether the job finished meanwhile.
        if (!((NtxApplication) getApplicationContext()).isForegroundServiceEnabled()) {
            Device curDevice = sharedViewModel.getActiveDevice();
            app.setDevice(curDevice);

            BleJob activeBleJob = mVs.getCurBleJob();
            app.setActiveBleJob(activeBleJob);
            app.setBleResult(null);
            app.setMsJobDone(0);

            // The service is asked to post a notification only when both a device and a running
            // job exist, using the job's content text.
            if (null != curDevice && null != activeBleJob) {
                Notifies.NotifyID nid = Notifies.NotifyID.bleRunInForeground;
                BleIntentsDefined.InfoPostNotify infoNotify = new BleIntentsDefined.
                        InfoPostNotify("NtxCalender", "NtxCalender",
                        3, R.drawable.ic_notification_ulani,
                        activeBleJob.getResdIdJobContent(), nid.getId());
                startService(BleIntentsDefined.makeToServiceIntent_appStopNotify(mSelf, infoNotify));
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries the install once per flagged resume; the flag is cleared even when it was
        // already false.
        if (this.retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, ml);
        }
        this.retryProviderInstall = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Maps the raw request code to its enum before handing the result to the permission
        // checker.
        CheckPerm.RequestPermCode rpc = CheckPerm.RequestPermCode.getRequestPermCode(requestCode);
        LogUtil.i(TAG, "onRequestPermissionsResult : rpc");

        CheckPerm chkPerm = sharedViewModel.getSelfData().getChkPerm();
        // A permission result is passed on only when the shared data holds a checker.
        if (chkPerm != null)
            chkPerm.onCheckResult(rpc, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // A disconnect is forced only while a job is current; with no job the service is not
        // contacted.
        if (mVs.getCurBleJob() != null) {
            Intent stopServiceIt = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
            mSelf.startService(stopServiceIt);
            LogUtil.i(TAG, "onStop - forceDisconnect");
        }
        unregisterReceiver(mStopAppReceiver);
        mH.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*
     * Routes bottom-navigation choices and security-provider install results into a SharedViewModel.
     * UiListener forwards the store or device tab id only when it differs from the last one forwarded.
     * Provider install success sets the installed state and an unrecoverable failure sets failed. A
     * user-resolvable failure first shows a Play services dialog and sets failed only if that dialog
     * is cancelled. MainHandler holds a UI-ready flag and other per-screen state.
     */
	class UiListener implements NavigationBarView.OnItemSelectedListener,
			ProviderInstaller.ProviderInstallListener {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			int itemSelected = item.getItemId();

			if(R.id.bottom_item_store == itemSelected){
				LogUtil.i(TAG, "onNavigationItemSelected : STORE ");
			}else if(R.id.bottom_item_device == itemSelected){
				LogUtil.i(TAG, "onNavigationItemSelected : DEVICE ");
			}else{
				// Unknown ids leave the stored id untouched, and returning false stops the bar
				// from marking them selected.
				return false;
			}

			// Reselecting the current tab still returns true but skips setBottomItemId, so the
			// same id is never pushed twice in a row.
			if(bottomItemSelected != itemSelected){
				bottomItemSelected = itemSelected;
				LogUtil.w(TAG, "onNavigationItemSelected : trigger  ");
				sharedViewModel.setBottomItemId(bottomItemSelected);
			}
			return true;
		}

		@Override
		public void onProviderInstallFailed(int errorCode, Intent intent) {
			GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
			if (availability.isUserResolvableError(errorCode)) {
				// Recoverable error. Show a dialog prompting the user to
				// install/update/enable Google Play services.
				availability.showErrorDialogFragment(mSelf,
						errorCode,
						1,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the dialog without acting is treated like Play
								// services being unavailable.
								onProviderInstallerNotAvailable();
							}
						});
			} else {
				// Google Play services is not available.
				onProviderInstallerNotAvailable();
			}
		}

		private void onProviderInstallerNotAvailable() {
			LogUtil.i(TAG, "onProviderInstallerNotAvailable !!!");
			sharedViewModel.setStateGoogleInstall(SharedViewModel.StateGoogleProviderInstaller.failed);
		}

		@Override
		public void onProviderInstalled() {
			sharedViewModel.setStateGoogleInstall(SharedViewModel.StateGoogleProviderInstaller.installed);
			LogUtil.e(TAG, "onProviderInstalled :  INSTALLED_GOOGLE_SUCCESS !!!");

		}
	}

    /*
     * Runs the app's main screen, where each step of work is an Act whose perform() either finishes at
     * once or sets its async flag and later reports an outcome through setAsyncPerformRetValue. Steps
     * that need something first (permission, Bluetooth, location) send a sub-act through _send_action
     * with a callback. On success, that callback clears the async flag and sends the outer act again,
     * so perform() re-runs past the check that is now met. Broadcasts from the BLE service reach
     * NtxReceiver, which turns them into MainHandler messages or publishes full results to the
     * SharedViewModel, where ActBleScan watches for its own scan. BluetoothStateReceiver clears the
     * BLE and image job queues when Bluetooth goes off and restarts active-device setup when it comes
     * back on.
     */

    /**
     * Handler message codes. The gaps between groups leave room for related codes.
     */
    public enum MSG {
        onStart(50),
        perm_notification(51),

        day_checker(60),

        network_connect_failed(100),
        network_check(101),


        ble_turn_on(150),
        ble_check_bond(151),

        ble_fail_bond(160),
        ble_fail_serviceNotFound(161),

        init_device_map(200),
        init_active_device(201),
        init_primary_calendar(210),
        check_my_calendar(211),

        sync_wakeUp_device(212),
        sync_device_state(215),
        sync_logout(218),
        job_sync_login(220),
        job_sync_device_link(221),
        job_sync_device_unlink(222),
        job_sync_init_svg(230),
        job_sync_change_image(231),

        job_make_image(251),
        add_ble_job(260),
        job_ble(300),
        job_ble_done(301),
        block_ble_job_queue(310),
        resume_ble_job_queue(311),

        free_active_device(320),
        set_active_image(322),

        service_report(501),

        photo_apply(600),
        photo_createSelfBackground(601),
        photo_saveSelfBackground(602),
        photo_applySelfBackground(603),

        run_act(777),

        notify_send_image_progress(1000),
        notify_battery_level(1001),
        notify_active_image_slot(1003),
        abort_sending_image(1100),
        notify_ble_status(1101),
        show_message(1200),

        app_exit(8888);

        final int what;
        MSG(int what) {
            this.what = what;
        }
        public int getWhat() {
            return what;
        }

        /**
         * A linear scan over all constants. For example, getMSG(777) returns run_act, and an
         * unknown code such as 5 returns null, so callers must handle null.
         */
        public static MSG getMSG(int what){
            for (MSG m : MSG.values()) {
                if (m.getWhat() == what)
                    return m;
            }
            return null;
        }
    }
    enum ARG2_common{
        /**
         * -1 marks failure, 1 marks success, and 0 means arg2 carries nothing.
         */
        fail(-1),
        unused(0),
        ok(1);
        private int arg2;
        private ARG2_common(int arg2) {
            this.arg2 = arg2;
        }

        public int getArg2() {
            return arg2;
        }

        public static ARG2_common getInstance(int arg2){
            for (ARG2_common common : ARG2_common.values()) {
                if( common.getArg2()==arg2 ) return common;
            }
            return null;
        }
    }
    /**
     * Each act type carries a numeric id and the interal flag, which is true only for ble_scan and
     * the three webapi types that are not login or link.
     */
    enum ActType{
        no_action(0, false),

        PERM_checker(1, false),

        device_unbound(10, false),


        BLE_turnOn(50, false),
        ble_scan(51, true),
        BLE_getDevInfo(52, false),
        BLE_sendImage(53, false),
        BLE_setImageActive(54, false),
        BLE_otaUpdate(55, false),
        Location_turnOn(56, false),


        Calendar_init(100, false),
        Calendar_query(101, false),

        CreateImage(150, false),
        AskImage(151, false),

        Webapi_login(160, false),
        webapi_switchScheduleEnable(161, true),
        webapi_getDeviceImages(162, true),
        webapi_postChangeImage(163, true),
        Webapi_deviceLink(170, false),
        Webapi_deviceUnLink(171, false),

        SyncSwitchShowSchedule(310, false),
        SyncSetChangeImage(315, false);


        int type;
        boolean interal;
        private ActType(int type, boolean interal) {
            this.type = type;
            this.interal = interal;
        }
        public boolean isInteral() {
            return interal;
        }
    }
    enum ActErr{
        login_failed;
    }
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.w(TAG, "Receive bluetooth event " + intent.getAction());
            String action = intent.getAction();
            // Compared with plain string literals, so only intents that use exactly these action
            // names are handled.
            if( action.equals("BLUETOOTH_TURN_OFF")){
                Device activeDev = sharedViewModel.getActiveDevice();
                // With no active device there are no device jobs to cancel, so a turn-off changes
                // nothing else.
                if (activeDev == null)
                    return;

                mAllowRequestTurnOnBLE = 0;

                // Pending job_ble and job_make_image messages are removed before the queues are
                // reset, so no queued message can start work on an emptied queue.
                mH.removeMessages(MSG.job_ble.getWhat());
                mH.removeMessages(MSG.job_make_image.getWhat());
                mVs.aryMakeImageQueue_reset();
                mVs.aryBleQueue_reset();
                BleJob runingJob = mVs.getCurBleJob();
                mVs.getCurMakeImgId();
                // A job that was running is marked job_fail. If it was sending an image, the
                // send-image act is also flagged to cancel.
                if( runingJob !=null ){
                    mVs.setCurBleJob(null, Device.State.job_fail, null );
                    if( runingJob.getImageId()!=null )
                        mAM.getObj_actBleSendImage().setFlagCancel();
                }
                
                // Stops the BLE service after the app-side state is cleared.
                context.stopService(new Intent(context,BleServiceImpl.class));
            }else if( action.equals("BLUETOOTH_TURN_ON")){
                // While the flag is 1, one turn-on event is used up and resets it, with no device
                // setup started.
                if( mAllowRequestTurnOnBLE==1 ){
                    mAllowRequestTurnOnBLE = 0;
                    return;
                }

                // arg1 and arg2 are both 0 for this message.
                mH.sendMessage(mH.obtainMessage(MSG.init_active_device.getWhat(), 0,0));
            }
        }
    }


// ===============================以下為接收BroadcastReceiver========================

    class NtxReceiver extends BroadcastReceiver {
        /**
         * Tracks registration, so unRegister can be called more than once without unregistering
         * twice.
         */
        private boolean registered;
        private BleIntentsDefined.FullResult bleResult;
        void register(Context context){
            IntentFilter filter = new IntentFilter();
            filter.addAction(BleIntentsDefined.Notify.ActionResult.toString());
            filter.addAction(BleIntentsDefined.Notify.ActionProgress.toString());
            filter.addAction(BleIntentsDefined.Notify.BatteryLevel.toString());
            filter.addAction(BleIntentsDefined.Notify.ActiveImageSlot.toString());
            filter.addAction(BleIntentsDefined.Notify.ErrorResult.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportStatus.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportBondFail.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportServiceNotFound.toString());

            filter.addAction(InformerReceiver.Notify.AlarmWakeup.toString());
            filter.addAction(InformerReceiver.Notify.CalendarChanged.toString());
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(this, filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered=true;
            LogUtil.i(TAG, "registered");
        }
        void unRegister(Context context){
            if( registered ) {
                context.unregisterReceiver(this);
            }
            registered=false;
            LogUtil.i(TAG, "unRegistered");
        }

        public boolean isRegistered() {
            return registered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            BleIntentsDefined.Notify n = BleIntentsDefined.Notify.getInstance(action);
            if( n!=null ){
                // Older progress messages are removed before the new one is queued, so the handler
                // only ever sees the latest progress.
                if( BleIntentsDefined.Notify.ActionProgress== n ){
                    ProgressData pd = (ProgressData) intent.getParcelableExtra(BleIntentsDefined.ExtraName.ProgressData.toString());
                    mH.removeMessages(MSG.notify_send_image_progress.getWhat());
                    mH.sendMessage(mH.obtainMessage(MSG.notify_send_image_progress.getWhat(),pd));

                }else if( BleIntentsDefined.Notify.BatteryLevel == n ){
                    // Defaults to -2 when the extra is missing, so the handler can tell an absent
                    // value apart from a real level.
                    int batteryLevel = intent.getIntExtra(BleIntentsDefined.ExtraName.BatteryLevel.toString(), -2);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_battery_level.getWhat(), batteryLevel, 0));

                }else if( BleIntentsDefined.Notify.ActiveImageSlot == n ){
                    int activeImageSlot = intent.getIntExtra(BleIntentsDefined.ExtraName.ActiveImageSlot.toString(), -1);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_active_image_slot.getWhat(), activeImageSlot, 0));

                }else if( BleIntentsDefined.Notify.ReportStatus == n ){
                    // The action id is sent as arg1 and the status id as arg2 of
                    // notify_ble_status.
                    int actionID = intent.getIntExtra(BleIntentsDefined.ExtraName.ActionID.toString(), -1);
                    int statusID = intent.getIntExtra(BleIntentsDefined.ExtraName.Status.toString(), -1);
                    LogUtil.i(TAG, "onReceived : ReportStatus - actionId=" + actionID + " statusID=" + statusID);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_ble_status.getWhat(), actionID, statusID));

                }else if( BleIntentsDefined.Notify.ReportBondFail == n ){
                    LogUtil.i(TAG, "onReceived : ReportBondFail !!");
                    mH.sendMessage(mH.obtainMessage(MSG.ble_fail_bond.getWhat() ));
                }else if( BleIntentsDefined.Notify.ReportServiceNotFound == n ){
                    LogUtil.i(TAG, "onReceived : ReportServiceNotFound !!");
                    mH.sendMessage(mH.obtainMessage(MSG.ble_fail_serviceNotFound.getWhat() ));
                }else {
                    // ActionResult, ErrorResult
                    BleIntentsDefined.FullResult fullResult = intent.getParcelableExtra(BleIntentsDefined.ExtraName.FullResult.toString());
                    LogUtil.i(TAG, "onReceive : " + fullResult.getAction() + " " + BleIntentsDefined.Result.getInstance(fullResult.getResult()));
                    sharedViewModel.setBleResult(fullResult);
                    return;
                }
            }

            // Reached for actions that are not BLE notifications, and after the BLE branches that
            // do not return.
            InformerReceiver.Notify in = InformerReceiver.Notify.getInstance(action);
            if( in!=null ){
                if (in != InformerReceiver.Notify.AlarmWakeup){
                    sharedViewModel.setFlagDirtyCalendar(true);
                }
            }
        }

        public BleIntentsDefined.FullResult getBleResult() {
            return bleResult;
        }
    }



    /*
     * Drives the app's background work through one Handler: each step of login, calendar sync, image
     * making and the BLE job queue for the bound device arrives as a message whose what maps to MSG.
     * Each branch either updates the shared view model and the active Device or posts the next
     * message. Long-running work is wrapped in acts from ActionMaker, whose callbacks post follow-up
     * messages or report results through SharedViewModel triggers. BLE work is a queue in Vars that
     * runs one job at a time. sync_device_state is the state machine that decides, after each job
     * result or timer, whether the next job_ble runs now or at the device's next start time. Start-up
     * is a chain of posted messages (init_device_map, ble_check_bond, init_active_device), so each
     * step runs after the previous message has finished.
     */


    /**
     * Dispatches through one long if-else chain on the MSG value. Branches return early when the
     * active device or an act is missing, so later steps never work on null.
     */
    class MainHandler extends Handler {
		private boolean flag_uiReady = false;
		long msScanOutOfDate = 0L;

		public boolean isUiReady() { return flag_uiReady;}
		public void setUiReady(boolean ready) { this.flag_uiReady = ready;	}

		MsgDialog dlg_connect_failed = null;
        /**
         * Counts app_exit requests; only the first one shows the exit toast and schedules the real
         * finish.
         */
        int exitCount = 0;

        @Override
        public void handleMessage(Message msg) {

            // msg.what is mapped to MSG once, and every branch compares that enum by identity.
            MSG eMsg = MSG.getMSG(msg.what);
            // Progress is stored per image slot on the active device. An OTA binary has no image
            // slot, so its progress is not recorded here.
            if (MSG.notify_send_image_progress == eMsg) {
                Device activeDev = sharedViewModel.getActiveDevice();
                // The device can be unbound while a send is still reporting, so a missing device
                // drops the report instead of failing.
                if (null==activeDev) {
                    LogUtil.w(TAG, "["+eMsg+"] : device unbound detected - ignore progress report");
                    return;
                }

                ProgressData pd = (ProgressData) msg.obj;
                if (BleIntentsDefined.BinaryID.Ota.getId() != pd.getBinaryId()) {
                    Device.ImageId imgId = Device.ImageId.getBySlot(pd.getBinaryId());
                    activeDev.setImageSentProgress(imgId, pd.getSizeTotal(), pd.getSizeSent());
                }
            } else if (MSG.notify_battery_level == eMsg) {

                // arg1 is a raw power level code, and only power_0 counts as low.
                Device.PowerLevel pl = Device.PowerLevel.getInstance(msg.arg1);
                Device dev = sharedViewModel.getActiveDevice();
                if (null != dev) {
                    dev.setBattery(pl.getLevel(), System.currentTimeMillis());
                    boolean flagBatteryLow = pl==Device.PowerLevel.power_0 ? true:false;

                    // The broadcast goes out on every battery report, carrying false as well as
                    // true, so the low-battery state is cleared once the level rises above
                    // power_0.
                    Intent i = new Intent(mSelf, InformerReceiver.class);
                    Notifies.makeIntent_batteryLow(i, flagBatteryLow);
                    sendBroadcast(i);
                }
            } else if (MSG.notify_active_image_slot == eMsg) {
                int slotId = msg.arg1;
                Device.ImageId imgId = Device.ImageId.getBySlot(slotId);
                // An arg1 that maps to no slot is only logged; the screen info and the
                // active-image flag stay unchanged.
                if (null==imgId) {
                    LogUtil.e(TAG, "["+eMsg+"] : failed to set device active image !");
                } else {
                    Device activeDev = sharedViewModel.getActiveDevice();
                    if (activeDev!=null) {
                        LogUtil.i(TAG, "["+eMsg+"] : "+imgId);

                        // The update time is recorded together with the slot. The view model flag
                        // then tells observers that the device's active image was set.
                        activeDev.getScreenInfo().setUpdate(System.currentTimeMillis(), imgId);
                        sharedViewModel.setFlagDevActiveImgSet(true);
                    }
                }
            } else if (MSG.abort_sending_image == eMsg) {
                // obj carries the image being sent but is only logged. The abort itself is done by
                // asking the BLE service to force a disconnect.
                Device.ImageId imgId = (Device.ImageId) msg.obj;
                LogUtil.w(TAG, "["+eMsg+"] : abort - "+imgId);
                Intent i = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
                mSelf.startService(i);
                LogUtil.i(TAG, "start service - forceDisconnect");

            } else if (MSG.onStart == eMsg) {
                // onStart only posts the notification permission check, so that check runs after
                // the current message has finished.
                sendMessage(obtainMessage(MSG.perm_notification.what));
            } else if (MSG.perm_notification == eMsg) {
                // The permission result is only logged; neither outcome blocks later work.
                ActionMaker.ActCheckPerm act = mAM.newAct_checkPerm(CheckPerm.RequestPermCode.PostNotifications);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.w(TAG, "ActCheckPerm - onActOK - PostNotifications !");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, "ActCheckPerm ---------- onActFail - PostNotifications !");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.day_checker == eMsg) {
                // The message being handled is already off the queue, so a pending day_checker
                // means a midnight timer is already set. Returning keeps a single timer chain, and
                // the calendar day in this duplicate's obj is not applied.
                if (hasMessages(MSG.day_checker.what)) {
                    return;
                }

                // Finds the next local midnight with Joda and turns the wall-clock delay into an
                // uptime deadline, because sendMessageAtTime works in SystemClock.uptimeMillis.
                // Example: at 23:30 the delay is 1,800,000 ms, so wakeMs is the current uptime
                // plus 1,800,000.
                LocalDate nextDay = new LocalDate().plusDays(1);
                Long nextDayStartMs = nextDay.toDateTimeAtStartOfDay().getMillis();
                long delayMs = nextDayStartMs - System.currentTimeMillis();
                Long wakeMs = SystemClock.uptimeMillis()+delayMs;
                // The reposted message carries that midnight in obj. When it fires, the active
                // device moves to the new day and the following midnight is scheduled.
                sendMessageAtTime(obtainMessage(MSG.day_checker.what, 0, 0, nextDayStartMs), wakeMs);

                // The first trigger, from init_active_device, carries no obj and only starts the
                // timer chain.
                if (null!=msg.obj) {
                    Device activeDevice = sharedViewModel.getActiveDevice();
                    if (null!=activeDevice) {
                        Long ms = (Long) msg.obj;
                        activeDevice.setCalendarDay(mSelf, ms);
                    }
                }
            } else if (MSG.network_connect_failed == eMsg) {
                // Only sets the view model flag; no retry is scheduled here.
                sharedViewModel.setFlagCheckNetworkReady(true);

            } else if (MSG.network_check == eMsg) {
                // network_check is a two-step message. The check step samples connectivity and
                // posts done, with arg2 set to 1 when the network is ready and 0 when it is not.
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);

                if (ARG1_common.check == eArg1) {
                    boolean bNetReady = Utility.isNetworkAvailable(mSelf);
                    LogUtil.i(TAG, "["+eMsg+"] : "+eArg1+": isReady="+bNetReady);
                    Message m = obtainMessage(MSG.network_check.what,
                                    ARG1_common.done.getArg1(), (bNetReady?1:0), null);
                    sendMessage(m);
                } else if (ARG1_common.done == eArg1) {
                    // arg2 of 1 means the network was found ready, so the app restarts from the
                    // Logo entry fragment instead of showing an alert.
                    boolean bRestartApp = (1==msg.arg2?true:false);
                    MsgDialog dlg = (MsgDialog) msg.obj;

                    if (bRestartApp) {
                        LogUtil.e(TAG, "["+eMsg+"] : "+eArg1+": restart app !!!");
                        sharedViewModel.setEntryFragmentNext(EntryFragment.Logo);
                    } else {
                        // The no-network case is also two-step. With no dialog in obj, one is
                        // shown and a done message carrying it is posted 1200 ms later. That
                        // second pass finds the dialog and dismisses it, so the alert stays up for
                        // about 1.2 s.
                        if (null!=dlg) {
                            dlg.dismiss();
                        } else {
                            dlg = new MsgDialog(mSelf, getLayoutInflater());
                            dlg.setAlertMsg(getString(R.string.network_not_available));
                            dlg.show();
                            Message m = obtainMessage(MSG.network_check.what,
                                    ARG1_common.done.getArg1(), 0, dlg);
                            sendMessageDelayed(m, 1200);
                        }
                    }
                }

            } else if (MSG.ble_turn_on == eMsg) {
                // Asks for Bluetooth to be turned on and reports the outcome to the view model as
                // an enabled or fail trigger.
                ActionMaker.ActBleTurnOn act = mAM.newAct_bleTurnOn(true);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, eMsg+" ---------- OK !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.enabled);
                        sharedViewModel.setFlagBleTurnOn(trigger);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, eMsg+"---------- fail !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        sharedViewModel.setFlagBleTurnOn(trigger);
                    }
                });
                mAM.send_action(act);
            } else if (MSG.ble_fail_bond == eMsg) {
                // show_message takes a string resource id in arg1 and an auto-dismiss time in
                // arg2, here 20000 ms.
                sendMessage(mH.obtainMessage(MSG.show_message.what,
                        R.string.msg_ble_fail_to_pair, 20000, null));
                // Only sets the flag in Vars; this handler does not act on it.
                mVs.flagForceUnbond = true;
            } else if (MSG.ble_fail_serviceNotFound == eMsg) {
                sendMessage(mH.obtainMessage(MSG.show_message.what,
                        R.string.msg_ble_fail_service_not_found, 20000, null));
                mVs.flagForceUnbond = true;
            } else if (MSG.init_device_map == eMsg) {
                // Loads the device map and picks the active device. With no bound device the
                // start-up chain stops here; otherwise it continues with the bond check.
                sharedViewModel.initalDeviceMap(mSelf);
                sharedViewModel.setActiveDevice(mSelf);
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                sendMessage(obtainMessage(MSG.ble_check_bond.what));
            } else if (MSG.ble_check_bond == eMsg) {
                // Bluetooth must be on before the bond state can be read, so the bond check runs
                // in the success callback of the turn-on act.
                ActionMaker.ActBleTurnOn act = mAM.newAct_bleTurnOn(true);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "["+eMsg+"] : "+act.getTypeString()+".ok");

                        Device dev = sharedViewModel.getActiveDevice();
                        if (dev==null) {
                            return;
                        }

                        // The bond check uses the MAC formatted with colons. A bonded device
                        // continues to init_active_device; otherwise the user is told, and an
                        // unbond run is started through the view model.
                        String mac = dev.getMac().toString(":");
                        boolean bondState = BleCommon.isDeviceBonded(mSelf, mac);

                        if (bondState) {
                            // Posted with arg1 0 and no obj, so init_active_device skips its
                            // job_ble scheduling and stores a null BluetoothDevice.
                            sendMessage(obtainMessage(MSG.init_active_device.what));
                        } else {
                            sendMessage(mH.obtainMessage(
                                    MSG.show_message.what,
                                    R.string.device_ble_not_paired, 20000, null));
                            sharedViewModel.setFlagRunDeviceUnbond(
                                    new SharedViewModel.Trigger(SharedViewModel.TriggerType.start));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] : "+act.getTypeString()+" ---------- fail");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.init_active_device == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                LogUtil.w(TAG, "["+eMsg+"] : state=["+dev.getDevInfo().getState()+"] should be [idle]");
                // arg1 of 1 drops any pending job_ble and queues one carrying get_device_info,
                // with job_start as its delayed state. timeMs is handed to sendMessageAtTime as an
                // absolute uptime.
                if (1==msg.arg1) {
                    removeMessages(MSG.job_ble.what);
                    long timeMs = 180000;
                    sendMessageAtTime(obtainMessage(MSG.job_ble.what, BleJob.get_device_info.id, 0, Device.State.job_start), timeMs);
                }

                // obj is stored as the BluetoothDevice that is later passed to the get_device_info
                // act; it is null when the message comes from ble_check_bond.
                mVs.setBleDev((BluetoothDevice) msg.obj);
                // Starts the midnight day_checker chain 10 s after the device is set up.
                sendMessageDelayed(obtainMessage(MSG.day_checker.what), 10000);

                // Syncs the show-schedule setting with the device; a null act means there is
                // nothing to send, and the step is skipped.
                ActionMaker.ActSyncSwitchShowSchedule act =
                        mAM.newAct_syncSwitchShowSchedule(true);
                if (null==act) {
                    LogUtil.e(TAG,"["+eMsg+"] : ignore -  null==ActSyncSwitchShowSchedule !");
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.w(TAG, "["+eMsg+"] : " + self.getTypeString() + " ---------- onActOK");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, "["+eMsg+"] : " + self.getTypeString() + " ---------- onActFail");
                    }
                });
                mAM.send_action(act);

                LogUtil.i(TAG, "["+eMsg+"] : "+dev.dbgImagesInfo());
            } else if (MSG.init_primary_calendar == eMsg) {
                // The primary calendar is fetched and stored in the self data. check_my_calendar
                // is posted only on success, so the query runs after the calendar is set.
                ActionMaker.ActCalendarInit act = mAM.newAct_calendarInit();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        ActionMaker.ActCalendarInit act = (ActionMaker.ActCalendarInit) self;
                        sharedViewModel.getSelfData().setPrimaryCalendar(act.getResult_primaryCalendar());
                        sendMessage(obtainMessage(MSG.check_my_calendar.what));
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.e(TAG, "init_primary_calendar : onActFail ");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.check_my_calendar == eMsg) {
                ActionMaker.ActCalendarQuery act = mAM.newAct_calendarQuery();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        ActionMaker.ActCalendarQuery act = (ActionMaker.ActCalendarQuery) self;

                        // The query result gives both the schedule and the list of days that have
                        // jobs. Both are written to the active device if one is still bound; a
                        // failure is ignored.
                        Device.Schedule schedule = act.getResult_schedule();
                        Device dev = sharedViewModel.getActiveDevice();
                        if (null!=dev) {
                            dev.setSchedule(mSelf, schedule);
                            dev.setJobDayList(act.getResult_jobDayList());
                        }

                    }

                    @Override
                    public void onActFail(Act self) {

                    }
                });
                mAM._send_action(act);
            } else if (MSG.notify_ble_status == eMsg) {
                // arg1 and arg2 carry the BLE service's action and status codes.
                BleIntentsDefined.Action act = BleIntentsDefined.Action.getInstance(msg.arg1);
                BleIntentsDefined.Status sta = BleIntentsDefined.Status.getInstance(msg.arg2);

                LogUtil.i(TAG,"MSG : [" + eMsg + "]  Connect status : " + sta);
                sharedViewModel.setFlagBleStatus(sta);

                // The running send-image act, if there is one, is passed the same status.
                ActionMaker.ActBleSendImage actOp = mAM.getObj_actBleSendImage();
                if (null!=actOp) {
                    actOp.setStatus(sta);
                }

                // Connection progress is fed into the state machine: Connecting becomes found and
                // Connected becomes connected, each sent to sync_device_state as the next state.
                if (BleIntentsDefined.Status.Connecting == sta) {
                    sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.found.getId(), 0));
                } else if (BleIntentsDefined.Status.Connected == sta) {
                    sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.connected.getId(), 0));
                    // For an image send, the image of the current BLE job is marked as updating on
                    // the device once the link is up.
                    if (BleIntentsDefined.Action.SendImage==act) {
                        BleJob bj = mVs.getCurBleJob();

                        if (null!=bj) {
                            Device.ImageId imgId = bj.getImageId();
                            Device dev = sharedViewModel.getActiveDevice();
                            if (dev!=null) {
                                dev.notifyImageUpdating(mSelf, imgId);
                            }
                        }
                    }
                }
            } else if (MSG.sync_wakeUp_device == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"] : ignore due to no active device.");
                    return;
                }

                // NotSupport's id in arg1 means no next state is given. forceWakeUp in arg2 makes
                // sync_device_state react to the device's current state instead.
                Message m = obtainMessage(MSG.sync_device_state.what,
                        Device.State.NotSupport.getId(), ARG2_syncDeviceState.forceWakeUp.arg2);
                sendMessage(m);
            } else if (MSG.sync_device_state == eMsg) {
                // With no device there is nothing to drive, so any pending job_ble timer is
                // removed to stop the chain.
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"] : ignore due to no active device.");
                    removeMessages(MSG.job_ble.what);
                    return;
                }

                Device.State cur = dev.getDevInfo().getState();

                // In this poke mode the current state decides the reaction, and the stored state
                // is not changed. The hasMessages checks only log when the timer that state
                // expects is missing.
                if (Device.State.NotSupport.getId() == msg.arg1) { // no next state provided.
                    ARG2_syncDeviceState eArg2 = ARG2_syncDeviceState.getInstance(msg.arg2);
                    LogUtil.i(TAG,"["+eMsg+"] : arg2="+eArg2+" cur="+cur+" hasMsgJobBle="+hasMessages(MSG.job_ble.what));
                    // In wait_35s a job_retry timer is expected to be pending already, so neither
                    // argument changes anything.
                    if (Device.State.wait_35s == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_retry)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_retry) not in msg queue !");
                        }
                        return;
                    } else if (Device.State.not_found == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_start)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // From not_found, a wake-up cancels the pending timer and jumps straight
                        // to job_start. checkQueue only logs, because the queued job waits for the
                        // not_found timer.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            removeMessages(MSG.job_ble.what);
                            sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.job_start.getId(), 0));
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            LogUtil.i(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=["+cur+"] bleQueueSz=" + mVs.aryBleQueue_size() + "<- should bigger than 1 - job add while failed to find device !");
                        }
                    } else if (Device.State.idle == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_start)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // From idle, a wake-up puts get_device_info at the head of the queue and
                        // leaves the pending timer to start it. checkQueue starts at once when the
                        // queue has jobs, cancelling the timer first.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            mVs.aryBleQueue_add1st(BleJob.get_device_info, true);
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            if (mVs.aryBleQueue_size() > 0) {
                                removeMessages(MSG.job_ble.what);
                                sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.job_start.getId(), 0));
                            }
                        }
                    } else if (Device.State.wait_idle == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.idle)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // wait_idle is never cut short: a wake-up only queues get_device_info
                        // first, and checkQueue only logs.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            mVs.aryBleQueue_add1st(BleJob.get_device_info, true);
                            LogUtil.w(TAG, "["+eMsg+"] : ");
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            LogUtil.i(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=["+cur+"] bleQueueSz=" + mVs.aryBleQueue_size()+" - 35s waiting device continue - not allow skip this wait !");
                        }
                    } else {
                        // Any other state means a job is already in progress, so the request is
                        // dropped.
                        LogUtil.w(TAG, "["+eMsg+"] : arg2="+eArg2+" [" + cur + "] - ignore - already in running mode !");
                    }
                    return;
                }

                // In normal mode, arg1 is the id of the next state reported by a job, a timer or
                // the BLE status. The chain below only logs which transitions are expected; it
                // does not reject others.
                Device.State next = Device.State.getInstance(msg.arg1);

                if (Device.State.idle == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=idle next="+next+" valid[job_start]");
                } else if (Device.State.job_start == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_start next="+next+" valid[found/wait_35s]");
                } else if (Device.State.not_found == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=not_found next="+next+" valid[idle/job_start]");
                } else if (Device.State.found == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=found next="+next+" valid[connected/job_fail]");
                } else if (Device.State.connected == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=connected next="+next+" valid[job_ok/job_fail]");
                } else if (Device.State.job_ok == cur || Device.State.job_fail == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_ok next="+next+" valid[idle/job_start]");
                } else if (Device.State.wait_35s == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=wait_35s next="+next+" valid[job_retry]");
                } else if (Device.State.job_retry == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_retry next="+next+" valid[not_found/found]");
                } else if (Device.State.wait_idle == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=wait_idle next="+next+" valid[ idle ]");
                } else {
                    LogUtil.e(TAG, "[" + eMsg + "] : cur=job_retry next="+next+" unknown next state !!!");
                }

                // adjust device state - cur or next => NEXT
                if (Device.State.job_ok == next || Device.State.job_fail == next) {
                    // A finished job leads to job_start while jobs remain. With an empty queue,
                    // the device rests in wait_idle only after a successful job that triggered a
                    // screen refresh, and in idle otherwise. Example: job_ok with an empty queue
                    // and refresh true gives wait_idle; job_fail in the same case gives idle.
                    if (mVs.aryBleQueue_size()==0 ) {
                        boolean triggerScreenRefresh = mVs.isLastJobTriggerScreenRefresh();

                        if (triggerScreenRefresh && Device.State.job_ok == next) {
                            next = Device.State.wait_idle;

                        } else {
                            next = Device.State.idle;
                        }
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next="+next+" queueSz="+mVs.aryBleQueue_size()
                                +" screenRefresh="+triggerScreenRefresh);
                    } else {
                        next = Device.State.job_start;
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next="+next+" queueSz="+mVs.aryBleQueue_size()
                                +" screenRefresh=false");

                    }
                } else if (Device.State.job_retry == next ) {
                    // A retry with nothing left in the queue becomes idle.
                    if (mVs.aryBleQueue_size()==0 ) {
                        next = Device.State.idle;
                        LogUtil.e(TAG, "["+eMsg+"] : has no job to retry ! adjust next from <job_retry> to "+next);
                    }
                } else if (Device.State.not_found == next) {
                    // If the device cannot be found while set_active_image is still queued, that
                    // job is dropped. The user then sees its cancel message for 1000 ms, and the
                    // device goes idle. If the job was not queued, not_found stays.
                    if (mVs.aryBleQueue_removeJob(BleJob.set_active_image)) {
                        next = Device.State.idle;
                        mH.sendMessage(mH.obtainMessage(MSG.show_message.what,
                                BleJob.set_active_image.getResIdFailCancel(), 1000, null));
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next from <not_found> to " + next);
                    }
                } else if (Device.State.idle == next) {
                    // An idle device with queued work goes straight to job_start, so the queue
                    // does not wait for the idle timer.
                    if (mVs.aryBleQueue_size()>0) {
                        next = Device.State.job_start;
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next from <idle> to " + next);
                    }
                }

                // adjust device state next -> RunState
                Device.State runNext = Device.State.job_start;
                // Maps the adjusted state to what happens next. runJob is a job to add when the
                // timer fires, and runNext is the state that timer carries. runActBleJob runs
                // job_ble now, while waitBleJobTimeup schedules it at the device's next start
                // time.
                BleJob runJob = null;
                boolean runActBleJob = false;
                boolean waitBleJobTimeup = false;


                // idle schedules get_device_info together with job_start, so a resting device is
                // polled again at its next start time.
                if (Device.State.idle == next) {
                    runJob = BleJob.get_device_info;
                    waitBleJobTimeup = true;
                } else if (Device.State.job_start == next) {
                    runNext = Device.State.job_start;
                    runActBleJob = true;
                } else if (Device.State.not_found == next) {
                    // not_found waits for the timer and then tries job_start again without adding
                    // a job.
                    waitBleJobTimeup = true;
                } else if (Device.State.found == next || Device.State.connected == next) {
                } else if (Device.State.wait_35s == next || Device.State.wait_10s == next) {

                    // found and connected only record the state below; the running job's callback
                    // moves the device on from there. Both wait states schedule job_retry at the
                    // next start time.
                    runNext = Device.State.job_retry;
                    waitBleJobTimeup = true;
                } else if (Device.State.job_retry == next) {
                    // job_retry runs job_ble at once with whatever the queue holds.
                    runActBleJob = true;
                } else if (Device.State.wait_idle == next) {
                    // wait_idle ends in idle at the next start time, and that idle step then
                    // schedules the next get_device_info poll.
                    runNext = Device.State.idle;
                    waitBleJobTimeup = true;
                }

                // The state is stored before any scheduling, so the timer and any later poke see
                // the new state.
                dev.getDevInfo().setDeviceState(next);

                LogUtil.i(TAG, "["+eMsg+"] : "+mVs.aryBleQueue_listJobs());

                // Only one job_ble is kept pending, because earlier timers are removed before a
                // new one is set. Example: job_ok with an empty queue and a screen refresh gives
                // wait_idle, and its timer later brings idle. Idle then schedules get_device_info
                // with job_start. When that fires, get_device_info is queued and job_start runs
                // job_ble at once.
                if (waitBleJobTimeup) {
                    removeMessages(MSG.job_ble.what);
                    // getTimeNextStart is used as an absolute uptime deadline for
                    // sendMessageAtTime.
                    long timeMs = dev.getDevInfo().getTimeNextStart();
                    sendMessageAtTime(obtainMessage(MSG.job_ble.what, runJob == null ? 0 : runJob.id, 0, runNext), timeMs);
                    LogUtil.w(TAG, "["+eMsg+"] : delay job_ble waitStart="+SystemClock.uptimeMillis()+" delayState="+runNext);
                    // Only the timed path writes the device file, so states that wait are saved,
                    // while immediate runs are not.
                    dev.updateDeviceFile(mSelf);
                } else if (runActBleJob) {
                    // Sends job_ble with no State in obj, so the handler takes the next job from
                    // the queue.
                    removeMessages(MSG.job_ble.what);
                    MSG m = MSG.job_ble;
                    sendMessage(obtainMessage(m.getWhat()));
                }
                // Set on every state change, including found and connected.
                dev.setFlagDevStateChanged(true);
            } else if (MSG.sync_logout == eMsg) {
                // After the user is logged out, the device's custom text is cleared and its images
                // are reset.
                sharedViewModel.getAccount().userLogout(mSelf);

                Device dev = sharedViewModel.getActiveDevice();
                if (null!=dev) {
                    dev.getCustomText().setDefaultText("");

                    for (Device.ImageId imgId : Device.ImageId.values()) {
                        Device.ImageFlds imgFlds = dev.getImageFlds(imgId);
                        // Images with pid -2 or -1 are left alone. Every other image gets the
                        // default SVG for its slot and show-schedule mode, plus pid -1, so a
                        // second logout passes over it.
                        if (-2==imgFlds.getPid() || -1==imgFlds.getPid()) {
                            continue;
                        }

                        String svgData = imgId.getDefaultSVG(mSelf, dev.isShowSchedule());
                        Device.SvgType svgType = Device.SvgType.getInstance(true,
                                (dev.isShowSchedule() ? true : false), imgId.isAllowCustomText());

                        dev.setImageFlds(mSelf, imgId, -1, svgData, svgType, Device.RenderType.rd_unknown);
                    }
                }

                // The done trigger tells observers the logout finished; it is sent even when no
                // device is bound.
                SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                sharedViewModel.setFlagLogout(trigger);
            } else if (MSG.job_sync_login == eMsg) {
                Account acct = sharedViewModel.getAccount();

                // tryLoginType is only logged; the act itself decides how to log in.
                Account.LoginType tryLoginType = (acct.isGuest()? Account.LoginType.Guest : Account.LoginType.User);
                Account.LoginType curLoginType = acct.getLoginType();
                // A user session that has not expired is reused and reported as done without
                // running the login act.
                if (acct.isUserLogin() && !acct.isExpire()) {
                    LogUtil.w(TAG, "["+eMsg+"] : try to login as "+tryLoginType+" - skip - already login as "+curLoginType);
                    SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                    sharedViewModel.setFlagRunLogin(trigger);
                    return;
                }

                ActionMaker.ActWebapiLogin act = mAM.newAct_Webapi_login();
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "job_sync_login : onActOK !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                        sharedViewModel.setFlagRunLogin(trigger);

                        // After a successful login with a bound device, the show-schedule sync
                        // runs as job_sync_init_svg.
                        Device dev = sharedViewModel.getActiveDevice();
                        if (dev!=null) {
                            mH.sendMessage(mH.obtainMessage(MSG.job_sync_init_svg.what));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.i(TAG, "job_sync_login : onActFail !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        sharedViewModel.setFlagRunLogin(trigger);
                    }
                });
                mAM.send_action(act);
            } else if (MSG.job_sync_device_link == eMsg) {
                ActionMaker.ActWebapiDeviceLink act = mAM.newAct_deviceLink();
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- ok");
                        // Upload bond state 0 is stored after a successful link; a failure leaves
                        // it unchanged.
                        PrefSettings.setUploadBondState(mSelf, 0);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- fail");
                    }
                });
                mAM.send_action(act);

            } else if (MSG.job_sync_device_unlink == eMsg) {
                // obj carries the serial of the device to unlink; a null act skips the step.
                String devSn = (String) msg.obj;
                ActionMaker.ActWebapiDeviceUnlink act =
                        mAM.newAct_deviceUnlink(devSn);
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- ok");
                        PrefSettings.setUploadBondState(mSelf, 0);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- fail");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.job_sync_init_svg == eMsg) {
                // Uses the no-argument act factory, unlike init_active_device, which passes true.
                ActionMaker.ActSyncSwitchShowSchedule act =
                        mAM.newAct_syncSwitchShowSchedule();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "job_sync_switch_show_schedule ---------- ok");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "job_sync_switch_show_schedule ---------- fail");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.job_sync_change_image == eMsg) {
                // arg1 is the image slot, arg2 is the pid to set, and obj is the calendar JSON.
                Calendar.PJson pjson  = (Calendar.PJson) msg.obj;
                Device.ImageId imgId = Device.ImageId.getBySlot(msg.arg1);
                int qPid = msg.arg2;

                // pid -1 first resets the slot locally to the default SVG for the current
                // show-schedule mode; the change is then synced.
                if (-1==qPid) {
                    Device dev = sharedViewModel.getActiveDevice();

                    if (dev!=null) {
                        Device.SvgType svgType = Device.SvgType.getInstance(true,
                                (dev.isShowSchedule() ? true:false),
                                imgId.isAllowCustomText());
                        String defaultSvg = imgId.getDefaultSVG(mSelf, dev.isShowSchedule());

                        dev.setImageFlds(mSelf, imgId, qPid, defaultSvg, svgType, Device.RenderType.rd_unknown);

                    } else {
                        LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                    }
                }

                ActionMaker.ActSyncSetChangeImage act = mAM.newAct_syncSetChangeImage(pjson);
                if (act==null) {
                    LogUtil.e(TAG, "ActSyncSetChangeImage : failed to sync and change image!");
                    return;
                }

                // The act is told which slot becomes active and which pid to record for it.
                act.setImgIdActive(imgId);
                act.setPidByImgId(qPid);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.e(TAG, "job_sync_change_image ---------- ok");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.e(TAG, "job_sync_change_image ---------- fail");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.job_make_image == eMsg) {
                // Images are made one at a time: curMakeImgId marks the running one, and each
                // callback clears it.
                if (null!=mVs.getCurMakeImgId()) {
                    LogUtil.e(TAG, "["+eMsg+"] : has active make image process running - ignore !");
                    return;
                }

                // The head of the make-image queue becomes current. An empty queue stores null and
                // stops, which leaves the guard above open.
                Device.ImageId imgId = mVs.aryMakeImageQueue_get1st();
                mVs.setCurMakeImgId(imgId);
                if (null==imgId) {
                    return;
                }

                Device dev = sharedViewModel.getActiveDevice();
                Device.ImageFlds imgFlds = dev.getImageFlds(imgId);

                // The server is tried only when this is enabled in settings, a user is logged in,
                // the pid is not -1, and the slot is not Image04 with pid -2. In every other case
                // the image is created locally.
                boolean tryGetImage = PrefSettings.isEnableGetImageFromServer(mSelf, false);
                if (tryGetImage) {
                    if (!sharedViewModel.getAccount().isUserLogin()) {
                        tryGetImage = false;
                    }  else if (-1==imgFlds.getPid()) {
                        tryGetImage = false;
                    } else if (Device.ImageId.Image04==imgId && -2==imgFlds.getPid()) {
                        tryGetImage = false;
                    }
                }

                // The device is told the image is being made before either act runs.
                dev.notifyImageMaking(mSelf, imgId);
                // Captured for the callback, which reads the pid and slot from this same object
                // when it runs.
                final Device.ImageFlds flds = imgFlds;

                ActionMaker.ActCommon act;
                if (tryGetImage) {
                    LogUtil.i(TAG, "["+eMsg+"] : askImage "+imgId);
                    act = mAM.newAct_askImage(imgId);
                } else {
                    LogUtil.i(TAG, "["+eMsg+"] : createImage "+imgId);
                    act = mAM.newAct_createImage(imgId);
                }

                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "makeImage "+flds.getImgId()+" ---------- success.");

                        // For a pid -4 image that matches the self-data image while the device has
                        // a non-empty store layout, the self-background result is set and the
                        // pending make-image queue is discarded.
                        if (flds.getPid() == -4) {
                            if (sharedViewModel.getActiveDevice() != null && sharedViewModel.getActiveDevice().getStoreLayout() != null
                            && !sharedViewModel.getActiveDevice().getStoreLayout().isEmpty()
                            && flds.getImgId() == sharedViewModel.getSelfData().getDeviceImageId()) {
                                sharedViewModel.setSelfBackgroundResult(true);
                                //reset image queue
                                mVs.aryMakeImageQueue_reset();

                            }
                        }

                        // Clearing the current image on both outcomes lets the next job_make_image
                        // start.
                        mVs.setCurMakeImgId(null);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "makeImage ---------- failed.");
                        mVs.setCurMakeImgId(null);
                    }
                });

                mAM._send_action(act);
            } else if (MSG.service_report == eMsg) {
                // Only the start report is logged; other arg1 codes are ignored.
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);
                if (ARG1_common.start == eArg1) {
                    LogUtil.i(TAG, "["+eMsg+"] :" + eArg1);
                }
            } else if (MSG.photo_apply == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // Image04 is given pid -2 and the app-folder file default_photo.png.
                    Device.ImageId imgId = Device.ImageId.Image04;
                    FileUtility.AppFolderFile def_photo = new FileUtility.AppFolderFile(
                            "default_photo.png");

                    dev.setImageFlds(mSelf, imgId, -2, null, null, null,
                            def_photo.getFile(mSelf, false));
                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }
            } else if (MSG.photo_createSelfBackground == eMsg){
                // Moves to the CustomImage fragment even when no device is bound.
                sharedViewModel.setEntryFragmentNext(EntryFragment.CustomImage);
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // arg1 is a 1-based slot number. For example, arg1 2 gives index 1 and the
                    // file default_self_background_2.png, since the name's only x is replaced.
                    Device.ImageId imgId = Device.ImageId.getByIndex(Integer.valueOf(msg.arg1) - 1);
                    String filename =  "default_self_background_x.png".replace("x", String.valueOf(msg.arg1));
                    FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);

                    // pid -4 marks a self background; job_make_image's success callback tests for
                    // this value.
                    dev.setImageFlds(mSelf, imgId, -4, null, null, null,
                            self_background.getFile(mSelf, false));


                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }

            } else if (MSG.photo_saveSelfBackground == eMsg) {
                // obj is the edited Bitmap, written as PNG. PNG is lossless, so the quality value
                // 100 has no effect.
                Bitmap bitmap = (Bitmap) msg.obj;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // The file name uses the sort value of the self-data image, so
                // photo_applySelfBackground finds the file only when its arg1 equals that value.
                String filename =  "default_self_background_x.png"
                        .replace("x", String.valueOf(
                                sharedViewModel.getSelfData().getDeviceImageId().getSort()));
                FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);
                self_background.getFile(getApplicationContext(), false);
                self_background.writeFile(getApplicationContext(), byteArray);

            } else if (MSG.photo_applySelfBackground == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // Uses the same slot and file naming as photo_createSelfBackground, but
                    // without the fragment change.
                    Device.ImageId imgId = Device.ImageId.getByIndex(Integer.valueOf(msg.arg1) - 1);

                    String filename =  "default_self_background_x.png".replace("x", String.valueOf(msg.arg1));
                    FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);

                    dev.setImageFlds(mSelf, imgId, -4, null, null, null,
                            self_background.getFile(mSelf, false));
                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }

            } else if (MSG.add_ble_job == eMsg) {
                // add_ble_job takes a BleJob id in arg1; without a device, or with an unknown id,
                // nothing is queued.
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"]  : ignore - null active device !");
                    return;
                }

                BleJob job = BleJob.getInstance(msg.arg1);
                LogUtil.e(TAG, "["+eMsg+"]  : "+job);

                if (null==job) {
                    LogUtil.e(TAG, "["+eMsg+"] : job not set !");
                    return;
                }

                Device.State curDevSta = dev.getDevInfo().getState();
                // An OTA request during wait_35s or wait_idle is refused with a busy message
                // instead of being queued.
                if (BleJob.ota_update == job) {
                    if (Device.State.wait_35s == curDevSta ||
                        Device.State.wait_idle == curDevSta) {
                        LogUtil.e(TAG, "["+eMsg+"] : got ota job while device is refreshing screen, treat as failed !");
                        SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        triggerOTA.setMsg(getString(R.string.device_is_busy_try_later));
                        sharedViewModel.setFlagBleOTA(triggerOTA);
                        return;
                    }
                }

                // Jobs go to the head of the queue; the second argument comes from the job's own
                // retry setting.
                mVs.aryBleQueue_add1st(job, job.isRetryAdd1st());

                // An OTA job needs the link. From not_found the device is woken; otherwise any
                // image being sent is aborted, so the queued OTA is not held behind it.
                if (BleJob.ota_update == job) {
                    if (Device.State.not_found == curDevSta) {
                        LogUtil.i(TAG, "["+eMsg+"] : wakeup device to do ota !");
                        mH.sendMessage(mH.obtainMessage(MSG.sync_wakeUp_device.getWhat()));
                    } else {
                        BleJob curBleJob = mVs.getCurBleJob();
                        if (curBleJob!=null && curBleJob.getImageId()!=null) {
                            LogUtil.i(TAG, "["+eMsg+"] : abort - "+curBleJob.getImageId());
                            mH.sendMessage(mH.obtainMessage(MSG.abort_sending_image.getWhat(), curBleJob.getImageId()));
                        }
                    }
                }
            } else if (MSG.block_ble_job_queue == eMsg) {
                // arg1 of 1 also clears every queue and timer, marks the running job failed,
                // cancels a running image send and stops the BLE service. Any other arg1 only
                // blocks.
                if (1==msg.arg1) {
                    LogUtil.e(TAG, "Clear all ble job");
                    mH.removeMessages(MSG.job_ble.what);
                    mH.removeMessages(MSG.job_make_image.what);
                    mVs.aryMakeImageQueue_reset();
                    mVs.aryBleQueue_reset();
                    BleJob cur = mVs.getCurBleJob();
                    if (cur!=null) {
                        mVs.setCurBleJob(null, Device.State.job_fail, null);
                        if (cur.getImageId()!=null) {
                            mAM.getObj_actBleSendImage().setFlagCancel();
                        }
                    }
                    Intent intent = new  Intent (mSelf, BleServiceImpl.class);
                    mSelf.stopService(intent);
                }
                // Blocking is set in all cases; resume_ble_job_queue clears it.
                mVs.setBlockingBleJob(true);
            } else if (MSG.resume_ble_job_queue == eMsg) {
                mVs.setBlockingBleJob(false);
                // Resuming hands init_active_device to the view model as a PassMsg instead of
                // posting it here.
                sharedViewModel.setPassMsg(new PassMsg(MSG.init_active_device.getWhat(), 0,0,null));
            } else if (MSG.job_ble == eMsg) {
                // job_ble comes in two forms: a timer carrying the next State in obj, and a plain
                // run request.
                if (msg.obj instanceof Device.State) {
                    // [Unbound] -> 35s -> unbound(clear msg job_ble) -> timeout(job_ble arrived)
                    Device.State nextState = (Device.State) msg.obj;
                    if (nextState!=null) {
                        LogUtil.i(TAG, "["+eMsg+"] : delay state arrived " + nextState);

                        // A timer may carry a job id in arg1. That job is queued before the state
                        // is forwarded, so the job_start that follows finds it.
                        BleJob job = BleJob.getInstance(msg.arg1);
                        if (job != null) {
                            mVs.aryBleQueue_add(job);
                        }
                        LogUtil.w(TAG,"["+eMsg+"]  : sync_device_state - next="+nextState
                                +" jobTimeUp="+job);
                        sendMessage(obtainMessage(MSG.sync_device_state.what, nextState.getId(), 0));
                    }
                    return;
                }

                // A run request needs a device, no job already running and a queued job. If any of
                // these is missing, the run ends after a log line.
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + eMsg + "] : device unbound !!");
                    return;
                }

                BleJob job = mVs.getCurBleJob();
                if (job != null) {
                    LogUtil.e(TAG, "[" + eMsg + "]  : has active ble " + job + " job running. state[" + dev.getDevInfo().getState() + "]");
                    return;
                }

                BleJob nextJob = mVs.aryBleQueue_get1st();
                if (nextJob == null) {
                    LogUtil.e(TAG, "[" + eMsg + "]  : no job. job running. state[" + dev.getDevInfo().getState() + "]");
                    return;
                }

                LogUtil.w(TAG, "[" + eMsg + "]  : Now Job : [" + nextJob + "] job running. state : [" + dev.getDevInfo().getState() + "]");
                // The popped job stays current until a callback calls setCurBleJob with null, so
                // other job_ble runs are refused until then.
                mVs.setCurBleJob(nextJob);
                BluetoothDevice bleDev = mVs.getBleDev();

                // Device info, active image and OTA each have their own act; every other job is
                // treated as an image send for its image id.
                if (BleJob.get_device_info == nextJob) {
                    ActionMaker.ActBleGetDevInfo act = mAM.newAct_bleGetDevInfo(bleDev);
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleGetDevInfo act = (ActionMaker.ActBleGetDevInfo) self;
                            BleIntentsDefined.FullResult result = act.getResult();
                            // The serial, firmware version and model are stored on the device; the
                            // battery value is read but only logged.
                            String sn = mAM.getResultSN(result);
                            int battery = mAM.getResultBatteryLevel(result);
                            String firmwareVersion = mAM.getResultFirmwareVersion(result);
                            String modelName = mAM.getResultModelName(result);
                            LogUtil.d(TAG, "ActBleGetDevInfo ---------- ok - sn[" + sn + "] battery[" + battery + "] firmwareVer[" + firmwareVersion + "] modelName[" + modelName + "]");

                            Device dev = sharedViewModel.getActiveDevice();
                            if (dev!=null) {
                                dev.setSn(sn);
                                dev.setVersion(firmwareVersion);
                                dev.setModel(modelName);

                                mVs.setCurBleJob(null, Device.State.job_ok, null);
                            }
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "ActBleGetDevInfo ---------- fail !");
                            ActionMaker.ActBleGetDevInfo act = (ActionMaker.ActBleGetDevInfo) self;
                            // The device may have been unbound during the job, in which case no
                            // state is reported.
                            if (sharedViewModel.getActiveDevice()==null) {
                                LogUtil.w(TAG, "ActBleGetDevInfo : failed - no active device - may just unbound !");
                                return;
                            }

                            Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                            Device.State nextState = Device.State.job_fail;
                            // A failed scan leads to wait_10s and any other failure to job_fail;
                            // both pass get_device_info as the job.
                            if (act.isScanFailed()) {
                                LogUtil.i(TAG, "ActBleGetDevInfo - scan failed !");
                                nextState = Device.State.wait_10s;
                            } else {
                                act.getResult();
                            }

                            mVs.setCurBleJob(null, nextState, BleJob.get_device_info);
                        }
                    });
                    mAM._send_action(act);
                } else if (BleJob.set_active_image == nextJob) {
                    Device.ScreenInfo scrInfo = dev.getScreenInfo();
                    // No next image means the job has already taken effect, so it ends as job_ok.
                    if (null==scrInfo.getImgId_next()) {
                        LogUtil.e(TAG, nextJob+": ignore - already done !");
                        mVs.setCurBleJob(null, Device.State.job_ok, null);
                        return;
                    }

                    // A step left at running by an earlier attempt is reset before this attempt.
                    if (Device.ActStep.running == scrInfo.getActStep_setActiveImage()) {
                        LogUtil.e(TAG, "["+eMsg+"]  : error recover ~~");
                        scrInfo.setActiveImage_errorRecovery();
                    }

                    // notifyRunning refuses a step it cannot start from, and the job then ends as
                    // job_fail.
                    if (!scrInfo.setActiveImage_notifyRunning()) {
                        LogUtil.e(TAG, nextJob+": ignore - invalid step "
                                +scrInfo.getActStep_setActiveImage());
                        mVs.setCurBleJob(null, Device.State.job_fail, null);
                        return;
                    }

                    ActionMaker.ActBleSetImageActive act =
                            mAM.newAct_bleSetImageActive(scrInfo.getImgId_next());
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "set_active_image.onActOK ---------- ok");
                            sharedViewModel.setFlagDevActiveImgSet(true);
                            mVs.setCurBleJob(null, Device.State.job_ok, null);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "set_active_image.onActFail ---------- fail");
                            ActionMaker.ActBleSetImageActive act = (ActionMaker.ActBleSetImageActive) self;

                            if (sharedViewModel.getActiveDevice()!=null) {
                                Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                                Device.State nextState = Device.State.job_fail;
                                BleJob curJob = BleJob.set_active_image;
                                // The first scan failure waits in wait_10s and passes the job
                                // along. A scan failure during job_retry waits in wait_35s and
                                // passes no job. Example: a first failure goes to wait_10s, its
                                // timer brings job_retry, and a second failure there goes to
                                // wait_35s.
                                if (act.isScanFailed()) {
                                    if (curState == Device.State.job_retry) {
                                        nextState = Device.State.wait_35s;
                                        curJob = null;
                                    } else {
                                        nextState = Device.State.wait_10s;
                                    }
                                }

                                mVs.setCurBleJob(null, nextState, curJob);
                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }

                        }
                    });

                    mAM.send_action(act);
                } else if (BleJob.ota_update == nextJob) {
                    // The firmware image is the app-folder file ota.bin, and its path is given to
                    // the OTA act.
                    FileUtility.AppFolderFile otaFile = new FileUtility.AppFolderFile("ota.bin");


                    ActionMaker.ActBleOtaUpdate act = mAM.newAct_bleOtaUpdate(
                            otaFile.getPath(mSelf));
                    if (null==act) {
                        SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        sharedViewModel.setFlagBleOTA(triggerOTA);
                        mVs.setCurBleJob(null, Device.State.job_fail, null);
                        return;
                    }
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleOtaUpdate act = (ActionMaker.ActBleOtaUpdate) self;
                            act.getResult();

                            LogUtil.d(TAG, "ActBleOtaUpdate ---------- ok !");

                            SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                            sharedViewModel.setFlagBleOTA(triggerOTA);

                            // After an OTA, Image01 is reported as the active slot, the device
                            // waits in wait_idle, and get_device_info is queued to read the new
                            // serial, firmware and battery.
                            sendMessage(obtainMessage(MSG.notify_active_image_slot.what,
                                    Device.ImageId.Image01.getSlot(), 0));


                            mVs.setCurBleJob(null, Device.State.wait_idle, null);

                            // get new sn, firmware, battery level
                            mVs.aryBleQueue_add(BleJob.get_device_info);
                        }

                        @Override
                        public void onActFail(Act self) {
                            ActionMaker.ActBleOtaUpdate act = (ActionMaker.ActBleOtaUpdate) self;
                            LogUtil.d(TAG, "ActBleOtaUpdate ---------- fail !");

                            if (sharedViewModel.getActiveDevice()!=null) {
                                Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                                Device.State nextState = Device.State.job_fail;

                                SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                                // A scan failure adds the device-not-found message to the fail
                                // trigger; the state is job_fail either way.
                                if (act.isScanFailed()) {
                                    nextState = Device.State.job_fail;
                                    triggerOTA.setMsg(getString(R.string.device_not_found));
                                } else {
                                    act.getResult();
                                }

                                sharedViewModel.setFlagBleOTA(triggerOTA);
                                mVs.setCurBleJob(null, nextState, null);

                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }
                        }
                    });
                    mAM.send_action(act);

                    LogUtil.i(TAG, "["+eMsg+"] :" + nextJob +" start ~");
                } else {
                    Device.ImageId imgId = nextJob.getImageId();
                    Device.ImageInfo imgInfo = dev.getImageInfo(imgId);

                    // Only an image in WaitUpdate is sent; otherwise the job ends as job_ok
                    // without any BLE work.
                    if (Device.ImageState.WaitUpdate != imgInfo.getImgState()) {
                        LogUtil.w(TAG, "[" + eMsg + "]  : " + imgId + " invalid state (" + imgInfo.getImgState() + "!=WaitUpdate ignore ~");
                        mVs.setCurBleJob(null, Device.State.job_ok, null);
                        return;
                    }

                    ActionMaker.ActBleSendImage act = mAM.newAct_bleSendImage(imgId);
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleSendImage act = (ActionMaker.ActBleSendImage) self;
                            act.getResult();

                            LogUtil.d(TAG, "ActBleSendImage ---------- ok !");

                            // The current job is released before the result is reported to the
                            // device.
                            mVs.setCurBleJob(null, Device.State.job_ok, null);

                            if (sharedViewModel.getActiveDevice()!=null) {
                                sharedViewModel.getActiveDevice().notifyImageUpdateResult(mSelf, act.imgId, true);
                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }
                        }

                        @Override
                        public void onActFail(Act self) {
                            ActionMaker.ActBleSendImage act = (ActionMaker.ActBleSendImage) self;
                            LogUtil.d(TAG, "ActBleSendImage ---------- fail !");

                            Device.State curState = Device.State.idle;
                            Device activeDev = sharedViewModel.getActiveDevice();
                            if (activeDev != null) {
                                curState = activeDev.getDevInfo().getState();
                            }
                            Device.State nextState = Device.State.job_fail;

                            // A scan failure waits in wait_10s without reporting the image as
                            // failed; other failures report it.
                            if (act.isScanFailed()) {
                                nextState = Device.State.wait_10s;
                            } else {
                                act.getResult();
                                if (sharedViewModel.getActiveDevice() != null) {
                                    sharedViewModel.getActiveDevice().notifyImageUpdateResult(mSelf, act.imgId, false);
                                } else {
                                    LogUtil.e(TAG, "job_sync_change_image ---------- failed to get active device - no bonded device !");
                                }
                            }

                            BleJob job = act.getBleJob();
                            Device.ImageId imageId = act.getImageId();
                            // If this image was cancelled, no job is passed to setCurBleJob.
                            if (mVs.getCancelImage() == imageId) {
                                job = null;
                            }

                            mVs.setCurBleJob(null, nextState, job);
                        }
                    });

                    mAM._send_action(act);
                }
            } else if (MSG.job_ble_done == eMsg) {
                LogUtil.w(TAG, "["+eMsg+"] : no ble job running !!!");
                // If an unbound act is waiting, it is told the BLE work has ended and its
                // reference is cleared.
                ActionMaker.ActDeviceUnbound actUnbound = mAM.getObj_actDeviceUnbound();
                if (null!=actUnbound) {
                    actUnbound.notifyDeviceJobDone();
                    mAM.setObj_actDeviceUnbound(null);
                }
            } else if (MSG.free_active_device == eMsg) {
                // The act is stored in ActionMaker before it is sent, so job_ble_done can reach
                // it; both callbacks clear it again.
                ActionMaker.ActDeviceUnbound act = mAM.newAct_deviceUnbound();
                if (null==act) {
                    return;
                }
                Device activeDev = sharedViewModel.getActiveDevice();
                // The serial is read now, before the unbound, so it can be saved as the previous
                // device.
                final String cacheSn = (null==activeDev ? "" : activeDev.getSn());

                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "["+eMsg+"] ---------- ActDeviceUnbond.onActOK");

                        mAM.setObj_actDeviceUnbound(null);
                        sharedViewModel.setFlagRunDeviceUnbond(new SharedViewModel.Trigger(SharedViewModel.TriggerType.done));

                        // For a logged-in user, upload bond state 2 and the previous serial are
                        // stored and an unlink is posted. The unlink act sets the state back to 0
                        // on success.
                        if (sharedViewModel.getAccount().isUserLogin()) {
                            PrefSettings.setUploadBondState(mSelf, 2);
                            PrefSettings.setPreviousDeviceSn(mSelf, cacheSn);
                            ActionMaker.ActDeviceUnbound act = (ActionMaker.ActDeviceUnbound) self;
                            sendMessage(obtainMessage(MSG.job_sync_device_unlink.what,
                                    0,0, act.getDevSn()));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] : ActDeviceUnbond.onActFail ---------- fail");
                        mAM.setObj_actDeviceUnbound(null);
                        sharedViewModel.setFlagRunDeviceUnbond(
                                new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail));
                    }
                });

                mAM.setObj_actDeviceUnbound(act);
                mAM._send_action(act);

            } else if (MSG.set_active_image == eMsg) {
                LogUtil.i(TAG, "["+eMsg+"] : add ble job !");

                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                Device.ImageId imgId_next = dev.getScreenInfo().getImgId_next();
                if (null == imgId_next) {
                    return;
                }

                // If a BLE job is already running, the service is also asked to add the
                // set-active-image-slot command at once. The queued job below is added in every
                // case.
                if (null!=mVs.getCurBleJob()) {
                    // add AddSetActiveImageSlot command always.
                    BleIntentsDefined.BinaryID binId = imgId_next.getBinID();
                    Intent intent = BleIntentsDefined.makeToServiceIntent_addSetActiveImageSlot(mSelf, binId);
                    mSelf.startService(intent);
                    LogUtil.i(TAG, "start service - AddSetActiveImageSlot !");
                }

                // The job goes to the head of the queue with the retry flag set.
                mVs.aryBleQueue_add1st(BleJob.set_active_image, true);
            } else if (MSG.run_act == eMsg) {
                Act act = (Act) msg.obj;

                // run chained acts inline until one asks for a pre-delay, then requeue it
                while (true) {
                    // Each act runs, and its next act runs in the same pass when its pre-delay is
                    // 0 or less. An act with a positive pre-delay is posted as a new run_act, and
                    // the loop stops. Example: A, then B with delay 0, then C with delay 500 runs
                    // A and B now and posts C.
                    LogUtil.i(TAG, "["+eMsg+"] : ["+act.getType()+"]");

                    act.run();

                    Act nxt = act.getNext();
                    if (null==nxt) {
                        break;
                    }
                    long delay = nxt.getPreDelay();
                    if (0>=delay) {
                        act = nxt;
                        continue;
                    }

                    sendMessage(obtainMessage(MSG.run_act.what, 0, 0, nxt));
                    break;
                }
            } else if (MSG.show_message == eMsg) {
                // Text in obj takes priority over arg1. Without text, arg1 must be a string
                // resource id above 0, or nothing is shown.
                int autoDismissMs = msg.arg2;
                String dlgMsg;

                if (null!=msg.obj) {
                    dlgMsg = (String) msg.obj;
                } else {
                    if (0 >= msg.arg1) {
                        LogUtil.i(TAG, "["+eMsg+"] : ignore - empty message !");
                        return;
                    }
                    dlgMsg = getString(msg.arg1);
                }

                MsgDialog dlg = new MsgDialog(mSelf, getLayoutInflater());
                dlg.setAlertMsg(dlgMsg);
                // An arg2 above 0 sets an auto-dismiss time in ms; 0 leaves the dialog up until
                // the user closes it.
                if (autoDismissMs>0) {
                    dlg.setTimeoutDismiss(autoDismissMs);
                }
                dlg.setCancelable(true);
                dlg.show();
            } else if (MSG.app_exit == eMsg) {
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);

                // The delayed done message finishes the activity.
                if (ARG1_common.done== eArg1) {
                    finish();
                    return;
                }

                // Only the first request shows the toast and schedules done 2000 ms later; later
                // requests are counted and logged.
                if (1!=++exitCount) {
                    LogUtil.i(TAG, eMsg +": exitCount="+exitCount);
                    return;
                }

                String dlgMsg = getString(R.string.app_exit);
                Toast.makeText(getApplicationContext(), dlgMsg, Toast.LENGTH_LONG).show();

                long delayMs = 2000;
                Message m = obtainMessage(MSG.app_exit.what, ARG1_common.done.getArg1(),0);
                sendMessageDelayed(m, delayMs);
            }
        }
    }



    /*
     * Builds the activity's action objects, checks whether each can run, and queues them for
     * execution. Factory methods on ActionMaker read the shared view model's active device and return
     * null when an action's preconditions fail. Callers pass the result to send_action, which posts it
     * to MainHandler as a run_act message after the action's pre-delay. ActBleSendImage shows the
     * asynchronous pattern: perform() either queues a scan and re-queues itself once a device is
     * found, or starts the BLE service with a time-stamped request and waits on the shared BLE result
     * live data for the matching reply. ActionMaker also merges server settings or defaults into the
     * active device's image fields.
     */
    /**
     * Inner, non-static class, so every action it creates can reach sharedViewModel, mSelf and mH
     * of the enclosing activity.
     */
    public class ActionMaker {
        /**
         * Common base for the actions here. It fixes the Act type parameter to ActType and reports
         * the enum name as the type string used in every log prefix.
         */
        public abstract class ActCommon extends Act<ActType> {
            public ActCommon(ActType actionType) {
                super(actionType);
            }

            @Override
            public String getTypeString() {
                return getType().toString();
            }
        }
        /**
         * Holds the most recently constructed send-image action, because the ActBleSendImage
         * constructor registers itself here. Other code fetches it to read its status or set its
         * cancel flag.
         */
        private ActBleSendImage obj_actBleSendImage = null;
        public ActBleSendImage getObj_actBleSendImage() {
            return obj_actBleSendImage;
        }
        private void setObj_actBleSendImage(ActBleSendImage obj) {
            obj_actBleSendImage = obj;
        }
        private ActDeviceUnbound obj_actDeviceUnbound = null;
        public ActDeviceUnbound getObj_actDeviceUnbound() {
            return obj_actDeviceUnbound;
        }
        public void setObj_actDeviceUnbound(ActDeviceUnbound obj) {
            obj_actDeviceUnbound = obj;
        }
        private ActType activeAct = null;

        /**
         * Returns null when there is no active device. A second unbind request after the device is
         * gone is then dropped instead of queued.
         */
        public ActDeviceUnbound newAct_deviceUnbound() {
            if (sharedViewModel.getActiveDevice() == null) {
                LogUtil.w(TAG, "newAct_deviceUnbound : already unbound - ignore !");
                return null;
            }
            return new ActDeviceUnbound();
        }
        public ActCheckPerm newAct_checkPerm(CheckPerm.RequestPermCode rpc) {
            if (rpc == null) {
                LogUtil.e(TAG, "newAct_checkPerm - null parameter !");
            }
            return new ActCheckPerm(rpc);
        }
        public ActBleTurnOn newAct_bleTurnOn(boolean doChkPerm) {
            return new ActBleTurnOn(doChkPerm);
        }
        public ActBleGetDevInfo newAct_bleGetDevInfo(BluetoothDevice bleDev) {
            return new ActBleGetDevInfo(bleDev);
        }
        public ActBleSetImageActive newAct_bleSetImageActive(Device.ImageId imgId) {
            return new ActBleSetImageActive(null, imgId);
        }
        /**
         * The empty if-body is the success path. A missing path or a directory logs an error and
         * returns null, so no action is created for it.
         */
        public ActBleOtaUpdate newAct_bleOtaUpdate(String otaFilePath) {
            File file = new File(otaFilePath);
            if (file.exists() && file.isFile()) {}
            else {
                LogUtil.e(TAG, "newAct_bleOtaUpdate : invalid ota file path [" + otaFilePath + "]");
                return null;
            }
            return new ActBleOtaUpdate(null, otaFilePath);
        }
        /**
         * The action is built with a null device, so its perform() always starts with a scan.
         * Constructing it also replaces the instance held in obj_actBleSendImage.
         */
        public ActBleSendImage newAct_bleSendImage(Device.ImageId imgId) {
            return new ActBleSendImage(null, imgId);
        }

        /**
         * Sends one image to the active device over BLE in up to two passes. The first pass finds
         * a device by scanning. The second pass hands the image binary to the BLE service and
         * waits for the reply.
         */
        public class ActBleSendImage extends ActCommon {
            /**
             * Stays null until a scan callback fills it in. isScanFailed reports on this field.
             */
            BluetoothDevice bleDev = null;
            Device.ImageId imgId;
            BleJob bj;
            /**
             * Read only at the start of perform(). Setting it after the request has gone to the
             * service does not stop that request.
             */
            boolean flagCancel;
            BleIntentsDefined.Status status;
            public ActBleSendImage(BluetoothDevice bleDev, Device.ImageId imgId) {
                super(ActType.BLE_sendImage);
                this.bleDev = bleDev;
                this.imgId = imgId;
                this.bj = BleJob.getSendImageJob(imgId);
                this.flagCancel = false;
                setObj_actBleSendImage(this);
                setStatus(null);
            }
            public Device.ImageId getImageId() { return imgId; }
            public BleJob getBleJob() { return bj; }
            public void setFlagCancel() { flagCancel = true; }
            public BleIntentsDefined.Status getStatus() { return status; }
            public void setStatus(BleIntentsDefined.Status status) { this.status = status; }
            /**
             * Returns false for an immediate failure. Returning true with async running set means
             * the real outcome is reported later through setAsyncPerformRetValue or by re-queuing.
             */
            @Override
            public boolean perform() {
                Device device = sharedViewModel.getActiveDevice();
                if(device == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    return false;
                }
                // The image info is fetched before the cancel check but is used only after it, for
                // the state check and for the binary lookup.
                Device.ImageInfo imgInfo = device.getImageInfo(imgId);
                if (flagCancel) {
                    LogUtil.w(TAG, "[" + getTypeString() + "] : failed due to cancel flag is being set !!");
                    return false;
                }
                // Only an image in the WaitUpdate state is sent. Any other state fails at once
                // without scanning.
                if (Device.ImageState.WaitUpdate != imgInfo.getImgState()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed - wrong state " + imgInfo.getImgState() + "!=WaitUpdate !");
                    return false;
                }
                // No device yet: queue a cached scan and report async running. The scan's callback
                // decides what happens next.
                if (null == bleDev) {
                    ActBleScan actScan = new ActBleScan();
                    actScan.setEnableCache(true);
                    actScan.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act act) {
                            BleIntentsDefined.FullResult result = ((ActBleScan)act).getResult();
                            LogUtil.e(TAG, "[" + getTypeString() + "] ---------- scan ok - got bleDev.");
                            // Stores the scanned device, then re-queues this same action through
                            // _send_action. The next perform() skips the scan and goes straight to
                            // the send path.
                            bleDev = result.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }
                        @Override
                        public void onActFail(Act act) {
                            LogUtil.e(TAG, "ActBleSendImage - scan failed ---------- failed to get bleDev.");
                            // On scan failure the action ends with false and bleDev stays null, so
                            // isScanFailed returns true afterwards.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + actScan.getType() + "]");
                    _send_action(actScan);
                    setAsyncRunning(true);
                    return true;
                }
                // Timestamp written into the request. The observer compares it with the reply's
                // action time to tell this request's reply from replies to earlier sends.
                actBleTime = System.currentTimeMillis();
                ActionData actionData = makeActionData(BleIntentsDefined.Action.SendImage, actBleTime, bleDev);
                BinaryInfo binaryInfo = imgInfo.getBinaryInfo(mSelf, device.getMac());
                // A missing image binary fails before the observer is registered, so no observer
                // is left attached to the live data.
                if (binaryInfo == null) {
                    LogUtil.e(TAG, "ActBleSendImage - failed - " + imgId + ".raw not exist !");
                    return false;
                }
                actionData.setBinaryInfos(new BinaryInfo[] {binaryInfo});
                // The observer is attached before the service is started, so a reply cannot arrive
                // before anyone is listening. It is bound to the activity's lifecycle.
                sharedViewModel.getBleResult().observe(mSelf, ob_result_bleSendImage);
                setAsyncRunning(true);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.SendImage, actionData);
                mSelf.startService(intent);
                return true;
            }
            /**
             * A single observer instance per action, so removeObserver in onChanged detaches
             * exactly this action's listener.
             */
            private private_ob_bleSendImage ob_result_bleSendImage = new private_ob_bleSendImage();
            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult() { return result; }
            private void setResult(BleIntentsDefined.FullResult result) { this.result = result; }
            private class private_ob_bleSendImage implements Observer<BleIntentsDefined.FullResult> {
                @Override
                public void onChanged(BleIntentsDefined.FullResult r) {
                    // The live data is shared by all BLE actions. Results for other action ids are
                    // skipped, and the observer stays attached.
                    if (r.getAction() != BleIntentsDefined.Action.SendImage.getId()) {
                        LogUtil.e(TAG, "ob_result_bleSendImage : ignore - " + BleIntentsDefined.Action.getInstance(r.getAction()));
                        return;
                    }
                    NotifyData nd = r.getNd();
                    // For example, if an earlier send stamped 1000 and this one stamped 2000, a
                    // late reply carrying 1000 is ignored and the observer keeps waiting for 2000.
                    if (nd.getActionTime() != actBleTime) {
                        LogUtil.e(TAG, "ob_result_bleSendImage : ignore outOfDate result !! " + nd.getActionTime() + "!=" + actBleTime);
                        return;
                    }
                    // The observer detaches before reporting, so later results on the same live
                    // data cannot complete this action a second time.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleSendImage);
                    BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(r.getResult());
                    setResult(r);
                    // Only Result.OK counts as success. Any other result code completes the action
                    // with false, but the full result is still kept for getResult.
                    setAsyncPerformRetValue(result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "[" + getTypeString() + "] - success=" + (result == BleIntentsDefined.Result.OK) + " " + actBleTime);
                }
            }
            /**
             * True while no device has been found, that is, before the scan completes or after it
             * failed.
             */
            public boolean isScanFailed() {
                return (bleDev == null);
            }
            /**
             * Lets the anonymous scan callback re-queue this action, since this inside the
             * callback refers to the Callback.
             */
            ActBleSendImage actSelf = this;
            /**
             * -1 until the send path runs. A reply is accepted only when its action time equals
             * the value stamped there.
             */
            long actBleTime = -1;
        }
        /**
         * Null-safe reader for a BLE result. Returns null when the result or its NotifyData is
         * missing, and the other getResult helpers below follow the same pattern.
         */
        public String getResultSN(BleIntentsDefined.FullResult result) {
            String str = null;
            if(result != null && result.getNd() != null) {
                str = result.getNd().getSn();
                LogUtil.i(TAG, "getResultSN - SN[" + str + "]");
            } else {
                LogUtil.i(TAG, "getResultSN - failed to get SN !");
            }
            return str;
        }
        public String getResultModelNumber(BleIntentsDefined.FullResult result) {
            String str = null;
            if(result != null && result.getNd() != null) {
                str = result.getNd().getModelName();
                LogUtil.i(TAG, "getResultModelNumber - ModelNo[" + str + "]");
            } else {
                LogUtil.i(TAG, "getResultModelNumber - failed to get SN !");
            }
            return str;
        }
        public String getResultFirmwareVersion(BleIntentsDefined.FullResult result) {
            String firmwareVer = null;
            if(result != null && result.getNd() != null) {
                firmwareVer = result.getNd().getFirmwareVersion();
                LogUtil.i(TAG, "getResultFirmwareVersion - FirmwareVer[" + firmwareVer + "]");
            } else {
                LogUtil.d(TAG, "getResultFirmwareVersion ---------- failed to get firmware version !");
            }
            return firmwareVer;
        }
        public String getResultModelName(BleIntentsDefined.FullResult result) {
            String modelName = null;
            if(result != null && result.getNd() != null) {
                modelName = result.getNd().getModelName();
                LogUtil.i(TAG, "getResultModelName - ModelName[" + modelName + "]");
            } else {
                LogUtil.d(TAG, "getResultModelName ---------- failed to get model !");
            }
            return modelName;
        }
        public Integer getResultBatteryLevel(BleIntentsDefined.FullResult result) {
            Integer batteryLevel = null;
            if(result != null && result.getNd() != null) {
                batteryLevel = result.getNd().getBatteryLevel();
                LogUtil.i(TAG, "getResultBatteryLevel - battery[" + batteryLevel + "]");
            } else {
                LogUtil.e(TAG, "getResultBatteryLevel ---------- failed to get SN !");
            }
            return batteryLevel;
        }
        /**
         * Defaults to false when the result or its NotifyData is missing, so a missing reply reads
         * as not just bonded.
         */
        public boolean getResultIsJustBond(BleIntentsDefined.FullResult result) {
            boolean isJustBond = false;
            if(result != null && result.getNd() != null) {
                isJustBond = result.getNd().isJustBond();
            } else {
                LogUtil.i(TAG, "getResultIsJustBond ---------- failed to get SN !");
            }
            return isJustBond;
        }
        /**
         * Creates the init action only when a device is active, calendar sync is enabled and a
         * primary account is set. Otherwise it returns null.
         */
        public ActCalendarInit newAct_calendarInit() {
            final Device activeDev = sharedViewModel.getActiveDevice();
            if (null == activeDev) {
                LogUtil.i(TAG, "newAct_calendarInit: no active device - ignore.");
                return null;
            }

            Device.Calendar calendar = activeDev.getCalendar();
            if (!activeDev.isSyncCalendarEnable()) {
                LogUtil.i(TAG, "newAct_calendarInit: google calender not enabled - ignore.");
                return null;
            }
            String primary = calendar.getPrimary();
            if (primary == null || primary.length() == 0) {
                // Sync is enabled but no primary account is stored. The code turns off both
                // calendar sync and schedule display on the device so the flags agree again, and
                // creates no action.
                LogUtil.e(TAG, "newAct_calendarInit : error handling - primary account not found while google calender enabled - force disable !");
                activeDev.setCalendar(mSelf, false, "");
                activeDev.setSchedule(mSelf, false);
                return null;
            }
            return new ActCalendarInit();
        }
        public ActCalendarQuery newAct_calendarQuery() {
            Device activeDevice = sharedViewModel.getActiveDevice();
            // A missing device is treated the same as schedule display being off.
            if (activeDevice == null || !activeDevice.isShowSchedule()) {
                LogUtil.e(TAG, "newAct_calendarQuery : schedule not enable - return null !");
                return null;
            }
            // The READ_CALENDAR runtime permission is checked when the action is created. Without
            // it, null is returned rather than an action that would fail later.
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mSelf, Manifest.permission.READ_CALENDAR)) {
                LogUtil.e(TAG, "newAct_calendarQuery : without READ_CALENDAR permission - return null !");
                return null;
            }
            return new ActCalendarQuery();
        }
        public ActCreateImage newAct_createImage(Device.ImageId imgId) {
            return new ActCreateImage(imgId);
        }
        public ActAskImage newAct_askImage(Device.ImageId imgId) {
            return new ActAskImage(imgId);
        }
        public ActWebapiLogin newAct_Webapi_login() {
            return new ActWebapiLogin();
        }
        public ActWebapiDeviceLink newAct_deviceLink() {
            return new ActWebapiDeviceLink();
        }
        /**
         * A null or empty serial number gives null, so no unlink request is built.
         */
        public ActWebapiDeviceUnlink newAct_deviceUnlink(String sn) {
            if (sn == null || sn.isEmpty()) {
                return null;
            } else {
                return new ActWebapiDeviceUnlink(sn);
            }
        }
        /**
         * Walks every ImageId and writes default SVG fields into any slot that is empty or whose
         * schedule variant does not match the device's current schedule mode.
         */
        void applyDefaultImages() {
            Device device = sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "applyDefaultImages : no bond device - ignore");
                return;
            }
            Device.ImageId[] allImageId = Device.ImageId.values();
            for(Device.ImageId imgId: allImageId) {
                Device.ImageFlds flds = device.getImageFlds(imgId);
                Device.SvgType imgSvgType = flds.getSvgType();

                // A slot counts as empty when its SVG type is empty or its pid is -1.
                boolean isEmptyPid_debug = (Device.SvgType.empty == imgSvgType) || (-1 == flds.getPid());
                boolean flag = imgId.isAllowSchedule();
                // reset to default when empty, or when the schedule flag does not match the device's schedule mode
                if (isEmptyPid_debug || (flag && ((device.isShowSchedule())?(!imgSvgType.isFlagSchedule()):(imgSvgType.isFlagSchedule())))) {
                    LogUtil.w(TAG, "applyDefaultImages : " + imgId + " DEBUG !!!! ");
                    // The first argument is true here and false in applyServerImages. The slot's
                    // existing pid is kept, and the render type is reset to rd_unknown.
                    imgSvgType = Device.SvgType.getInstance(true, device.isShowSchedule(), imgId.isAllowCustomText());
                    String defSVG = imgId.getDefaultSVG(mSelf, device.isShowSchedule());
                    device.setImageFlds(mSelf, imgId, flds.getPid(), defSVG, imgSvgType, Device.RenderType.rd_unknown);
                }
            }
        }
        /**
         * Overload for a merge with no changed active image; the active pid is passed as -1.
         */
        void applyServerImages(Setting.Response response) {
            applyServerImages(response, null, -1 );
        }
        /**
         * Maps each server datum to an ImageId by its sort value and writes its pid and SVG into
         * that slot. Slots holding a locally chosen image are handled separately below.
         */
        void applyServerImages(Setting.Response response, Device.ImageId activeImageId, int activeImagePid) {
            Device device = sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "applyServerImages : no bond device - ignore");
                return;
            }
            List<Setting.Datum> list = response.getData();
            for(int i = 0; i < list.size(); ++i) {
                Setting.Datum datum = list.get(i);
                Device.ImageId imgId = Device.ImageId.getBySort(datum.getSort());
                Device.ImageFlds flds = device.getImageFlds(imgId);
                Device.SvgType svgType;
                if (Device.ImageId.Image04 == imgId) {
                    // Image04 always takes the server_text type, regardless of schedule mode.
                    svgType = Device.SvgType.server_text;
                    // The device's custom text is seeded from the server only when the local text
                    // is empty. The memo becomes the text only when it differs from the default
                    // pName.
                    if (device.getCustomText().getText().isEmpty()) {
                        Device.CustomText customText = new Device.CustomText();
                        customText.setDefaultText(datum.getPName());
                        if (datum.getMemo() != null && !datum.getMemo().equals(datum.getPName())) {customText.setText(datum.getMemo());}
                        device.setCustomText(customText, mSelf);
                    }
                    if (Device.ImageId.Image04 != activeImageId) {
                        // Unless Image04 is the image being made active, a local pid of -2 keeps
                        // the slot unchanged.
                        if ( -2 == flds.getPid()) { continue; }
                    }
                } else {
                    svgType = Device.SvgType.getInstance(false, device.isShowSchedule(), imgId.isAllowCustomText());
                }
                /**
                 * Only apply when :
                 * 0.1> local is self defined.
                 *    1.1> active changed,
                 *         2.1> to self : set
                 *         2.2> not to self : ignore.
                 *    1.2> active not changed : keep the local image,
                 * 0.2> local not self defined : set anyway.
                 *
                 * */
                if ( -4 == flds.getPid()) { // custom image
                    if (null == activeImageId) { // active not changed : keep the local image,
                        // Pid -4 with no active change rebuilds the slot from the local file. For
                        // example, sort 3 gives default_self_background_3.png.
                        String customFileName = "default_self_background_x.png".replace("x", String.valueOf(imgId.getSort()));
                        FileUtility.AppFolderFile customFile = new FileUtility.AppFolderFile(customFileName);

                        device.setImageFlds(mSelf, imgId, -4, null, null, null, customFile.getFile(mSelf, false));
                    } else if (null != activeImageId && ((activeImageId.getSlot() - 1) == i)) {
                        device.setImageFlds(mSelf, imgId, datum.getPid(), datum.getSvg(), svgType, Device.RenderType.rd_unknown);
                    }
                } else { // svg image
                    // Slots without a custom image are always overwritten with the server's pid
                    // and SVG.
                    device.setImageFlds(mSelf, imgId, datum.getPid(), datum.getSvg(), svgType, Device.RenderType.rd_unknown);
                }
            }
        }
        public ActSyncSwitchShowSchedule newAct_syncSwitchShowSchedule() {
            return newAct_syncSwitchShowSchedule(false);
        }

        /**
         * Returns null when there is no active device. isInitDev is passed through to the action.
         */
        public ActSyncSwitchShowSchedule newAct_syncSwitchShowSchedule(boolean isInitDev) {
            Device device =sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "newAct_syncShowSchedule : no active device - return null !");
                return null;
            }
            return new ActSyncSwitchShowSchedule(isInitDev);
        }

        public ActSyncSetChangeImage newAct_syncSetChangeImage(Calendar.PJson pJson) { return new ActSyncSetChangeImage(pJson); }

        /**
         * Public entry point for queuing an action. It rejects null and any type marked internal
         * by isInteral, then posts the action as the message object after its pre-delay.
         */
        public boolean send_action(Act<ActType> act) {
            if (act == null) {
                LogUtil.e(TAG, "send_action : null action object !");
                return false;
            }
            ActType actType = act.getType();
            if (actType.isInteral()) {LogUtil.e(TAG, "send_action : " + actType + " internal action - not allow to call directly !");
                return false;
            }

            mH.sendMessageDelayed(mH.obtainMessage(MSG.run_act.what, 0, 0, act), act.getPreDelay());
            return true;
        }
        /**
         * Same as send_action but without the internal-type check. Actions use it to queue
         * sub-actions such as the scan and to re-queue themselves.
         */
        void _send_action(Act<ActType> act) {
            if (act == null) {LogUtil.e(TAG, "_send_action : null action object !");
              return;
            }
            mH.sendMessageDelayed(mH.obtainMessage(MSG.run_act.what, 0, 0, act), act.getPreDelay());
        }

        public ActType getActiveAct() {
            return activeAct;
        }

        /*
         * Defines the main activity and, inside ActionMaker, a set of Act steps for Bluetooth and device
         * work: checking permissions, turning Bluetooth on, reading device info, setting the active image
         * slot, and unbinding the device. Each step's perform() either finishes at once or marks itself
         * async-running and reports later through setAsyncPerformRetValue. Steps chain by building a
         * prerequisite Act, passing it to _send_action, and re-sending themselves from its onActOK
         * callback. BLE replies come back through the sharedViewModel's LiveData and are matched to the
         * request by action id and a millisecond timestamp. The activity (mSelf) is the lifecycle owner
         * for every observer and the context for dialogs and service intents.
         */

        /**
         * Asks for the permission group named by code and turns the grant outcome into this Act's
         * async result.
         */
        public class ActCheckPerm extends ActCommon{
            CheckPerm cp;
            CheckPerm.RequestPermCode code;
            public ActCheckPerm(CheckPerm.RequestPermCode code) {
                super(ActType.PERM_checker);
                this.code = code;
            }

            /**
             * One-shot listener on CheckPerm's grant flag. It unregisters itself, reports the
             * outcome, and then starts any chained next Act.
             */
            private Observer<Boolean> ob_perm = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isAllGranted) {
                    LogUtil.i(TAG, "ActCheckPerm.ob_perm : "+cp.getReqCode()+" isAllGranted="+isAllGranted);
                    // Removing the observer first means a later change of the same LiveData cannot
                    // report this Act's result a second time.
                    cp.getIsAllGranted().removeObserver(ob_perm);
                    setAsyncPerformRetValue(isAllGranted);

                    /** start as callback-style */
                    if( getNext() != null ) {
                        // The next Act is launched from here, not by the caller, because this step
                        // only finishes when the permission flag changes.
                        LogUtil.i(TAG, "ActCheckPerm - do next act.");
                        _send_action(getNext());
                    }
                }
            };
            @Override
            public boolean perform() {
                // The observer is attached before the CheckPerm is published to sharedViewModel,
                // so a result produced right after publication is not missed.
                cp = CheckPerm.createInstance(code);
                cp.getIsAllGranted().observe( mSelf, ob_perm);
                setAsyncRunning(true);
                sharedViewModel.setChkPerm(cp);
                return true;
            }
        }

        public class ActBleTurnOn extends ActCommon{
            boolean doChkPerm;
            ActBleTurnOn actSelf = this;
            public ActBleTurnOn(boolean doChkPerm) {
                super(ActType.BLE_turnOn);
                this.doChkPerm = doChkPerm;
            }

            @Override
            public boolean perform() {
                // Any value other than 2 (for example 1 while a request is already showing) makes
                // this step fail at once, without prompting again.
                if( mAllowRequestTurnOnBLE != 2){
                    setAsyncPerformRetValue(false);
                    return false;
                }
                /**
                 * do check permission
                 */
                if( doChkPerm){
                    // First pass with doChkPerm: run a BLE permission check and pause this Act.
                    // The Bluetooth check below is reached only on the re-sent second pass.
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.BLE);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            // Clearing doChkPerm before re-sending actSelf makes the next
                            // perform() skip the permission branch; otherwise the check would loop
                            // forever.
                            doChkPerm=false;
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            /** with perm issue... so make error code */
                            mAllowRequestTurnOnBLE = 0;
                            // A failed permission check also sets mAllowRequestTurnOnBLE to 0, so
                            // the step is not retried until the gate is reopened.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    return false;
                }

                // If Bluetooth is already enabled, the step succeeds synchronously and no dialog
                // is shown.
                boolean bleEnabled = BleCommon.bleIsEnabled(mSelf);
                if( bleEnabled){
                    return true;
                }
                // From here on the result arrives only through the activity-result callback below.
                setAsyncRunning(true);
                // turn on BLE by activity result
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                /**
                 * ActivityResult new pattern
                 */
                mVs.requestActivityResult.setReq(ActivityRequestImpl.Request.bleTurnOn);
                // The request kind and callback are set on the shared requestActivityResult helper
                // before start(), so the result is routed back to this step.
                mVs.requestActivityResult.setCallback(new ActivityRequestImpl.Callback() {
                    @Override
                    public void onResult(ActivityResult result) {
                        // -1 is Activity.RESULT_OK, meaning the user accepted the system enable
                        // prompt. Any other code closes the gate (sets it to 0).
                        boolean ok = -1 == result.getResultCode();
                        if (!ok) {
                            mAllowRequestTurnOnBLE = 0;
                        }
                        setAsyncPerformRetValue(ok);
                    }
                });
                mVs.requestActivityResult.start(intent);
                // Set after start(), so while the prompt is open any other ActBleTurnOn sees 1 and
                // fails instead of opening a second prompt.
                mAllowRequestTurnOnBLE = 1;
                return false;
            }

        }

        /**
         * Reads device info over BLE through the background service. If no BluetoothDevice is
         * known yet, it first runs a cached scan to find one, optionally behind a blocking wait
         * dialog.
         */
        public class ActBleGetDevInfo extends ActCommon{
            BluetoothDevice bleDev = null;
            /**
             * Timestamp of the current service request; -1 until perform() sends one. Replies
             * carrying any other action time are ignored.
             */
            long actBleTime;
            MsgDialog dlg_waitJobDone;
            ActBleGetDevInfo actSelf = this;
            private boolean enable_dlg_waitJobDone;

            public ActBleGetDevInfo(BluetoothDevice bleDev) {
                super(ActType.BLE_getDevInfo);
                this.bleDev = bleDev;
                enable_dlg_waitJobDone= false;
                dlg_waitJobDone = null;
                actBleTime = -1;
            }
            public void enableDialogWaitJobDone(){
                enable_dlg_waitJobDone = true;
            }

            void closeDialogWaitJobDone(){
                if( null == dlg_waitJobDone){
                    return;
                }
                dlg_waitJobDone.dismiss();
            }

            /**
             * Listens to the shared BLE result stream, which carries replies for every action, so
             * it filters before acting.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleGetDevInfo = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    if( fullResult.getAction() != BleIntentsDefined.Action.RequestDeviceInfo.getId() ){
                        LogUtil.e(TAG, "ob_result_bleGetDevInfo : ignore - action not match !!");
                        return;
                    }

                    NotifyData nd = fullResult.getNd();
                    long actionTime = nd.getActionTime();
                    // Stale-reply filter. If an earlier request went out at 1000 and this one at
                    // 2000, a late reply stamped 1000 is skipped and the observer stays registered
                    // for the 2000 reply.
                    if( actionTime != actBleTime ){
                        LogUtil.e(TAG, "ob_result_bleGetDevInfo : ignore outOfDate result !! "+ actionTime
                                +"!="+ actBleTime);
                        return;
                    }

                    // The observer is detached only once the matching reply arrives, so unrelated
                    // or stale replies never end the step.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleGetDevInfo);
                    BleIntentsDefined.Result result  = BleIntentsDefined.Result.getInstance(fullResult.getResult());

                    setResult(fullResult);

                    // A just-bonded reply is only logged here. It is still judged by its result
                    // code like any other reply.
                    if( fullResult.getNd().isJustBond()){
                        LogUtil.w(TAG, "ob_result_bleGetDevInfo : just bond ! do retry !");
                    }

                    setAsyncPerformRetValue( result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "ActBleGetDevInfo - result="+ result+" "+actBleTime);
                }
            };

            public boolean isScanFailed(){
                return (null == bleDev);
            }

            @Override
            public boolean perform() {
                // Requires an active bonded device in sharedViewModel; without one the step fails
                // synchronously.
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.e(TAG, "ActBleGetDevInfo : failed to get active device - no bonded device !");
                    return false;
                }
                // The dialog is created only once per Act instance, so a re-sent perform() after
                // the scan does not stack a second dialog.
                if( enable_dlg_waitJobDone){
                    if( null == dlg_waitJobDone ) {
                        dlg_waitJobDone = new MsgDialog(mSelf, getLayoutInflater());
                        dlg_waitJobDone.setAlertMsg(getString(R.string.getting_device_info_3dot));
                        dlg_waitJobDone.setCancelable(false);
                        dlg_waitJobDone.show();
                    }
                }


                // No device yet: run an ActBleScan that may reuse a cached result, and pause this
                // step. This branch returns true while still async-running.
                if( null == bleDev ){
                    LogUtil.i(TAG, "ActBleGetDevInfo -> "+ActBleScan.class.getSimpleName());
                    ActBleScan act = new ActBleScan();
                    act.setEnableCache(true);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            BleIntentsDefined.FullResult aResult = ((ActBleScan)self).getResult();
                            LogUtil.e(TAG, "ActBleGetDevInfo ---------- scan ok - got bleDev.");
                            // The scanned device is stored before re-sending actSelf, so the
                            // second perform() takes the request path below.
                            bleDev = aResult.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(  actSelf );
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    // Marked async-running after _send_action. The scan callback's
                    // setAsyncRunning(false) then clears it before this Act is re-sent.
                    setAsyncRunning(true);
                    return true;
                }

                // A fresh timestamp per request is what ties the reply to this call. It is carried
                // in the ActionData sent to the service.
                actBleTime = System.currentTimeMillis();
                // The result observer is registered before startService, so a fast reply cannot
                // arrive unobserved.
                sharedViewModel.getBleResult().observe( mSelf, ob_result_bleGetDevInfo);
                setAsyncRunning(true);
                ActionData p = makeActionData(BleIntentsDefined.Action.RequestDeviceInfo, actBleTime, bleDev);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.RequestDeviceInfo,
                    p);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - RequestDeviceInfo "+actBleTime);

                return true;
            }

            /**
             * Every outcome, success or failure, passes through here, so the wait dialog is closed
             * on every path that reports a result.
             */
            @Override
            public void setAsyncPerformRetValue(boolean passed) {
                LogUtil.i(TAG, "["+getTypeString()+"] VICKY_TEST close message box !!! ");
                closeDialogWaitJobDone();
                super.setAsyncPerformRetValue(passed);
            }

            /**
             * Last matching FullResult, kept so a caller's onActOK can read what the device
             * returned.
             */
            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult(){
                return result;
            }
            private void setResult( BleIntentsDefined.FullResult r){
                result = r;
            }
        }

        /**
         * Sets the device's active image slot to imgId over BLE, using the same scan-then-request
         * and timestamp-matching pattern as ActBleGetDevInfo, without a dialog.
         */
        public class ActBleSetImageActive extends ActCommon{
            BluetoothDevice bleDev = null;
            long actBleTime;
            ActBleSetImageActive actSelf = this;
            Device.ImageId imgId;

            public ActBleSetImageActive(BluetoothDevice bleDev, Device.ImageId imgId) {
                super(ActType.BLE_setImageActive);
                this.bleDev = bleDev;
                this.imgId = imgId;
                actBleTime = -1;
            }

            private Observer<BleIntentsDefined.FullResult> ob_result_bleSetActiveImage = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    // Replies for other actions, such as a device-info reply arriving on the same
                    // stream, are skipped.
                    if( fullResult.getAction() != BleIntentsDefined.Action.SetActiveImageSlot.getId() ){
                        LogUtil.e(TAG, "ob_result_bleSetActiveImage : ignore - action "
                                +fullResult.getAction()+" not match !! ");
                        return;
                    }

                    NotifyData nd = fullResult.getNd();
                    long actionTime = nd.getActionTime();
                    // As in ActBleGetDevInfo, only the reply stamped with this request's
                    // actBleTime is accepted.
                    if( actionTime != actBleTime ){
                        LogUtil.e(TAG, "ob_result_bleSetActiveImage : ignore outOfDate result !! "+ actionTime
                                +"!="+ actBleTime);
                        return;
                    }

                    sharedViewModel.getBleResult().removeObserver(ob_result_bleSetActiveImage);
                    BleIntentsDefined.Result result  = BleIntentsDefined.Result.getInstance(fullResult.getResult());

                    setResult(fullResult);

                    if( fullResult.getNd().isJustBond()){
                        LogUtil.w(TAG, "ob_result_bleSetActiveImage : just bond ! do retry !");
                    }

                    setAsyncPerformRetValue( result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "["+getTypeString()+"] : success="+(result == BleIntentsDefined.Result.OK)+" "+actBleTime);
                }
            };

            public boolean isScanFailed(){
                return (null == bleDev);
            }

            @Override
            public boolean perform() {
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.e(TAG, "["+getTypeString()+"] : failed to get active device - no bonded device !");
                    return false;
                }
                // A null imageId fails synchronously, before any scan or service call.
                if( null == imgId ){
                    LogUtil.e(TAG, "["+getTypeString()+"] : failed to get imageId going to be set !");
                    return false;
                }

                // Scan branch. Unlike ActBleGetDevInfo, this one returns false while waiting for
                // the scan.
                if( null == bleDev ){
                    LogUtil.i(TAG, "["+getTypeString()+"] : "+ActBleScan.class.getSimpleName());
                    ActBleScan act = new ActBleScan();
                    act.setEnableCache(true);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            BleIntentsDefined.FullResult aResult = ((ActBleScan)self).getResult();
                            LogUtil.e(TAG, "["+getTypeString()+"] ---------- scan ok - got bleDev.");
                            bleDev = aResult.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    setAsyncRunning(true);
                    return false;
                }

                // New timestamp per request. It goes to the service together with bleDev and
                // imgId.
                actBleTime = System.currentTimeMillis();
                sharedViewModel.getBleResult().observe( mSelf, ob_result_bleSetActiveImage);
                setAsyncRunning(true);
                ActionData p = makeActionData(BleIntentsDefined.Action.SetActiveImageSlot, actBleTime, bleDev, imgId);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.SetActiveImageSlot,
                        p);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - SetActiveImageSlot "+actBleTime);

                return true;
            }

            @Override
            public void setAsyncPerformRetValue(boolean passed) {
                super.setAsyncPerformRetValue(passed);
            }


            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult(){
                return result;
            }
            private void setResult( BleIntentsDefined.FullResult r){
                result = r;
            }
        }

        /**
         * Unbinds the active device: it detaches listeners, clears pending image and BLE work, and
         * removes the device. If a BLE job is running, it cancels it, forces a disconnect, and
         * waits behind a dialog before removing.
         */
        public class ActDeviceUnbound extends ActCommon{
            ActDeviceUnbound actSelf = this;
            MsgDialog dlg_waitJobDone = null;
            String devSn = null;
            public ActDeviceUnbound() {
                super(ActType.device_unbound);
            }

            /**
             * Fires when the wait dialog's exit flag changes. It unregisters itself, then performs
             * the deferred removal and reports success.
             */
            private Observer<Boolean> ob_unbond_waitJobDone = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    LogUtil.i(TAG, "ActDeviceUnbond.ob_unbond_waitJobDone()");
                    dlg_waitJobDone.getFlagDlgExit().removeObserver(ob_unbond_waitJobDone);
                    removeDevice();
                    setAsyncPerformRetValue(true);
                }
            };
            /**
             * Unbinds the account first, then removes the active device from the device map, calls
             * setActiveDevice again, and clears the primary calendar.
             */
            private void removeDevice(){
                // userUnbind runs even when there is no active device. Only the map and calendar
                // updates are skipped in that case.
                sharedViewModel.getAccount().userUnbind(mSelf);
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv){
                    LogUtil.e(TAG, "removeDevice : failed to get active device - no bonded device !");
                    return;
                }
                sharedViewModel.getDeviceMap().rmDevice(mSelf, dv);
                sharedViewModel.setActiveDevice(mSelf);
                sharedViewModel.getSelfData().setPrimaryCalendar(null);
            }

            public String getDevSn() {
                return devSn;
            }

            /**
             * Dismisses the wait dialog that perform() shows when a BLE job was running. The
             * removal itself is done by ob_unbond_waitJobDone.
             */
            public void notifyDeviceJobDone(){
                dlg_waitJobDone.dismiss();
            }

            @Override
            public boolean perform() {
                // With no active device there is nothing to unbind, so this counts as success.
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.d(TAG, getTypeString()+".perform: already unbound ---------- return ok !");
                    return true;
                }
                /**
                 * DONT use these items if unbond a device
                 */
                devSn = dv.getSn();
                // The device's serial number is saved, and its image-state and cancel-updating
                // observers are detached, before any queue is touched.
                dv.getFlagImageStateChanged().removeObserver(mVs.ob_flagImageStateChanged);
                dv.getFlagForceCancelUpdating().removeObserver(mVs.ob_flagCancelUpdating);

                // Pending job_ble and job_make_image handler messages are dropped and both queues
                // are reset, so no new job starts against the device being removed.
                mH.removeMessages(MSG.job_ble.what);
                mH.removeMessages(MSG.job_make_image.what);
                mVs.aryMakeImageQueue_reset();
                mVs.aryBleQueue_reset();


                BleJob bleJob = mVs.getCurBleJob();
                mVs.getCurMakeImgId();

                // With no BLE job in progress, removal is immediate and the step succeeds
                // synchronously.
                if( null == bleJob){
                    removeDevice();
                    return true;
                }

                /** if there is a job exist - just pending this perform and wait until job jobDone */
                setAsyncRunning(true);

                /** try to stop BLE action */
                if( null != bleJob && null != bleJob.getImageId() ){
                    // An image transfer is in progress (the job has an imageId), so the send-image
                    // Act is flagged to cancel.
                    ActBleSendImage obj_actBleSendImage = getObj_actBleSendImage();
                    obj_actBleSendImage.setFlagCancel();
                    LogUtil.i(TAG, getTypeString()+" : "+bleJob+" "+obj_actBleSendImage.getStatus());
                }

                // The service is asked to force a disconnect so that the running BLE job ends.
                Intent intent = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - forceDisconnect");

                /** wait with a dialog until the job is done */
                dlg_waitJobDone = new MsgDialog(mSelf, getLayoutInflater());
                // The dialog is not cancelable, so the user cannot dismiss it. It blocks
                // interaction until notifyDeviceJobDone() dismisses it.
                dlg_waitJobDone.setAlertMsg(getString(R.string.terminating_3dot));
                dlg_waitJobDone.setCancelable(false);
                dlg_waitJobDone.show();
                // Removal and success wait for this observer. Until then the step stays
                // async-running.
                dlg_waitJobDone.getFlagDlgExit().observe( mSelf, ob_unbond_waitJobDone);
                // Returns false with async-running set. The result comes later from
                // ob_unbond_waitJobDone.
                return false; // wait promise ..
            }
        }

        /*
         * Defines the units of work the main activity runs through _send_action: a BLE OTA update handed
         * to a service, a calendar permission check with a primary-calendar lookup, queries for today's
         * events and this month's busy days, device image creation and requests, and web API login and
         * device linking. Each perform() either returns its outcome at once, or calls
         * setAsyncRunning(true) and later reports through setAsyncPerformRetValue when a LiveData observer
         * fires. Every action reads the active device, account and network repository from the shared view
         * model, and uses the activity as both Context and LifecycleOwner. Several actions first run a
         * prerequisite (a scan, a permission check or the login call) and then resubmit themselves, so a
         * second perform continues from state kept in their fields.
         */   //ActCommon

        /**
         * Sends an OTA binary to the device through the BLE service. When no device handle is
         * given, it first runs a scan and then reruns itself with the scanned device.
         */
        public class ActBleOtaUpdate extends ActCommon {
            String otaFilePath;
            BluetoothDevice bleDev = null;
            /**
             * Captured so the anonymous callbacks can resubmit this action, since this inside them
             * refers to the callback object.
             */
            ActBleOtaUpdate actSelf = this;
            BleIntentsDefined.FullResult result = null;
            private void setResult(BleIntentsDefined.FullResult result) {
                this.result = result;
            }
            public BleIntentsDefined.FullResult getResult() { return this.result; }
            /**
             * True while bleDev is still null, that is, when no device was passed in and the scan
             * did not supply one.
             */
            public boolean isScanFailed() { return this.bleDev==null; }

            public ActBleOtaUpdate(BluetoothDevice bleDev, String otaFilePath) {
                super(ActType.BLE_otaUpdate);
                this.bleDev = bleDev;
                this.otaFilePath = otaFilePath;
            }
            /**
             * Receives every BLE result posted to the shared LiveData. It accepts only an
             * OtaUpdate result whose action time matches this run's stamp, and maps Result.OK to
             * success.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleOta = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    // The LiveData is shared by all BLE actions, so results for other action types
                    // must be skipped without detaching the observer.
                    if (fullResult.getAction()!= BleIntentsDefined.Action.OtaUpdate.getId()) {
                        LogUtil.e(TAG, "ob_result_bleOta : ignore - "+
                                BleIntentsDefined.Action.getInstance(fullResult.getAction()));
                        return;
                    }
                    NotifyData nd = fullResult.getNd();
                    // An older run or an earlier request can post an OtaUpdate result late.
                    // Matching the millisecond stamp set just before startService keeps this run
                    // from finishing on that stale result.
                    if (nd.getActionTime() != actBleTime) {
                        LogUtil.e(TAG, "ob_result_bleOta : ignore outOfDate result !! "
                                +nd.getActionTime()+"!="+actBleTime);
                        return;
                    }
                    // Detached before the result is reported, so one run completes once, even if
                    // more matching results arrive.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleOta);
                    BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(fullResult.getResult());
                    setResult(fullResult);
                    setAsyncPerformRetValue(result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "["+getTypeString()+"] - "+ "success="+(result == BleIntentsDefined.Result.OK)+" "+actBleTime);
                }
            };
            /**
             * Stays -1 until the real send starts, so no result can match while the scan is still
             * running.
             */
            long actBleTime = -1;
            @Override
            public boolean perform() {
                if (sharedViewModel.getActiveDevice() == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    return false;
                }
                if (bleDev == null) {
                    // Scan first to find the device, then run this action again
                    ActBleScan scan = new ActBleScan();
                    scan.setEnableCache(true);
                    scan.setCallback(new Callback() {
                                @Override
                                public void onActOK(Act scan) {
                                    BleIntentsDefined.FullResult result;
                                    result = ((ActBleScan) scan).getResult();
                                    LogUtil.e(TAG, "["+getTypeString()+"] ---------- scan ok - got bleDev.");
                                    bleDev = result.getNd().getDevice();
                                    // Clears the running state set after the scan was queued, so
                                    // the resubmitted action performs again, now with bleDev set.
                                    setAsyncRunning(false);
                                    _send_action(actSelf);
                                }
                                @Override
                                public void onActFail(Act scan) {
                                    LogUtil.e(TAG, "ActBleSendImage - scan failed" +
                                            " ---------- failed to get bleDev.");
                                    setAsyncPerformRetValue(false);
                                }
                            });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> ["+scan.getType()+"]");
                    _send_action(scan);
                    // Returns true with the action still running; the real outcome comes later
                    // from the scan callback or the OTA observer.
                    setAsyncRunning(true);
                    return true;
                }

                actBleTime = System.currentTimeMillis();
                FileUtility.AppFolderFile ota_bin = new FileUtility.AppFolderFile("ota.bin");
                BinaryInfo binInfo = new BinaryInfo(
                        BleIntentsDefined.BinaryID.Ota.getId(), otaFilePath);
                ActionData ad = makeActionData(
                        BleIntentsDefined.Action.OtaUpdate,actBleTime,bleDev);
                ad.setBinaryInfos( new BinaryInfo [] { binInfo } );
                // Registered before the service is started, so the reply cannot arrive before
                // anyone is listening. Bound to the activity lifecycle, so it is delivered only
                // while the activity is active.
                sharedViewModel.getBleResult().observe(mSelf,ob_result_bleOta);
                setAsyncRunning(true);
                Intent intent = BleIntentsDefined.makeToServiceIntent(
                        mSelf, BleIntentsDefined.Action.OtaUpdate, ad);
                mSelf.startService(intent);
                return true;
            }
        }   //ActBleOtaUpdate

        /**
         * Finds the calendar-provider record for the active device's primary calendar account,
         * running a CalendarProvider permission check as a child action first.
         */
        public class ActCalendarInit extends ActCommon {
            QueryCalendars.Record result_primaryCalendar;
            public QueryCalendars.Record getResult_primaryCalendar() { return this.result_primaryCalendar; }

            public ActCalendarInit() { super(ActType.Calendar_init); }
            ActCalendarInit actSelf = this;
            /**
             * Set to false only by the permission callback, so the second perform goes straight to
             * the lookup.
             */
            boolean doChkPerm = true;
            @Override
            public boolean perform() {
                if (doChkPerm) {
                    ActCheckPerm act = new ActCheckPerm(
                            CheckPerm.RequestPermCode.CalendarProvider);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            doChkPerm = false;
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "][" + act.getTypeString() + "] <<onActFail>>");
                            // A denied permission ends this action as failed; the lookup never
                            // runs.
                            actSelf.setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    setAsyncRunning(true);
                    return true;
                }
                // The account name stored on the device is matched against the accounts of all
                // provider calendars.
                Device dev = sharedViewModel.getActiveDevice();
                String account_name = dev.getCalendar().getPrimary();
                boolean doExpandLastDevAccount = true;
                QueryCalendars.Record primaryCal = null;
                ArrayList<QueryCalendars.Record> aryCals = QueryCalendars.query(mSelf);
                // A null or empty provider list is treated the same as an account with no matching
                // calendar.
                if (aryCals==null || aryCals.size() == 0) {
                    doExpandLastDevAccount = false;
                }
                if (doExpandLastDevAccount) {
                    primaryCal = QueryCalendars.Record.getRecordByAccount(aryCals, account_name);
                    if (primaryCal == null) {
                        doExpandLastDevAccount = false;
                    }
                }
                // With no matching calendar, the device's calendar and schedule settings are
                // turned off and the primary name is cleared, so a stale account is not used
                // again.
                if (!doExpandLastDevAccount) {
                    LogUtil.e(TAG, "ActCalenderInit : error handling - primary account not found !!!");
                    Device d = sharedViewModel.getActiveDevice();
                    if (d != null) {
                        d.setCalendar(mSelf,false,"");
                        d.setSchedule(mSelf,false);
                    }
                    return false;
                }
                LogUtil.i(TAG, "ActCalendarInit : "+primaryCal.toString());
                result_primaryCalendar = primaryCal;
                return true;
            }
        }   //ActCalendarInit

        /**
         * Collects today's visible events into a device schedule and the set of days this month
         * that have visible events.
         */
        class ActCalendarQuery extends ActCommon {
            ArrayList<QueryCalendarEvents.Record> result_aryEvents;
            Device.Schedule result_schedule;
            ArrayList<Integer> result_jobDayList;
            ArrayList<Integer> result_jobDaysByMonth;
            public ArrayList<QueryCalendarEvents.Record> getResult_aryEvents() { return this.result_aryEvents; }
            public Device.Schedule getResult_schedule() { return result_schedule; }
            public ArrayList<Integer> getResult_jobDayList() { return result_jobDayList; }

            public ActCalendarQuery() {super(ActType.Calendar_query);}
            ActCalendarQuery actSelf = this;
            @Override
            public boolean perform() {
                // All-day events are stored against UTC midnight, so their window uses UTC day
                // bounds, while timed events use local-zone bounds. Each window runs from midnight
                // +1 ms to the next midnight −1 ms, so it is 86,399,998 ms wide for a 24-hour day.
                LocalDate today = new LocalDate();
                long before_allDay = today.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() + 1;
                long after_allDay = today.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() - 1;
                long before = today.toDateTimeAtStartOfDay().getMillis() + 1;
                long after = today.plusDays(1).toDateTimeAtStartOfDay().getMillis() - 1;

                // getRawOffset leaves out daylight saving, so in summer this differs from the
                // zone's current offset.
                int tz_offset = TimeZone.getDefault().getRawOffset();

                result_aryEvents = QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .appendCondition("allDay = ?", new String[]{"0"})
                        .query(mSelf, before, after);

                ArrayList<QueryCalendarEvents.Record> result_allDay = QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .appendCondition("allDay = ?", new String[]{"1"})
                        .query(mSelf, before_allDay, after_allDay);
                // Timed events come first in the list and all-day events follow, which is the
                // order makeJobList receives them in.
                result_aryEvents.addAll(result_allDay);

                ArrayList<Pair<String, String>> result_jobList =
                        QueryCalendarEvents.Record.makeJobList(mSelf,result_aryEvents,tz_offset);
                // The schedule's start is the local-day window start, not the current time; the
                // current time goes in as the first argument.
                result_schedule = new Device.Schedule(
                        System.currentTimeMillis(),true,before,result_jobList);

                // Reuses before and after for the month window: first of the month at local
                // midnight +1 ms, up to the first of next month −1 ms.
                LocalDate firstDayOfMonth = today.withDayOfMonth(1);
                before = firstDayOfMonth.toDateTimeAtStartOfDay().getMillis() + 1;
                after = firstDayOfMonth.plusMonths(1).toDateTimeAtStartOfDay().getMillis() - 1;
                result_jobDayList = queryJobDayList(before,after);

                return true;
            }
            /**
             * Returns the day-of-month numbers covered by visible events in the window. Each event
             * marks days starting at its begin day, for as many days as its start-to-end span
             * covers.
             */
            private ArrayList<Integer> queryJobDayList(long queryWindowStart, long queryWindowEnd) {
                ArrayList<QueryCalendarEvents.Record> aryEvents =
                        QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .query(mSelf, queryWindowStart, queryWindowEnd);
                HashSet<Integer> hsDaysInMonth = new HashSet<Integer>();
                // Formats in the default zone, so day numbers are local days of month, from 1 to
                // 31.
                SimpleDateFormat sdf = new SimpleDateFormat("dd");
                for (QueryCalendarEvents.Record row : aryEvents) {
                    int dayStart = Integer.parseInt(sdf.format(row.getDtStart()));
                    int dayEnd = Integer.parseInt(sdf.format(row.getDtEnd()));
                    int dayRepeat = Integer.parseInt(sdf.format(row.getBegin()));
                    int dayOffset = 0;
                    // The do-while always adds at least the begin day. For example, start day 5,
                    // end day 7 and begin day 12 add 12, 13 and 14. If the end day number is lower
                    // than the start day, as when an event crosses into the next month, only the
                    // begin day is added.
                    do {
                        hsDaysInMonth.add(dayRepeat + dayOffset);
                    } while ((dayStart + ++dayOffset) <= dayEnd);
                }
                // The HashSet removes days that several events share, and the list follows the
                // set's iteration order.
                return new ArrayList<>(hsDaysInMonth);
            }
        }   //ActCalendarQuery

        /**
         * Asks the active device to build an image for imgId and completes when MakeDeviceImage's
         * success LiveData posts a value.
         */
        class ActCreateImage extends ActCommon {
            Device.ImageId imgId;
            public ActCreateImage(Device.ImageId imgId) {
                super(ActType.CreateImage);
                this.imgId = imgId;
            }
            MakeDeviceImage args;
            ActCreateImage actSelf = this;
            @Override
            public boolean perform() {
                boolean ret = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    ret = false;
                } else {
                    args = MakeDeviceImage.createInstance(
                            dev, imgId, sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken(), mH);
                    // A null from createInstance ends the action as failed at once, and no
                    // observer is registered.
                    if (args != null) {
                        ret = true;
                        setAsyncRunning(true);
                        args.getIsSuccess().observe(mSelf, ob_createImageResult);
                        dev.asyncCreateImage(mSelf, args);
                    }
                }
                return ret;
            }
            /**
             * Detaches on the first value, so each run reports exactly one success or failure.
             */
            private Observer<Boolean> ob_createImageResult = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    args.getIsSuccess().removeObserver(ob_createImageResult);
                    setAsyncPerformRetValue(aBoolean);
                }
            };

        }   //ActCreateImage

        /**
         * Same flow as ActCreateImage, but calls the device's asyncAskImage to request an image
         * for imgId.
         */
        class ActAskImage extends ActCommon {
            Device.ImageId imgId;
            public ActAskImage(Device.ImageId imgId) {
                super(ActType.AskImage);
                this.imgId = imgId;
            }
            MakeDeviceImage args;
            ActAskImage actSelf = this;

            @Override
            public boolean perform() {
                boolean ret = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "ActAskImage : failed to get active image - no bonded device !");
                    ret = false;
                } else {
                    args = MakeDeviceImage.createInstance(
                            dev, imgId, sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken(), mH);
                    if (args != null) {
                        ret = true;
                        setAsyncRunning(true);
                        args.getIsSuccess().observe(mSelf, ob_askImageResult);
                        dev.asyncAskImage(mSelf, args);
                    }
                }
                return ret;
            }
            /**
             * Detaches on its first value and passes that value straight through as the action's
             * result.
             */
            Observer<Boolean> ob_askImageResult = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    args.getIsSuccess().removeObserver(ob_askImageResult);
                    setAsyncPerformRetValue(aBoolean);
                }
            };
        }   //ActAskImage

        /**
         * Logs in to the shop web API, stores the response in the account and records the outcome
         * in shared data, in two passes of perform.
         */
        public class ActWebapiLogin extends ActCommon {
            public ActWebapiLogin() {
                super(ActType.Webapi_login);
            }
            ActWebapiLogin actSelf = this;
            /**
             * Never set back to true, so after the first pass every later perform of this instance
             * only reports.
             */
            private boolean flagRunLogin = true;
            Login.Response result_respLogin;
            public Login.Response getResult_respLogin() { return this.result_respLogin; }
            public boolean isGuest() {
                return (sharedViewModel.getAccount().isGuest());
            }
            MutableLiveData<Login.Response> live_loginResp;
            /**
             * Stores the response, even a null one, and resubmits the action so the second pass
             * can evaluate it.
             */
            private Observer<Login.Response> ob_loginResp = new Observer<Login.Response>() {
                @Override
                public void onChanged(Login.Response resp) {
                    live_loginResp.removeObserver(ob_loginResp);
                    result_respLogin = resp;
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login done ]");
                    setAsyncRunning(false);
                    _send_action(actSelf);
                }
            };
            @Override
            public boolean perform() {
                boolean ret = false;

                // First pass starts the login, second pass reports its result
                if (flagRunLogin) {
                    flagRunLogin = false;

                    Device dev = sharedViewModel.getActiveDevice();
                    Account account = sharedViewModel.getAccount();
                    // The serial number is sent only when a device is active and the account has a
                    // bound device; otherwise an empty string is sent.
                    String snCode =
                            (dev != null) && account.hasBondDevice() ? dev.getSn() : "";
                    // Set to Idle while the request runs, and set to Guest or User only after a
                    // successful response.
                    account.setLoginType(Account.LoginType.Idle);
                    RunShopLogin task = RunShopLogin.createInstance(
                            new RunShopLogin.ResultCallback() {
                                @Override
                                public void onNotifyResult(RestRepository.NetLogin net, Login.Response resp) {
                                    live_loginResp.setValue(resp);
                                }
                            }, sharedViewModel.getNetRepo(), sharedViewModel.getAccount(), snCode);
                    setAsyncRunning(true);
                    // Created and observed before task.start, because the callback writes to this
                    // field and would find it unset if the task finished first.
                    live_loginResp = new MutableLiveData<>();
                    live_loginResp.observe(mSelf, ob_loginResp);
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login start [");
                    task.start(mSelf);
                } else {
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login report result.");
                    Common.Response resp = new Common.Response();
                    // A null response is recorded with code -1 and the network-not-available
                    // message.
                    if (this.result_respLogin == null) {
                        ret = false;
                        LogUtil.e(TAG, "["+getTypeString()+"] : network not available - resp==null !");
                        resp.setup(-1,getString(R.string.network_not_available));
                    } else {
                        // A result code of 1 means success. Only then are the response values
                        // copied into the account, saved to shared preferences, and the login type
                        // chosen from the guest flag.
                        if (1 == this.result_respLogin.getResult().intValue()) {
                            ret = true;
                            Account account = sharedViewModel.getAccount();
                            account.syncValue(this.result_respLogin);
                            account.sharedPreference_save(mSelf);
                            account.setLoginType(
                                    account.isGuest() ? Account.LoginType.Guest : Account.LoginType.User);
                        } else {
                            ret = false;
                        }
                        resp.setup(this.result_respLogin.getResult(), this.result_respLogin.getMessage());
                    }
                    // Success and failure both overwrite the last Login result in shared data.
                    sharedViewModel.getSelfData().setWebApiLastResult(SharedData.WebApi.Login, resp);
                }

                return ret;
            }
        }   //ActWebapiLogin

        /**
         * Links the active device's serial number to the logged-in account through the web API.
         * Success is result code 1, reported from the observer.
         */
        public class ActWebapiDeviceLink extends ActCommon {
            Common.Response result_resp = null;
            public Common.Response getResult_resp() { return this.result_resp; }
            MutableLiveData<Common.Response> live_linkResp;
            public ActWebapiDeviceLink() {
                super(ActType.Webapi_deviceLink);
            }
            ActWebapiDeviceLink actSelf = this;
            @Override
            public boolean perform() {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - null device !");
                    return false;
                }
                Account account = sharedViewModel.getAccount();
                // Checks run in order: active device, user login, bound device, then a non-empty
                // serial number. The first one that fails ends the action with false and makes no
                // request.
                if (!account.isUserLogin()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - user not login !");
                    return false;
                }
                if (!account.hasBondDevice()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - no bound device !");
                    return false;
                }
                String sn = dev.getSn();
                if (sn == null || sn.length() == 0) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - SN not found !!");
                    return false;
                }
                // The callback posts the response into live_linkResp, which is created and
                // observed before task.start is called.
                RunDeviceLink task = RunDeviceLink.createInstance(
                        new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                            @Override
                            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                                live_linkResp.setValue(resp);
                            }
                        },
                        sharedViewModel.getNetRepo(), account.getToken(), sn);
                setAsyncRunning(true);
                live_linkResp = new MutableLiveData<>();
                live_linkResp.observe(mSelf, ob_linkResp);
                task.start(mSelf);
                return false;
            }
            private Observer<Common.Response> ob_linkResp = new Observer<Common.Response>() {
                @Override
                public void onChanged(Common.Response resp) {
                    live_linkResp.removeObserver(ob_linkResp);
                    result_resp = resp;
                    // A null response counts as failure, the same as any result code other than 1.
                    boolean success = result_resp != null && 1 == result_resp.getResult().intValue();
                    setAsyncPerformRetValue(success);
                }
            };
        }

        /*
         * Builds the activity's background actions, each an Act subclass whose perform() starts work and
         * returns false while the outcome arrives later through a callback. Web-API acts wrap a RunAction
         * request that carries the stored account token. They count a result code of exactly 1 as success
         * and treat a null response as no network. The two Sync acts are step machines: each perform()
         * runs the next pending step by sending a child act, and the child's callback re-sends the parent
         * so perform() runs again and moves on. State is shared through sharedViewModel, the active Device
         * and each act's result fields.
         */

        /**
         * Fetches the device image settings and keeps the raw Setting.Response, which both Sync
         * acts read through getResult_resp() in their onActOK.
         */
        class ActWebapiGetDeviceImages extends ActCommon {
            Setting.Response result_resp;
            /**
             * Lets the anonymous callback write result_resp on this act rather than on an
             * enclosing object.
             */
            ActWebapiGetDeviceImages actSelf = this;

            public ActWebapiGetDeviceImages() {
                super(ActType.webapi_getDeviceImages);
            }

            @Override
            public boolean perform() {

                final RunCalendarSetting rcs =
                        RunCalendarSetting.createInstance(
                                new RunAction.ResultCallback<RestRepository.NetCalendarSetting, Setting.Response>() {
                                    @Override
                                    public void onNotifyResult(RestRepository.NetCalendarSetting net, Setting.Response resp) {
                                        boolean flag_result = false;

                                        Common.Response response = new Common.Response();
                                        // A null response means the request produced nothing, so
                                        // the shared last result is recorded with code -1 and the
                                        // localized no-network message.
                                        if (resp==null) {
                                            //no network
                                            LogUtil.e(Act.TAG, "ActWebapiGetDeviceImages : no network ! resp==null");
                                            response.setup(-1, getString(R.string.network_not_available));
                                        } else {
                                            // Only a result code of exactly 1 counts as success;
                                            // any other code, say 0, is still recorded with the
                                            // server's message, but the act reports failure.
                                            flag_result = (1 == resp.getResult());
                                            if (flag_result) {
                                                LogUtil.i(Act.TAG, "ActWebapiGetDeviceImages : success !");
                                            }
                                            response.setup(resp.getResult(), resp.getMessage());
                                        }
                                        // Stored even when null, so getResult_resp() can return
                                        // null after a failed request.
                                        actSelf.result_resp = resp;

                                        // The shared last result is written before completion is
                                        // reported, so code reacting to the act's outcome already
                                        // sees this request's code and message.
                                        sharedViewModel.getSelfData().setWebApiLastResult(SharedData.WebApi.GetDeviceImages, response);
                                        setAsyncPerformRetValue(flag_result);
                                    }
                                },
                                sharedViewModel.getNetRepo(),
                                sharedViewModel.getAccount().getToken());

                // Marks the act as pending before the request starts; the real outcome is
                // delivered later by setAsyncPerformRetValue in the callback.
                setAsyncRunning(true);
                rcs.start(mSelf);
                // Always false here; success or failure only comes from the callback.
                return false;
            }

            public Setting.Response getResult_resp() {
                return result_resp;
            }
        }

        /**
         * Unlinks the device with the given serial number; unlike the other web-API acts, the
         * response travels through a LiveData, so it is handled by an observer bound to the
         * activity's lifecycle.
         */
        public class ActWebapiDeviceUnlink extends ActCommon {
            ActWebapiDeviceUnlink actSelf;
            MutableLiveData<Common.Response> live_unlinkResp;
            /**
             * One-shot observer: it detaches itself first, then stores the response and reports
             * success only for result 1, with null counting as failure.
             */
            private Observer<Common.Response> ob_unlinkResp = new Observer<Common.Response>() {
                @Override
                public void onChanged(Common.Response response) {
                    // Removing before reporting means a later value on the same LiveData cannot
                    // report a second result for this act.
                    live_unlinkResp.removeObserver(ob_unlinkResp);
                    result_resp = response;
                    boolean flag_result = (result_resp==null) ? false : (1==result_resp.getResult());
                    setAsyncPerformRetValue( flag_result );
                };
            };

            String sn;
            Common.Response result_resp;

            /**
             * result_resp starts null, so getResult_resp() returns null until the observer has
             * run.
             */
            public ActWebapiDeviceUnlink (String deviceSn) {
                super(ActType.Webapi_deviceUnLink);
                actSelf = this;
                sn = deviceSn;
                result_resp = null;
            }

            @Override
            public boolean perform() {
                // The unlink request needs a logged-in user's token, so other logins stop here.
                Account account = sharedViewModel.getAccount();
                if (account.isUserLogin()) {
                    RunAction unlink = RunDeviceUnlink.createInstance(
                            new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                                @Override
                                public void onNotifyResult(RestRepository.NetCommon repo, Common.Response response) {
                                    // Hands the response to the observer; as with any LiveData
                                    // observer, delivery waits until the activity is at least
                                    // started.
                                    live_unlinkResp.setValue(response);
                                }
                            },
                            sharedViewModel.getNetRepo(),
                            account.getToken(),
                            sn);

                    setAsyncRunning(true);
                    // A fresh LiveData for each perform() keeps a repeated run from seeing the
                    // previous value; it is created and observed before start(), so the callback
                    // always has a target.
                    live_unlinkResp = new MutableLiveData<Common.Response>();
                    live_unlinkResp.observe(MainActivity.this.mSelf, ob_unlinkResp);
                    unlink.start(mSelf);
                } else {
                    // This branch never calls setAsyncRunning, so no asynchronous result follows
                    // it.
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - user not login !");
                    return false;
                }
                return false;
            }

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }

        // Posts a single image setting to the server.
        class ActWebapiPostChangeImage extends ActCommon {
            ActWebapiPostChangeImage actSelf = this;
            Calendar.PJson pJson;
            Common.Response result_resp;

            public ActWebapiPostChangeImage(Calendar.PJson pJson) {
                super(ActType.webapi_postChangeImage);
                this.pJson = pJson;
            }

            /**
             * Maps the PJson sort value back to an ImageId; the callers in this file set sort to
             * the image index plus one.
             */
            public Device.ImageId getChangeImage() {
                return Device.ImageId.getBySlot(pJson.getSort());
            }

            @Override
            public boolean perform() {
                // The request takes a list, so the single setting is wrapped in a one-element
                // list.
                ArrayList<Calendar.PJson> pJsons = new ArrayList<>();
                pJsons.add(pJson);

                RunPostSetDeviceImage run = RunPostSetDeviceImage.createInstance(
                        new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                            @Override
                            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                                // Starts as success and is cleared on a null response or any
                                // result other than 1.
                                boolean flag_result = true;

                                if (resp == null) {
                                    //no network !
                                    flag_result = false;
                                    LogUtil.e(Act.TAG, "ActWebapiGetDeviceImages : no network ! resp==null");
                                } else {
                                    if (1 != resp.getResult()) {
                                        flag_result = false;
                                    }
                                }
                                // Kept even on failure, so callers can read the server's code and
                                // message.
                                actSelf.result_resp = resp;
                                setAsyncPerformRetValue(flag_result);
                            }
                        },
                        sharedViewModel.getNetRepo(),
                        sharedViewModel.getAccount().getToken(),
                        pJsons);

                // Pending state is set before the request starts, matching the other web-API acts.
                setAsyncRunning(true);
                run.start(mSelf);
                return false;
            }

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }
        /**
         * Sends a show-schedule setting to the server by choosing the enable or disable request
         * from flagEnable; both requests share one callback.
         */
        class ActWebapiSwitchScheduleEnable extends ActCommon {
            ActWebapiSwitchScheduleEnable actSelf = this;
            Common.Response result_resp;
            boolean flagEnable;

            public ActWebapiSwitchScheduleEnable(boolean flagEnable) {
                super(ActType.webapi_switchScheduleEnable);
                this.flagEnable = flagEnable;
            }

            public boolean isFlagEnable() {
                return flagEnable;
            }

            @Override
            public boolean perform() {
                RunAction rea;
                // true selects RunEnableSchedule and false selects RunDisableSchedule; the
                // repository and token are the same in both cases.
                if (flagEnable) {
                    rea = RunEnableSchedule.createInstance(
                            callback,
                            sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken());
                } else {
                    rea = RunDisableSchedule.createInstance(
                            callback,
                            sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken());
                }
                setAsyncRunning(true);
                rea.start(mSelf);
                return false;
            }

            /**
             * Although this field is initialised before the constructor body sets flagEnable, the
             * callback only reads flagEnable when it fires, by which time the constructor has
             * finished.
             */
            RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> callback = new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                @Override
                public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                    boolean flag_result = true;

                    // Stored before the checks, so a null response leaves result_resp null.
                    actSelf.result_resp = resp;
                    if (resp == null) {
                        //no network !
                        flag_result = false;
                        LogUtil.e(Act.TAG, "ActWebapiswitchScheduleEnable(" +
                                flagEnable + ") : network not available - resp==null !");
                    } else {
                        if (1 != resp.getResult()) {
                            flag_result = false;
                        }
                    }
                    setAsyncPerformRetValue(flag_result);
                }
            };

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }

        /**
         * Steps run in a fixed order: calendar init (only for a new device), calendar event query,
         * and, for a user login, schedule-flag sync, server image fetch and custom-text post, then
         * device set-up and image apply. Each flag marks a step still to run and is cleared before
         * its child act is sent, so the re-entry skips it.
         */
        class ActSyncSwitchShowSchedule extends ActCommon {
            ActSyncSwitchShowSchedule actSelf = this;
            /**
             * Primary calendar from the init step, also copied into shared data for other code.
             */
            private QueryCalendars.Record result_primaryCalendar;
            boolean flag_initDevice;
            boolean flag_calenderInit;
            boolean flag_calenderEvent;
            boolean flag_serverGetImages;
            boolean flag_syncServerScheduleFlag;
            boolean flag_postChangeText;
            private Setting.Response result_getImgs_resp;

            /**
             * Trace for a user login with flag_initDevice false: the first perform() sends the
             * query, the second sends the schedule sync, the third fetches images, the fourth
             * posts the text if it differs, and the fifth applies images and finishes.
             */
            public ActSyncSwitchShowSchedule(boolean flag_initDevice) {
                super(ActType.SyncSwitchShowSchedule);
                this.flag_initDevice = flag_initDevice;
                // Calendar init is scheduled only for a new device; every other step starts
                // pending except the text post, which waits for a fetched image list.
                if (flag_initDevice) {
                    flag_calenderInit = true;
                } else {
                    flag_calenderInit = false;
                }
                flag_calenderEvent = true;
                flag_syncServerScheduleFlag = true;
                flag_serverGetImages = true;
                flag_postChangeText = false;
            }

            @Override
            public boolean perform() {

                Device dev = sharedViewModel.getActiveDevice();
                // Every later step reads the device, so without a bound device the act stops
                // before any step runs.
                if (dev==null) {
                    LogUtil.e(TAG, "["+getTypeString()+"]: this act only works when device is bound.");
                    return false;
                }

                if (flag_calenderInit) {
                    // Cleared before dispatch so the re-entry from the child callback falls
                    // through to the query step.
                    flag_calenderInit = false;

                    LogUtil.i(TAG, "[" + getTypeString() + "]: step calendar init ~");
                    ActCalendarInit aCI = newAct_calendarInit();
                    if (aCI != null) {
                        // Both outcomes re-send this act, so a failed init does not stop the
                        // chain.
                        ActCalendarInit.Callback cb = new Act.Callback() {
                            @Override
                            public void onActOK(Act self) {
                                ActCalendarInit actCI = (ActCalendarInit) self;
                                actSelf.result_primaryCalendar = actCI.getResult_primaryCalendar();
                                sharedViewModel.getSelfData().setPrimaryCalendar(actSelf.result_primaryCalendar);

                                // Pending state is cleared before re-sending so the next perform()
                                // starts the next step.
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // Keeps the event query pending after a failed init.
                                flag_calenderEvent = true;
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        };
                        aCI.setCallback(cb);//set directly

                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(aCI.getType())+"]");
                        _send_action(aCI);
                        return false;

                    } else {
                        // With no init act available, the event query is skipped too, and the flow
                        // moves straight to the server steps.
                        flag_calenderEvent = false;
                    }
                }

                if (flag_calenderEvent) {
                    flag_calenderEvent = false;

                    LogUtil.i(TAG, "[" + getTypeString() + "]: step get calendar event ~");
                    ActCalendarQuery aCQ = newAct_calendarQuery();
                    if (aCQ != null) {
                        ActCalendarQuery.Callback cb = new Act.Callback() {
                            @Override
                            public void onActOK(Act self) {
                                ActCalendarQuery actCQ = (ActCalendarQuery) self;

                                // The device is looked up again and checked for null, so the
                                // schedule and job-day list are applied only if a device is still
                                // active when the query returns.
                                Device dev = sharedViewModel.getActiveDevice();
                                if (dev != null) {
                                    dev.setSchedule(MainActivity.this.mSelf, actCQ.getResult_schedule());
                                    dev.setJobDayList(actCQ.getResult_jobDayList());
                                }

                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // A failed query leaves the device schedule untouched, and the
                                // chain continues.
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        };
                        aCQ.setCallback(cb);

                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(aCQ.getType()) + "]");
                        _send_action(aCQ);
                        return false;
                    }
                }

                // Server steps need a user login; other login types go straight to the final
                // set-up with no fetched images, so defaults are applied.
                if (sharedViewModel.getAccount().getLoginType() == Account.LoginType.User) {
                    if (flag_syncServerScheduleFlag) {
                        flag_syncServerScheduleFlag = false;

                        LogUtil.i(TAG, "[" + getTypeString() + "]: step flag_syncServerScheduleFlag ~");
                        ActWebapiSwitchScheduleEnable asqse =
                                new ActWebapiSwitchScheduleEnable(dev.isShowSchedule());
                        asqse.setCallback(new Callback() {
                            @Override
                            public void onActOK(Act self) {
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // A failed sync is only logged as a warning; the chain continues
                                // to the image fetch.
                                LogUtil.w(Act.TAG, "[" + getTypeString() + "]:[" + asqse.getTypeString() + "].onFail : networks not available !");
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        });
                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(asqse.getType()) + "]");
                        _send_action(asqse);
                        return false;

                    } else if (flag_serverGetImages) {
                        flag_serverGetImages = false;

                        LogUtil.i(TAG, "[" + getTypeString() + "]: step user login - get image from server ~");
                        ActWebapiGetDeviceImages getDeviceImages = new ActWebapiGetDeviceImages();
                        getDeviceImages.setCallback(new Callback() {
                            @Override
                            public void onActOK(Act self) {
                                LogUtil.e(Act.TAG, "["+getTypeString()+"].["+self.getTypeString()+"].OK()");

                                ActWebapiGetDeviceImages act = (ActWebapiGetDeviceImages) self;
                                // Keeping the response lets the final step apply server images
                                // instead of defaults, and setting flag_postChangeText arms the
                                // text comparison for the next pass.
                                actSelf.result_getImgs_resp = act.getResult_resp();
                                flag_postChangeText = true;

                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // On failure result_getImgs_resp stays null and the text step is
                                // never armed, so defaults are applied at the end.
                                LogUtil.e(Act.TAG, "["+getTypeString()+"].["+self.getTypeString()+"].Fail()");
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        });
                        setAsyncRunning(true);

                        LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(getDeviceImages.getType())+"]");
                        _send_action(getDeviceImages);
                        return false;

                    } else if (flag_postChangeText) {
                        flag_postChangeText = false;
                        // Only the Image04 entry carries the custom text that this step keeps in
                        // sync.
                        Device.ImageId imageId04 = Device.ImageId.Image04;

                        // The texts are compared only when the local Image04 has a pid above 0;
                        // otherwise nothing is posted.
                        if (dev.getImageFlds(imageId04).getPid() > 0) {
                            Device.CustomText customText04 = dev.getCustomText();
                            // flag_postChangeText is only set in the fetch's onActOK, which also
                            // stores result_getImgs_resp, so the response is present here; the
                            // entry is taken at Image04's index.
                            Setting.Datum serverImg04 = actSelf.result_getImgs_resp.getData().get(Device.ImageId.Image04.getIndex());
                            String serverText04 = serverImg04.getMemo();
                            // A missing memo is treated as empty, so an empty custom text matches
                            // it and nothing is posted.
                            if (serverText04==null) {
                                serverText04 = "";
                            }
                            // A post is made only when the texts differ; it sends the server's pid
                            // with the local text.
                            if (!serverText04.equals(customText04.getText())) {
                                Calendar.PJson pJson = new Calendar.PJson();
                                pJson.setCtype(imageId04.getCtypeString());
                                // Sort is the index plus one, which getChangeImage maps back
                                // through getBySlot.
                                pJson.setSort(imageId04.getIndex()+1);
                                pJson.setPid(serverImg04.getPid());
                                pJson.setAddunit(imageId04.getAddUnit());
                                pJson.setFixdate("");
                                pJson.setMemo(customText04.getText());

                                ActWebapiPostChangeImage actPCI = new ActWebapiPostChangeImage(pJson);
                                actPCI.setCallback(new Callback() {
                                    @Override
                                    public void onActOK(Act self) {
                                        LogUtil.d(Act.TAG, "[" + getTypeString() + "].[" + actPCI.getTypeString() + "].OK(): next -> get device images from server.");

                                        setAsyncRunning(false);
                                        _send_action(actSelf);
                                    }

                                    @Override
                                    public void onActFail(Act self) {
                                        // A failed post ends this act with failure instead of
                                        // re-sending it, so the final device set-up and image
                                        // apply do not run.
                                        LogUtil.e(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].Fail(): exit.");
                                        setAsyncPerformRetValue(false);
                                    }
                                });
                                setAsyncRunning(true);
                                LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(actPCI.getType()) + "]");
                                _send_action(actPCI);
                                return false;
                            }
                        }
                    }
                }

                // Device set-up runs only for a new device and only after all server steps, so the
                // query step has already had its chance to set the schedule.
                if (flag_initDevice) {
                    LogUtil.i(TAG, "["+getTypeString()+"] : set device observer !");
                    dev.getFlagImageStateChanged().observe(MainActivity.this.mSelf, mVs.ob_flagImageStateChanged);
                    dev.getFlagForceCancelUpdating().observe(MainActivity.this.mSelf, mVs.ob_flagCancelUpdating);

                    dev.initMapImageInfo(MainActivity.this.mSelf);
                    LogUtil.i(TAG, "["+getTypeString()+"] : done initMapImageInfo !");

                    dev.setCalendarDay(MainActivity.this.mSelf);
                    LogUtil.i(TAG, "["+getTypeString()+"] : done setCalendar !");
                    dev.setFlagDevStateChanged(true);
                }

                // Reaching here means no step is pending; a fetched response is applied even when
                // the text post was skipped, and defaults are applied only without one.
                if (actSelf.result_getImgs_resp != null) {
                    applyServerImages(actSelf.result_getImgs_resp);
                } else {
                    applyDefaultImages();
                }
                dev.forceTriggerFlagImageStateChanged();
                // The final pass clears the running state and returns true; no
                // setAsyncPerformRetValue is sent from this path.
                setAsyncRunning(false);
                return true;
            }

            public Setting.Response getResult_getImgs_resp() {
                return result_getImgs_resp;
            }
        }

        /**
         * Runs in two steps: posting pJson if one was given, then fetching the server images and
         * passing them, with imgIdActive and pidByImgId, to applyServerImages.
         */
        class ActSyncSetChangeImage extends ActCommon {
            ActSyncSetChangeImage actSelf = this;
            Calendar.PJson pJson;
            boolean flagPostChange;
            boolean flagGetNews;
            /**
             * Stays null and -1 unless the setters are called before perform() reaches the fetch
             * step.
             */
            Device.ImageId imgIdActive;//=null
            int pidByImgId=-1;

            public ActSyncSetChangeImage(final Calendar.PJson pJson) {
                super(ActType.SyncSetChangeImage);
                this.pJson = pJson;
                // A null pJson starts with the post step off, so the act only fetches.
                flagPostChange = pJson!=null;
                flagGetNews = true;
                imgIdActive = null;
                pidByImgId = -1;
            }

            public void setImgIdActive(Device.ImageId imgIdActive) {
                this.imgIdActive = imgIdActive;
            }
            public void setPidByImgId(int pidByImgId) {
                this.pidByImgId = pidByImgId;
            }

            @Override
            public boolean perform() {
                if (flagPostChange) {
                    flagPostChange = false;

                    ActWebapiPostChangeImage actPCI = new ActWebapiPostChangeImage(pJson);
                    actPCI.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].OK(): next -> get device images from server.");

                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].Fail(): exit.");
                            // As in the show-schedule act, a failed post ends the act without the
                            // fetch.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(actPCI.getType()) + "]");
                    _send_action(actPCI);
                    return false;

                } else if (flagGetNews) {
                    flagGetNews = false;

                    ActWebapiGetDeviceImages act = new ActWebapiGetDeviceImages();
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(Act.TAG, "[" + getTypeString() + "].[" + act.getTypeString() + "].OK(): done");
                            ActWebapiGetDeviceImages actWGDI = (ActWebapiGetDeviceImages) self;
                            // Images are applied only after a fetch that reports OK, and then the
                            // act reports success; a failed fetch applies nothing and reports
                            // failure.
                            applyServerImages(actWGDI.getResult_resp(), imgIdActive, pidByImgId);
                            setAsyncPerformRetValue(true);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(Act.TAG, "[" + getTypeString() + "].[" + act.getTypeString() + "].Fail(): done");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(act.getType())+"]");
                    _send_action(act);
                }
                // Every path returns false; the outcome comes only from the child callbacks.
                return false;
            }
        }

        public class ActLocationTurnOn extends ActCommon{
            ActLocationTurnOn actSelf = this;
            /**
             * Set by the constructor. When true, the first perform() runs a location permission
             * check before looking at the location setting.
             */
            boolean doChkPerm;
            public ActLocationTurnOn(boolean doChkPerm) {
                super(ActType.Location_turnOn);
                this.doChkPerm = doChkPerm;
            }

            @Override
            public boolean perform() {
                // On the first pass this returns false and waits for the permission act. If the
                // permission is granted, the act sends itself again with doChkPerm cleared. If it
                // is refused, the act finishes with false.
                if( doChkPerm ){
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.Location);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            // Must be cleared before the resend, or the second perform() would
                            // start another permission check and loop.
                            doChkPerm = false;
                            setAsyncRunning( false );
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // If location is already on, the act succeeds at once with no dialog and no async
                // wait.
                if (BleCommon.isLocationEnabled(mSelf))
                    return true;

                // If prompting is not allowed, the act returns false with the async flag cleared,
                // so nothing waits for a later result.
                if (mAllowRequestTurnOnLocation != 2) {
                    setAsyncRunning(false);
                    return false;
                }
                setAsyncRunning(true);

                new DialogMessage(getString(R.string.info), getString(R.string.request_enable_location), getString(R.string.allow), getString(R.string.reject), new BaseDialogFragment.Callback() {
                    @Override
                    public void onDialogButtonClick(BaseDialogFragment dlg, int which) {
                        // Only button 1 opens the location settings screen. Any other button
                        // finishes the act with false.
                        if (which == 1) {
                            mAllowRequestTurnOnLocation = 1;

                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The shared launcher in mVs is tagged with this request and gets its
                            // callback before start, so the result is sent to this act.
                            mVs.requestActivityResult.setReq(ActivityRequestImpl.Request.locationTurnOn);
                            mVs.requestActivityResult.setCallback(new ActivityRequestImpl.Callback() {
                                @Override
                                public void onResult(ActivityResult result) {
                                    // -1 is Activity.RESULT_OK. Any other result code, such as 0
                                    // for cancelled, counts as failure.
                                    boolean ret = (-1 == result.getResultCode());
                                    setAsyncPerformRetValue(ret);
                                    mAllowRequestTurnOnLocation = 0;
                                }
                            });
                            mVs.requestActivityResult.start(intent);
                        } else
                            setAsyncPerformRetValue(false);
                    }
                }, null).show(getSupportFragmentManager(), "MessageDialog");
                // The real outcome comes later from the dialog or the settings result.
                return false;
            }
        }
        public class ActBleScan extends ActCommon{
            /**
             * Accepts only a ScanDevice result whose action time matches actBleTime. For example,
             * if the scan started at 1000, a result stamped 900 from an earlier scan is ignored,
             * and the observer stays attached until the matching result arrives.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleScan = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fr) {
                    int actId = fr.getAction();
                    if( actId != BleIntentsDefined.Action.ScanDevice.getId() ) {
                        LogUtil.e(TAG, "ob_result_bleScan : ignore - " + BleIntentsDefined.Action.getInstance(actId));
                        return;
                    }

                    NotifyData nd = fr.getNd();
                    if( nd.getActionTime()!=actBleTime ) {
                        LogUtil.e(TAG, "ob_result_bleScan : ignore outOfDate result !! " + nd.getActionTime() + "!=" + actBleTime);
                        return;
                    }
                    // Detached only after the matching result, so each scan uses up exactly one
                    // result.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleScan);

                    BleIntentsDefined.Result res = BleIntentsDefined.Result.getInstance(fr.getResult());
                    // Stored before the outcome is set, so callbacks fired by
                    // setAsyncPerformRetValue can already read getResult().
                    setResult(fr);
                    boolean success = (res == BleIntentsDefined.Result.OK);
                    // Only Result.OK counts as success. Every other result code finishes the scan
                    // with false.
                    ActBleScan.this.setAsyncPerformRetValue(success);
                    LogUtil.i(TAG, "ActBleScan - success=" + success + " " + actBleTime );
                }
            };


            BleIntentsDefined.FullResult result = null;
            /**
             * When true, the ScanDevice request carries flag action 1.
             */
            boolean enableCache = false;

            public boolean isEnableCache() {
                return enableCache;
            }

            public void setEnableCache(boolean enableCache) {
                this.enableCache = enableCache;
            }

            public ActBleScan() {
                super(ActType.ble_scan);
            }

            ActBleScan actSelf = this;
            /**
             * Stays -1 until a scan is sent. It then holds that scan's start time, which is the
             * key the observer matches results against.
             */
            long actBleTime = -1;
            /**
             * Starts true, unlike ActLocationTurnOn, so every new scan begins with the BLE
             * permission check.
             */
            boolean doChkPerm = true;
            @Override
            public boolean perform() {
                // The checks run in a fixed order: permission, then Bluetooth, then location. Each
                // failed check sends one sub-act and returns false, and after each successful
                // sub-act the scan sends itself again and runs the remaining checks.
                if( doChkPerm ){
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.BLE);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            doChkPerm = false;
                            setAsyncRunning( false );
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);

                    return false;
                }

                // 確認藍芽是否開啟
                if( !BleCommon.bleIsEnabled(mSelf) ) {
                    // If the Bluetooth turn-on act fails, the whole scan finishes with false.
                    ActBleTurnOn act = newAct_bleTurnOn(false);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            setAsyncRunning( false );
                            _send_action( actSelf );
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.w(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // 確認GPS是否開啟
                if( Build.VERSION.SDK_INT<Build.VERSION_CODES.S && !BleCommon.isLocationEnabled(mSelf) ) {
                    // Built with false, so this path asks only for the location setting and runs
                    // no permission step of its own.
                    ActLocationTurnOn act = new ActLocationTurnOn(false);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            // Both outcomes check the real setting again. If location ended up on
                            // even though the act reported failure, the scan still goes ahead.
                            checkResult();
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            checkResult();
                        }

                        private void checkResult(){
                            if( BleCommon.isLocationEnabled(mSelf) ){
                                setAsyncRunning( false );
                                _send_action(actSelf);
                            }else
                                setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // 藍芽+GPS確認過沒問題，開始掃描
                actBleTime = System.currentTimeMillis();
                // The observer is attached before the service is started, so a result posted
                // straight away is not missed.
                sharedViewModel.getBleResult().observe(mSelf, ob_result_bleScan );
                setAsyncRunning( true );
                // The same timestamp goes into the ActionData, and that is how the service's reply
                // can be matched in the observer.
                ActionData ad = makeActionData(BleIntentsDefined.Action.ScanDevice, actBleTime, null);
                if( enableCache )
                    ad.setFlagAction( 1 );

                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.ScanDevice, ad );
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - ScanDevice " + actBleTime);
                // Returns true once the request is sent, while the async flag stays set. The final
                // outcome comes from ob_result_bleScan.
                return true;
            }

            public BleIntentsDefined.FullResult getResult() {
                return result;
            }

            private void setResult(BleIntentsDefined.FullResult result) {
                this.result = result;
            }
        }
    }

}
