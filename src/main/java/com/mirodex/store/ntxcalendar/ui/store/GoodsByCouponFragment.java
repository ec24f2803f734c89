/*
 * Shows the calendar products that the active coupon applies to as a paged grid, with favorite
 * toggling and on-demand preview-image download. All network and dialog work goes through messages
 * on a main-looper handler, which calls back into the fragment through the static gSelf set in
 * onViewCreated, so onViewCreated must run before any message is handled. Page results arrive
 * through the view model's LiveData and are appended to the adapter. The adapter's row count,
 * compared with the server's total, gives the next page requested on scroll. Favorite and image
 * requests carry the adapter position as a user object so that only the matching row is refreshed.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedData;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.GoodLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.GoodsByCouponFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.CouponCalendars;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetCalendarsByCoupon;
import com.mirodex.store.ntxcalendar.rest.RunLoveAdd;
import com.mirodex.store.ntxcalendar.rest.RunLoveDelete;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsByCouponFragment extends SubFragment {
    private static final String TAG = "GoodsByCouponFragment";
    /**
     * Page size sent with every calendar request and also used by getNextPageNo to derive the next
     * page from the number of rows held, so both uses depend on this one value.
     */
    private static final int ROW_PER_PAGE = 20;

    private GoodsByCouponFragmentBinding binding;

    /**
     * Static handle through which the static handler reaches the fragment; each new view
     * overwrites it, so queued messages always act on the most recently created instance.
     */
    private static GoodsByCouponFragment gSelf;

    Vars mVs = new Vars();
    private SharedViewModel mSharedViewModel;
    private GoodsByCouponViewModel mViewModel;
    private AvailablesAdapter adapter;
    /**
     * Built on the main looper so that network callbacks, adapter updates and dialogs all run on
     * the UI thread.
     */
    AvailablesHandler mH = new AvailablesHandler(Looper.getMainLooper());

    public static GoodsByCouponFragment newInstance() {
        return new GoodsByCouponFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.goods_by_coupon_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gSelf = this;
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(GoodsByCouponViewModel.class);

        // The options menu is enabled only when the entry fragment reports a toolbar, which is
        // what makes the home item in onOptionsItemSelected reachable.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        adapter = new AvailablesAdapter();
        binding.rcvlistGoods.setAdapter(adapter);

        setupUiListeners();
    }

    void setupUiListeners() {
        binding.rcvlistGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Called on every scroll state change. If the adapter already holds every row, it
                // returns -1 and no request is sent; otherwise, unless a page request is still
                // awaiting its response, the next page is fetched with the current keyword, which
                // stays null unless setKeyword is called.
                int nextPage = adapter.getNextPageNo();
                LogUtil.i(TAG, "onScrollStateChanged - END - nextPage=" + nextPage);
                if (-1 == nextPage || mVs.pageRequested) {
                    return;
                }
                mVs.pageRequested = true;
                mH.sendMessage(mH.obtainMessage(MSG.net_getCalendarsByCoupon.what, nextPage, 0, mVs.getKeyword()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");

        EntryFragment callerFrag = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(callerFrag);

        // init
        mVs.info = mSharedViewModel.getSelfData().getActiveCoupon();

        // Registered with the view lifecycle owner before the first fetch is posted, so the first
        // page's response is delivered to the observer.
        mViewModel.getRespCouponCalendars().observe(getViewLifecycleOwner(), mVs.ob_respCouponCalendars);

        // fetch data
        if (0 == adapter.getItemCount()) {
            mH.sendMessage(mH.obtainMessage(MSG.net_getCalendarsByCoupon.what, 1, 0, null));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mH.removeCallbacksAndMessages(null);
        mVs.pageRequested = false;
        if (gSelf == this) {
            gSelf = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up returns to the coupon list by naming the next entry fragment in the shared view
        // model; other items are left unhandled.
        if (item.getItemId() == android.R.id.home) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Coupons);
            return true;
        }
        return false;
    }

    /**
     * Message codes for mH. net_getCalendarsByCoupon uses arg1 for the page and obj for the
     * keyword. net_updateImage uses arg1 for the position and obj for a UrlFormat. net_setLoveFlag
     * uses arg1 (1 to add, 0 to remove), arg2 for the position and obj for an Integer pid. dlg_msg
     * uses obj for the text and arg1 (1 to go back on dismiss).
     */
    enum MSG {
        net_getCalendarsByCoupon(10),
        net_updateImage(20),
        net_setLoveFlag(21),
        dlg_msg(100),
        ;

        final int what;

        MSG(int what) {
            this.what = what;
        }

        /**
         * Linear search over the codes; an unknown value yields null, which matches no branch in
         * handleMessage, so the message is ignored.
         */
        public static MSG getInstance(int what) {
            for (MSG msg : MSG.values()) {
                if (msg.what == what) {
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Declared static so it holds no implicit reference to a fragment; every action goes through
     * gSelf instead.
     */
    static class AvailablesHandler extends Handler {
        public AvailablesHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MSG cmd = MSG.getInstance(msg.what);
            if (MSG.net_getCalendarsByCoupon == cmd) {
                int page = msg.arg1;
                String keyword = (String) msg.obj;
                gSelf.startNetGetCalendarsByCoupon(page, keyword);
            } else if (MSG.net_updateImage == cmd) {
                UrlFormat uf = (UrlFormat) msg.obj;
                int position = msg.arg1;
                gSelf.startNetGetImage(uf, position);
            } else if (MSG.net_setLoveFlag == cmd) {
                // The obj must be the boxed Integer pid that onClick posts; a different type would
                // fail this cast.
                int pid = (Integer) msg.obj;
                boolean nextLoveFlag = (1 == msg.arg1);
                int position = msg.arg2;
                LogUtil.i(TAG, cmd + ": nextLoveFlag=" + nextLoveFlag);
                if (nextLoveFlag) {
                    gSelf.startNetLoveAdd(pid, position);
                } else {
                    gSelf.startNetLoveDel(pid, position);
                }
            } else if (MSG.dlg_msg == cmd) {
                String msgTxt = (String) msg.obj;
                final boolean backToParentWhenDismiss = (1 == msg.arg1);
                LogUtil.i(TAG, cmd + ": " + msgTxt + " backToParentWhenDismiss=" + backToParentWhenDismiss);
                MsgDialog msgDlg = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                msgDlg.setCancelable(true);
                msgDlg.setAlertMsg(msgTxt);
                // Only a dialog that should navigate back gets the exit observer, and it is stored
                // in mVs.dlg because ob_dlg_err_go_back needs it to unregister itself.
                if (backToParentWhenDismiss) {
                    msgDlg.getFlagDlgExit().observe(gSelf.getViewLifecycleOwner(), gSelf.mVs.ob_dlg_err_go_back);
                    gSelf.mVs.dlg = msgDlg;
                }
                msgDlg.show();
            }
        }
    }

    /**
     * Requests one page filtered by keyword and by the active coupon's id and code. The response,
     * null included, is pushed into the view model's LiveData, so ob_respCouponCalendars handles
     * success, server errors and network failure in one place.
     */
    void startNetGetCalendarsByCoupon(int pageNo, String keyword) {
        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();

        RunGetCalendarsByCoupon run = RunGetCalendarsByCoupon.createInstance(
                new RunAction.ResultCallback<RestRepository.NetGetCalendarsByCoupon, CouponCalendars.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetGetCalendarsByCoupon net,
                                       CouponCalendars.Response resp) {
                mViewModel.setRespCouponCalendars(resp);
            }
        }, netRepo, token, keyword, pageNo, ROW_PER_PAGE, mVs.info.getId(), mVs.info.getCode());
        // Tied to the view lifecycle owner, so the request follows the fragment's view lifetime.
        run.start(getViewLifecycleOwner());
    }


    /**
     * Downloads a row's preview image, with the adapter position stored as the updater's user
     * object. On success only that row is rebound, and uiUpdate then finds the saved file. On
     * failure (a null file) the row is left as is and the image is requested again the next time
     * the row is bound.
     */
    void startNetGetImage(UrlFormat uf, Integer position) {
        RestRepository netRepo = mSharedViewModel.getNetRepo();
        NetImageUpdate imgPuller = NetImageUpdate.createUpdater_previewImage(uf,
                new NetImageUpdate.ResultCallback() {
                    @Override
                    public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile fileSaved) {
                        if (null == fileSaved) {
                            LogUtil.e(TAG, "startNetGetImage : failed to download image !");
                            return;
                        }
                        Integer position = (Integer) net.getUserObj();
                        adapter.updateItem(position);
                    }
                });
        imgPuller.setUserObj(position);
        imgPuller.run(getContext(), getViewLifecycleOwner(), netRepo);
    }

    /**
     * Marks a product as favorite on the server. A result of 1 sets the flag at the carried
     * position. Any other result shows the server message in a dialog that stays on this screen
     * (arg1 0). A null response is only logged.
     */
    void startNetLoveAdd(int pid, Integer position) {
        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();

        RunLoveAdd run = RunLoveAdd.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                if (resp == null) {
                    LogUtil.e(TAG, "startNetLoveAdd : failed");
                    return;
                }
                if (1 == resp.getResult()) {
                    Integer position = (Integer) net.getUserObj();
                    adapter.itemSetLoveFlag(position, true);
                } else {
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, resp.getMessage()));
                }
            }
        }, netRepo, token, pid);
        run.setUserObj(position);
        run.start(getViewLifecycleOwner());
    }

    /**
     * Counterpart of startNetLoveAdd: on a result of 1 it clears the row's flag, otherwise it
     * shows the server message the same way.
     */
    void startNetLoveDel(int pid, Integer position) {
        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();

        RunLoveDelete run = RunLoveDelete.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                if (resp == null) {
                    LogUtil.e(TAG, "startNetLoveDel : failed");
                    return;
                }
                if (1 == resp.getResult()) {
                    Integer position = (Integer) net.getUserObj();
                    adapter.itemSetLoveFlag(position, false);
                } else {
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, resp.getMessage()));
                }
            }
        }, netRepo, token, pid);
        run.setUserObj(position);
        run.start(getViewLifecycleOwner());
    }

    /**
     * The cast requires the list's layout manager to be a GridLayoutManager; isItemVisible depends
     * on it.
     */
    GridLayoutManager getGridLayoutManager() {
        return (GridLayoutManager) binding.rcvlistGoods.getLayoutManager();
    }

    /**
     * Per-fragment state plus the LiveData observers. The observers are kept as fields so that the
     * same instance that was registered can later be removed.
     */
    class Vars {
        public Observer<CouponCalendars.Response> ob_respCouponCalendars = new Observer<CouponCalendars.Response>() {
            @Override
            public void onChanged(CouponCalendars.Response resp) {
                pageRequested = false;
                // A null response is treated as no network. The dialog stays on this screen (arg1
                // 0), and the adapter is left unchanged.
                if (resp == null) {
                    String errMsg = getString(R.string.network_not_available);
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, errMsg));
                    return;
                }
                // Any result other than 1 shows the server message, and dismissing that dialog
                // returns to the coupon list (arg1 1).
                if (1 != resp.getResult()) {
                    mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 1, 0, resp.getMessage()));
                    LogUtil.e(TAG, "ob_respCouponCalendars : result="
                            + resp.getResult() + " " + resp.getMessage());
                    return;
                }

                // The same response object redelivered to a new view is not appended again.
                if (resp == respApplied) {
                    return;
                }
                respApplied = resp;
                adapter.setList(resp);
            }
        };

        /**
         * Runs when the stored dialog's exit flag emits. It navigates back to the coupons, then
         * detaches itself and drops the dialog so it cannot fire again. It relies on dlg having
         * been stored by the handler before show.
         */
        public Observer<Boolean> ob_dlg_err_go_back = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                LogUtil.i(TAG, "ob_dlg_err_go_back !!");
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Coupons);

                dlg.getFlagDlgExit().removeObserver(this);
                dlg = null;
            }
        };

        SharedData.CouponInfo info = null;
        String keyword = null;
        MsgDialog dlg = null;
        boolean pageRequested = false;
        CouponCalendars.Response respApplied = null;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Grid adapter holding every row received so far, in arrival order. resp keeps the latest page
     * response, whose total row count drives paging, and mapByPid indexes the same rows by pid.
     */
    class AvailablesAdapter extends RecyclerView.Adapter<AvailablesAdapter.ItemVH> {
        CouponCalendars.Response resp = null;
        ArrayList<CouponCalendars.Datum> datas = new ArrayList<>();
        Map<String, CouponCalendars.Datum> mapByPid = new HashMap<>();
        int pos_active = -1;

        @NonNull
        @Override
        public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GoodLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(),
                    R.layout.good_layout, parent, false);
            ItemVH holder = new ItemVH(binding);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AvailablesAdapter.ItemVH holder, int position) {
            holder.setData(datas.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {
            return (datas == null) ? 0 : datas.size();
        }

        /**
         * Inclusive range check against the grid's visible window; for example, with first 4 and
         * last 11, position 11 counts as visible and 12 does not.
         */
        boolean isItemVisible(int position) {
            GridLayoutManager llm = getGridLayoutManager();
            int first_visible_item_pos = llm.findFirstVisibleItemPosition();
            int last_visible_item_pos = llm.findLastVisibleItemPosition();
            if ((position < first_visible_item_pos || last_visible_item_pos < position)) {
                return false;
            }
            return true;
        }

        void updateItem(int position) {
            notifyItemChanged(position);
        }

        /**
         * Stores 1 or 0 on the row's datum and rebinds it, so uiUpdate chooses the heart icon
         * again from the new flag.
         */
        void itemSetLoveFlag(int position, boolean nextFlag) {
            CouponCalendars.Datum item = datas.get(position);
            item.setLoveFlag(nextFlag ? 1 : 0);
            updateItem(position);
        }

        /**
         * Appends the page's rows without clearing earlier ones, so successive pages accumulate. A
         * repeated pid replaces its map entry while the list keeps both rows.
         */
        void setList(CouponCalendars.Response r) {
            this.resp = r;
            for (CouponCalendars.Datum item : r.getData()) {
                datas.add(item);
                mapByPid.put(item.getPid(), item);
            }
            notifyDataSetChanged();
        }

        /**
         * The total row count arrives as a string and is parsed. For example, with 40 rows held
         * and a total of "57", 40/20+1 gives page 3; with 57 held, -1 means nothing is left. The
         * integer division assumes every earlier page came back full.
         */
        int getNextPageNo() {
            if (resp == null) {
                return -1;
            }
            int total = Integer.parseInt(resp.getTotalRow());
            int size = datas.size();
            if (size >= total) {
                return -1;
            } else {
                int nextPageNo = (size / ROW_PER_PAGE) + 1;
                return nextPageNo;
            }
        }

        /**
         * Holds the last bound datum and position, which the click handler uses to decide what to
         * request.
         */
        class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
            GoodLayoutBinding binding;
            CouponCalendars.Datum data = null;
            int position;

            public ItemVH(GoodLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.position = -1;

                binding.ivImg.setOnClickListener(this);
                binding.btnFav.setOnClickListener(this);

                // Set once at creation because the cost view's visibility and the price color are
                // the same for every row.
                binding.tvCost.setVisibility(View.VISIBLE);
                binding.tvPrice.setTextColor(getResources().getColor(R.color.product_price, null));
            }

            void setData(CouponCalendars.Datum data, int position) {
                this.position = position;
                this.data = data;
            }

            void uiUpdate() {
                binding.tvPname.setText(data.getPName());
                // Colors arrive as strings and go through Color.parseColor, which throws
                // IllegalArgumentException on text it cannot parse.
                binding.tvSchemeName.setBackgroundColor(Color.parseColor(data.getBgColor()));
                binding.tvSchemeName.setTextColor(Color.parseColor(data.getFontColor()));
                binding.tvSchemeName.setText(data.getSchemeName());

                String costPrice = Utility.makePriceString(getContext(), -1, data.getCost());
                binding.tvCost.setText(costPrice);

                String price = Utility.makePriceString(getContext(), -1, data.getPrice());
                binding.tvPrice.setText(price);

                // A flag of 0 means not a favorite; any other value shows the added icon.
                int imgResFav = (0 == data.getLoveFlag()) ? R.drawable.ic_fav : R.drawable.ic_fav_added;
                binding.btnFav.setIconResource(imgResFav);

                UrlFormat uf = UrlFormat.createInstance(
                        com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, data.getPreviewImage());
                FileUtility.AppFolderFile saved = uf.getPreviewImageAppFile();
                // A cached file is applied directly; otherwise a download is posted and updateItem
                // later rebinds this position.
                if (saved.isFileExist(getContext())) {
                    // image exist, let's apply.
                    LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                    Drawable drawable = saved.getDrawable(getContext());
                    binding.ivImg.setImageDrawable(drawable);
                    binding.ivImg.setAdjustViewBounds(true);
                } else {
                    // not downloaded yet: request the image, the item is refreshed once it is saved
                    mH.sendMessage(mH.obtainMessage(MSG.net_updateImage.what, position, 0, uf));
                }
            }

            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick - pid=" + data.getPid());
                // A tap on the image stores this datum as the active coupon calendar and opens the
                // product page through the shared view model.
                if (R.id.iv_img == v.getId()) {
                    mSharedViewModel.getSelfData().setActiveCouponCalendar(data);
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.CouponProduct);
                } else if (R.id.btn_fav == v.getId()) {
                    // Requests the opposite of the current flag; for example, a flag of 0 posts
                    // arg1 1, which leads to startNetLoveAdd. The pid string is parsed to an int,
                    // which throws NumberFormatException if it is not numeric.
                    boolean nextSet = (0 == data.getLoveFlag());
                    Integer pid = Integer.parseInt(data.getPid());
                    mH.sendMessage(mH.obtainMessage(MSG.net_setLoveFlag.what, (nextSet ? 1 : 0), position, pid));
                }
            }
        }
    }

}
