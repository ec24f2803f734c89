/*
 * Keyword search screen for store packages, showing paged results in a RecyclerView. Submitting a
 * query stores the keyword in FindViewModel and empties the adapter. The keyword LiveData then
 * triggers a page-1 request, and a successful response comes back through pkgListResp into the
 * adapter. Scrolling to the end while idle requests the adapter's next page for the last keyword.
 * SharedViewModel supplies the network repository, the account token, a keyword handed over from
 * elsewhere, and navigation targets.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.FindFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetPackageList;

public class FindFragment extends Fragment
{
    private static final String TAG = "FindFragment";
    /**
     * Page size for every package-list request made here, both first and later pages, and also
     * what the adapter reports through getRowPerPage.
     */
    private static final int GET_PACKAGE_LIST_rowPerPage = 10;

    private FindFragmentBinding binding;

    /**
     * Reference to this fragment for the inner adapter, whose overrides share names with Fragment
     * methods; an unqualified getLayoutInflater() or getContext() there would call the override
     * itself.
     */
    private FindFragment mSelf;
    private FindListAdapter adapter;

    private SharedViewModel mSharedViewModel;
    private FindViewModel mViewModel;


    public static FindFragment newInstance() { return new FindFragment(); }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mSelf = this;

        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.find_fragment,
                container,
                false
        );
        return binding.getRoot();
    }



    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onOptionsItemSelected receives the action-bar home press.
        setHasOptionsMenu(true);

        // Activity scope gives the instance shared with the activity's other fragments; the find
        // ViewModel is scoped to this fragment and outlives view recreation.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(FindViewModel.class);

        adapter = new FindListAdapter();
        binding.rcvlistGoods.setAdapter(adapter);

        // Listeners and observers are attached only after the adapter exists, because the submit
        // handler, the scroll handler and the response observer all call into it.
        setupUiListeners();
        subscribe();
    }


    private void setupUiListeners()
    {

        binding.svFind.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtil.i(TAG, "onQueryTextSubmit : query[" + query + "]");

                binding.svFind.clearFocus();

                // setKeyword writes to FindData and to the keyword LiveData, whose observer starts
                // the page-1 request; the adapter is then emptied so old results are not mixed
                // with the new ones. Resubmitting the same text refetches too, since setValue
                // always notifies.
                mViewModel.setKeyword(query);
                adapter.resetList();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtil.i(TAG, "onQueryTextChange : newText[" + newText + "]");
                // Returning false leaves typing to SearchView's default handling, so no request
                // runs until submit.
                return false;
            }
        });


        binding.rcvlistGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollHorizontally(1) is false once the list can move no further toward its
                // end; combined with the idle check, a request starts only when a scroll settles
                // at the end.
                if(false == recyclerView.canScrollHorizontally(1))
                {
                    if(RecyclerView.SCROLL_STATE_IDLE == newState)
                    {
                        final String latestKeyword = mViewModel.getLatestKeyword();

                        final int nextPage = adapter.getNextPageNo();
                        LogUtil.i(TAG, "onScrollStateChanged - END - nextPage=" + nextPage);

                        // The adapter tracks paging; -1 means there is no further page, so nothing
                        // is requested.
                        if( -1 == nextPage)
                            return;

                        // Keyword and sort type come from FindData, so the next page follows the
                        // last submitted search.
                        final String orderFlag = mViewModel.getLastestSortType().getOrderFlag();

                        startNetGetPackageListByKeyword(
                                latestKeyword
                                , GET_PACKAGE_LIST_rowPerPage
                                , nextPage
                                , orderFlag
                        );
                    }
                }
            }
        });
    }


    private void subscribe()
    {

        Observer<SortType> ob_sortType = new Observer<SortType>() {
            @Override
            public void onChanged(SortType sortType)
            {
                // Only logs; a sort change does not start a request here.
                LogUtil.i(TAG, "ob_sortType.onChanged - trigger category changed !");
            }
        };
        mViewModel.getSortType().observe(getViewLifecycleOwner(), ob_sortType);


        // Runs on every setKeyword and again when a new view lifecycle starts observing, since
        // LiveData redelivers its current value; either way the list restarts at page 1 with the
        // current sort flag.
        Observer<String> keywordObserver = new Observer<String>() {
            @Override
            public void onChanged(String keyword)
            {
                final SortType sortType = mViewModel.getLastestSortType();

                startNetGetPackageListByKeyword(
                        keyword
                        , GET_PACKAGE_LIST_rowPerPage
                        , 1
                        , sortType.getOrderFlag()
                );
            }
        };
        mViewModel.getKeyword().observe(getViewLifecycleOwner(), keywordObserver);


        // Only successful responses reach this LiveData, so the adapter never receives a failed
        // page.
        Observer<PackageList.Response> packageListRespObserver = new Observer<PackageList.Response>() {
            @Override
            public void onChanged(PackageList.Response resp)
            {
                adapter.setList(resp);
            }
        };

        mViewModel.getPkgListResp().observe(getViewLifecycleOwner(), packageListRespObserver);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Registers this screen's entry with the shared ViewModel each time the fragment starts.
        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());

        // A keyword handed over through shared data is replayed as a submitted query: setQuery
        // with submit true calls onQueryTextSubmit and so runs the normal search path. The view is
        // expanded first so the text is visible.
        final String keywd = mSharedViewModel.getSelfData().getFind_keyword();
        if(null != keywd && keywd.length() > 0)
        {
            binding.svFind.requestFocus();
            binding.svFind.setIconified(false);

            binding.svFind.setQuery(keywd, true);
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();

        // Clearing the handed-over keyword makes it apply once; when the screen starts again it is
        // not resubmitted.
        mSharedViewModel.getSelfData().setFind_keyword("");
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Only the home button is handled, requesting the Store screen; other items return false
        // so other handlers can take them.
        switch (item.getItemId())
        {
            case android.R.id.home:
                LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Store);
                return true;
        }
        return false;
    }


    /**
     * Requests one page of packages matching keyword, with row items per page in the given order,
     * authenticated by the account token, and starts it with the view lifecycle owner. Called with
     * page 1 for a new keyword and with the adapter's next page when scrolling.
     */
    void startNetGetPackageListByKeyword(
            final String keyword
            , final int row
            , final int page
            , final String orderFlag)
    {
        final RunAction.ResultCallback<RestRepository.NetPackageList, PackageList.Response> runCallback =
                new RunAction.ResultCallback<RestRepository.NetPackageList, PackageList.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetPackageList net, PackageList.Response resp)
            {
                if(null == resp)
                {
                    LogUtil.e(TAG, "RunGetPackageList.onNotifyResult : null response !");
                    return;
                }
                int result = resp.getResult();
                String result_msg = resp.getMessage();
                String total_row = resp.getTotalRow();
                LogUtil.i(TAG, "RunGetPackageList.onChanged : result=" + result + " msg=" + result_msg + " totalRow=" + total_row);

                // A result of 1 is the success code; only then is the response stored and shown,
                // otherwise the failure is logged and the list stays unchanged.
                if(1 == result)
                {
                    LogUtil.i(
                            TAG,
                            "get packageList - success");

                    mViewModel.setPkgListResp(resp);
                }
                else
                {
                    LogUtil.i(
                            TAG,
                            "get packageList - fail");
                }
            }
        };

        RunGetPackageList.createInstance_getByKeyword(
                runCallback
                , mSharedViewModel.getNetRepo()
                , mSharedViewModel.getAccount().getToken()
                , keyword
                , row
                , page
                , orderFlag
        ).start(getViewLifecycleOwner());
    }





    // region : ListAdapter

    class FindListAdapter extends PackageListAdapter
    {
        /**
         * These overrides give the PackageListAdapter base the fragment's inflater, context,
         * layout manager, lifecycle owner, repository and account.
         */
        @Override
        LayoutInflater getLayoutInflater() {
            return mSelf.getLayoutInflater();
        }
        @Override
        Context getContext() {
            return mSelf.getContext();
        }

        @Override
        GridLayoutManager getLayoutManager() {
            // The cast needs the RecyclerView's layout manager to be a GridLayoutManager; any
            // other kind throws ClassCastException.
            return (GridLayoutManager) binding.rcvlistGoods.getLayoutManager();
        }

        @Override
        LifecycleOwner getViewLifecycleOwner() {
            return mSelf.getViewLifecycleOwner();
        }

        @Override
        RestRepository getNetRepo() {
            return mSharedViewModel.getNetRepo();
        }
        @Override
        Account getAccount() {
            return mSharedViewModel.getAccount();
        }

        /**
         * Receives one package's details: they are saved into shared data first, then the Product
         * screen is requested.
         */
        @Override
        void onNotifyResult_runGetPackage(RestRepository.NetPackagePid net,
                com.mirodex.store.ntxcalendar.rest.Package.Response resp)
        {
            mSharedViewModel.getSelfData().setPackageResp(resp);

            mSharedViewModel.setEntryFragmentNext(EntryFragment.Product);
        }

        @Override
        int getRowPerPage() {
            // Keeps the adapter's page size equal to the one the fragment uses in its requests.
            return GET_PACKAGE_LIST_rowPerPage;
        }
    }

    // endregion : ListAdapter


}
