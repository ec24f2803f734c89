/*
 * Drives the sign-up screen: it checks four text fields, stores them in SignUpViewModel, then
 * builds and runs a RestRepository.NetSignUp and reacts to its single response. On a result of 1
 * the entered email is copied into the shared Account and navigation moves to EmailVerify; on any
 * other result the server message goes into the view model's result LiveData, which subscribe()
 * shows in tvErr. The sign-up button starts SignUpHandler, which chains the steps as messages on
 * the main looper: field check, privacy dialog, membership dialog, then the network call. Each
 * dialog answer comes back as a message whose arg2 carries the choice. The back key, the
 * action-bar home icon and the login link all navigate by setting the next EntryFragment on the
 * SharedViewModel.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.content.Context;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.SignUpFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.SignUp;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogWebview;

public class SignUpFragment extends SubFragment {
    private static final String TAG = "SignUpFragment";

    /**
     * Counter that gives each RunSignUp a distinct id for its log line; the first instance gets 1
     * because the increment runs before the value is read.
     */
    private static int gTestObjCnt = 0;
    /**
     * Set in onCreateView; the static SignUpHandler has no reference of its own to the fragment,
     * so every message it handles acts on whichever instance last created its view.
     */
    private static SignUpFragment gSelf;
    /**
     * One-shot observer: it builds its own NetSignUp from the fields already stored in the view
     * model, so readyToSignUp must have succeeded before it is constructed.
     */
    class RunSignUp implements Observer<SignUp.Response> {
        int mId = ++gTestObjCnt;
        RestRepository.NetSignUp netSignUp;
        public RunSignUp(RestRepository repo) {
            netSignUp = mViewModel.setup_netSignUp(repo);
        }
        void startSignUp() {
            // The observer is tied to the view lifecycle, so LiveData stops delivering to it once
            // the view is destroyed.
            netSignUp.getResponse().observe(getViewLifecycleOwner(), this);
            netSignUp.run();
        }
        @Override
        public void onChanged(SignUp.Response response) {
            int result = response.getResult();
            String message = response.getMessage();
            // unregister this observer here
            netSignUp.getResponse().removeObserver(this);

            LogUtil.i(TAG, "signup["+mId+"] result="+result+" message="+message);
            if (1 == result){
                Account account = mSharedViewModel.getAccount();
                mViewModel.updateLoginFields(account);

                mSharedViewModel.setEntryFragmentNext(EntryFragment.EmailVerify);
            } else {
                mViewModel.setResult(message);

                // Clears the email that readyToSignUp stored for verification, since no account
                // was created.
                mSharedViewModel.getSelfData().setEmailVerify("");
            }
        }
    }
    /**
     * Message.what codes for the sign-up steps; getMSG returns null for any other code, and null
     * matches no branch in handleMessage, so such messages are ignored.
     */
    enum Msg {
        check_ready(10), check_privacy(100), check_membership(101), run_sign_up(200),
        ;
        final int what;
        Msg(int what) { this.what = what; }
        public static Msg getMSG(int what) {
            for (Msg msg:values())
                if (msg.what == what) return msg;
            return null;
        }
    }
    /**
     * Carried in Message.arg1: start opens a step's dialog, done reports its outcome with arg2 set
     * to 1 for accepted and 0 for declined.
     */
    enum Arg {
        start(1), done(10),
        ;
        final int arg1;
        Arg(int arg1) { this.arg1 = arg1; }
        public int getArg1() { return arg1; }
        public static Arg getInstance(int arg1) {
            for (Arg arg:values())
                if (arg.arg1 == arg1) return arg;
            return null;
        }
    }
    // Sign-up flow: check fields, then privacy policy, then membership terms, then run sign up.
    static class SignUpHandler extends Handler {
        public SignUpHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Example trace: what=10 passes the field check and sends what=100 with arg1=1, which
            // opens the privacy dialog; agreeing returns what=100, arg1=10, arg2=1, which sends
            // what=101 with arg1=1; agreeing again sends what=200, which starts the network call.
            if (null == gSelf) return;
            Msg msgType = Msg.getMSG(msg.what);
            Arg arg = Arg.getInstance(msg.arg1);
            if (Msg.check_ready == msgType) {
                if (gSelf.mUi.checkReadyToSignUp()) {
                    this.sendMessage(this.obtainMessage(Msg.check_privacy.what
                            , Arg.start.getArg1()
                            , 0));
                }
            } else if (Msg.check_privacy == msgType) {
                if (Arg.start == arg) {
                    gSelf.mUi.checkAgreement(Constant.AssetHtml.privacy);
                } else if (Arg.done == arg) {
                    boolean isAccepted = (1 == msg.arg2);
                    if (isAccepted) {
                        this.sendMessage(this.obtainMessage(Msg.check_membership.what
                                , Arg.start.getArg1()
                                , 0));
                    } else {
                        // A declined dialog shows the error and sends nothing, so the chain stops
                        // here until it is started again.
                        gSelf.mUi.setErrText(Result_CheckReadyToSignUp.privacy_not_accepted
                                .getErrText(gSelf.getContext()));
                    }
                }
            } else if (Msg.check_membership == msgType) {
                if (Arg.start == arg) {
                    gSelf.mUi.checkAgreement(Constant.AssetHtml.membership);
                } else if (Arg.done == arg) {
                    boolean isAccepted = (1 == msg.arg2);
                    if (isAccepted) {
                        this.sendMessage(this.obtainMessage(Msg.run_sign_up.what));
                    } else {
                        gSelf.mUi.setErrText(Result_CheckReadyToSignUp.membership_not_accepted
                                .getErrText(gSelf.getContext()));
                    }
                }
            } else if (Msg.run_sign_up == msgType) {
                gSelf.mUi.startNetSignUp();
            }

        }
    }
    /**
     * Bound to the main looper so every step runs on the UI thread, where it touches views and
     * shows dialogs.
     */
    SignUpHandler mHandler = new SignUpHandler(Looper.getMainLooper());
    class Ui {
        void init() {};
        /**
         * Shows the agreement page in a DialogWebview; the answer is not returned here but posted
         * to mHandler as a done message, with html choosing which step receives it.
         */
        void checkAgreement(Constant.AssetHtml html) {
            DialogWebview dlg = DialogWebview.newInstance(new DialogWebview.Callback() {
                @Override
                public String onRequestTitle() {
                    return null;
                }
                @Override
                public String onRequestUrl() {
                    String url = html.getUrl(getContext());
                    LogUtil.i(TAG, "onRequestUrl ["+url+"]");
                    return url;
                }

                @Override
                public void onNotifyResult(DialogWebview dlg, boolean isAgree) {
                    LogUtil.i(TAG, "onNotifyResult : isAgree="+isAgree);
                    Msg msg = null;
                    if (Constant.AssetHtml.privacy == html)
                        msg = Msg.check_privacy;
                    else if (Constant.AssetHtml.membership == html)
                        msg = Msg.check_membership;
                    // Any AssetHtml other than privacy or membership leaves msg null, so that
                    // answer is dropped.
                    if (null != msg)
                        mHandler.sendMessage(mHandler.obtainMessage(msg.what,
                            Arg.done.getArg1(), isAgree ? 1 : 0));
                }
            });
            dlg.show(getParentFragmentManager(), "Agreement");
        }
        void setErrText(String text) {
            binding.tvErr.setText(text);
        }
        /**
         * Runs the field check and writes a failure's text into tvErr.
         */
        boolean checkReadyToSignUp() {
            Result_CheckReadyToSignUp result = readyToSignUp();
            if (Result_CheckReadyToSignUp.ready != result) {
                LogUtil.e(TAG, "checkReadyToSignUp : failed ["+result+"]");
                binding.tvErr.setText(result.getErrText(getContext()));
                return false;
            }
            return true;
        }
        /**
         * Reads the repository from the shared view model, so the request uses whatever
         * RestRepository the activity-scoped model holds.
         */
        void startNetSignUp() {
            LogUtil.i(TAG, "start run sign up !");
            RestRepository netRepo = mSharedViewModel.getNetRepo();
            new RunSignUp(netRepo).startSignUp();
        }
    }
    Ui mUi = new Ui();

    private SignUpViewModel mViewModel;
    private SharedViewModel mSharedViewModel;
    private SignUpFragmentBinding binding;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Written before inflating so the handler reaches this instance as soon as the view
        // exists.
        gSelf = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.sign_up_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gSelf == this)
            gSelf = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus in touch mode lets the root view receive key events; back on ACTION_DOWN returns
        // true, so the press is consumed here and handled only by goBack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        } );

        setHasOptionsMenu(true);

        // Activity scope shares navigation and account state with the other entry screens; the
        // fragment scope keeps the sign-up fields local to this screen.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(SignUpViewModel.class);


        // Must follow the two view model lookups, because the listeners and the observer use both
        // models.
        setupUiListeners();
        subscribe();
    }
    private void goBack() {
        // Returns to the parent recorded in onStart; when that parent is Scan, the target stored
        // by the scan binding is used instead.
        EntryFragment ef_parent = getEF_parent();
        if (EntryFragment.Scan == ef_parent) {
            ef_parent = this.mSharedViewModel.getSelfData().getEf_parent_bindScan();
        }
        mSharedViewModel.setEntryFragmentNext(ef_parent);
    }

    private void subscribe() {
        // Shows every message posted through SignUpViewModel.setResult, including the server's
        // failure message.
        Observer ob_result = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                LogUtil.i(TAG, "ob_result : " + result);
                mUi.setErrText(result);
            }
        };
        mViewModel.getResult().observe(getViewLifecycleOwner(), ob_result);
    }

    private void setupUiListeners() {

        // Runs validation and then the network call directly, without the agreement dialogs of
        // SignUpHandler.
        binding.btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chain: field check, privacy and membership agreement, sign up.
                mHandler.sendMessage(mHandler.obtainMessage(Msg.check_ready.what));
            }
        });
        binding.tvAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
            }
        });
    }


    /**
     * Each outcome pairs a numeric id with an error-string resource; ready uses -1, so its
     * getErrText returns an empty string.
     */
    enum Result_CheckReadyToSignUp {
        ready(1, -1),
        invalid_email(2, R.string.invalid_email),
        invalid_username(3, R.string.invalid_username),
        invalid_password(4, R.string.invalid_password),
        confirmPassword_not_match(5, R.string.failed_to_confirm_password),
        confirmPassword_empty(6, R.string.password_empty),
        privacy_not_accepted(10, R.string.please_accept_the_privacy_policy),
        membership_not_accepted(11, R.string.please_accept_the_membership_terms),
        ;
        final int id;
        final int resId;
        Result_CheckReadyToSignUp(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }
        String getErrText(Context context) {
            String text = "";
            if (-1 != this.resId)
                text = context.getString(this.resId);
            return text;
        }
    }
    /**
     * Checks fields in a fixed order and returns the first failure; the fields are stored only
     * when all checks pass. Example: email filled and username empty gives invalid_username, and
     * nothing is saved.
     */
    private Result_CheckReadyToSignUp readyToSignUp() {
        Result_CheckReadyToSignUp result = Result_CheckReadyToSignUp.ready;
        String email = Utility.getTextInputEditorText(binding.tvEmail);
        if (0 == email.length()) {
            result = Result_CheckReadyToSignUp.invalid_email;
            return result;
        }
        String username = Utility.getTextInputEditorText(binding.tvUsername);
        if (0 == username.length()) {
            result = Result_CheckReadyToSignUp.invalid_username;
            return result;
        }
        String password = Utility.getTextInputEditorText(binding.tvPassword);
        if (0 == password.length()) {
            result = Result_CheckReadyToSignUp.invalid_password;
            return result;
        }
        String confirmPassword = Utility.getTextInputEditorText(binding.tvConfirmPassword);
        if (0 == confirmPassword.length()) {
            result = Result_CheckReadyToSignUp.confirmPassword_empty;
            return result;
        }
        // Exact, case-sensitive comparison, so differing only in letter case counts as a mismatch.
        if (false == password.equals(confirmPassword)) {
            LogUtil.e(TAG, "readyToSignUp : confirm password not match !");
            result = Result_CheckReadyToSignUp.confirmPassword_not_match;
            return result;
        }

        // Saved on the shared model so the email-verification screen can read it.
        mSharedViewModel.getSelfData().setEmailVerify(email);
        mViewModel.setSignUpFields(email, username, password);
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this screen as current; the previous screen becomes the parent used by goBack
        // only when isParentFragment accepts it, otherwise the earlier parent stays.
        EntryFragment entryFragment = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(entryFragment);
        EntryFragment ef = this.mSharedViewModel.getPreviousEntryFragment();
        if (entryFragment.isParentFragment(ef))
            setEF_parent(ef);
        mUi.init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            LogUtil.i(TAG,"onOptionsItemSelected : action bar navigate icon pressed !");
            // Unlike the back key, the home icon always goes to Login, whatever parent was
            // recorded.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
            return true;
        }

        return false;
    }
}
