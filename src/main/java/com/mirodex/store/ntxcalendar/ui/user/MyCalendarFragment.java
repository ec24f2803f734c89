/*
 * Shows the account's calendars as a paged, searchable list and opens a calendar preview when a
 * row's image is tapped. onStart and a search submit both pass a keyword into MyCalendarViewModel.
 * Its keyword observer requests page 1 through startNetCalendarAll, and each successful response
 * goes back through the view model to MyCalendarsAdapter, which appends the rows. Scrolling asks
 * the adapter for the next page number and fetches that page, and the shared loading flag blocks
 * overlapping requests until a callback clears it. Navigation goes through
 * SharedViewModel.setEntryFragmentNext, and the last keyword is kept in shared self data so
 * returning to this screen repeats the search.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.MyCalendarFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.MyCalendarLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.CalendarAll;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetCalendarAll;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;

import java.util.ArrayList;
import java.util.List;

public class MyCalendarFragment extends SubFragment {
    private static final String TAG = MyCalendarFragment.class.getSimpleName();
    /**
     * Page size sent with every calendar request, and the divisor the adapter uses to turn the
     * number of loaded rows into the next page number.
     */
    private static final int GET_CALENDAR_ALL_rowPerPage = 20;

    private MyCalendarFragmentBinding binding = null;
    /**
     * Kept so the adapter's visibility check can reach this fragment's binding.
     */
    private MyCalendarFragment mSelf = null;
    /**
     * True while a page request is outstanding. It is set before loadMoreItems and cleared in each
     * branch of the request callback, so scroll events cannot start a second request meanwhile.
     */
    private Boolean loading;
    /**
     * Taken from the RecyclerView as the layout file configures it; onScrolled reads child counts
     * and positions from it.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private Handler loadingHandler;

    private SharedViewModel mSharedViewModel;
    private MyCalendarViewModel mViewModel;

    private MyCalendarsAdapter adapter;

    public static MyCalendarFragment newInstance() {
        return new MyCalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSelf = this;
        loading = false;
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.my_calendar_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view takes focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retVal= false;
                // Back is acted on at key-down only; returning true there consumes that event.
                if(event.getAction()== KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() ==KeyEvent.KEYCODE_BACK){
                    goBack();
                    retVal = true;
                }
                return retVal;
            }
        });
        // Needed for onOptionsItemSelected to receive the action bar home item.
        setHasOptionsMenu(true);

        // The shared model is scoped to the activity, so account, navigation state and the saved
        // keyword outlive this fragment; the local model is scoped to the fragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(MyCalendarViewModel.class);

        adapter = new MyCalendarsAdapter();
        binding.rcvlistCalendars.setAdapter(adapter);
        // A GridLayoutManager, which isItemVisible casts the same manager to, also satisfies this
        // cast.
        mLinearLayoutManager = (LinearLayoutManager) binding.rcvlistCalendars.getLayoutManager();

        setupUiListeners();
        subscribe();
    }
    /**
     * Returns to the parent recorded in onStart. When that parent is the Scan screen, the fragment
     * Scan was bound to is used instead, so back skips Scan.
     */
    private void goBack() {
        EntryFragment eframe = getEF_parent();
        if(EntryFragment.Scan==eframe) {
            eframe = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        }
        mSharedViewModel.setEntryFragmentNext(eframe);
    }
    void setupUiListeners() {

        binding.svFind.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtil.i(TAG, "onQueryTextSubmit : query["+query+"]");
                binding.svFind.clearFocus();
                // The keyword is stored in shared data so onStart can replay it. setKeyword then
                // fires the keyword observer, which requests page 1, and resetList empties the old
                // rows so new pages append to an empty list.
                mSharedViewModel.getSelfData().setMyCalendar_keyword(query);
                mViewModel.setKeyword(query);
                adapter.resetList();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtil.i(TAG, "onQueryTextChange : newText["+newText+"]");
                // Returning false keeps SearchView's default handling; typing alone starts no
                // request.
                return false;
            }
        });

        binding.rcvlistCalendars.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles and the list cannot move further in the positive
                // horizontal direction, the next page is loaded if none is pending.
                if (!recyclerView.canScrollHorizontally(1)) {
                    if(newState== RecyclerView.SCROLL_STATE_IDLE) {
                        if(!loading) {
                            loading = true;
                            loadMoreItems();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LogUtil.i(TAG, "onScrolled ["+dx+", "+dy+"]");
                // Only downward scrolls are checked. A page is requested once the visible rows
                // reach half of the loaded count: with 20 rows loaded, first visible 6 and 4
                // children on screen, 6+4=10 reaches 20/2=10 and triggers a load.
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if(!loading)
                    {
                        if ( (visibleItemCount + pastVisibleItems) >= (totalItemCount/2) ) {
                            loading = true;
                            loadMoreItems();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the adapter which page follows the rows already held and requests it with the saved
     * search keyword; -1 means every row counted by the last response is already in the list.
     */
    void loadMoreItems() {
        int nextPage = adapter.getNextPageNo();
        LogUtil.i(TAG, "onScrollStateChanged - END - nextPage="+nextPage);
        if(-1==nextPage) return;

        RestRepository netRepo = mSharedViewModel.getNetRepo();
        Account account = mSharedViewModel.getAccount();
        String keyword = mSharedViewModel.getSelfData().getMyCalendar_keyword();
        startNetCalendarAll(netRepo,account.getToken(),nextPage,(null==keyword)?"":keyword);
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop delivering when the view is
     * destroyed, and a recreated view subscribes again.
     */
    void subscribe() {

        // OBSERVE
        Observer<String> ob_keyword = new Observer<String> () {
            @Override
            public void onChanged(String keyword) {
                RestRepository netRepo = mSharedViewModel.getNetRepo();
                Account account = mSharedViewModel.getAccount();
                // Every keyword change restarts from page 1.
                startNetCalendarAll(netRepo,account.getToken(),1,keyword);
            }
        };
        mViewModel.getKeyword().observe(getViewLifecycleOwner(), ob_keyword);


        Observer<CalendarAll.Response> ob_calendarAllResp = new Observer<CalendarAll.Response> () {
            @Override
            public void onChanged(CalendarAll.Response resp) {
                LogUtil.i(TAG, "ob_calendarAllResp : onChange()");

                // The server's total row count is shown in parentheses, e.g. "(45)". It is the
                // same total that getNextPageNo compares against.
                String totalNum = "("+resp.getTotalRow();
                totalNum +=")";

                binding.tvCountTotoalCalendar.setText(totalNum);

                // Appends rather than replaces; the list is cleared only by resetList on a new
                // search.
                adapter.setList(resp);

            }
        };
        mViewModel.getCalendarAllResp().observe(getViewLifecycleOwner(), ob_calendarAllResp);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Makes this fragment the current entry. If the screen shown before it counts as its
        // parent, that screen is remembered so goBack can return there.
        EntryFragment eframe_this = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(eframe_this);
        EntryFragment precious = mSharedViewModel.getPreviousEntryFragment();

        if(eframe_this.isParentFragment(precious))
            setEF_parent(precious);

        RestRepository netRepo = mSharedViewModel.getNetRepo();
        Account account = mSharedViewModel.getAccount();
        String keyword = mSharedViewModel.getSelfData().getMyCalendar_keyword();
        LogUtil.i(TAG, "onStart() : keyword="+keyword);

        // With no saved keyword, page 1 is fetched unfiltered and the search box collapses. With a
        // keyword, setQuery with submit true runs onQueryTextSubmit, which stores the keyword,
        // triggers the page-1 request and resets the list.
        if(keyword==null||0==keyword.length()) {
            adapter.resetList();
            startNetCalendarAll(netRepo, account.getToken(), 1, "");
            binding.svFind.setQuery("",false);
            binding.svFind.setIconified(true);
        } else {
            binding.svFind.requestFocus();
            binding.svFind.setIconified(false);
            binding.svFind.setQuery(keyword,true);
        }
    }

    /**
     * Builds a RunGetCalendarAll for the given page, page size and keyword and starts it against
     * the view lifecycle. The callback publishes only responses whose result is 1, and the
     * observer in subscribe then appends them.
     */
    void startNetCalendarAll(RestRepository netRepo, String token, int pagePos, String keyword) {
        RunGetCalendarAll runGetCalendarAll = RunGetCalendarAll.createInstance(new RunAction.ResultCallback<RestRepository.NetCalendarGetAll, CalendarAll.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCalendarGetAll action, CalendarAll.Response resp) {
                // A null response carries no data, but loading is still cleared so that a later
                // scroll can retry.
                if(null == resp){
                    loading = false;
                    return;
                }
                int ret_result = resp.getResult();
                String ret_msg = resp.getMessage();
                String ret_total = resp.getTotalRow();
                LogUtil.i(TAG, "startNetCalendarAll.onChanged : result=" + ret_result + " msg=" + ret_msg+ " totalRow="+ret_total);
                if (1 == ret_result) {
                    LogUtil.i(TAG, "get calendarAll - success");
                    mViewModel.setCalendarAllResp(resp);
                } else {
                    LogUtil.i(TAG, "get calendarAll - fail");
                }
                // Reached after both a success and a non-1 result, so a failed page can be
                // requested again by the next scroll.
                loading = false;
            }
        }, netRepo, token, pagePos, GET_CALENDAR_ALL_rowPerPage, keyword);
        runGetCalendarAll.start(getViewLifecycleOwner());
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean ret = false;
        // Only the home item is handled, and it always goes to UserSetup rather than to the parent
        // used by the back key; other items return false for default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
                mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
                return true;
        }

        return ret;
    }




    /**
     * Accumulates calendar rows across pages in datas and keeps the latest response for its total
     * row count.
     */
    class MyCalendarsAdapter extends RecyclerView.Adapter<MyCalendarsAdapter.MyCalendarVH> {

        /**
         * Latest appended response; null until the first page arrives and again after resetList.
         */
        CalendarAll.Response resp = null;
        ArrayList<CalendarAll.Datum> datas = new ArrayList<>();
        /**
         * Rows received but skipped by setList, counted so page numbers match the server's rows.
         */
        int skippedCount = 0;

        class MyCalendarVH extends RecyclerView.ViewHolder implements View.OnClickListener {
            MyCalendarLayoutBinding binding;

            CalendarAll.Datum data = null;
            /**
             * Adapter position recorded at bind time; the image callback uses it to check that the
             * row is still on screen.
             */
            int position;
            public MyCalendarVH(MyCalendarLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;

                // Only the image reacts to clicks.
                binding.ivImg.setOnClickListener(this);
            }

            public void setData(CalendarAll.Datum data, int position) {
                this.data = data;
                this.position = position;
            }

            /**
             * Shows the name first, then the preview image. A previously saved file is applied at
             * once; otherwise NetImageUpdate downloads the image and its callback applies it
             * later.
             */
            void uiUpdate() {

                if(null==data) return;

                LogUtil.i(TAG,"uiUpdate : PName["+data.getPName()+"]");
                binding.tvPname.setText(data.getPName());

                UrlFormat urlFormat = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, data.getPreviewImage());
                if(null!=urlFormat) {

                    FileUtility.AppFolderFile target_file = urlFormat.getPreviewImageAppFile();
                    boolean isImgExist = target_file.isFileExist(getContext());
                    if(isImgExist) {
                        LogUtil.i(TAG,"uiUpdate : apply previous download image.");
                        Drawable appDrawable = target_file.getDrawable(getContext());
                        binding.ivImg.setImageDrawable(appDrawable);
                        binding.ivImg.setAdjustViewBounds(true);
                    } else {

                        final String previewImage = data.getPreviewImage();
                        NetImageUpdate netImageUpdate =
                                NetImageUpdate.createUpdater_previewImage(urlFormat, new NetImageUpdate.ResultCallback() {
                                    @Override
                                    public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile afile) {

                                        // A null file means nothing was saved, so the view keeps
                                        // its current image.
                                        if(null==afile) return;

                                        // image は、imageView の姿を消している可能性がある。
                                        boolean isVisible =  MyCalendarsAdapter.this.isItemVisible(position);
                                        // A late download for a position outside the visible range
                                        // is dropped, so a holder reused for another row keeps
                                        // that row's image.
                                        if(!isVisible) {
                                            return;
                                        }

                                        boolean isUrlSame =previewImage.equals(data.getPreviewImage());
                                        if(!isUrlSame) {
                                            return;
                                        }

                                        Drawable appDrawable = afile.getDrawable(getContext());
                                        binding.ivImg.setImageDrawable(appDrawable);
                                        binding.ivImg.setAdjustViewBounds(true);
                                    }
                                });

                        netImageUpdate.run(getContext(), getViewLifecycleOwner(), mSharedViewModel.getNetRepo());
                    }

                }

            }

            @Override
            public void onClick(View view) {
                // A holder that has not been bound ignores clicks.
                if(null==data) return;

                if(view.getId() == R.id.iv_img) {
                    LogUtil.i(TAG,"onClick : pos="+position);
                    // The pid goes into shared data for the preview screen before navigation is
                    // requested. A pid that is not an integer after trimming makes parseInt throw
                    // NumberFormatException.
                    int pid = Integer.parseInt(data.getPid().trim());
                    mSharedViewModel.getSelfData().setPidCalendarForesee(pid);
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.CalendarForesee);
                }

            }
        }

        @NonNull
        @Override
        public MyCalendarVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MyCalendarLayoutBinding binding =
                    DataBindingUtil.inflate(getLayoutInflater(), R.layout.my_calendar_layout, parent, false);
            MyCalendarVH myCalendarVH = new MyCalendarVH(binding);
            return myCalendarVH;
        }

        @Override
        public void onBindViewHolder(@NonNull MyCalendarVH holder, int position) {
            LogUtil.i(TAG,"onBindViewHolder : position="+position);
            // The datum and its position are stored before drawing, because uiUpdate and onClick
            // read both from the holder.
            holder.setData(datas.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {

            int count = 0;
            if(null==datas) {
                count = 0;
            } else {
                count = datas.size();
            }
            LogUtil.i(TAG,"getItemCount="+count);
            return count;
        }

        /**
         * True when pos lies between the first and last visible positions inclusive: with rows 3
         * to 8 on screen, 8 is visible and 9 is not.
         */
        boolean isItemVisible(int pos) {
            GridLayoutManager gridLayoutManager =
                    (GridLayoutManager) mSelf.binding.rcvlistCalendars.getLayoutManager();
            int pos0 = gridLayoutManager.findFirstVisibleItemPosition();
            int pos1 = gridLayoutManager.findLastVisibleItemPosition();
            boolean isVisible = (pos0 <= pos) && (pos <= pos1);
            return isVisible;
        }

        /**
         * Also drops the stored response. getNextPageNo reads resp, so it returns -1 until a
         * setList call after this.
         */
        void resetList() {
            resp = null;
            skippedCount = 0;
            datas.clear();
            notifyDataSetChanged();
        }
        void setList(CalendarAll.Response newResp) {
            LogUtil.i(TAG,"setList");

            resp = newResp;

            // Rows with a null pid are logged and skipped, because onClick parses the pid.
            List<CalendarAll.Datum> otherList = newResp.getData();
            if(null!=otherList) {
                for (int i = 0; i < otherList.size(); i++) {
                    CalendarAll.Datum  one = otherList.get(i);
                    if(null==one.getPid()) {
                        LogUtil.w(TAG,"setList : ignore => "+one.toString());
                        skippedCount++;
                        continue;
                    }
                    datas.add(one);
                }
            }

            notifyDataSetChanged();

        }

        /**
         * Compares the rows received, skipped ones included, with the server's total and returns
         * -1 when they match. Otherwise
         * it returns the page after the last full one: 40 rows of 45 at 20 per page gives 40/20+1
         * = 3.
         */
        int getNextPageNo( ) {
            int nextNo = -1;
            if(null==resp) return nextNo;
            int totalCount = Integer.parseInt(resp.getTotalRow());
            int currentCount = datas.size() + skippedCount;
            if (currentCount == totalCount) {
                return nextNo;
            }
            nextNo = (currentCount/GET_CALENDAR_ALL_rowPerPage)+1;
            return nextNo;
        }


    } // end   MyCalendarsAdapter


}
