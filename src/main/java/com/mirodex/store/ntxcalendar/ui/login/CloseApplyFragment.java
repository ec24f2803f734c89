/*
 * Runs the final account-closing step. The user reads a bundled notice, ticks agreement and
 * confirms in a dialog; the app then sends a close request, logs out and returns to UserSetup.
 * Every step is a Message to the main-thread ApplyHandler. The handler reaches the live fragment
 * through the static gSelf and dispatches by MSG and ARG1 codes to the Vars helpers. The request
 * result returns through CloseApplyViewModel's LiveData to ob_respCloseAccount, which posts ok or
 * fail. Ok publishes a logout trigger on SharedViewModel, and its done trigger navigates away.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CloseApplyFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.CloseAccount;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunCloseAccount;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogWithPermission;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class CloseApplyFragment extends SubFragment {
    private static final String TAG = CloseApplyFragment.class.getSimpleName();

    /**
     * The static ApplyHandler reaches the fragment through this handle. It is set in onCreateView,
     * so it points at the most recently created view.
     */
    private static CloseApplyFragment gSelf;
    private CloseApplyViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    private CloseApplyFragmentBinding binding;

    Vars mVs = new Vars();
    /**
     * Bound to the main looper, so every handled step, UI updates included, runs on the main
     * thread whatever thread sent the message.
     */
    ApplyHandler mH =  new ApplyHandler(Looper.getMainLooper());


    /**
     * Codes for Message.what; the values only need to be distinct.
     */
    static enum MSG {
        net_closeAccount(10),
        user_logout(20),
        dlg_msg(100),
        debug_closeAccount(200);

        final int what;
        MSG(int what) {
            this.what = what;
        }

        /**
         * Linear lookup of a what code. An unknown code yields null, which matches no branch in
         * handleMessage, so the message is ignored.
         */
        public static MSG getInstance(int what) {
            for (MSG msg : MSG.values()) {
                if (msg.what == what) return msg;
            }
            return null;
        }
    }
    /**
     * Sub-step codes carried in Message.arg1.
     */
    static enum ARG1 {
        start(1),
        done(2),
        ok(3),
        fail(4);

        final int arg1;
        ARG1(int arg1) {
            this.arg1 = arg1;
        }
        /**
         * Returns null for unknown values, such as the 0 sent with dlg_msg.
         */
        public static ARG1 getArg1(int arg1) {
            for(ARG1 arg : ARG1.values()) {
                if (arg.arg1 == arg1) return arg;
            }
            return null;
        }
    }



    public static CloseApplyFragment newInstance() {
        return new CloseApplyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gSelf = this;

        binding = DataBindingUtil.inflate(inflater, R.layout.close_apply_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(CloseApplyViewModel.class);


        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());





        // The notice page is loaded from a bundled asset URL built from the context.
        String safeUrl = Constant.AssetHtml.closed.getUrl(getContext());
        binding.wv.loadUrl(safeUrl);




        setupUiListeners();
        subscribe();
    }










    private void setupUiListeners() {
        // Delete can only be used while the agreement box is ticked.
        binding.chkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.btnDelete.setEnabled(isChecked);
            }
        });


        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK starts the request; cancel, or dismissing the dialog by back, leaves the
                // screen unchanged.
                final DialogWithPermission pDialog = new DialogWithPermission(getActivity(),
                        R.style.PermissionXDefaultDialog);

                pDialog.setCancelable(true);
                pDialog.show();
                pDialog.setPermissionLayout(false);
                pDialog.setTitleText(getString(R.string.account_delete_check));
                pDialog.setMessageText(getString(R.string.account_delete_message));
                pDialog.setCallback(new DialogWithPermission.Callback() {
                    @Override
                    public void onOkClick() {
                        // Posts net_closeAccount/start so the request begins from the handler,
                        // like every other step.
                        mH.sendMessage(
                                mH.obtainMessage(MSG.net_closeAccount.what, ARG1.start.arg1, 0));

                        pDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        pDialog.dismiss();
                    }
                });

            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();

        // Registers this screen as current, then resets flags and UI so a return to the screen
        // starts from an idle state, unless the close request or logout is still under way.
        EntryFragment ef_agent = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef_agent);


        if (mVs.isFlagBackEnable())
            mVs.ui_init();


        // Observers are added in onStart and removed in onStop, so responses and logout triggers
        // are acted on only while the screen is started.
        mViewModel.getRespCloseAccount().observe(getViewLifecycleOwner(), mVs.ob_respCloseAccount);
        mSharedViewModel.getFlagLogout().observe(getViewLifecycleOwner(), mVs.ob_flagLogout);



        // The button is disabled explicitly because setChecked(false) fires no change listener
        // when the box is already unchecked.
        binding.btnDelete.setEnabled(false);
        binding.chkAgree.setChecked(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        mViewModel.getRespCloseAccount().removeObserver(mVs.ob_respCloseAccount);
        mSharedViewModel.getFlagLogout().removeObserver(mVs.ob_flagLogout);
    }

    @Override
    public void onDestroy() {
        mH.removeCallbacksAndMessages(null);
        if (gSelf == this)
            gSelf = null;
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(android.R.id.home == item.getItemId()) {
            // Back is refused from startNetCloseAccount until accountClose_fail or the next init
            // resets flagBackEnable.
            if(mVs.isFlagBackEnable()) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.CloseNotice);
            } else {
                LogUtil.w(TAG, "onOptionsItemSelected - closing account, not allow go back !");
            }

            return true;
        }

        return false;
    }



    /**
     * Holds the close-flow state and steps; the handler calls these by message rather than the UI
     * listeners calling them.
     */
    class Vars {

        public Vars() {
            init();
        }

        /**
         * Resets to idle: back allowed and no logout pending. Called from the constructor and from
         * each ui_init.
         */
        public void init() {
            setFlagBackEnable(true);
            triggerLogout = null;
        }

        public void ui_init() {
            init();

            binding.chkAgree.setChecked(false);
            binding.btnDelete.setVisibility(View.VISIBLE);
        }


        public boolean isFlagBackEnable() {
            return flagBackEnable;
        }
        public void setFlagBackEnable(boolean flagBackEnable) {
            this.flagBackEnable = flagBackEnable;
        }
        boolean flagBackEnable;


        /**
         * Last step: once the shared logout reports done, go to UserSetup.
         */
        void appLogout_done() {

            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
        }
        /**
         * Stores the trigger before publishing it, so ob_flagLogout can tell a done reply to this
         * request from one it did not ask for.
         */
        void appLogout_start() {

            triggerLogout = new SharedViewModel.Trigger(SharedViewModel.TriggerType.start);
            mSharedViewModel.setFlagLogout(triggerLogout);
        }
        /**
         * Failure path: the button shows again and back is allowed, so the user can retry or
         * leave.
         */
        void accountClose_fail() {
            ////recover UI for user modify account info again.
            binding.btnDelete.setVisibility(View.VISIBLE);
            setFlagBackEnable(true);
        }

        /**
         * Success passes to logout through the handler instead of calling appLogout_start
         * directly, so all steps stay in one ordered queue.
         */
        void accountClose_ok() {
            mH.sendMessage(
                    mH.obtainMessage(MSG.user_logout.what, ARG1.start.arg1, 0));
        }
        SharedViewModel.Trigger triggerLogout;


        /**
         * First it locks the UI. It then builds the request from the shared self data's
         * close-account JSON and the account token, and starts RunCloseAccount bound to the view
         * lifecycle owner. The callback only stores the response; ob_respCloseAccount decides what
         * follows.
         */
        void startNetCloseAccount() {
            //only use once, recover only if fail.
            binding.btnDelete.setVisibility(View.INVISIBLE);
            setFlagBackEnable(false);



            ////Prep request.
            CloseAccount.PJson pJsonSrc = mSharedViewModel.getSelfData().getPJson_closeAccount();
            LogUtil.i(TAG, "startNetCloseAccount : " + pJsonSrc.toString());
            String token = mSharedViewModel.getAccount().getToken();
            RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> cb =
                    new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {

                @Override
                public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                    // The view model uses postValue, so this callback may run on any thread.
                    mViewModel.setRespCloseAccount(resp);
                }
            };
            RunAction run = RunCloseAccount.createInstance(
                    cb, mSharedViewModel.getNetRepo(),
                    token, pJsonSrc.getMemo(), pJsonSrc.getItemID());

            run.start(getViewLifecycleOwner());
        }



        /**
         * Acts only on done triggers; start and any other type is just logged.
         */
        public Observer<SharedViewModel.Trigger> ob_flagLogout =
                new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                LogUtil.w(TAG,"ob_flagLogout : " + trigger.getType());

                if(SharedViewModel.TriggerType.done == trigger.getType()) {
                    // triggerLogout is null unless appLogout_start has run since the last init, so
                    // a done trigger this screen did not request is dropped.
                    if(null == mVs.triggerLogout) {
                        LogUtil.e(TAG, "ob_flagLogout : got out-of-date trigger <" + trigger.getType() + ">");
                        return;
                    }

                    mH.sendMessage(
                            mH.obtainMessage(MSG.user_logout.what, ARG1.done.arg1, 0));
                }
            }
        };

        /**
         * Null means no network: a dialog appears and the flow fails. A result other than 1 shows
         * the server message and fails. Result 1 moves on to ok. For example, result -1 with a
         * message shows that message and brings the button back.
         */
        public Observer<Common.Response> ob_respCloseAccount = new Observer<Common.Response>() {
            @Override
            public void onChanged(Common.Response resp) {
                if(null == resp) {
                    String msg = getString(R.string.network_not_available);
                    mH.sendMessage(
                            mH.obtainMessage(MSG.dlg_msg.what, 0, 0, msg));

                    mH.sendMessage(
                            mH.obtainMessage(MSG.net_closeAccount.what, ARG1.fail.arg1, 0));

                    return;
                }

                if(1 != resp.getResult()) {
                    String msg = resp.getMessage();
                    mH.sendMessage(
                            mH.obtainMessage(MSG.dlg_msg.what, 0, 0, msg));
                    mH.sendMessage(
                            mH.obtainMessage(MSG.net_closeAccount.what, ARG1.fail.arg1, 0));

                    return;
                }


                mH.sendMessage(
                        mH.obtainMessage(MSG.net_closeAccount.what, ARG1.ok.arg1, 0));

            }
        };


    }

    ////message handleMsg centralization.
    static class ApplyHandler extends Handler {
        public ApplyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Both codes are decoded once; a null from either lookup falls through every test
            // below.
            MSG msgId = MSG.getInstance(msg.what);
            ARG1 arg1 = ARG1.getArg1(msg.arg1);
            // The do/while(false) lets each matched case break out and skip the remaining checks.
            do {
                if (MSG.net_closeAccount == msgId) {
                    LogUtil.i(TAG, msgId + ": " + arg1);
                    if (ARG1.start == arg1) {
                        gSelf.mVs.startNetCloseAccount();
                        break;
                    }
                    if (ARG1.ok == arg1) {
                        gSelf.mVs.accountClose_ok();
                        break;
                    }
                    if (ARG1.fail == arg1) {
                        gSelf.mVs.accountClose_fail();
                        break;
                    }
                }

                if (MSG.user_logout == msgId) {
                    LogUtil.i(TAG, msgId + ": " + arg1);
                    if (ARG1.start == arg1) {
                        gSelf.mVs.appLogout_start();
                        break;
                    }
                    if (ARG1.done == arg1) {
                        gSelf.mVs.appLogout_done();
                        break;
                    }
                }

                if (MSG.dlg_msg == msgId) {
                    //do not use arg1 in this msgId.
                    String strMsg = (String) msg.obj;
                    LogUtil.i(TAG, msgId + ": " + strMsg);

                    // Built from gSelf's context and inflater, so it shows over the current
                    // fragment's screen.
                    MsgDialog dlg = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                    dlg.setCancelable(true);
                    dlg.setAlertMsg(strMsg);
                    dlg.show();
                    break;
                }

                if (MSG.debug_closeAccount == msgId) {
                    //simulate a close-account response; arg2 == 0 on fail means no response.
                    if (ARG1.ok == arg1) {
                        // Feeds the view model so the real observer path runs; result 1 is the
                        // only value ob_respCloseAccount treats as success.
                        Common.Response resp = new Common.Response();
                        resp.setup(1, "app debug ok ui.");
                        gSelf.mViewModel.setRespCloseAccount(resp);
                        break;
                    }
                    if (ARG1.fail == arg1) {
                        if (msg.arg2 == 0) {
                            gSelf.mViewModel.setRespCloseAccount(null);
                        } else {
                            // Any non-zero arg2 gives result -1, which the observer treats as a
                            // server failure and shows this message.
                            Common.Response resp = new Common.Response();
                            resp.setup(-1, "app debug failed ui.");
                            gSelf.mViewModel.setRespCloseAccount(resp);
                        }
                        break;
                    }
                }
            } while(false);
        }
    }

    private void subscribe() {

    }
}
