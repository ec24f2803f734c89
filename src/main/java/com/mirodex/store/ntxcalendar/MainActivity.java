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
        registerReceiver(mStopAppReceiver,  stopAppFilter, Context.RECEIVER_EXPORTED);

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
}
