/*
 * Runs the store home screen: a rotating ad slider, a row of categories and a paged product grid.
 * On start it checks the shared account. An expired token leads to a refresh-token call or a login
 * trigger on SharedViewModel, and a success on either path then fetches the categories. Categories
 * go through StoreViewModel into CateAdapter, which picks the active category (restoring the one
 * saved in onStop). Changing the active category or the sort type clears the product list and
 * requests page 1, and reaching the end of the list requests the next page. Moves to the search,
 * product, user, cart and coupon screens are made by setting the next entry fragment on the shared
 * view model.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedData;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.ImageSliderAdsLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.KindLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.StoreFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Ads;
import com.mirodex.store.ntxcalendar.rest.Category;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetAds;
import com.mirodex.store.ntxcalendar.rest.RunGetCategory;
import com.mirodex.store.ntxcalendar.rest.RunGetPackageList;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment {
    private static final String TAG = "StoreFragment";
    /**
     * Page size for every package-list request, both the first page and later pages;
     * ProductAdapter returns the same value from getRowPerPage so both sides page with one count.
     */
    private static final int GET_PACKAGE_LIST_rowPerPage = 10;
    /**
     * Category index used when no earlier category can be matched, and the initial highlighted
     * index in CateAdapter.
     */
    private static final int DEFAULT_CATEGORY_DATA_INDEX = 0;
    private StoreFragmentBinding binding;
    private StoreViewModel mViewModel;
    private SharedViewModel mSharedViewModel;
    private CateAdapter cateAdapter;
    private ProductAdapter packageListAdapter;
    private AdSliderAdapter adAdapter;
    /**
     * Set in onCreateView so the inner adapter classes can reach the fragment's inflater, context
     * and view lifecycle owner.
     */
    private StoreFragment mSelf;
    /**
     * Holds the login trigger this fragment published; null means no login started here is waiting
     * for a result.
     */
    Vars mVs = new Vars();
    private Menu mMenu;

    /**
     * Category captured in onStop; CateAdapter.setList uses it to reselect the same category when
     * categories reload on the next onStart. Null on first display.
     */
    Category.Datum lastCategory = null;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSelf = this;
        binding = DataBindingUtil.inflate(inflater,
                R.layout.store_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the store menu items do not
        // appear.
        setHasOptionsMenu(true);

        // 所屬容器公用同一個 SharedViewModel
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        // The shared model is activity-scoped so account, repository and navigation state are seen
        // by other fragments, while StoreViewModel is scoped to this fragment only.
        mViewModel = new ViewModelProvider(this).get(StoreViewModel.class);
        // 宣告廣告 Adapter
        adAdapter = new AdSliderAdapter(new OnSliderItemClick() {
            @Override
            public void onItemClick(int position) {
                Ads.Datum singleAdInfo = adAdapter.getItem(position);
                // An ad with a non-empty link opens that link through ACTION_VIEW; any other ad
                // opens the fixed store home page instead.
                if (singleAdInfo.getLinkUrl() != null && !singleAdInfo.getLinkUrl().isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(singleAdInfo.getLinkUrl()));
                    startActivity(i); }
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.store.example/"));
                    startActivity(i); }  }
        });

        // 設定廣告 Adapter
        binding.isAds.setSliderAdapter(adAdapter);

        binding.isAds.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // The slider rotates every 3 seconds from the moment the view is created, so the
        // placeholder image is already cycling before any ads arrive.
        binding.isAds.setAutoCycleDirection(0);
        binding.isAds.setScrollTimeInSec(3); //set scroll delay in seconds :
        binding.isAds.setAutoCycle(true);
        binding.isAds.startAutoCycle();

        // 設定 CategoryListAdapter
        cateAdapter = new CateAdapter();
        binding.rcvlistCategory.setAdapter(cateAdapter);

        // 設定 PackageListAdapter
        packageListAdapter = new ProductAdapter();
        binding.rcvlistGoods.setAdapter(packageListAdapter);

        // Runs after all three adapters exist, because the observers registered in subscribe call
        // into cateAdapter and packageListAdapter.
        setupUiListeners();
        subscribe();

        // Start get ads information
        RunGetAds.createInstance(new RunAction.ResultCallback<RestRepository.NetGetAds, Ads.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetGetAds network, Ads.Response response) {
                if (response != null && response.getResult() == 1) {
                    adAdapter.setDataList(response.getData());
                }
            }
        }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken()).start(this);

    }

    // 設定 UI 監聽器
    private void setupUiListeners() {
        // 搜尋框
        binding.svFind.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtil.i(TAG, "onQueryTextSubmit : query[" + query + "]");
                // 清除焦點
                binding.svFind.clearFocus();
                // 關閉搜尋框
                binding.svFind.onActionViewCollapsed();
                // 傳遞搜尋條件給下個 Fragment
                mSharedViewModel.getSelfData().setFind_keyword(query);
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Find);
                // Returning true marks the submission as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtil.i(TAG, "onQueryTextChange : newText[" + newText + "]");
                // Text changes are only logged; returning false leaves SearchView's normal
                // handling in place.
                return false;
            }
        });
        // search view context click
        binding.svFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search field when any part of the view is tapped, not only the
                // search icon.
                binding.svFind.setIconified(false);
            }
        });

        // 監聽器，用來監聽產品列表滑動狀態，是否到底部
        binding.rcvlistGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only once scrolling has settled and the list cannot move further in
                // the positive horizontal direction.
                if (!recyclerView.canScrollHorizontally(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int nextPage = packageListAdapter.getNextPageNo();
                    LogUtil.i(TAG, "onScrollStateChanged - END - nextPage=" + nextPage);
                    // A next page of -1 from the adapter means there is nothing more to request.
                    if (-1 == nextPage)
                        return;
                    // 拉資料
                    RestRepository repo = mSharedViewModel.getNetRepo();
                    Account account = mSharedViewModel.getAccount();
                    int pageRow = GET_PACKAGE_LIST_rowPerPage;
                    int pageNo = nextPage;
                    // Uses the category held in StoreViewModel's self data and the latest sort
                    // type, so the appended page is requested with the same query as the pages
                    // already shown.
                    Category.Datum datum = mViewModel.getSelfData().getCategory();
                    String orderFlag = mViewModel.getLastestSortType().getOrderFlag();
                    startNetGetPackageList_byCategoryId(repo, account.getToken(), datum.getId(), pageRow, pageNo, orderFlag);
                }
            }
        });

        binding.btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the current sort type preselected.
                SelectSortTypeBottomDlg dlg = SelectSortTypeBottomDlg.createInstance(getContext(), new SelectSortTypeBottomDlg.Callback() {
                    @Override
                    public void onDismiss(SelectSortTypeBottomDlg self) {
                    }

                    @Override
                    public void onResult_sortTypeSelected(SelectSortTypeBottomDlg self, SortType st) {
                        // Choosing the sort already in use returns early, so the list is not
                        // cleared and reloaded.
                        if (st == mViewModel.getLastestSortType()) {
                            LogUtil.i(TAG, "onResult_sortTypeSelected : same sortType - do nothing.");
                            return;
                        }
                        // Setting a new sort type fires ob_sortType, which starts the reload.
                        mViewModel.setSortType(st);
                    }
                });
                dlg.setSelected(mViewModel.getLastestSortType());
                dlg.show();
            }
        });

    }

    /**
     * All observers use the view lifecycle owner, so they stop with the view and are registered
     * again when the view is recreated.
     */
    private void subscribe() {
        Observer<SortType> ob_sortType = new Observer<SortType>() {
            @Override
            public void onChanged(SortType sortType) {
                LogUtil.i(TAG, "ob_sortType.onChanged - trigger category changed ! "+ mViewModel.getSelfData().getCategory().getName());
                // Rather than requesting products directly, the current category is set again as
                // the active category. activeCategoryOb then clears the list and fetches page 1
                // with the new order flag. If the sort LiveData already holds a value when
                // observing starts, LiveData delivers it at once and this reload runs right away.
                mViewModel.setActiveCategory(mViewModel.getSelfData().getCategory());
            }
        };
        mViewModel.getSortType().observe(
                getViewLifecycleOwner(), ob_sortType);

        Observer<List<Category.Datum>> categoryObserver = new Observer<List<Category.Datum>>() {
            @Override
            public void onChanged(List<Category.Datum> categories) {
                // setList also picks a category and makes it active, which starts the first
                // product load.
                cateAdapter.setList(categories);
            }
        };
        mViewModel.getCategories().observe(
                getViewLifecycleOwner(), categoryObserver);

        Observer<PackageList.Response> ob_packageListResponse = new Observer<PackageList.Response>() {
            @Override
            public void onChanged(PackageList.Response response) {
                packageListAdapter.setList(response);
            }
        };

        mViewModel.getPackageListResponse().observe(
                getViewLifecycleOwner(), ob_packageListResponse);

        Observer<Category.Datum> activeCategoryOb = new Observer<Category.Datum>() {
            @Override
            public void onChanged(Category.Datum datum) {
                LogUtil.i(TAG, "ob_active_category onChange - update package list ...");
                Account account = mSharedViewModel.getAccount();
                RestRepository repo = mSharedViewModel.getNetRepo();
                // The list is reset before page 1 is requested so products from the previous
                // category or sort do not stay on screen, and paging restarts at page 1.
                packageListAdapter.resetList();
                SortType sortType = mViewModel.getLastestSortType();
                String orderFlag = sortType.getOrderFlag();
                LogUtil.i(TAG, "sortType="+sortType);
                startNetGetPackageList_byCategoryId(repo, account.getToken(), datum.getId(), GET_PACKAGE_LIST_rowPerPage, 1, orderFlag);
            }
        };
        mViewModel.getActiveCategory().observe(
                getViewLifecycleOwner(), activeCategoryOb);

        Observer<Boolean> ob_refreshTokenResponse = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshResult) {
                // Only a true refresh result fetches categories, using the token the refresh
                // stored on the account.
                if (refreshResult) {
                    RestRepository repo = mSharedViewModel.getNetRepo();
                    startNetCategory(repo, mSharedViewModel.getAccount().getToken());
                }
            }
        };
        mSharedViewModel.getRefreshTokenResponse().observe(
                getViewLifecycleOwner(), ob_refreshTokenResponse);
    }

    // 宣告監聽器，監聽登入結果，以便繼續拉資料
    private Observer<SharedViewModel.Trigger> ob_flagRunLogin = new Observer<SharedViewModel.Trigger>() {
        @Override
        public void onChanged(SharedViewModel.Trigger trigger) {
            LogUtil.i(TAG, "ob_flagRunLogin : " + trigger.getType());
            // LiveData hands its latest value to each new observer, so an old trigger is delivered
            // again on every onStart. onStart clears t_login first, which makes this check drop
            // that stale value; only a login started through startNetLogin gets past it.
            if (mVs.t_login == null) {
                LogUtil.e(TAG, "ob_flagRunLogin : got out-of-date info");
                return;
            }

            // "done"為登入成功，重新取得類別
            if (trigger.getType() == SharedViewModel.TriggerType.done) {
                RestRepository repo = mSharedViewModel.getNetRepo();
                startNetCategory(repo, mSharedViewModel.getAccount().getToken());
                // Clearing the pending trigger makes any later delivery of the same trigger be
                // ignored.
                mVs.t_login = null;
            } else if (trigger.getType() == SharedViewModel.TriggerType.fail) {
                mVs.t_login = null;
                // The failure message comes from the last Login result stored in shared data; it
                // is only logged.
                Common.Response resp = mSharedViewModel.getSelfData().getWebApiLastResult(SharedData.WebApi.Login);
                LogUtil.e(TAG, "ob_flagRunLogin : failed [" + resp.getMessage() + "] - to do - show error message !");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart : category - " + ((null != lastCategory)? lastCategory.getName() : ""));
        // Tells the shared model which entry fragment is now showing.
        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());
        // 取得動態網址以及帳號資訊
        RestRepository repo = mSharedViewModel.getNetRepo();
        Account account = mSharedViewModel.getAccount();
        // 註冊
        mVs.t_login = null;
        mSharedViewModel.getFlagRunLogin().observe(getViewLifecycleOwner(), ob_flagRunLogin);
        // 判斷如果 token 無效，就先登入
        if (account.isExpire()) {
            LogUtil.i(TAG, "onStart : invalid token, run login !");
            if( mSharedViewModel.getAccount().hasRefreshToken() )
                mSharedViewModel.refreshToken();
            else
                startNetLogin(repo, account);
        } else
            startNetCategory(repo, account.getToken());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here so the category can be restored on the next start; it is null when categories
        // were never loaded.
        lastCategory = mViewModel.getSelfData().getCategory();
        LogUtil.i(TAG, "onStop : category - " + ((null == lastCategory)? "no network !" : lastCategory.getName()));
        // Removed so triggers raised while the fragment is stopped are not handled; onStart adds
        // it again.
        mSharedViewModel.getFlagRunLogin().removeObserver(ob_flagRunLogin);
    }

    // 執行登入
    void startNetLogin(RestRepository repo, Account account) {
        // No login runs here. A start trigger is published on the shared model for another
        // component to act on, and the same object is kept in mVs so ob_flagRunLogin can tell its
        // result is current.
        mVs.t_login = new SharedViewModel.Trigger(SharedViewModel.TriggerType.start);
        mSharedViewModel.setFlagRunLogin(mVs.t_login);
    }

    // 獲取類別
    void startNetCategory(RestRepository repo, String token) {
        // A result of 1 stores the categories in StoreViewModel. categoryObserver passes them to
        // CateAdapter.setList, which activates a category and so loads products. The chain is
        // token, then categories, then active category, then page 1.
        RunGetCategory action = RunGetCategory.createInstance(new RunAction.ResultCallback<RestRepository.NetCategory, Category.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCategory network, Category.Response response) {
                if (response == null) {
                    LogUtil.e(TAG, "startNetCategory.run.onNotifyResult : null response !");
                    return;
                }
                int result = response.getResult();
                String msg = response.getMessage();
                if (1 == result) {
                    LogUtil.i(TAG, "get category - success");
                    List<Category.Datum> category = response.getData();
                    mViewModel.setCategories(category);
                }
                else {
                    LogUtil.i(TAG, "get category - fail");
                }
            }
        }, repo, token);
        // Bound to the view lifecycle owner, like the product request.
        action.start(getViewLifecycleOwner());
    }

    // 取得產品列表
    void startNetGetPackageList_byCategoryId(RestRepository repo, String token, String categoryId, int rowPerPage, int numberPage, String orderFlag) {
        // Serves both the first-page and the next-page requests. A result of 1 goes into
        // StoreViewModel, and ob_packageListResponse hands it to the adapter; any other result is
        // only logged.
        RunGetPackageList action = RunGetPackageList.createInstance_getByCategory(new RunAction.ResultCallback<RestRepository.NetPackageList, PackageList.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetPackageList network, PackageList.Response response) {
                if (response == null) {
                    LogUtil.e(TAG, "RunGetPackageList.onNotifyResult : null response !");
                    return;
                }
                int result = response.getResult();
                String msg = response.getMessage();
                String totalRow = response.getTotalRow();
                LogUtil.i(TAG, "RunGetPackageList.onChanged : result=" + result + " msg=" + msg + " totalRow=" + totalRow);
                if (1 == result) {
                    LogUtil.i(TAG, "get packageList - success");
                    mViewModel.setPackageListResponse(response);
                }
                else {
                    LogUtil.i(TAG, "get packageList - fail");
                }
            }
        }, repo, token,
                categoryId, rowPerPage, numberPage, orderFlag);
        action.start(getViewLifecycleOwner());
    }


    /** Class Define **/

    // 類別 Adapter
    class CateAdapter extends RecyclerView.Adapter<CateAdapter.CateViewHolder> {

        /**
         * Null until the first setList; getItemCount returns 0 until then.
         */
        List<Category.Datum> cateList;
        /**
         * Index of the highlighted category, shared by all holders and compared with each holder's
         * position in uiUpdate.
         */
        int activeIdx = DEFAULT_CATEGORY_DATA_INDEX;

        class CateViewHolder extends RecyclerView.ViewHolder {
            KindLayoutBinding binding;
            /**
             * Stays -1 until bind gives the holder its adapter position.
             */
            int position;
            Category.Datum data = null;

            // 由 onCreateViewHolder 建立
            public CateViewHolder(KindLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.position = -1;
                this.binding.btnImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.i(TAG, "CateViewHolder.onClick : position=" + position);
                        // Tapping the category already active does not fetch again. Tapping
                        // another one activates it in the view model, and activeCategoryOb reloads
                        // the products.
                        if (activeIdx != position) {
                            LogUtil.w(TAG, "CateViewHolder.onClick - setActiveCategory - "+data.getName());
                            mViewModel.setActiveCategory(data);
                        }
                        activeIdx = position;
                        // A full rebind is needed because the previously checked item and the
                        // newly checked one both change.
                        notifyDataSetChanged();
                    }
                });
            }

            // 綁定上面抽象函式 onBindViewHolder 的要做事件
            public void bind(int pos, Category.Datum data) {
                this.position = pos;
                setData(data);
                uiUpdate();
            }

            // getter / setter
            public Category.Datum getData() {
                return data;
            }
            public void setData(Category.Datum data) {
                this.data = data;
            }

            // ui 更新
            public void uiUpdate() {
                binding.tvName.setText(data.getName());
                // The icon is chosen by the category's icon name; an unknown or empty name gets
                // the img_more icon.
                CategoryMatchIcon icon = CategoryMatchIcon.getInstance(data.getIconName());
                binding.btnImg.setIconResource(icon.getResId());

                // The checked state is worked out again on every bind, so a recycled holder never
                // keeps a check from an earlier category.
                binding.btnImg.setChecked( position == activeIdx);


            }
        }

        public CateAdapter() {
        }

        @NonNull
        @Override
        public CateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            KindLayoutBinding b = DataBindingUtil.inflate(getLayoutInflater(),
                    R.layout.kind_layout, parent, false);
            CateViewHolder holder = new CateViewHolder(b);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CateViewHolder holder, int position) {
            // cateList is only read here after getItemCount reported its size, so the list is
            // non-null when binding happens.
            List<Category.Datum> catList = cateList;
            holder.bind(position, catList.get(position));
        }

        @Override
        public int getItemCount() {
            int res = 0;
            List<Category.Datum> catList = cateList;
            if (catList == null) {
                res = 0;
            } else {
                res = catList.size();
            }
            return res;
        }

        /**
         * Expects a non-empty list, because index 0 is read when no earlier category matches. For
         * example, if lastCategory equals the item at index 2, activeIdx becomes 2 and that item
         * is activated; if nothing matches, item 0 is activated.
         */
        public void setList(List<Category.Datum> data) {
            cateList = data;

            Category.Datum cat = null;
            if (lastCategory != null) {
                for (int i=0; i<data.size(); i++) {
                    // Matching uses Category.Datum.equals, so it depends on how that class defines
                    // equality.
                    if( data.get(i).equals(lastCategory)) {
                        cat = data.get(i);
                        activeIdx = i;
                        break;
                    }
                }
            }
            // 找不到上次的類別時使用預設類別
            if (null == cat)
                cat = data.get(DEFAULT_CATEGORY_DATA_INDEX);
            // Activating the category fires activeCategoryOb, which clears the product list and
            // loads page 1.
            mViewModel.setActiveCategory(cat);
            notifyDataSetChanged();
        }

        private List<Category.Datum> appendPopularCategory(List<Category.Datum> list) {
            Category.Datum popular = new Category.Datum();
            popular.setId("0");
            popular.setIconName("img_ranking");
            popular.setName(getString(R.string.ranking));
            popular.setSort(0);
            popular.setLevel(1);
            popular.setUpperID(0);
            list.add(0, popular);
            return list;
        }
    }

    // 產品 Adapter
    class ProductAdapter extends PackageListAdapter {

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
            // The cast expects the product RecyclerView to use a GridLayoutManager.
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

        @Override
        void onNotifyResult_runGetPackage(RestRepository.NetPackagePid network, com.mirodex.store.ntxcalendar.rest.Package.Response packageResponse) {
            // 紀錄產品
            mSharedViewModel.getSelfData().setPackageResp(packageResponse);
            // 到商品說明頁
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Product);
        }

        @Override
        int getRowPerPage() {
            return GET_PACKAGE_LIST_rowPerPage;
        }
    }

    /** Function */
    static void menuChangeIcon(Menu menu, int menuId, int iconResId) {
        MenuItem item = menu.findItem(menuId);
        if (item == null) {
            LogUtil.e(TAG, "menuChangeIcon : menuItemId=" + menuId + " not found - failed to change icon - ignore and continue.");
            return;
        }
        item.setIcon(iconResId);
    }

    // Menu
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.store_menu, menu);
        mMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean res = true;
        // The user screen opens whether or not the user is logged in. Cart and coupons require a
        // logged-in user; otherwise a cancelable dialog asks the user to log in. Unknown ids
        // return false, leaving them to other handlers.
        switch (item.getItemId()) {
            case R.id.ib_user: mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup); break;
            case R.id.ib_cart: {
                boolean isUserLoggedIn = mSharedViewModel.getAccount().isUserLogin();
                if (!isUserLoggedIn) {
                    MsgDialog msgDialog = new MsgDialog(getContext(), getLayoutInflater());
                    msgDialog.setAlertMsg(getString(R.string.please_login_first));
                    msgDialog.setCancelable(true);
                    msgDialog.show();
                } else
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Cart);
            } break;
            case R.id.ib_coupon: {
                boolean isUserLoggedIn = mSharedViewModel.getAccount().isUserLogin();
                if (!isUserLoggedIn) {
                    MsgDialog msgDialog = new MsgDialog(getContext(), getLayoutInflater());
                    msgDialog.setAlertMsg(getString(R.string.please_login_first));
                    msgDialog.setCancelable(true);
                    msgDialog.show();
                } else
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Coupons);
            } break;
            default: { res = false; }
        }
        return res;
    }

    // CategoryMatchIcon 匹配圖示
    enum CategoryMatchIcon {
        img_ranking(R.drawable.selector_img_ranking),
        img_animal(R.drawable.selector_img_animal),
        img_plant(R.drawable.selector_img_plant),
        img_photo(R.drawable.selector_img_photo),
        img_mind(R.drawable.selector_img_mind),
        img_knowledge(R.drawable.selector_img_knowledge),
        img_humor(R.drawable.selector_img_humor),
        img_food(R.drawable.selector_img_food),

        img_more(R.drawable.selector_img_others);

        private int resId;

        CategoryMatchIcon(int id) {
            this.resId = id;
        }
        public int getResId() {
            return this.resId;
        }

        /**
         * Compares the constant name exactly, with matching case. For example, "img_food" returns
         * img_food, while "IMG_FOOD", null or an empty string returns img_more.
         */
        public static CategoryMatchIcon getInstance(String cid) {
            if (cid == null || cid.length() == 0)
                return img_more;
            CategoryMatchIcon[] icons = CategoryMatchIcon.values();
            for (CategoryMatchIcon i : icons) {
                if (i.toString().equals(cid))
                    return i;
            }
            return img_more;
        }
    }

    // 廣告
    public interface OnSliderItemClick {
        void onItemClick(int position);
    }

    /**
     * Starts with one placeholder item whose full path is "default", so the slider shows the
     * bundled image before the ad request returns.
     */
    class AdSliderAdapter extends SliderViewAdapter<AdSliderAdapter.AdViewHolder> {
        private List<Ads.Datum> dataList;
        private OnSliderItemClick onSliderItemClick;

        public AdSliderAdapter(OnSliderItemClick onSliderItemClick) {
            this.onSliderItemClick = onSliderItemClick;
            this.dataList = new ArrayList<Ads.Datum> ();
            Ads.Datum item = new Ads.Datum();
            item.setFullPath("default");
            this.dataList.add(item);
        }
        //<editor-fold desc="SliderViewAdapter">
        class AdViewHolder extends ViewHolder {
            ImageSliderAdsLayoutBinding binding;
            String previewImgUrl;
            /**
             * Null until bindData runs; the click listener reads it at click time.
             */
            Integer pos;

            public AdViewHolder(ImageSliderAdsLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bindData(String previewImgUrl, int pos) {
                LogUtil.i(TAG, "bindData : idx=" + pos);
                this.previewImgUrl = previewImgUrl;
                this.pos = pos;
                // Use default image at first
                if (pos == 0 && (previewImgUrl != null && previewImgUrl.equals("default"))) {
                    Glide.with(binding.getRoot())
                            .load(getResources().getDrawable(R.drawable.img_ad_default))
                            .fitCenter()
                            .into(binding.ivAutoImageSlider);
                } else {
                    Glide.with(binding.getRoot())
                            .load(this.previewImgUrl)
                            .fitCenter()
                            .into(binding.ivAutoImageSlider);
                }
            }
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageSliderAdsLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.image_slider_ads_layout, parent, false);
            AdViewHolder viewHolder = new AdViewHolder(binding);

            // Added once per holder but reads pos when clicked, so a recycled holder reports the
            // position it is currently bound to.
            viewHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSliderItemClick.onItemClick(viewHolder.pos);
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(AdViewHolder viewHolder, int position) {
            // Out-of-range positions are ignored instead of reading past the list.
            if (position < 0 || position >= dataList.size())
                return;
            viewHolder.bindData(dataList.get(position).getFullPath(), position);
        }

        @Override
        public int getCount() {
            //slider view count could be dynamic size
            return (dataList == null) ? 0 : dataList.size();
        }

        //</editor-fold>
        public Ads.Datum getItem(final int pos) {
            // Returns null for an empty list or an out-of-range position.
            if (getCount() <= 0)
                return null;
            if (pos < 0 || pos >= getCount())
                return null;
            return dataList.get(pos);
        }
        void setDataList(List<Ads.Datum> datumList) {
            // Keeps the given list itself, which replaces the placeholder. An empty list leaves
            // the slider with nothing to show.
            dataList = datumList;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the pending login trigger, so the reset in onStart and the checks in ob_flagRunLogin
     * all work on one field.
     */
    class Vars {
        SharedViewModel.Trigger t_login;
    }
}
