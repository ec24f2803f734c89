/*
 * Shows the server's list of reasons for closing an account and lets the user check exactly one.
 * For a reason whose note flag is 1, the user must also type a note. Next stores the choice in the
 * shared view model and moves to the CloseApply screen. On each start the Next button is hidden
 * and a main-looper handler starts the reason request; the reply comes back through the view
 * model's LiveData to an observer that fills the adapter and then shows Next again. The handler is
 * static and reaches this fragment only through the static gSelf, and row check changes and note
 * edits also travel to it as handler messages.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CloseNoticeFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.CloseNoticeItemBinding;
import com.mirodex.store.ntxcalendar.rest.CloseAccount;
import com.mirodex.store.ntxcalendar.rest.CloseAccountReasons;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunCloseAccountReasons;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseNoticeFragment extends SubFragment {
    private static final String TAG = "CloseNoticeFragment";

    private CloseNoticeViewModel mViewModel;
    private CloseNoticeFragmentBinding binding;
    private SharedViewModel mSharedViewModel;

    /**
     * Owns the single active selection (posActive, -1 for none) and the PJson captured when that
     * row was checked; the Next button reads both.
     */
    private ReasonAdapter adapter;

    public static CloseNoticeFragment newInstance() { return new CloseNoticeFragment(); }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // CloseNoticeHandler has no other reference to the fragment, so gSelf must be set before
        // any message is handled; a newer instance replaces it.
        gSelf = this;
        binding = DataBindingUtil.inflate(
                inflater, R.layout.close_notice_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        mViewModel = new ViewModelProvider(this).get(CloseNoticeViewModel.class);

        // The options menu is enabled only when the entry fragment has a toolbar, so the home item
        // below is only reached then.
        boolean hasToolbar = mViewModel.getEntryFragment().isHasToolbar();
        setHasOptionsMenu(hasToolbar);

        adapter = new ReasonAdapter();
        binding.rcvlistReason.setAdapter(adapter);

        setupUiListeners();
    }

    private void setupUiListeners () {
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = adapter.getPosActive();
                // -1 means no row is checked, so a dialog asks for a reason and nothing is stored.
                if (-1 == pos) {
                    String msg = getString(R.string.please_select_a_reason);
                    mH.sendMessage(
                            mH.obtainMessage(MSG.dlg_msg.what, 0, 0, msg)
                    );
                    return;
                }

                CloseAccountReasons.Datum d = adapter.getActiveItemData();
                // This PJson was built when the row was checked, so its memo is whatever the note
                // field held at that moment; for a note reason it is replaced below by mVs.memo,
                // the latest text reported by afterTextChanged.
                CloseAccount.PJson pjson = adapter.getPJsonActive();
                if (1 == d.getNoteFlag()) {
                    // mVs.memo holds the note of the checked row, taken when it was checked and
                    // updated by that row's later edits.
                    if (mVs.isMemoEmpty()) {
                        String msg = getString(R.string.please_input_your_reason);
                        mH.sendMessage(
                                mH.obtainMessage(MSG.dlg_msg.what, 0, 0, msg)
                        );
                        return;
                    }
                    pjson.setMemo(mVs.memo);
                }
                // Saved in the shared view model's data, where ui_init reads it back on a later
                // start to refill the note.
                mSharedViewModel.getSelfData().setPJson_closeAccount(pjson);

                mSharedViewModel.setEntryFragmentNext(EntryFragment.CloseApply);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.i (TAG, "onStart");

        EntryFragment current = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(current);

        // Resets per-start state before the observer can deliver a response that uiUpdate depends
        // on.
        mVs.ui_init();

        mViewModel.getRespReasons().observe(getViewLifecycleOwner(), mVs.ob_respReasons);

        // Next stays hidden until the handler processes a net_getReasons message with ARG1.done,
        // which only a successful response sends.
        mVs.ui_readyToSelectReason(false);

        // The start argument makes the handler call startNetGetCloseReason on the main looper, so
        // reasons are fetched again on every start.
        mH.sendMessage(
                mH.obtainMessage(MSG.net_getReasons.what, ARG1.start.arg1, 0)
        );
    }

    @Override
    public void onStop() {
        super.onStop();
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
        if (item.getItemId() == android.R.id.home) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.AccountInfo);
            return true;
        }
        return false;
    }

    class Vars {
        boolean is_zh_tw;
        String memo;

        /**
         * Choice saved on an earlier visit, kept only when its memo is non-empty; uiUpdate uses it
         * to refill the matching row's note.
         */
        CloseAccount.PJson pJson_old;

        void ui_init () {
            is_zh_tw = Constant.AssetHtml.is_zh_tw(getContext());

            CloseAccount.PJson pj = mSharedViewModel.getSelfData().getPJson_closeAccount();
            if (pj != null) {
                String mm = pj.getMemo();
                if (mm != null && mm.length() > 0) {
                    pJson_old = pj;
                }
            }
            // Cleared so an earlier note does not pass the Next check until text arrives again; a
            // refilled note reaches memo through the row's text watcher.
            memo = null;
        }

        boolean isMemoEmpty () { return (memo == null || memo.length() == 0); }
        void ui_setMemo (String memo) { this.memo = memo; }

        void ui_readyToSelectReason (boolean is_ready) {
            binding.btnNext.setVisibility((is_ready) ? View.VISIBLE : View.INVISIBLE);
        }

        void startNetGetCloseReason () {
            // null is sent for the zh_TW setting, "en" for every other one.
            String locale = null;
            if (!is_zh_tw)
                locale = "en";
            RestRepository netRepo = mSharedViewModel.getNetRepo();
            String token = mSharedViewModel.getAccount().getToken();
            RunCloseAccountReasons.createInstance(
                    new RunAction.ResultCallback<RestRepository.NetCloseAccountReasons, CloseAccountReasons.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCloseAccountReasons net, CloseAccountReasons.Response value) {
                            // The response, possibly null, goes to the view model's LiveData; the
                            // observer below treats null as no network.
                            mViewModel.setRespReasons(value);
                        }
                    },
                    netRepo,
                    token,
                    locale
            ).start(getViewLifecycleOwner());
        }
        /**
         * Three outcomes: null shows the network_not_available dialog; a result other than 1 shows
         * the server's message; result 1 fills the adapter and posts done, which shows Next. In
         * the two error cases Next stays hidden.
         */
        public Observer<CloseAccountReasons.Response> ob_respReasons = new Observer<CloseAccountReasons.Response>() {
            @Override
            public void onChanged(CloseAccountReasons.Response value) {
                if (value == null) {
                    String msg = getString(R.string.network_not_available);
                    mH.sendMessage(
                            mH.obtainMessage(MSG.dlg_msg.what, 0, 0, msg)
                    );
                } else if (1 != value.getResult()) { // got error !
                    mH.sendMessage(
                            mH.obtainMessage(MSG.dlg_msg.what, 0, 0, value.getMessage())
                    );
                } else {
                    adapter.setList(value);

                    mH.sendMessage(
                            mH.obtainMessage(MSG.net_getReasons.what, ARG1.done.arg1, 0)
                    );
                }
            }
        };
    }

    Vars mVs = new Vars();

    /**
     * Message codes for the handler; getInstance returns null for an unknown code, which matches
     * no branch and is ignored.
     */
    enum MSG {
        net_getReasons(10),
        item_update(20),
        memo_changed(21),
        dlg_msg(100);
        public static MSG getInstance (int what) {
            MSG[] arrM = MSG.values();
            for (MSG m : arrM) {
                if (m.what == what)
                    return m;
            }
            return null;
        }
        MSG (int what) { this.what = what; }
        final int what;
    };
    /**
     * Values carried in arg1 of net_getReasons messages; getArg1 returns null for an unknown
     * value.
     */
    enum ARG1 {
        start(1),
        done(2);
        public static ARG1 getArg1(int arg1) {
            ARG1[] arrA = ARG1.values();
            for (ARG1 a : arrA) {
                if (arg1 == a.arg1)
                    return a;
            }
            return null;
        }
        ARG1(int arg) { this.arg1 = arg; }
        final int arg1;
    }
    /**
     * Runs on the main looper, so all widget changes triggered by messages happen on the UI thread
     * in queue order.
     */
    static class CloseNoticeHandler extends Handler {
        public CloseNoticeHandler(Looper looper) { super(looper); }
        public void handleMessage(Message msg) {
            MSG m = MSG.getInstance (msg.what);
            ARG1 a = ARG1.getArg1(msg.arg1);
            if (MSG.net_getReasons == m) {
                LogUtil.i (TAG, "" + m + ": " + a);
                if (ARG1.start == a) {
                    gSelf.mVs.startNetGetCloseReason ();
                } else if (ARG1.done == a) {
                    gSelf.mVs.ui_readyToSelectReason(true);
                }
            } else if (MSG.item_update == m) {
                LogUtil.i (TAG, "" + m + ": ");
                // arg2 carries the row position to rebind, so uiUpdate recomputes its check state
                // from posActive.
                int pos = msg.arg2;
                gSelf.adapter.notifyItemChanged(pos);
            } else if (MSG.memo_changed == m) {
                int pos = msg.arg2;
                // arg2 holds the sending row; only the active row's text is kept, in the single
                // shared memo.
                String memo = (String) msg.obj;
                if (pos == gSelf.adapter.getPosActive())
                    gSelf.mVs.ui_setMemo(memo);
            } else if (MSG.dlg_msg == m) {
                String msg_info = (String) msg.obj;
                LogUtil.i (TAG, "" + m + ": " + msg_info);
                MsgDialog dlg = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                dlg.setCancelable(true);
                dlg.setAlertMsg(msg_info);
                dlg.show();
            }
        }
    };
    CloseNoticeHandler mH = new CloseNoticeHandler (Looper.getMainLooper());
    static CloseNoticeFragment gSelf;

    /**
     * Single-choice adapter. Example: rows 0 to 2 with row 0 active, user checks row 2:
     * setPosActive(2) posts item_update with arg2 0; the handler calls notifyItemChanged(0); the
     * rebind sees posActive 2 and unchecks row 0; that uncheck calls onCheckedChanged(false), but
     * 0 is not 2, so posActive stays 2.
     */
    class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonVH> {
        class ReasonVH extends RecyclerView.ViewHolder
                implements CompoundButton.OnCheckedChangeListener, TextWatcher {
            int pos;
            CloseAccountReasons.Datum data = null;
            CloseNoticeItemBinding binding;

            public ReasonVH(CloseNoticeItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                binding.chkNotice.setOnCheckedChangeListener(this);
            }

            /**
             * Only noteFlag 1 rows show the note field; it gets the note kept for this position
             * (empty if none) and this holder is attached as its text watcher. Other rows hide
             * it, so getPJson ignores it.
             */
            void setData(CloseAccountReasons.Datum data, int pos) {
                this.data = data;
                this.pos = pos;
                if (1 == data.getNoteFlag()) {
                    binding.edNote.setVisibility(View.VISIBLE);
                    binding.edNote.removeTextChangedListener(this);
                    binding.edNote.addTextChangedListener(this);
                    String note = mapNote.get(pos);
                    binding.edNote.setText(note == null ? "" : note);
                } else {
                    binding.edNote.setVisibility(View.GONE);
                }
            }

            void uiUpdate() {
                binding.chkNotice.setText(data.getItem());

                // The old note is put back only in a note row whose itemID equals the saved one
                // and whose field is still empty, so text the user typed is not overwritten.
                CloseAccount.PJson pj_old = mVs.pJson_old;
                if (pj_old != null) {
                    if (1 == data.getNoteFlag()
                            && mVs.pJson_old.getItemID().equals(data.getItemID())) {
                        String edtStr = Utility.editView_getText(binding.edNote);
                        if (edtStr.length() == 0) {
                            String memo = mVs.pJson_old.getMemo();
                            if (memo != null && memo.length() > 0) {
                                binding.edNote.setText(memo);
                            }
                        }
                    }
                }

                // Check state is always derived from posActive, so recycled holders never keep a
                // stale tick.
                boolean is_checked = (posActive == pos);
                binding.chkNotice.setChecked(is_checked);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean is_checked) {
                // Checking a row makes it active and captures its PJson; unchecking clears
                // posActive only if this row is the active one, so the rebind uncheck of an old
                // row changes nothing.
                if (is_checked) {
                    ReasonAdapter.this.setPosActive (pos);
                    CloseAccount.PJson pj = getPJson();
                    ReasonAdapter.this.setPJsonActive(pj);
                    mVs.ui_setMemo(pj.getMemo());
                } else {
                    if (pos == ReasonAdapter.this.getPosActive()) {
                        ReasonAdapter.this.setPosActive (-1);
                    }
                }
            }

            CloseAccount.PJson getPJson () {
                // Reasons without a note send an empty memo, not null.
                String memo = "";
                if (1 == data.getNoteFlag()) {
                    memo = Utility.editView_getText(binding.edNote);
                }
                return new CloseAccount.PJson(data.getItemID(), memo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String memo = s.toString();
                mapNote.put(pos, memo);
                // Each edit is posted as memo_changed with the row position in arg2 instead of
                // writing mVs.memo directly.
                mH.sendMessage(
                        mH.obtainMessage(MSG.memo_changed.what, 0, pos, memo)
                );
            }
        }

        CloseAccountReasons.Response resp = null;
        List<CloseAccountReasons.Datum> datas = null;
        Map<Integer, CloseAccountReasons.Datum> mapItemId = new HashMap<>();
        Map<Integer, String> mapNote = new HashMap<>();

        int posActive = -1;
        CloseAccount.PJson pJsonActive = null;

        @NonNull
        @Override
        public ReasonVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CloseNoticeItemBinding binding = DataBindingUtil.inflate(
                    getLayoutInflater(),
                    R.layout.close_notice_item,
                    parent,
                    false);
            return new ReasonVH (binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ReasonVH holder, int position) {
            // The position stored in the holder is what its check and text listeners report back.
            holder.setData(datas.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {
            // Zero until setList has run, so an empty list is shown before the first successful
            // response.
            return (datas == null) ? 0 : datas.size();
        }

        public int getPosActive () { return posActive; }
        public CloseAccountReasons.Datum getActiveItemData () {
            // null when nothing is checked; onClick tests posActive first, so it never
            // dereferences this null.
            if (-1 == posActive)
                return null;
            return getItemData (posActive);
        }
        public CloseAccountReasons.Datum getItemData (int pos) { return datas.get(pos); }

        private void setPosActive (int posNew) {
            int lastActive = posActive;
            posActive = posNew;
            // Only the previously active row needs a rebind to drop its tick; the newly checked
            // row is already ticked by the user's tap.
            if (-1 != lastActive) {
                mH.sendMessage(
                        mH.obtainMessage(MSG.item_update.what, 0, lastActive)
                );
            }
        }

        public CloseAccount.PJson getPJsonActive () { return pJsonActive; }
        private void setPJsonActive (CloseAccount.PJson pj) {
            pJsonActive = pj;
        }

        /**
         * Replaces the whole list and redraws every row; posActive is left as it was.
         */
        void setList (CloseAccountReasons.Response resp) {
            this.resp = resp;
            this.datas = resp.getData();
            this.notifyDataSetChanged();
        }
    }
}
