/*
 * Feedback screen that lets the user send the newest app log along with phone and device details.
 * The Send button is enabled only while the detail text is non-blank. Pressing it builds an AppLog
 * in uploadAppLog, shows a waiting dialog and hands the log to the shared view model, and the
 * response comes back through the LiveData observed in subscribe. The dialog start time and cancel
 * flag tie these steps together: the result is shown no sooner than 1200 ms after the dialog
 * opened, and a cancel button appears after 5000 ms. Pending timers live in mDisposables and are
 * dropped in onStop.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.FeedbackFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.data.AppLog;
import com.mirodex.store.ntxcalendar.rest.data.DeviceInfo;
import com.mirodex.store.ntxcalendar.rest.data.Parameter;
import com.mirodex.store.ntxcalendar.rest.data.PhoneInfo;
import com.mirodex.store.ntxcalendar.ui.Event;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.WaitingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FeedbackFragment extends SubFragment {
    private final String TAG = FeedbackFragment.class.getSimpleName();
    /**
     * Milliseconds the waiting dialog runs before its cancel button is revealed; read only by
     * showWaitingDialog.
     */
    private final long DELAY_TO_SHOW_CANCEL_BUTTON = 5000;

    private FeedbackFragmentBinding binding;
    /**
     * Entry this fragment represents, resolved once in the constructor; it decides whether the
     * toolbar menu is shown and is published to the shared view model in onStart.
     */
    private final EntryFragment mEf;
    private SharedViewModel mSharedViewModel;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private WaitingDialog mWaitingDialog;
    /**
     * Wall-clock time the waiting dialog was last shown; the response handler measures its minimum
     * display time from here.
     */
    private long mDialogStartTime = 0L;
    /**
     * Set by the dialog's cancel button and reset at the start of every upload; while true, an
     * arriving response is ignored.
     */
    private boolean mUploadCancelled = false;
    private boolean mResponsePending = false;
    private Response<ResponseBody> mPendingResponse;

    public FeedbackFragment() {
        mEf = EntryFragment.getEntryFragment(EntryFragment.FeedBack.getNo());
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FeedbackFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the same instance is shared with other fragments; it must be
        // set before the listeners and observer below, which read it.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        setHasOptionsMenu(mEf.isHasToolbar());
        setupUiListeners();
        subscribe();

        loadInfo();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home; any other item is left unhandled by
        // returning false.
        if (itemId == android.R.id.home) {
            goBack();
            return true;
        }
        return false;
    }

    private void goBack() {
        EntryFragment ef_parent = getEF_parent();
        // When getEF_parent returns null, navigation falls back to UserSetup.
        if (ef_parent == null) ef_parent = EntryFragment.UserSetup;
        mSharedViewModel.setEntryFragmentNext(ef_parent);
    }

    private void setupUiListeners() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, e.g. "   " keeps Send disabled.
                if (s.toString().trim().isEmpty()) {
                    binding.btnSend.setEnabled(false);
                } else {
                    binding.btnSend.setEnabled(true);
                }
            }
        };
        binding.editDetail.addTextChangedListener(watcher);

        binding.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkInputField())
                    return;
                // The active device may be null; uploadAppLog then sends empty device fields.
                uploadAppLog(mSharedViewModel.getActiveDevice());
            }
        });
    }

    private void subscribe() {
        mSharedViewModel.getUploadAppLogResponse().observe(
                getViewLifecycleOwner(),
                new Observer<Event<Response<ResponseBody>>>() {
                    @Override
                    public void onChanged(Event<Response<ResponseBody>> event) {
                        // An event whose content was already taken is skipped, so a value
                        // delivered to the observer again does not update the UI twice.
                        if (event.getHasBeenHandled()) {
                            return;
                        }

                        // After the user cancels, the late response is dropped without touching
                        // the UI; the cancel button has already dismissed the dialog.
                        if (mUploadCancelled) {
                            Log.i(TAG, "Upload cancelled");
                            return;
                        }

                        Response<ResponseBody> response = event.getContentIfNotHandled();
                        mPendingResponse = response;
                        mResponsePending = true;
                        // Keeps the waiting dialog up for at least 1200 ms after it opened before
                        // reporting the result.
                        updateUiWithDelay(response, mDialogStartTime, 1200);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment becomes visible, so the shared view model reflects this
        // screen as the current entry.
        mSharedViewModel.setEntryFragment(mEf);
        // Restarts the timers dropped in onStop while the waiting dialog is still up.
        if (mWaitingDialog != null && mWaitingDialog.isAdded() && !mUploadCancelled) {
            delayToShowCancelButton(Math.max(0,
                    mDialogStartTime + DELAY_TO_SHOW_CANCEL_BUTTON - System.currentTimeMillis()));
            if (mResponsePending) {
                updateUiWithDelay(mPendingResponse, mDialogStartTime, 1200);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending delayed UI update and cancel-button timer so their callbacks do not
        // run after the fragment stops.
        mDisposables.clear();
    }

    private void loadInfo() {
        // Email is prefilled only for a logged-in account; model and OS code name are always
        // filled and stay editable.
        if (mSharedViewModel.getAccount().isUserLogin()) {
            binding.editEmail.setText(mSharedViewModel.getAccount().getEmail());
        }

        binding.editPhoneModel.setText(Build.MODEL);
        binding.editOsVersion.setText(getCodeName());
    }

    public void uploadAppLog(final Device device) {
        // Ends up holding an object that maps the newest log file's name to its contents, unless
        // there are no log files or reading fails, and then one with the user's email and detail.
        JSONArray jsonArrayLog = new JSONArray();
        File[] files = LogUtil.getLogFileList(requireContext());
        if (files.length > 0) {
            // Sort by name, descending
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return rhs.getName().compareTo(lhs.getName());
                }
            });
            // Only upload the newest one.
            File file = files[0];
            try {
                String strLog = LogUtil.readStringFromFile(file);
                JSONObject jsonFileLog = new JSONObject();
                jsonFileLog.put(file.getName(), strLog);
                jsonArrayLog.put(jsonFileLog);
            } catch (Exception e) {
                // A read failure is only logged; the upload still goes ahead with an empty log
                // array.
                LogUtil.e(TAG, e.toString());
            }
        }
        try {
            JSONObject jsonFeedback = new JSONObject();
            jsonFeedback.put("Email", binding.editEmail.getText().toString());
            jsonFeedback.put("Detail", binding.editDetail.getText().toString());
            jsonArrayLog.put(jsonFeedback);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }

        // OS version and model are read back from the edit fields, so whatever the user typed
        // there is what gets sent.
        PhoneInfo phoneInfo = new PhoneInfo("Android",
                binding.editOsVersion.getText().toString(),
                Build.MANUFACTURER,
                binding.editPhoneModel.getText().toString());
        DeviceInfo deviceInfo;
        // Without an active device, the MAC, serial and version fields are sent as empty strings.
        if (device == null) {
            deviceInfo = new DeviceInfo("P7320E", "", "", "");
        } else {
            deviceInfo = new DeviceInfo("P7320E",
                    device.getMac().toString(":", true),
                    device.getSn(),
                    device.getVersion());
        }
        Parameter parameter = new Parameter("0.0.48", phoneInfo, deviceInfo);

        AppLog log = new AppLog(parameter.toString(),
                jsonArrayLog.toString(), 0, "-1");
        // The dialog is shown and the cancel flag cleared before the request starts, so the start
        // time is set before any response can arrive and an earlier cancel cannot suppress this
        // one.
        showWaitingDialog();
        mUploadCancelled = false;
        mSharedViewModel.uploadAppLog(log);
    }

    /* Name of the Build.VERSION_CODES field matching the running SDK level */
    private String getCodeName() {
        // Stays UNKNOWN when no public field equals the running SDK level; if several match, the
        // last one in getFields order wins.
        String codeName = "UNKNOWN";
        Field[] versions = Build.VERSION_CODES.class.getFields();
        for (Field version : versions) {
            try {
                // The fields are static, so the argument passed to getInt is ignored.
                if (version.getInt(Build.VERSION_CODES.class) == Build.VERSION.SDK_INT) {
                    codeName = version.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return codeName;
    }

    private void showWaitingDialog() {
        // The dialog is built once and reused on later sends; its callback treats button 0 as
        // cancel.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(getString(R.string.sending_log),
                    getString(R.string.cancel),
                    new BaseDialogFragment.Callback() {
                        @Override
                        public void onDialogButtonClick(BaseDialogFragment dlg, int selected) {
                            if (selected == 0) {
                                mUploadCancelled = true;
                                dismissWaitingDialog();
                            }
                        }
                    }, null);
            // Not cancelable, so only the cancel button or the result handler closes the dialog.
            mWaitingDialog.setCancelable(false);
        }
        mDialogStartTime = System.currentTimeMillis();
        // The timer starts before show, and the button is revealed only if the dialog is still
        // visible when the timer fires.
        delayToShowCancelButton(DELAY_TO_SHOW_CANCEL_BUTTON);
        mWaitingDialog.show(getParentFragmentManager(), "WaitingDialog");
    }

    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * <p>delay milliseconds to update UI.
     *
     * @param response  response
     * @param time      milliseconds
     * @param startTime start time
     */
    private void updateUiWithDelay(Response<ResponseBody> response, long startTime, final long time) {
        // Example: dialog shown at 1000 and response at 1500 with time 1200 gives 500 elapsed, so
        // the update waits 1000 + 1200 - 1500 = 700 ms; a response at 2300 (1300 elapsed) updates
        // at once.
        long passMilliseconds = System.currentTimeMillis() - startTime;
        if (passMilliseconds >= time) {
            _updateUI(response);
            return;
        }

        long milliseconds = startTime + time - System.currentTimeMillis();

        // Counts 1 ms ticks and acts only on completion, which comes after about milliseconds
        // ticks; the result is then applied on the main thread.
        Disposable d = Observable.interval(1, TimeUnit.MILLISECONDS)
                .take(milliseconds)
                .doOnComplete(() -> {
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                }, throwable -> {
                }, () -> {
                    _updateUI(response);
                });
        mDisposables.add(d);
    }

    /**
     * delay milliseconds to show Cancel button on the Send log dialog.
     *
     * @param time milliseconds
     */
    private void delayToShowCancelButton(final long time) {
        long milliseconds = time;

        Disposable d = Observable.interval(1, TimeUnit.MILLISECONDS)
                .take(milliseconds)
                .doOnComplete(() -> {
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                }, throwable -> {
                }, () -> {
                    showDialogCancelButton();
                });
        mDisposables.add(d);
    }

    private void _updateUI(Response<ResponseBody> response) {
        // The dialog is dismissed on every outcome before the snackbar is shown.
        mResponsePending = false;
        mPendingResponse = null;
        dismissWaitingDialog();

        if (response == null) {
            Snackbar.make(binding.btnSend, R.string.send_fail, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Only status 200 counts as success; any other code, including other 2xx codes, reports
        // failure.
        if (response.code() != 200) {
            Snackbar.make(binding.btnSend, R.string.send_fail, Snackbar.LENGTH_SHORT).show();
            return;
        }

        Snackbar.make(binding.btnSend, R.string.send_success, Snackbar.LENGTH_SHORT).show();
        LogUtil.d(TAG, "Upload log success");
        // Clearing the detail disables Send again through the text watcher; email and device
        // fields are kept.
        binding.editDetail.setText("");
    }

    private void showDialogCancelButton() {
        // Skipped when the dialog was already dismissed, e.g. when the response arrived within the
        // 5000 ms delay.
        if (mWaitingDialog != null && mWaitingDialog.isVisible()) {
            mWaitingDialog.showCancelButton(true);
        }
    }

    private void hideDialogCancelButton() {
        if (mWaitingDialog != null && mWaitingDialog.isVisible()) {
            mWaitingDialog.showCancelButton(false);
        }
    }

    private boolean checkInputField() {
        // Returns true unconditionally, so the click handler never stops here.
        return true;
    }
}
