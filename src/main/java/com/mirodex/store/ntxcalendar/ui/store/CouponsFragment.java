/*
 * Shows the user's coupons as a paged, horizontally scrolling list and lets them apply a coupon or
 * share its code. Most work is routed through a main-looper handler: onStart asks for page 1, and
 * reaching the end of the list asks for the next page. Each fetch result is stored in the view
 * model's LiveData, and its observer either shows an error dialog or appends the rows to the
 * adapter. Applying a coupon records it in the shared data and asks the shared view model to
 * switch to the goods-by-coupon screen. The static handler reaches the fragment through gSelf, so
 * it depends on onCreateView having run first.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedData;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CouponLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.CouponsFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Coupons;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetCoupons;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogInputCouponCode;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponsFragment extends SubFragment {
    private static final String TAG = "CouponsFragment";

    /**
     * Page size sent with every request; getNextPageNo also uses it to turn the count of loaded
     * rows into the next page number.
     */
    private static final int ROW_PER_PAGE = 20;

    /**
     * CouponsHandler is a static class with no outer instance, so it calls back into the fragment
     * through this reference.
     */
    private static CouponsFragment gSelf;

    private CouponsViewModel mViewModel;
    private SharedViewModel mSharedViewModel;
    Vars mVs = new Vars();
    /**
     * The handler is bound to the main looper, so every message, including each fetch request and
     * dialog, is handled on the UI thread.
     */
    CouponsHandler mH = new CouponsHandler(Looper.getMainLooper());

    private CouponsFragmentBinding binding;
    private CouponsAdapter adapter;

    public static CouponsFragment newInstance() {
        return new CouponsFragment();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Must be set before any message reaches the handler, because the handler dereferences it
        // without checking.
        gSelf = this;
        binding = DataBindingUtil
                .inflate(inflater, R.layout.coupons_fragment, container, false);
        View view = binding.getRoot();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shared view model is scoped to the activity, so other screens see the same data;
        // CouponsViewModel is scoped to this fragment only.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(CouponsViewModel.class);

        boolean hasToolbar = mViewModel.getEntryFragment().isHasToolbar();
        setHasOptionsMenu(hasToolbar);

        adapter = new CouponsAdapter();
        binding.rcvlistGoods.setAdapter(adapter);

        setupUiListeners();
    }

    void setupUiListeners() {
        binding.rcvlistGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // The list scrolls sideways, so this is true only once the end of the list is
                // reached; checking for the idle state makes a single fling send one request
                // rather than one per scroll event.
                if (!rv.canScrollHorizontally(1)) {
                    if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                        //scrolled to END of list
                        int nextPage = adapter.getNextPageNo();
                        LogUtil.i(TAG, "onScrollStateChanged - END - nextPage=" + nextPage);
                        // -1 means every row reported by the server is already loaded.
                        if (-1 == nextPage) {
                            return;
                        }
                        mH.sendMessage(mH.obtainMessage(
                                MSG.net_getAllCoupons.what, nextPage, 0
                        ));
                    }
                }
            }
        });

        binding.btnInputCouponCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInputCouponCode.newInstance(new DialogInputCouponCode.Callback() {
                    @Override
                    public void onNotifyResult(DialogInputCouponCode dlg, String code) {
                        // arg1 carries the coupon type as an int and obj carries the typed code,
                        // matching how the handler decodes coupon_selected.
                        mH.sendMessage(mH.obtainMessage(
                                MSG.coupon_selected.what,
                                Constant.CouponType.Code.getType(), 0, code
                        ));
                    }
                }, "").show(getParentFragmentManager(), "InputCouponCode");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");

        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        // Paired with removeObserver in onStop, so responses are only applied while the fragment
        // is started.
        mViewModel.getRespCoupons().observe(getViewLifecycleOwner(), mVs.ob_respCoupons);

        // Page 1 is requested on every start; the adapter skips rows it already holds, so a
        // restart does not duplicate them.
        mH.sendMessage(mH.obtainMessage(MSG.net_getAllCoupons.what, 1, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");

        mViewModel.getRespCoupons().removeObserver(mVs.ob_respCoupons);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mH.removeCallbacksAndMessages(null);
        if (gSelf == this) {
            gSelf = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                consumed = true;
                // The toolbar's home button goes back to the Store screen.
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Store);
                break;
        }
        return consumed;
    }

    void startNetGetAllCoupons(final int pageNo) {
        RestRepository repo = mSharedViewModel.getNetRepo();

        String userToken = mSharedViewModel.getAccount().getToken();
        RunGetCoupons.createInstance(new RunAction.ResultCallback<
                RestRepository.NetGetCoupons, Coupons.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetGetCoupons action, Coupons.Response result) {
                mViewModel.setRespCoupons(result);
            }
        }, repo, userToken, pageNo, ROW_PER_PAGE).start(getViewLifecycleOwner());
    }

    void viewGoodsByCoupon(Constant.CouponType type, String code) {
        SharedData sd = mSharedViewModel.getSelfData();
        // The coupon is stored in the shared data before the screen switch is requested, so it is
        // already set when the switch happens.
        sd.setActiveCoupon(new SharedData.CouponInfo(type, code));

        mSharedViewModel.setEntryFragmentNext(EntryFragment.GoodsByCoupon);
    }

    /**
     * Message codes for the handler; getInstance maps an int back to its constant and returns null
     * for an unknown code.
     */
    enum MSG {
        net_getAllCoupons(10),
        coupon_selected(20),
        dlg_msg(100),

        ;

        MSG(int w) {
            what = w;
        }

        final int what;

        public static MSG getInstance(int what) {
            for (MSG msg : MSG.values()) {
                if (msg.what == what) {
                    return msg;
                }
            }
            return null;
        }
    }

    static class CouponsHandler extends Handler {
        public CouponsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == gSelf) {
                return;
            }
            // An unknown code gives null, which matches no branch, so the message is ignored.
            MSG what = MSG.getInstance(msg.what);
            if (MSG.net_getAllCoupons == what) {
                int page = msg.arg1;
                LogUtil.i(TAG, what + ": page=" + page);

                gSelf.startNetGetAllCoupons(page);
            } else if (MSG.coupon_selected == what) {
                // Turns the int in arg1 back into the CouponType sent with the message.
                Constant.CouponType type = Constant.CouponType.getInstance(msg.arg1);
                String code = (String)msg.obj;
                gSelf.viewGoodsByCoupon(type, code);
            } else if (MSG.dlg_msg == what) {
                String alert = (String) msg.obj;
                LogUtil.i(TAG, what + ": " + alert);
                MsgDialog md = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                md.setCancelable(true);
                md.setAlertMsg(alert);
                md.show();
            }
        }
    }

    class Vars {
        public Observer<Coupons.Response> ob_respCoupons = new Observer<Coupons.Response>() {
            @Override
            public void onChanged(Coupons.Response response) {
                // A null response is treated as a network failure and shown as a dialog.
                if (null == response) {
                    String ms = getString(R.string.network_not_available);
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, ms));
                    return;
                }

                // A result of 1 means success; any other value shows the server's message instead.
                if (1 != response.getResult()) {
                    //error
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, response.getMessage()));
                    return;
                }

                adapter.setList(response);
            }
        };
    }

    class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.CouponVH> {
        /**
         * The most recent page response, kept so getNextPageNo can read its total row count.
         */
        Coupons.Response resp = null;
        /**
         * Accumulates rows across all pages fetched so far.
         */
        ArrayList<Coupons.Datum> datas = new ArrayList<>();
        Map<Integer, Coupons.Datum> mapByPid = new HashMap<>();
        int pos_active = -1;

        @Override
        public CouponsAdapter.CouponVH onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType
        ) {
            CouponLayoutBinding binding = DataBindingUtil.inflate(
                    getLayoutInflater(), R.layout.coupon_layout, parent, false
            );
            return new CouponVH(binding);
        }

        class CouponVH extends RecyclerView.ViewHolder implements View.OnClickListener {
            CouponLayoutBinding binding;
            int pos;
            Coupons.Datum data = null;
            boolean hasCode;

            public CouponVH(@NonNull CouponLayoutBinding b) {
                super(b.getRoot());
                this.binding = b;

                binding.btnApply.setOnClickListener(this);
                binding.ivShare.setOnClickListener(this);
            }

            /**
             * Holders are recycled, so position, data and hasCode are reset on every bind.
             */
            public void setData(Coupons.Datum datum, int position) {
                this.pos = position;
                this.data = datum;

                String code = data.getCouponCode();
                // A coupon has a code only when the code is non-null and non-empty; this decides
                // whether the code row is shown and what Apply sends.
                this.hasCode = (code != null) && (code.length() > 0);
            }

            void uiUpdate() {
                binding.tvName.setText(data.getCouponName());
                if (hasCode) {
                    binding.llhCode.setVisibility(View.VISIBLE);
                    binding.tvCouponCode.setText(data.getCouponCode());
                } else {
                    binding.llhCode.setVisibility(View.GONE);
                }

                binding.tvPeriodOfUse.setText(data.getExpiryDate());

                // A use flag of 1 marks the coupon as used: the card gets a grey overlay and Apply
                // is disabled.
                if (1 == data.getUseFlag()) {
                    //used
                    binding.btnApply.setText(R.string.used);
                    binding.card.setForeground(
                            new ColorDrawable(Color.parseColor("#406F6F6F"))
                    );
                    binding.btnApply.setEnabled(false);
                    if (hasCode) { binding.ivShare.setEnabled(false); }
                } else {
                    binding.btnApply.setText(R.string.apply);
                    binding.card.setForeground(null);
                    binding.btnApply.setEnabled(true);
                    if (hasCode) { binding.ivShare.setEnabled(true); }
                }
            }

            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick - ID=" + data.getId());

                if (R.id.btn_apply == v.getId()) {
                    // Coupons with a code are applied by that code, and all others by their id.
                    Constant.CouponType type = hasCode?Constant.CouponType.Code:Constant.CouponType.ID;
                    String key = hasCode?data.getCouponCode():data.getId();
                    mH.sendMessage(mH.obtainMessage(MSG.coupon_selected.what, type.getType(), 0, key));
                } else if (R.id.iv_share == v.getId()) {
                    String key = data.getCouponCode();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, key);
                    intent.setType("text/plain");
                    // Wrapping the intent in a chooser lets the user pick which app receives the
                    // code.
                    intent = Intent.createChooser(intent, null);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CouponsAdapter.CouponVH holder, int position) {
            holder.setData(datas.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {
            return (null == datas) ? 0 : datas.size();
        }

        void setList(Coupons.Response response) {
            resp = response;
            // Rows already present, as judged by contains, are skipped, so fetching the same page
            // again adds nothing.
            for (Coupons.Datum d : response.getData()) {
                if (datas.contains(d)) {
                    continue;
                }
                datas.add(d);
                mapByPid.put(d.getID(), d);
            }
            notifyDataSetChanged();
        }

        int getNextPageNo() {
            int curPage;

            // The total row count arrives as a string and is parsed here.
            int nTotalGoods = Integer.parseInt(resp.getTotalRow());
            int nHaveGoods = datas.size();
            if (nHaveGoods == nTotalGoods) {
                curPage = -1;
            } else {
                // Example: with 40 rows loaded out of 55, 40 / 20 + 1 gives page 3; with 55 of 55
                // loaded, the branch above returns -1.
                curPage = (nHaveGoods / ROW_PER_PAGE) + 1;
            }
            return curPage;
        }
    }
}
