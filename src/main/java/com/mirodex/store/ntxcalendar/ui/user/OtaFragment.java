/*
 * Shows a connected device's firmware version, looks up the newest approved release for its model
 * over the network, and drives an update from download to a Bluetooth job. Each step runs as a
 * message on a main-thread handler keyed by MSG and ARG1. check_version starts the server lookup,
 * and its result picks the latest entry. The update button starts a download that is MD5-checked
 * and saved as ota.bin, and a saved file queues the BLE job, whose outcome returns as a shared
 * trigger turned back into a ble_ota message. Vars holds per-visit state, and its Step blocks back
 * and home navigation while a download or device update is running.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.BleJob;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.OtaFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.OTA;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetOTA;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.MD5;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.tool.Version;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class OtaFragment extends SubFragment {
    private static final String TAG = OtaFragment.class.getSimpleName();
    private boolean DEBUG = false;
    /**
     * Static link from the static handler to the fragment whose view is live; set in onCreateView
     * and cleared in onDestroyView, so messages arriving without a view are dropped.
     */
    private static OtaFragment gSelf;

    public static OtaFragment newInstance() {
        return new OtaFragment();
    }

    private OtaViewModel mViewModel;
    private OtaFragmentBinding binding;
    private SharedViewModel mSharedViewModel;
    Vars mVs = new Vars();
    /**
     * Bound to the main looper, so every message, including those sent from network and LiveData
     * callbacks, touches the views on the UI thread.
     */
    OtaHandler mH = new OtaHandler(Looper.getMainLooper());

    static class OtaHandler extends Handler {
        public OtaHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Guards against messages that run after the view was destroyed and gSelf was cleared.
            if (null == gSelf) {
                return;
            }
            // Unknown what or arg1 codes map to null, and then no branch below matches, so the
            // message is only logged.
            MSG lmsg = MSG.getInstance(msg.what);
            ARG1 larg1 = ARG1.getInstance(msg.arg1);
            LogUtil.i(TAG, lmsg + ":" + larg1 + ":" + msg.arg2);

            // The current version is shown first, then the server lookup is chained as a new
            // message rather than run inline.
            if (lmsg == MSG.check_version) {
                gSelf.mVs.ui_checkVersion();
                sendMessage(obtainMessage(MSG.net_getOTA_latest.what, ARG1.start.getArg1(), 0));
            }
            else if (lmsg == MSG.net_getOTA_latest) {
                if (larg1 == ARG1.start) {
                    gSelf.startGetLatestVersionInfo();
                }
                else if (larg1 == ARG1.done) {
                    // The callback in startGetLatestVersionInfo posts the raw result as obj, which
                    // may be null when the request produced no response.
                    OTA.Response ota = (OTA.Response)msg.obj;
                    List<OTA.Datum> data;

                    if (null == ota) {
                        LogUtil.e(TAG, lmsg + ":" + larg1
                            + ":" + " null response - check network or server unreachable.");
                        gSelf.mVs.ui_showFailedMsg(R.string.failed_to_check_latest_firmware);
                        return;
                    }
                    data = ota.getData();
                    // A result other than 1, or an empty or missing list, is treated the same as
                    // no response.
                    if (ota.getResult() != 1 || null == data || data.size() < 1) {
                        LogUtil.e(TAG, lmsg + ":" + larg1
                            + ":" + " result=" + ota.getResult() + " hasData=" + (null==data?false:true));
                        gSelf.mVs.ui_showFailedMsg(R.string.failed_to_check_latest_firmware);
                        return;
                    }

                    // Only entries for this model with the approved status were requested, so the
                    // highest version among them becomes the update target.
                    gSelf.mVs.setOta_latest(gSelf.getLastestApproved(data));
                    gSelf.mVs.ui_showLatestVersion();

                }
            }
            else if (lmsg == MSG.net_download) {
                if (larg1 == ARG1.start) {
                    gSelf.mVs.ui_downloadStart();
                    gSelf.startDownloadUpdateFile();
                }
                else if (larg1 == ARG1.done) {
                    // A saved and verified file goes straight on to the device update without
                    // further user input.
                    sendMessage(obtainMessage(MSG.ble_ota.what, ARG1.start.getArg1(), 0));
                }
                else if (larg1 == ARG1.fail) {
                    gSelf.mVs.ui_downloadFail();
                }
            }
            else if (lmsg == MSG.ble_ota) {
                if (larg1 == ARG1.start) {
                    gSelf.mVs.ui_bleOtaStart();
                    // The UI and Step are switched before the job is queued, so navigation is
                    // already blocked when it starts.
                    gSelf.ota_addJob();
                }
                else {
                    if (larg1 == ARG1.done) {
                        gSelf.mVs.ui_bleOtaDone(true);
                    }
                    else if (larg1 == ARG1.fail) {
                        gSelf.mVs.ui_bleOtaDone(false);
                    }
                }
            }
            else if (lmsg == MSG.show_message) {
                // The caller passes either a ready string in obj or a string resource id in arg2;
                // with neither, an empty message is shown.
                String msgshow = (String)msg.obj;
                int msgres = msg.arg2;
                if (msgshow == null) {
                    msgshow = (msgres > 0)? gSelf.getString(msgres):"";
                }
                MsgDialog dialog = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                dialog.setAlertMsg(msgshow);
                // The dialog dismisses itself after 1000 ms, so repeated back presses just show it
                // again.
                dialog.setTimeoutDismiss(1000);
                dialog.show();
            }
        }
    }

    /**
     * Per-visit state of the screen; an inner class, so its observers reach the fragment's
     * binding, handler and context directly.
     */
    class Vars {
        Step step;
        Version ver_cur;
        Version ver_latest;
        OTA.Datum ota_latest;
        long msStartBleOTA;
        String strMsgFail;
        String model_name;
        private MutableLiveData<ResponseBody> rx;

        Vars() {
            step = Step.idle;
        }

        /**
         * Must run before the check_version message, because ui_checkVersion prints ver_cur; with
         * no active device the version is built from an empty string.
         */
        void init() {
            Device device = mSharedViewModel.getActiveDevice();
            if (null != device) {
                ver_cur = Version.createInstance(device.getVersion());
                model_name = device.getModel();
            }
            else {
                ver_cur = Version.createInstance("");
                model_name = "";
            }

            // For device versions below 0.0.33 the reported model is replaced with a fixed model
            // name, which is then what the server lookup filters on.
            if (ver_cur.getMajor() == 0 && ver_cur.getMinor() == 0
                    && ver_cur.getRevision() < 33) {
                model_name = "P7320E-B";
                LogUtil.i(TAG, "init - force apply model name [" + model_name + "] curVer=" + ver_cur.toString());
            }

            ver_latest = null;
            ota_latest = null;
            // kept while an update runs, so its result still counts after a return to the screen
            if (Step.idle == step) {
                msStartBleOTA = 0;
            }
            strMsgFail = null;
            // A fresh LiveData for each visit, handed to the download request in
            // startDownloadUpdateFile.
            rx = new MutableLiveData<>();
        }

        public String getModelName() {
            return model_name;
        }

        public Step getStep() {
            return step;
        }

        public void setStep(Step step) {
            this.step = step;
        }

        public MutableLiveData<ResponseBody> getRx() {
            return rx;
        }

        /**
         * postValue lets a background thread deliver the body; observers see it later on the main
         * thread.
         */
        public void setRx(ResponseBody rx) {
            this.rx.postValue(rx);
        }

        void ui_checkVersion() {
            binding.llvNewest.setVisibility(View.GONE);
            binding.btnUpdate.setVisibility(View.INVISIBLE);

            binding.tvOtaInfoState.setText(R.string.checking_for_newer_verson_3dot);
            binding.tvFldnameCurrentVer.setText(R.string.device_version);
            binding.tvVerCurrent.setText(ver_cur.toString());
        }

        void ui_showLatestVersion() {
            // Any difference from the server version, older or newer, offers the update; with
            // DEBUG set the button is always offered.
            boolean isLatest = ver_cur.equals(ver_latest);
            if (DEBUG) isLatest = false;

            if (isLatest) {
                // the device already runs the newest version
                binding.tvOtaInfoState.setText(R.string.latest_version_installed);
                binding.ivImg.setImageResource(R.drawable.img_latestver);
            }
            else {
                // a different version is available to update to
                binding.ivImg.setImageResource(R.drawable.img_foundver);
                binding.btnUpdate.setVisibility(View.VISIBLE);
                binding.tvOtaInfoState.setText(R.string.newer_version_found);
                binding.llvNewest.setVisibility(View.VISIBLE);
                binding.tvVerLatest.setText(ver_latest.toString());
            }
        }

        void ui_showFailedMsg(int resId) {
            binding.tvOtaInfoState.setText(resId);
        }

        void ui_downloadStart() {
            binding.tvOtaInfoState.setText(R.string.getting_update_file);
            binding.btnUpdate.setVisibility(View.GONE);

            setStep(Step.downlaod_file);
        }

        void ui_downloadFail() {
            ui_showFailedMsg(R.string.update_file_download_failed);
            setStep(Step.idle);
        }

        void ui_bleOtaStart() {
            binding.tvOtaInfoState.setText(R.string.updating_device_firmware_3dot);

            setStep(Step.run_ble_ota);
        }

        void ui_bleOtaDone(boolean succ) {
            if (succ) {
                binding.tvOtaInfoState.setText(R.string.update_completed);
                binding.llvNewest.setVisibility(View.GONE);
            }
            else {
                if (null != strMsgFail && strMsgFail.length() > 0) {
                    binding.tvOtaInfoState.setText(strMsgFail);
                }
                else {
                    binding.tvOtaInfoState.setText(R.string.update_fail);
                }

            }

            setStep(Step.idle);
        }

        /**
         * Receives the downloaded body, checks it and stores it, then reports done or fail through
         * the handler.
         */
        public Observer<ResponseBody> ob_rxBin = new Observer<ResponseBody>() {
            @Override
            public void onChanged(ResponseBody responseBody) {
                // Detached on first delivery, so one download yields exactly one done or fail
                // message.
                mVs.rx.removeObserver(this);

                if (null == responseBody) {
                    LogUtil.e(TAG, "ob_rxBin : null==responseBody");
                    mH.sendMessage(mH.obtainMessage(MSG.net_download.what, ARG1.fail.getArg1(), 0));
                    return;
                }

                // A read error leaves the array empty, so it falls into the zero-length failure
                // below.
                byte[] rxBin = new byte[0];
                try {
                    rxBin = responseBody.bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (rxBin.length == 0) {
                    LogUtil.e(TAG, "ob_rxBin : rxBin.length==0");
                    mH.sendMessage(mH.obtainMessage(MSG.net_download.what, ARG1.fail.getArg1(), 0));
                    return;
                }
                // The MD5 of the bytes is compared without regard to case against the md5 of the
                // chosen server entry; a mismatch or failed calculation aborts before anything is
                // written.
                String calcMD5 = MD5.calculateMD5(new ByteArrayInputStream(rxBin));
                if (calcMD5 == null || !calcMD5.equalsIgnoreCase(ota_latest.getMd5())) {
                    LogUtil.e(TAG, "ob_rxBin : md5 check failed !");
                    mH.sendMessage(mH.obtainMessage(MSG.net_download.what, ARG1.fail.getArg1(), 0));
                    return;
                }

                // Any earlier ota.bin in the app folder is removed before the new bytes are
                // written.
                FileUtility.AppFolderFile oFile = new FileUtility.AppFolderFile("ota.bin");
                if (oFile.isFileExist(getContext())) {
                    oFile.delete(getContext());
                }
                oFile.writeFile(getContext(), rxBin);

                mH.sendMessage(mH.obtainMessage(MSG.net_download.what, ARG1.done.getArg1(), 0));
            }
        };

        /**
         * A null entry is ignored, leaving ota_latest and ver_latest as init left them.
         */
        public void setOta_latest(OTA.Datum l) {
            if (null == l) {
                LogUtil.e(TAG, "setOta_latest : failed to get latest version !");
                return;
            }

            ota_latest = l;
            ver_latest = Version.createInstance(ota_latest.getVersion());
        }

        /**
         * Registered in onStart with the view lifecycle, so LiveData may redeliver the last
         * trigger on each return to the screen.
         */
        public Observer<SharedViewModel.Trigger> ob_bleOTA = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                // A start time of 0 means no update was started in this visit or a kept one; a
                // trigger older than the start belongs to an earlier run. Both are ignored, so a
                // stale done never marks a new update as finished.
                if (msStartBleOTA == 0 || trigger.getTime() < msStartBleOTA) {
                    LogUtil.e(TAG, "ob_bleOTA - IGNORE - got out-of-date trigger [" + trigger.getType() + "]");
                    return;
                }
                else if (SharedViewModel.TriggerType.done == trigger.getType()) {
                    mH.sendMessage(mH.obtainMessage(MSG.ble_ota.what, ARG1.done.getArg1(), 0));
                }
                else if (SharedViewModel.TriggerType.fail == trigger.getType()) {
                    strMsgFail = trigger.getMsg();
                    mH.sendMessage(mH.obtainMessage(MSG.ble_ota.what, ARG1.fail.getArg1(), 0));
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static handler reads the fragment through gSelf, so it is set before any message can
        // be sent.
        gSelf = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.ota_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view takes focus so the key listener below receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back is always consumed on key down; it leaves the page only when Step is idle,
                // otherwise a please-wait message is shown.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
                    if (mVs.getStep() == Step.idle) {
                        goBack();
                    }
                    else {
                        mH.sendMessage(mH.obtainMessage(MSG.show_message.what, 0, R.string.updating_please_wait, null));
                    }
                    return true;
                }
                return false;
            }
        } );

        // Scoped to the activity, so it is the same instance the BLE side uses for jobs and
        // triggers.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        mViewModel = new ViewModelProvider(this).get(OtaViewModel.class);
        boolean hasToolbar = mViewModel.getEntryFragment().isHasToolbar();
        setHasOptionsMenu(hasToolbar);

        // The button is visible only after ui_showLatestVersion found a different version, so
        // ota_latest is set when the download starts.
        binding.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mH.sendMessage(mH.obtainMessage(MSG.net_download.what, ARG1.start.getArg1(), 0));
            }
        });

    }

    private void goBack() {
        /*
         * When the parent is the scan page, go back to the page
         * bound to the scan flow instead.
         */
        EntryFragment ef;
        EntryFragment parent = getEF_parent();

        if (EntryFragment.Scan == parent) {
             ef = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        }
        else {
            ef = parent;
        }

        mSharedViewModel.setEntryFragmentNext(ef);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");

        // Registers this page as current and records the previous page as parent when the entry
        // fragment allows it, for use by goBack.
        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        EntryFragment ef_previous = mSharedViewModel.getPreviousEntryFragment();
        if (ef.isParentFragment(ef_previous)) {
            setEF_parent(ef_previous);
        }

        // Resets per-visit state on every start; msStartBleOTA survives only while Step is not
        // idle.
        mVs.init();
        mH.sendMessage(mH.obtainMessage(MSG.check_version.what));

        // Observing from onStart and removing in onStop keeps at most one registration for each
        // visible period.
        mSharedViewModel.getFlagBleOTA().observe(getViewLifecycleOwner(), mVs.ob_bleOTA);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        mSharedViewModel.getFlagBleOTA().removeObserver(mVs.ob_bleOTA);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages so none runs after the view is gone.
        mH.removeCallbacksAndMessages(null);
        if (gSelf == this) {
            gSelf = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean ret = false;
        // Home goes to the default parent page when idle; while busy the event is left unhandled
        // and a please-wait message is shown.
        if (item.getItemId() == android.R.id.home) {
            if (mVs.getStep() == Step.idle) {
                mSharedViewModel.setEntryFragmentNext(mViewModel.getEntryFragment().getDefaultParentFragment());
                ret = true;
            }
            else {
                LogUtil.i(TAG, "onOptionsItemSelected : not allow switch to other page when ota is on going.");
                mH.sendMessage(mH.obtainMessage(MSG.show_message.what, 0, R.string.updating_please_wait, null));
            }

        }
        return ret;
    }

    /**
     * Picks the entry with the highest version from a list the caller has checked is non-empty; a
     * single entry is returned as is.
     */
    OTA.Datum getLastestApproved(List<OTA.Datum> dl) {
        OTA.Datum latest = dl.get(0);
        List<String> ll = new ArrayList<>();

        if (dl.size() == 1) {
            return latest;
        }

        // collect all versions, then sort them numerically
        for (int i=0; i<dl.size(); i++) {
            ll.add(dl.get(i).getVersion());
        }

        // Each version keeps only digits and dots before comparing, and one that keeps nothing
        // counts as "0"; for example "v1.2.10" and "v1.2.9" become "1.2.10" and "1.2.9", which
        // sort in that numeric order.
        ll.sort((o1, o2) -> {
            String a = getNonStringVersionNum(o1);
            String b = getNonStringVersionNum(o2);
            a = a.isEmpty()? "0" : a;
            b = b.isEmpty()? "0" : b;
            return compareVersion(a, b);
        });

        // The first entry in server order whose version equals the highest sorted one wins, so
        // duplicates resolve to the earliest.
        for (int i=0; i<dl.size(); i++) {
            if (dl.get(i).getVersion().equals(ll.get(ll.size()-1))) {
                latest = dl.get(i);
                break;
            }
        }

        return latest;
    }

    /**
     * Compares dotted parts as integers from the left and returns the first difference; when all
     * shared parts match the longer string is greater, so "1.2" against "1.2.0" gives -1 and
     * "1.2.10" against "1.2.9" gives 1.
     */
    private int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.min(parts1.length, parts2.length);

        for (int i = 0; i < length; i++) {
            if (!parts1[i].equals(parts2[i])) {
                return Integer.parseInt(parts1[i]) - Integer.parseInt(parts2[i]);
            }
        }

        return parts1.length - parts2.length;
    }

    /**
     * Strips every character but digits and dots; null or empty input gives an empty string.
     */
    private String getNonStringVersionNum(String version) {
        StringBuilder sb = new StringBuilder();
        if (null != version && !version.isEmpty()) {
            for (int i = 0; i < version.length(); i++) {
                if (version.charAt(i) >= '0' && version.charAt(i) <= '9'
                        || version.charAt(i) == '.') {
                    sb.append(version.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Requests OTA entries for the current model with the approved status; the reply, even when
     * null, comes back as a net_getOTA_latest done message.
     */
    void startGetLatestVersionInfo() {
        String m = mVs.getModelName();
        String b = "";
        String s = OTA.Status.Approved.getAbbr();
        RunGetOTA na = RunGetOTA.createInstance(
                new RunAction.ResultCallback<RestRepository.NetGetOTA, OTA.Response>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetGetOTA src, OTA.Response result) {
                        mH.sendMessage(mH.obtainMessage(MSG.net_getOTA_latest.what,
                                ARG1.done.getArg1(), 0, result));
                    }
                }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), m, b, s);

        // Tied to the view lifecycle, so the request stops delivering once the view is destroyed.
        na.start(getViewLifecycleOwner());
    }

    /**
     * The repository fills the Vars LiveData, and ob_rxBin handles the single response under the
     * view lifecycle.
     */
    void startDownloadUpdateFile() {
        RestRepository.NetDownloadFile netDl = mSharedViewModel.getNetRepo().createInstance_downloadFile(mVs.getRx());
        netDl.setup(mVs.ota_latest.getUrl());
        netDl.getResponse().observe(getViewLifecycleOwner(), mVs.ob_rxBin);
        netDl.run();
    }

    /**
     * Stores the chosen entry in shared data, then asks the activity through a pass message to add
     * the ota_update BLE job.
     */
    void ota_addJob() {
        mSharedViewModel.getSelfData().setDatumOTA(gSelf.mVs.ota_latest);

        int jobId = BleJob.ota_update.getId();
        mSharedViewModel.setPassMsg(new PassMsg(MainActivity.MSG.add_ble_job.getWhat(), jobId, 0, null));
        // Stamped after the job is queued; only triggers at or after this time are taken as this
        // update's result.
        mVs.msStartBleOTA = System.currentTimeMillis();
    }

    /**
     * Handler message codes; getInstance maps a raw what back, returning null when none match.
     */
    enum MSG {
        check_version(10)
        , net_getOTA_latest(20)
        , net_download(21)
        , ble_ota(22)
        , show_message(100)
        ;

        final int what;

        MSG(int what) {
            this.what = what;
        }

        public static MSG getInstance(int what) {
            MSG l = null;
            for (MSG e : values()) {
                if (e.what == what) {
                    l = e;
                    break;
                }
            }
            return l;
        }

    }

    /**
     * Phase codes carried in arg1; an unmatched value maps to null.
     */
    enum ARG1 {
        start(10)
        , done(20)
        , fail(40)
        ;

        final int arg1;
        ARG1(int arg1) {
            this.arg1 = arg1;
        }

        public int getArg1() {
            return arg1;
        }

        public static ARG1 getInstance(int arg1) {
            ARG1 l = null;
            for (ARG1 e : values()) {
                if (e.getArg1() == arg1) {
                    l = e;
                    break;
                }
            }
            return l;
        }
    }

    /**
     * Update progress; anything but idle blocks leaving the page.
     */
    enum Step {
        idle(0)
        , downlaod_file(10)
        , run_ble_ota(11)
        ;

        final int id;
        Step(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
