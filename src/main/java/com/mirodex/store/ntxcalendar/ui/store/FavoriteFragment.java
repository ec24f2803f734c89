/*
 * Shows the account's Love list as a horizontally scrolling grid, loads it page by page from the
 * REST layer, and lets the user open a product or remove an entry. onStart sets the view model's
 * page number to 1, and the page observer turns each page number into a RunLoveList request whose
 * response LoveListAdapter appends. The response's total row count drives both the found/not-found
 * layout switch and the next-page calculation. Reaching the horizontal end while idle, or deleting
 * an item, asks the adapter for the next page and feeds it back through the same page LiveData.
 * Navigation to search, store, product and user setup goes through SharedViewModel's next-entry
 * setter.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.FavoriteFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.GoodLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.Love;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetPackage;
import com.mirodex.store.ntxcalendar.rest.RunLoveDelete;
import com.mirodex.store.ntxcalendar.rest.RunLoveList;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteFragment extends Fragment {
    private static final String TAG = "FavoriteFragment";
    /**
     * Default page size for the Love list, and the divisor getNumberOfPage uses to decide whether
     * the loaded count is a whole number of pages.
     */
    private static final int GET_LOVE_LIST_rowPerPage = 10;

    private FavoriteViewModel mViewModel;
    private SharedViewModel mSharedViewModel;
    private FavoriteFragmentBinding binding;
    private LoveListAdapter loveListAdapter;

    private FavoriteFragment mSelf;

    /**
     * True while a Love list page request has been sent and its response has not yet arrived.
     */
    private boolean mLoadingPage = false;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSelf = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.favorite_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The shared view model is scoped to the activity, so navigation requests and account data
        // reach other fragments. This fragment's own view model holds only the page number and the
        // empty flag.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);
        // The adapter must exist before subscribe runs, because the page observer reads its item
        // count to choose rows per page.
        loveListAdapter = new LoveListAdapter();
        binding.rcvlistGoods.setAdapter(loveListAdapter);

        setupUiListeners();
        subscribe();
    }

    private void setupUiListeners() {
        binding.svFind.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtil.i(TAG, "onQueryTextSubmit : query[" + query + "]");

                binding.svFind.clearFocus();
                binding.svFind.onActionViewCollapsed();

                // The keyword is stored in shared data before the Find entry is requested, so it
                // is already set when that entry is switched to.
                mSharedViewModel.getSelfData().setFind_keyword(query);
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Find);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtil.i(TAG, "onQueryTextChange : newText[" + newText + "]");
                // Returning false leaves text changes to SearchView's default handling; only
                // submit starts a search.
                return false;
            }
        });

        binding.rcvlistGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //note : cannot scroll horizontally AND =IDLE state
                if (!recyclerView.canScrollHorizontally(1)) {
                    // Requiring IDLE means a page is requested once scrolling settles at the end,
                    // not while the user is still dragging.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        tryGetNextPageData();
                    }
                }
            }
        });

        binding.btnGotoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Store);
            }
        });
    }

    /**
     * Asks the adapter which page follows the loaded items and, unless everything is loaded,
     * writes it to the page LiveData; the page observer then sends the request.
     */
    private void tryGetNextPageData() {
        if (mLoadingPage) {
            //a page request is still pending
            return;
        }
        int nextPageNo = loveListAdapter.getNextPageNo();
        LogUtil.i(TAG,"NextPage="+nextPageNo);
        if(-1 == nextPageNo) {
            //no more data
            return;
        }
        mViewModel.setPageNo(nextPageNo);
    }

    private void subscribe() {
        Observer<Integer> ob_pageNo = new Observer<Integer>() {
            @Override
            public void onChanged(Integer pageNo) {
                // Rows per page are derived from the current item count, so a list shortened by
                // deletions asks for a page size matching what is loaded (see getNumberOfPage).
                startNetLoveList(
                        mSharedViewModel.getNetRepo(),
                        mSharedViewModel.getAccount().getToken(),
                        getNumberOfPage(loveListAdapter.getItemCount()),
                        pageNo
                );
            }
        };
        mViewModel.getPageNo().observe(getViewLifecycleOwner(), ob_pageNo);

        Observer<Boolean> ob_listEmptyFlag = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean listIsEmpty) {
                // Exactly one of the two containers is visible: the found grid or the not-found
                // panel.
                binding.llvFound.setVisibility(listIsEmpty ? View.GONE : View.VISIBLE);
                binding.llvNotFound.setVisibility(listIsEmpty ? View.VISIBLE : View.GONE);

                LogUtil.i(TAG,"ob_listEmptyFlag.onChanged : listIsEmpty=" + listIsEmpty +
                        " llvFound_isGone=" + (binding.llvFound.getVisibility() == View.GONE) +
                        " llvNotFound_isGone=" + (binding.llvNotFound.getVisibility() == View.GONE));
            }
        };
        mViewModel.getListEmptyFlag().observe(getViewLifecycleOwner(),ob_listEmptyFlag);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this fragment's entry with the shared view model each time the fragment
        // starts.
        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());

        // Setting page 1 fires the page observer, so every start sends a first-page request.
        mViewModel.setPageNo(1);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            // The action bar home icon goes to the user setup entry; any other item is reported as
            // unhandled.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
            return true;
        }
        return false;
    }

    void startNetLoveList(final RestRepository repo, String token, int rowPerPage, int pageNo) {
        Log.i(TAG,String.format("Query data of Row[%d], Page[%d]",rowPerPage, pageNo));
        mLoadingPage = true;

        RunLoveList.createInstance(new RunAction.ResultCallback<RestRepository.NetLoveList, Love.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetLoveList net, Love.Response resp) {
                LogUtil.i(TAG, "startNetLoveList.onNotifyResult~~");
                mLoadingPage = false;

                // A null response ends the callback without touching the list or the empty flag.
                if (null == resp) {
                    LogUtil.e(TAG, "startNetLoveList.onNotifyResult : todo - no network ! ");
                    return;
                }

                final int result = resp.getResult();
                final String msg = resp.getMessage();
                // The total arrives as a string; Integer.parseInt throws NumberFormatException if
                // it is null or not numeric.
                final int intTotalRow = Integer.parseInt(resp.getTotalRow());

                // The empty flag follows the server total on every page, not only the first.
                mViewModel.setListEmptyFlag((intTotalRow == 0));
                // Only on page 1 does a zero total return before the adapter is touched; on later
                // pages it still falls through to the result check.
                if(mViewModel.getPageNo().getValue() == 1) {
                    if (intTotalRow == 0) {
                        return;//note : return directly ! layout will show 'list is empty' message.
                    }//if
                }//if pageNo

                LogUtil.i(TAG, "RunLoveList.onChanged : result=" + result + " msg=" + msg + " totalRow=" + intTotalRow);

                // Only result 1 counts as success, and then this page's items are appended to the
                // adapter; page 1 first clears what was loaded before.
                if (1 == result) {
                    LogUtil.i(TAG, "get packageList - success");
                    if (1 == pageNo) {
                        loveListAdapter.loveList.clear();
                    }
                    loveListAdapter.setList(resp);
                } else {
                    LogUtil.i(TAG, "get packageList - fail");
                }//if
            }
        }, repo, token, rowPerPage, pageNo).start(getViewLifecycleOwner());
    }

    /**
     * Returns the loaded count itself when it is not a multiple of the page size, otherwise the
     * page size. For example, 0 or 20 give 10, while 9 gives 9 and 23 gives 23. Because
     * getNextPageNo divides by this value, any partial count maps to page 2.
     */
    int getNumberOfPage(int numOfLoadedItem) {
        if(numOfLoadedItem % GET_LOVE_LIST_rowPerPage > 0){
            return numOfLoadedItem;
        }
        return GET_LOVE_LIST_rowPerPage;
    }

    /**
     * Holds every Love item loaded so far, plus the last response, whose total row count stands
     * for how many items exist on the server.
     */
    class LoveListAdapter extends RecyclerView.Adapter<LoveListAdapter.LoveViewHolder> {

        /**
         * Most recent page response; its total row is rewritten locally when an item is removed.
         */
        Love.Response loveResp = null;
        ArrayList<Love.Datum> loveList = new ArrayList<>();

        @NonNull
        @Override
        public LoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GoodLayoutBinding layout = DataBindingUtil.inflate(getLayoutInflater(), R.layout.good_layout,parent,false);
            return new LoveViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull LoveViewHolder holder, int position) {
            LogUtil.i(TAG, "onBindViewHolder : position=" + position);
            // The holder keeps both the item and its adapter position; the position is used later
            // for the visibility check and for removal.
            holder.setData(loveList.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {
            if (loveList == null) {
                return 0;
            }else{
                return loveList.size();
            }
        }

        /**
         * Example: 10 loaded of 15 becomes 9 loaded of 14. notifyDataSetChanged rebinds every
         * holder, so the positions they store match the shorter list.
         */
        public void remove(int position) {
            loveList.remove(position);

            //keep the cached total row count in step with the local removal
            String newTotalRow = String.valueOf(getTotal()-1);
            loveResp.setTotalRow(newTotalRow);

            this.notifyDataSetChanged();
        }

        /**
         * Compares against the grid's first and last visible positions, both inclusive. The
         * recycler's layout manager must be a GridLayoutManager, or the cast throws.
         */
        boolean isItemVisible(int pos) {
            GridLayoutManager mlayoutManager = (GridLayoutManager) binding.rcvlistGoods.getLayoutManager();
            int firstItemPos = mlayoutManager.findFirstVisibleItemPosition();
            int lastItemPos = mlayoutManager.findLastVisibleItemPosition();
            if (pos >= firstItemPos && lastItemPos >= pos) {
                //visible
                return true;
            } else {
                //invisible
                return false;
            }
        }

        /**
         * Appends the response's items to the existing list rather than replacing it, and keeps
         * the response for its total. A null data list only updates the stored response.
         */
        void setList(@NonNull Love.Response resp) {
            LogUtil.i(TAG, "PackageListAdapter.setList");

            this.loveResp = resp;

            List<Love.Datum>  datumList = resp.getData();
            if (datumList != null) {
                for (int i = 0; i < datumList.size(); i++) {
                    loveList.add(datumList.get(i));
                }
            }
            this.notifyDataSetChanged();
        }

        /**
         * Before any response loveResp is null; that exception, like a non-numeric total, is
         * caught and yields 0.
         */
        int getTotal(){
            try{
                return Integer.parseInt(loveResp.getTotalRow());
            }catch(Exception e){
                LogUtil.e(TAG,e.toString());
                return 0;
            }
        }

        /**
         * Returns -1 when the loaded count equals the total, which includes 0 of 0 before any
         * response. Otherwise it divides the loaded count by getNumberOfPage: 10 of 25 gives
         * 10/10+1 = 2, 20 of 25 gives 3, and 9 of 14 after a deletion gives 9/9+1 = 2.
         */
        int getNextPageNo(){
            int loadedItemNum = loveList.size();
            int totalItemNum = getTotal();
            if(loadedItemNum == totalItemNum){
                //no more data
                return -1;
            }

            int defaultNumOfRowPerPage = getNumberOfPage(loadedItemNum);
            int iThisPageNo = loadedItemNum / defaultNumOfRowPerPage;
            return iThisPageNo + 1;
        }

        /**
         * Binds one Love item, takes its preview image from a local file or the network, and
         * handles taps on the image (open product) and on the favorite button (remove).
         */
        class LoveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            GoodLayoutBinding binding;
            int position;

            public LoveViewHolder(GoodLayoutBinding layout) {
                super(layout.getRoot());

                binding = layout;
                binding.ivImg.setOnClickListener(this);
                binding.btnFav.setOnClickListener(this);
            }//constructor

            public void setData(Love.Datum story, int position) {
                this.data = story;
                this.position = position;
            }

            /**
             * Stays null until setData is called; uiUpdate and onClick return early while it is
             * null.
             */
            Love.Datum data = null;

            public void uiUpdate() {
                if (null == data) {
                    return;
                }

                LogUtil.i(TAG, "uiUpdate : name=" + data.getPName());
                binding.tvPname.setText(data.getPName());

                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse.
                binding.tvSchemeName.setTextColor(Color.parseColor(data.getFontColor()));
                binding.tvSchemeName.setBackgroundColor(Color.parseColor(data.getBgColor()));
                binding.tvSchemeName.setText(data.getSchemeName());

                String priceText = Utility.makePriceString(getContext(), -1, data.getPrice());
                binding.tvPrice.setText(priceText);

                // Every entry in this list is a favorite, so the button always shows the added
                // icon.
                binding.btnFav.setIconResource(R.drawable.ic_fav_added);

                UrlFormat uformat = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL,data.getPreviewImage());
                FileUtility.AppFolderFile uformatFile = uformat.getPreviewImageAppFile();
                // A preview file that was downloaded earlier is used directly; a network download
                // starts only when no such file exists.
                if(uformatFile.isFileExist(getContext())){
                    LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                    //load local image
                    Drawable d = uformatFile.getDrawable(getContext());
                    binding.ivImg.setImageDrawable(d);
                    binding.ivImg.setAdjustViewBounds(true);
                }else{
                    //update network image
                    final Love.Datum requestedData = data;
                    NetImageUpdate.createUpdater_previewImage(uformat, new NetImageUpdate.ResultCallback() {
                        @Override
                        public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile file) {
                            if(null == file){
                                //fail
                                return;
                            }

                            // The download finishes asynchronously. If this holder's position has
                            // scrolled out of view, the image is not applied.
                            if (!isItemVisible(position)) {
                                return;
                            }

                            if(requestedData != data){
                                // data changed
                                return;
                            }

                            Drawable d = file.getDrawable(getContext());
                            binding.ivImg.setImageDrawable(d);
                            binding.ivImg.setAdjustViewBounds(true);
                        }
                    }).run(getContext(),getViewLifecycleOwner(),mSharedViewModel.getNetRepo());
                }//if
            }//uiUpdate

            @Override
            public void onClick(View v) {

                if (data == null) {
                    return;
                }

                if (v.getId() == R.id.iv_img) {
                    //move to product page
                    RunGetPackage.createInstance(new RunAction.ResultCallback<RestRepository.NetPackagePid, com.mirodex.store.ntxcalendar.rest.Package.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetPackagePid net, com.mirodex.store.ntxcalendar.rest.Package.Response resp) {
                            // A failed fetch opens no package page; the failure itself is reported apart.
                            if (null == resp) return;
                            mSharedViewModel.getSelfData().setPackageResp(resp);
                            mSharedViewModel.setEntryFragmentNext(EntryFragment.Product);
                        }
                    }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), Integer.parseInt(data.getPid())).start(getViewLifecycleOwner());
                } else if (v.getId() == R.id.btn_fav) {
                    //remove from favorite list
                    long startTime = System.currentTimeMillis();
                    // startTime is taken before the request so the dialog can stay on screen at
                    // least 600 ms. Integer.parseInt throws if pid is not numeric.
                    Integer pid = Integer.parseInt(data.getPid());
                    // The non-cancelable dialog is passed to the action as its user object and
                    // read back in the callback to dismiss it.
                    final MsgDialog dlgCounting = new MsgDialog(getContext(), getLayoutInflater());
                    dlgCounting.setAlertMsg(getContext().getString(R.string.deleting_from_favorite_list));
                    dlgCounting.setCancelable(false);

                    RunLoveDelete action = RunLoveDelete.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                            MsgDialog dlg = (MsgDialog) net.getUserObj();
                            dismissDialogWithDelay(dlg, startTime, 600);
                            if (null == resp) {
                                LogUtil.e(TAG, "RunLoveDelete.onNotifyResult : fail !");
                            } else {
                                if (1 == resp.getResult()) {//success
                                    // remove uses this holder's stored position and lowers the
                                    // cached total by one.
                                    remove(position);
                                    if(getItemCount() == 0) {
                                        //no any data
                                        mViewModel.setListEmptyFlag(true);
                                    }else{
                                        int currentItemNum = getItemCount();
                                        // Refills from the server when more items exist than are
                                        // loaded and at most one page is loaded. Example: 10 of 15
                                        // loaded, one removed, leaves 9 of 14, so page 2 is
                                        // requested with 9 rows per page.
                                        if (getTotal() > currentItemNum && currentItemNum <= GET_LOVE_LIST_rowPerPage) {
                                            //may need to get next page
                                            tryGetNextPageData();
                                        }//if
                                    }//if
                                }//if
                            }//if
                        }
                    }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), pid);

                    action.setUserObj(dlgCounting);
                    action.start(getViewLifecycleOwner());
                    // The dialog is shown after the request starts; the callback dismisses it
                    // through dismissDialogWithDelay, whether or not the request succeeds.
                    dlgCounting.show();
                }//if
            }//onClick

            void startNetPostCartAdd(RestRepository repo, String token, int pid, ArrayList<Integer> aryMonths) {
                // Delegates to PackageListAdapter's static cart-add helper, passing this
                // fragment's context, inflater and view lifecycle owner.
                PackageListAdapter.startNetPostCartAdd(getContext(), getLayoutInflater(),getViewLifecycleOwner(), repo, token, pid, aryMonths);
            }
        }//class LoveViewHolder

        /**
         * Dismisses at once if minimumTime has already passed since startTime. Otherwise an RxJava
         * interval ticking every millisecond is cut to the remaining number of ticks and dismisses
         * on completion. For example, a response after 200 ms with a 600 ms minimum leaves 400
         * ticks, about 400 ms more.
         */
        void dismissDialogWithDelay(final MsgDialog dlg, final long startTime, final long minimumTime) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            if(elapsedTime >= minimumTime){
                //long enough time already passed
                dlg.dismiss();
            }else{
                //wait and close action later

                //calculate remaining time
                long totalTime = startTime + minimumTime;
                // The remaining time is measured again from now rather than reusing elapsedTime.
                long remainingTime = totalTime - System.currentTimeMillis();

                //timer task to close auto
                Observable.interval(1, TimeUnit.MILLISECONDS).take(remainingTime).doOnComplete(() -> {
                    dlg.dismiss();
                }).subscribe();
            }
        }//dismissDialogWithDelay
    }//class LoveListAdapter
}//class FavoriteFragment
