/*
 * Shows one store calendar package in detail and runs its favorite, cart and in-app purchase
 * actions. The package response lives in the activity-scoped SharedViewModel. ProductHandler
 * messages fetch it (updatePackage) and page through up to five preview images (requestSVGs), and
 * initFirstTime fills the views once through Vars.ui_init. A purchase goes through prepareBuying,
 * an expiry-date confirmation and IabViewModel.buyCalendar; this fragment observes the result
 * LiveData to show an error or refresh the package. Error and incomplete-order dialogs share one
 * slot, so only one shows at a time, while onStart and onStop record parent and child entry
 * fragments for navigation.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.NtxApplication;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.database.PurchaseRecord;
import com.mirodex.store.ntxcalendar.databinding.ImageSliderProductLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.ProductFragmentBinding;
import com.mirodex.store.ntxcalendar.iab.IabMonthSelectBottomDlg;
import com.mirodex.store.ntxcalendar.iab.IabViewModel;
import com.mirodex.store.ntxcalendar.iab.NetworkResult;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.Package;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetPackage;
import com.mirodex.store.ntxcalendar.rest.RunGetPackagePidSvg;
import com.mirodex.store.ntxcalendar.rest.RunLoveAdd;
import com.mirodex.store.ntxcalendar.rest.RunLoveDelete;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogMessage;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogStoreIncompleteOrderMessage;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Screens are switched by setting EntryFragmentNext on the shared view model, not by fragment
 * transactions in this class.
 */
public class ProductFragment extends SubFragment {
    private static final String TAG = ProductFragment.class.getSimpleName();

    private ProductViewModel mViewModel;
    private IabViewModel mIabViewModel;
    private SharedViewModel mSharedViewModel;
    private ProductFragmentBinding binding;
    /**
     * Package kinds returned by getPackageType: A and C are sold per year (monthUnit 12), B per
     * month (monthUnit 1), and UNKNOWN blocks buying.
     */
    private final int PACKAGE_TYPE_UNKNOWN = 0;
    private final int PACKAGE_TYPE_A = 1;
    private final int PACKAGE_TYPE_B = 2;
    private final int PACKAGE_TYPE_C = 3;

    /**
     * Built on the first type-B purchase and reused for every later one.
     */
    private IabMonthSelectBottomDlg mIabMonthSelectDialog = null;
    /**
     * Single slot shared by the error and incomplete-order dialogs: non-null while one is showing,
     * cleared by each dialog's dismiss listener.
     */
    private BaseDialogFragment mDialogStoreMessage;

    /**
     * Set once initFirstTime has filled the views, so later package refreshes only update the
     * datum and the buy button.
     */
    private boolean mInitialized = false;

    /**
     * True from the call to buyCalendar until the purchase-result observer fires; prepareBuying
     * refuses to start while it is set.
     */
    private boolean mIsBuying = false;

    private final Object mMutexLock = new Object();

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment.
     */
    ProductHandler mH = new ProductHandler();

    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.product_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the down event is handled; returning true consumes the back press so the
                // activity does nothing itself, and goBack switches to the Store screen.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        } );

        // Without this, onCreateOptionsMenu is not called and the cart item never appears.
        setHasOptionsMenu(true);

        // The activity scope shares the account, network repository and package response with the
        // other store fragments, while ProductViewModel is per fragment and holds this screen's
        // entry fragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(ProductViewModel.class);

        // The factory injects the application-wide IAB repository, and the token must be set
        // before any buy or incomplete-order search.
        IabViewModel.IabViewModelFactory modelFactory = new IabViewModel.IabViewModelFactory(((NtxApplication) getActivity().getApplication()).getMIabRepository());
        mIabViewModel = new ViewModelProvider(this, modelFactory).get(IabViewModel.class);
        mIabViewModel.setAuth(mSharedViewModel.getAccount().getToken());

        // Images are added later as they arrive; the slider auto-advances every 3 seconds from
        // left to right.
        imageAdapter = new ImageSliderAdapter();
        binding.is5imgs.setSliderAdapter(imageAdapter);
        binding.is5imgs.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        binding.is5imgs.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        binding.is5imgs.setScrollTimeInSec(3);
        binding.is5imgs.setAutoCycle(true);
        binding.is5imgs.startAutoCycle();

        // Listeners and observers are attached only after the adapter and view models exist,
        // because their callbacks use both.
        setupUiListeners();

        subscribe();
    }

    /**
     * All observers are bound to the view lifecycle, so they detach when the view is destroyed and
     * attach again with a new view.
     */
    private void subscribe() {
        // purchase process flow
        mIabViewModel.getMPurchaseProcessing().observe(getViewLifecycleOwner(), new Observer<NetworkResult<Boolean>>() {
            @Override
            public void onChanged(NetworkResult<Boolean> networkResultProcess) {
                LogUtil.d(TAG, "Purchase process " + ((NetworkResult.Loading)networkResultProcess).getLoading());
            }
        });

        // purchase result flow
        mIabViewModel.getMPurchaseResult().observe(getViewLifecycleOwner(), new Observer<NetworkResult<String>>() {
            // Runs once per purchase attempt, and every outcome ends by clearing mIsBuying so
            // another purchase can start.
            @Override
            public void onChanged(NetworkResult<String> purchaseNetworkResult) {
                if(purchaseNetworkResult instanceof NetworkResult.Failure) {
                    NetworkResult.Failure purchaseFailure = (NetworkResult.Failure) purchaseNetworkResult;
                    int errorCode = purchaseFailure.getErrorCode();
                    LogUtil.d(TAG, "Purchase failed : " + errorCode + ", " + purchaseFailure.getErrorMessage());

                    // Each known code maps to a title and message; case 1 shows nothing, and an
                    // unlisted code shows the generic failure text with the number filled in.
                    switch (errorCode) {
                        case 1:
                            //Cancel purchase by user
                            break;
                        case 11:
                            //Billing service is not available
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_transaction_busy));
                            break;

                        case 51: //Offline
                            showStoreErrorMessage(getString(R.string.no_network_title), getString(R.string.no_network));
                            break;

                        case 52: //Server not respond
                        case 53: //Server error
                            showStoreErrorMessage(getString(R.string.connection_error_title), getString(R.string.connection_error_data_empty));
                            break;

                        case 50://Client thinks this order is already completed
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_already_purchase));
                            break;

                        case 61: //App can't connect to GP when process IAP
                            showStoreErrorMessage(getString(R.string.no_network_title), getString(R.string.store_no_network_delivery_theme_later));
                            break;

                        case 62: //App can't connect to PSM
                        case 63: //App can get response from PSM
                            showStoreErrorMessage(getString(R.string.store_unexpected_error_title), getString(R.string.store_unexpected_error));
                            break;

                        case 12: //Get product detail failed
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_get_product_detail_fail));
                            break;

                        case 14: //Confirm purchase failed
                        case 15: //Transaction cannot complete when process IAP
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_transaction_confirm_fail));
                            break;

                        case 10:
                            //Another Transaction is processing
                            showStoreErrorMessage(getString(R.string.info), getString(R.string.store_transaction_pending));
                            break;

                        case 16:
                            //Exist a pending transaction
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_exist_pending_transaction));
                            break;

                        default:
                            //Unknown Error
                            showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_purchase_fail, String.valueOf(errorCode)));
                    }

                } else if(purchaseNetworkResult instanceof NetworkResult.Success) {
                    LogUtil.e(TAG, "Purchase success");
                    // Purchase success, need to process this order on Server
                    Toast.makeText(requireContext(), getString(R.string.store_transaction_success), Toast.LENGTH_SHORT).show();
                    // Refetching the package brings the server's updated months to
                    // updateBuyButtonText, which switches the button to bought when nothing is
                    // left to buy.
                    mH.sendMessage(mH.obtainMessage(MSG.updatePackage.what));
                }
                mIsBuying = false;
            }
        });

        // incomplete purchase order exists
        mIabViewModel.getMIncompleteOrder().observe(getViewLifecycleOwner(), new Observer<List<PurchaseRecord>>() {
            @Override
            public void onChanged(List<PurchaseRecord> purchaseRecords) {
                // Only the first incomplete record is shown, and any further records are ignored
                // here.
                if(purchaseRecords.isEmpty()){
                    return;
                }
                showIncompleteOrderInfo(purchaseRecords.get(0));
            }
        });
    }

    /**
     * Holds the package datum the screen shows; replaced on every successful updatePackage reply.
     */
    Vars mVs = new Vars();

    class Vars {
        Package.Datum data;

        /**
         * Reads data directly, so data must be assigned before any message that calls it is
         * handled.
         */
        int getPid() {
            return data.getPid();
        }

        /**
         * Fills the static views from data; Color.parseColor throws IllegalArgumentException for a
         * color string it cannot recognise.
         */
        void ui_init() {
            binding.tvName.setText(data.getPName());
            binding.tvDescribe.setText(data.getMemo());
            binding.tvSchemeName.setTextColor(Color.parseColor(data.getFontColor()));
            binding.tvSchemeName.setBackgroundColor(Color.parseColor(data.getBgColor()));
            binding.tvSchemeName.setText(data.getSchemeName());
            // loveFlag 0 means not a favorite, and any other value shows the added icon.
            binding.btnFav.setIconResource(data.getLoveFlag() == 0 ? R.drawable.ic_fav :R.drawable.ic_fav_added);

            String price_str = Utility.makePriceString(getContext(), -1, data.getPrice());
            binding.tvPrice.setText(price_str);
            // The cost line appears only when cost differs from price by equals; when both are
            // equal it is hidden.
            if (!data.getPrice().equals(data.getCost())) {
                String cost_str = Utility.makePriceString(getContext(), -1, data.getCost());
                binding.tvCost.setText(cost_str);
                binding.tvCost.setVisibility(View.VISIBLE);
            } else {
                binding.tvCost.setVisibility(View.GONE);
            }

            String content_str = Utility.makeContentString(getContext(), data.getYearPic(), data.getMonthPic(), data.getDayPic(), data.getFreePic());
            binding.tvSchemeDetail.setText(content_str);

            // buy button update
            updateBuyButtonText();

            // Queues a fresh fetch right after the first fill; its callback finds mInitialized set
            // and only refreshes data and the buy button.
            mH.sendMessage(mH.obtainMessage(MSG.updatePackage.what));
            LogUtil.i(TAG, "onStart : 1st img [" + data.getPreviewImage() + "]");
            // Key 1 holds the package's own preview image until the first requestSVGs reply for
            // index 1 replaces it.
            imageAdapter.addImage(1, data.getPreviewImage());

            // Starts the chained preview requests at index 1, and each reply queues the next index
            // up to 5.
            mH.sendMessage(mH.obtainMessage(MSG.requestSVGs.what, 1, 0));
        }
    }

    /**
     * Handles the two MSG codes; an unknown what maps to null and matches neither branch, so that
     * message is ignored.
     */
    class ProductHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            MSG msgId = MSG.getInstance(msg.what);

            if(MSG.requestSVGs == msgId) {
                // arg1 carries the preview index, from 1 to 5.
                int idx = msg.arg1;

                int pid = mVs.getPid();
                // Token and repository are read when the message is handled, not when it was
                // queued.
                String auth = mSharedViewModel.getAccount().getToken();
                RestRepository net = mSharedViewModel.getNetRepo();

                RunGetPackagePidSvg.createInstance(new RunAction.ResultCallback<RestRepository.NetPackagePidSvg, Package.SvgResponse>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetPackagePidSvg netPackagePidSvg, Package.SvgResponse resp) {
                        // A null reply ends the chain, so no later index is requested; a failure
                        // at index 3, for example, leaves only images 1 and 2.
                        if(null == resp || null == resp.getData() || resp.getData().isEmpty()) {
                            return;
                        }
                        // Only the first SVG entry of the reply is used.
                        Package.SvgDatum data = resp.getData().get(0);

                        String imgUrl = data.getPreviewImage();
                        imageAdapter.addImage(netPackagePidSvg.getSvgIdx(), imgUrl);

                        // preview images are numbered 1 to 5
                        int next_idx = netPackagePidSvg.getSvgIdx() + 1;
                        // Example: the reply for index 4 gives next_idx 5, which is still
                        // requested, while the reply for 5 gives 6 and ends the chain.
                        if(5 < next_idx) {
                            return;
                        }

                        mH.sendMessage(mH.obtainMessage(MSG.requestSVGs.what, next_idx, 0));
                    }
                }, net, auth, pid, idx).start(getViewLifecycleOwner());
            } else if (MSG.updatePackage == msgId) {
                // With no package shown there is no pid to fetch by, so initFirstTime leaves for
                // the Store screen.
                if (null == mVs.data) {
                    initFirstTime();
                    return;
                }
                RunGetPackage.createInstance(new RunAction.ResultCallback<RestRepository.NetPackagePid, Package.Response>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetPackagePid netPackagePid, Package.Response resp) {
                        // On a null reply the views and the shared package keep what they showed
                        // and initFirstTime is not reached.
                        if(null == resp) {
                            LogUtil.e(TAG, "Response data is null");
                            return;
                        }
                        mSharedViewModel.getSelfData().setPackageResp(resp);

                        // The first successful reply fills the views; later replies return early
                        // inside initFirstTime.
                        initFirstTime();

                        // Refreshes the datum and button so favorite, months and bought state
                        // match the latest reply.
                        mVs.data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);
                        updateBuyButtonText();
                    }
                }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), mVs.getPid()).start(getViewLifecycleOwner());
            }
        }
    }

    /**
     * Every listener reads the package from the shared view model at click time, so it always sees
     * the latest refreshed response.
     */
    private void setupUiListeners() {
        binding.btnAdd2cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View operate_view) {
                Package.Datum data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);

                // A or C
                if(12 == data.getMonthUnit()) {
                    // For yearly packages a non-empty months string means nothing is added: "0" is
                    // reported as already in the cart or bought, and any other value as an unknown
                    // error.
                    if(null != data.getMonths() && 0 != data.getMonths().length())
                    {
                        MsgDialog d = new MsgDialog(getContext(), getLayoutInflater());
                        if(data.getMonths().equals("0") ) {
                            LogUtil.e(TAG, "onClick - btnAdd2Cart - [already_in_cart_or_had_purchased_before]");
                            d.setAlertMsg(getString(R.string.already_in_cart_or_had_purchased_before));
                        } else {
                            LogUtil.e(TAG, "onClick - btnAdd2Cart - invalid months value [" + data.getMonths() + "]");
                            d.setAlertMsg(getString(R.string.unknown_error));
                        }

                        d.setCancelable(true);
                        d.show();

                        return;
                    }

                    // Do post cart add
                    ArrayList<Integer> months = new ArrayList<>();
                    // Yearly packages are posted as a one-element list holding 0, the same month
                    // value buyCalendar receives for them.
                    months.add(0);
                    startNetPostCartAdd(
                            mSharedViewModel.getNetRepo(),
                            mSharedViewModel.getAccount().getToken(),
                            data.getPid(),
                            months
                    );
                } else if(1 == data.getMonthUnit()) {
                    // Monthly packages let the user pick months, and the months listed in
                    // data.getMonths are disabled so they cannot be added again.
                    MonthSelectBottomDlg dlg = MonthSelectBottomDlg.createInstance(getContext(), new MonthSelectBottomDlg.Callback.Null(){
                        @Override
                        public void onAddToCartClick(MonthSelectBottomDlg dlg, ArrayList<MonthInfo> months_selected) {
                            super.onAddToCartClick(dlg, months_selected);
                            LogUtil.i(TAG, "onAddToCartClick : " + months_selected.toString());

                            //do post cart add
                            ArrayList<Integer> months = MonthInfo.getIntAry(months_selected);
                            startNetPostCartAdd(
                                    mSharedViewModel.getNetRepo(),
                                    mSharedViewModel.getAccount().getToken(),
                                    data.getPid(),
                                    months
                            );
                        }
                    });
                    dlg.setDisableMonth(
                            MonthInfo.getAry_byInt(
                                    Utility.makeIntArray(data.getMonths())
                            )
                    );
                    dlg.show();
                } else {
                    // Any other monthUnit only logs and adds nothing.
                    LogUtil.e(TAG, "onClick - btnAdd2Cart - invalid monthUnit value [" + data.getMonthUnit() + "]");
                }
            }
        });

        // The checked state is set only by updateBuyButtonText: checked means something is left to
        // buy, unchecked means bought.
        binding.btnSelectMonth.setToggleCheckedStateOnClick(false);
        binding.btnSelectMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecked (bought) opens the calendar preview for this pid, and checked starts
                // the purchase flow.
                if(!binding.btnSelectMonth.isChecked()) {
                    int pid = mSharedViewModel.getSelfData().getPackageResp().getData().get(0).getPid();
                    mSharedViewModel.getSelfData().setPidCalendarForesee(pid);

                    mSharedViewModel.setEntryFragmentNext(EntryFragment.CalendarForesee);
                } else {
                    prepareBuying();
                }
            }
        });

        binding.btnFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Favorites need a logged-in account, and otherwise the tap is ignored.
                if (!mSharedViewModel.getAccount().isUserLogin()) {
                    return;
                }

                Package.Datum data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);
                Integer pid = data.getPid();
                // Start time passed to dismissDialogWithDelay so the progress dialog stays up at
                // least 600 ms.
                long workStartTime = System.currentTimeMillis();

                // loveFlag 0 adds and any other value deletes; the dialog is not cancelable, so
                // the user waits for the reply.
                if (data.getLoveFlag() == 0) {
                    MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
                    dlg.setAlertMsg(getContext().getString(R.string.adding_to_favorite_list));
                    dlg.setCancelable(false);

                    RunLoveAdd add = RunLoveAdd.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCommon netParam, Common.Response resp) {
                            // The dialog travels with the request as its user object, so each
                            // reply dismisses its own dialog.
                            MsgDialog d = (MsgDialog) netParam.getUserObj();
                            dismissDialogWithDelay(d, workStartTime, 600);
                            if (null == resp) {
                                LogUtil.e(TAG, "RunLoveAdd.onNotifyResult : fail !");
                                return;
                            }

                            // Only result 1 counts as success; it flips loveFlag on the shared
                            // datum, so the next tap takes the opposite branch.
                            if (1 == resp.getResult()) {
                                data.setLoveFlag(1);
                                binding.btnFav.setIconResource(R.drawable.ic_fav_added);
                            }
                        }
                    }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), pid);
                    // The dialog is attached before start so the callback can read it back.
                    add.setUserObj(dlg);
                    add.start(getViewLifecycleOwner());

                    dlg.show();
                } else {
                    MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
                    dlg.setAlertMsg(getContext().getString(R.string.deleting_from_favorite_list));
                    dlg.setCancelable(false);

                    RunLoveDelete delete = RunLoveDelete.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCommon netParam, Common.Response resp) {
                            MsgDialog d = (MsgDialog) netParam.getUserObj();
                            dismissDialogWithDelay(d, workStartTime, 600);
                            if (null == resp) {
                                LogUtil.e(TAG, "RunLoveDelete.onNotifyResult : fail !");
                                return;
                            }

                            // Same rule as adding: result 1 clears the flag and icon, and any
                            // other result leaves both unchanged.
                            if (1 == resp.getResult()) {
                                data.setLoveFlag(0);
                                binding.btnFav.setIconResource(R.drawable.ic_fav);
                            }
                        }
                    }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), pid);
                    delete.setUserObj(dlg);
                    delete.start(getViewLifecycleOwner());

                    dlg.show();
                }
            }
        });
    }

    /**
     * Publishes this screen's entry fragment and remembers the previous screen for the up button
     * when it is this screen's parent.
     */
    @Override
    public void onStart() {
        super.onStart();

        EntryFragment ef_prev = mViewModel.getEntryFragment();

        mSharedViewModel.setEntryFragment(ef_prev);

        EntryFragment ef_parent = mSharedViewModel.getPreviousEntryFragment();
        if (ef_prev.isParentFragment(ef_parent)) {
            setEF_parent(ef_parent);
        }

        // When package data is already present, for example on return from a child screen, the
        // views fill at once; otherwise updatePackage is queued, which finds no package to fetch
        // and leaves through initFirstTime.
        Package.Response resp = mSharedViewModel.getSelfData().getPackageResp();
        if(null != resp && null != resp.getData() && !resp.getData().isEmpty()) {
            initFirstTime();
        } else {
            mH.sendMessage(mH.obtainMessage(MSG.updatePackage.what));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EntryFragment ef_prev = mViewModel.getEntryFragment();
        EntryFragment ef_next = mSharedViewModel.getEntryFragmentNext().getValue();

        if (ef_prev.isChildFragment(ef_next)) {
            setEf_child(ef_next);
            setFlag_reused(true);
        } else {
            setFlag_reused(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued fetches would start under a view lifecycle that no longer exists.
        mH.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.product_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up goes to the recorded parent, or to Store when none was recorded.
        if ( item.getItemId() == android.R.id.home )
        {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");

            EntryFragment ef_parent = getEF_parent();
            mSharedViewModel.setEntryFragmentNext(null==ef_parent ? EntryFragment.Store : ef_parent);
            return true;
        }
        else if (item.getItemId() == R.id.ib_cart) {
            // The cart needs a login, so a logged-out user gets a cancelable prompt instead.
            if (mSharedViewModel.getAccount().isUserLogin()) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Cart);
            } else {
                MsgDialog d = new MsgDialog(getContext(), getLayoutInflater());
                d.setAlertMsg(getString(R.string.please_login_first));
                d.setCancelable(true);
                d.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs at most once per fragment instance; with no package data it leaves for the Store screen
     * instead of filling the views.
     */
    private void initFirstTime() {
        if(mInitialized) {
            return;
        }

        Package.Response resp = mSharedViewModel.getSelfData().getPackageResp();

        if(null == resp || null == resp.getData() || resp.getData().isEmpty()) {
            LogUtil.e(TAG, "Still cannot get package data");
            goBack();
            return;
        }

        mVs.data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);
        mVs.ui_init();

        // Searches for an unfinished purchase once data is shown; any hit arrives through the
        // incomplete-order observer.
        mIabViewModel.searchIncompleteOrder();
        mInitialized = true;
    }

    private void goBack() {
        mSharedViewModel.setEntryFragmentNext(EntryFragment.Store);
    }

    /**
     * Sets text and checked state from the months string: for yearly packages any non-empty string
     * means bought, and for monthly ones a comma list means bought only with 12 entries.
     */
    private void updateBuyButtonText() {
        Package.Datum data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);
        // A or C
        if(12 == data.getMonthUnit()) {
            if(null != data.getMonths() && 0 != data.getMonths().length())
            {
                binding.btnSelectMonth.setText(getString(R.string.bought));
                binding.btnSelectMonth.setChecked(false);
            } else {
                binding.btnSelectMonth.setText(getString(R.string.buy));
                binding.btnSelectMonth.setChecked(true);
            }
        } else {
            if(null != data.getMonths() && data.getMonths().length() > 0) {
                String[] ary = data.getMonths().split(",");
                // Example: "3,4" splits into 2 entries, so months remain and the select-month text
                // shows, while twelve entries show bought.
                if(null == ary || 12 != ary.length) { // contain at least one month remaining
                    binding.btnSelectMonth.setChecked(true);
                    binding.btnSelectMonth.setText(getString(R.string.select_month));
                } else {
                    binding.btnSelectMonth.setText(getString(R.string.bought));
                    binding.btnSelectMonth.setChecked(false);
                }
            } else {
                binding.btnSelectMonth.setChecked(true);
                binding.btnSelectMonth.setText(getString(R.string.select_month));
            }
        }
    }

    /**
     * Yearly packages with dayPic 0 are C, other yearly ones A and monthly ones B; any other
     * monthUnit is UNKNOWN and blocks buying.
     */
    private int getPackageType(final Package.Datum data) {
        if (data.getMonthUnit() == 12) {
            if(data.getDayPic() == 0){
                //type C
                return PACKAGE_TYPE_C;
            }
            //type A
            return PACKAGE_TYPE_A;
        } else if (data.getMonthUnit() == 1) {
            //type B
            return PACKAGE_TYPE_B;
        }
        return PACKAGE_TYPE_UNKNOWN;
    }

    /**
     * Synchronized on the fragment, and mIsBuying blocks a second purchase until the result
     * observer fires; nothing is set until the user confirms the expiry dialog.
     */
    private synchronized void prepareBuying() {
        if(mIsBuying) {
            LogUtil.e(TAG, "Previous purchase is not finished yet");
            return;
        }

        final Package.Datum data = mSharedViewModel.getSelfData().getPackageResp().getData().get(0);
        final int packageType = getPackageType(data);

        if (packageType == PACKAGE_TYPE_B) {

            // The dialog and its callback are built on the first call only, so the callback keeps
            // the data and packageType captured at that moment.
            if (mIabMonthSelectDialog == null) {
                mIabMonthSelectDialog = IabMonthSelectBottomDlg.createInstance(getContext(), new IabMonthSelectBottomDlg.Callback.Null() {
                    @Override
                    public void onBuyClick(final IabMonthSelectBottomDlg dlg, final ArrayList<MonthInfo> monthsSelected) {
                        final ArrayList<Integer> months = MonthInfo.getIntAry(monthsSelected);
                        // Single selection is forced below, so the first month is the one bought,
                        // and an empty selection does nothing.
                        if(months.size() > 0) {
                            showExpireDateDialog(packageType, months.get(0), () -> {
                                mIsBuying = true;
                                // mIsBuying is set just before buyCalendar so a second tap during
                                // checkout is refused.
                                mIabViewModel.buyCalendar(requireActivity(), data.getPid(), months.get(0));
                            });
                        }
                    }
                });
            }

            // Ignores repeated taps while the sheet is already up.
            if(mIabMonthSelectDialog.isShowing()) {
                LogUtil.e(TAG, "Month dialog already showing");
                return;
            }

            ArrayList<MonthInfo> disableMonths = MonthInfo.getAry_byInt(
                    Utility.makeIntArray(data.getMonths())
            );
            // Already owned months are disabled, and the selection is cleared so the previous
            // choice does not carry over.
            mIabMonthSelectDialog.setDisableMonth(disableMonths);
            mIabMonthSelectDialog.setEnableMultiSelection(false);
            mIabMonthSelectDialog.clearSelection();
            mIabMonthSelectDialog.updateListAdapter();
            mIabMonthSelectDialog.show();
        } else if (packageType == PACKAGE_TYPE_A || packageType == PACKAGE_TYPE_C) {
            //only PackageType A or C need to check packageMonth array
            if (data.getMonths() != null && data.getMonths().length() > 0) {
                // A non-empty months string means this yearly package is already owned, so buying
                // stops here.
                showStoreErrorMessage(getString(R.string.store_transaction_fail), getString(R.string.store_already_purchase));
                return;
            }
            //if selected PackageType A or C, call showExpireDateDialog and let user aware of expired date, month will be 0 by default.
            showExpireDateDialog(packageType, 0, () -> {
                mIsBuying = true;
                mIabViewModel.buyCalendar(requireActivity(), data.getPid(), 0);
            });
        } else { // Invalid type
            // An UNKNOWN type only logs and leaves mIsBuying false.
            LogUtil.e(TAG, "onClick - btnAdd2Cart - invalid monthUnit value [" + data.getMonthUnit() + "]");
        }
    }

    /**
     * Builds the validity period shown before paying: today to the last day of December for A and
     * C, and for B the chosen month of the current year; only OK (button id 1) calls action.buy.
     */
    private void showExpireDateDialog(final int packageType , int month, final ActionBuyCalendar action) {
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        LocalDate now = LocalDate.now();
        LocalDate lastDay = now;
        String first = LocalDate.now().format(dateFormat);
        String last = LocalDate.now().format(dateFormat);

        String title = getString(R.string.info) + " : ";
        String content = "";

        switch (packageType) {
            case PACKAGE_TYPE_A :
                lastDay = now.withMonth(12);
                // Month.length with the leap-year flag gives the month's day count, so the end is
                // the month's last day, 31 for December.
                last = lastDay.withDayOfMonth(lastDay.getMonth().length(lastDay.isLeapYear())).format(dateFormat);
                title += getString(R.string.store_buy_calendar_a_hint);
                content = getString(R.string.store_buy_calendar_expire_date_hint, first, first, last);
                break;
            case PACKAGE_TYPE_B:
                // withMonth keeps today's day, clamped to the chosen month's length, and throws
                // DateTimeException for a month outside 1 to 12.
                lastDay = now.withMonth(month);
                last = lastDay.withDayOfMonth(lastDay.getMonth().length(lastDay.isLeapYear())).format(dateFormat);
                // Start is today only when the chosen month is the current one: on the 15th of
                // month 4, picking 4 shows today to the 30th of month 4, and picking 6 shows the
                // 1st to the 30th of month 6.
                String start = now.isEqual(lastDay) ? first : lastDay.withDayOfMonth(1).format(dateFormat);
                title += getString(R.string.store_buy_calendar_b_hint);
                content = getString(R.string.store_buy_calendar_expire_date_hint, first, start, last);
                break;
            case PACKAGE_TYPE_C:
                lastDay = now.withMonth(12);
                last = lastDay.withDayOfMonth(lastDay.getMonth().length(lastDay.isLeapYear())).format(dateFormat);
                title += getString(R.string.store_buy_calendar_c_hint);
                content = getString(R.string.store_buy_calendar_expire_date_hint, first, first, last);
                break;
        }

        // Shown without a dismiss listener and outside the mDialogStoreMessage slot, so it can
        // appear alongside an error message.
        DialogMessage message =
                new DialogMessage(title, content, getString(R.string.ok), getString(R.string.cancel), new BaseDialogFragment.Callback() {
                    @Override
                    public void onDialogButtonClick(final BaseDialogFragment dlg, final int buttonId) {
                        if (buttonId == 1) {
                            action.buy();
                        }
                    }
                }, null);

        message.show(getParentFragmentManager(), "MessageDialog");
    }
    /**
     * Created in onViewCreated before any image is added.
     */
    private ImageSliderAdapter imageAdapter;

    /**
     * Fetches the preview file into the app folder from the fixed base URL plus the relative url;
     * the result callback does nothing, so a holder shows the file only if it is bound after the
     * file exists.
     */
    private void downloadImage(final String url) {
        NetImageUpdate netImgUpd = NetImageUpdate.createUpdater_previewImage(
                UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, url),
                new NetImageUpdate.ResultCallback() {
                    @Override
                    public void onNotifyResult(NetImageUpdate updNet, FileUtility.AppFolderFile aff) {
                    }
                });
        netImgUpd.run(getContext(), getViewLifecycleOwner(), mSharedViewModel.getNetRepo());
    }

    class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.ImageViewHolder> {

        /**
         * Keys are preview indexes 1 to 5, and a repeated index replaces its URL, so the count
         * stays at most 5 while indexes stay in range.
         */
        Map<Integer, String> mapPreviewImg = new HashMap<>();

        public ImageSliderAdapter() {
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageSliderProductLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.image_slider_product_layout, parent, false);
            return new ImageViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
            // Slider position p shows key p+1, and a missing or empty URL leaves the holder as it
            // was; keys 1 and 3 give count 2, so position 1 looks up key 2 and binds nothing.
            String previewImgUrl = mapPreviewImg.get(position + 1);
            if(null != previewImgUrl && 0 != previewImgUrl.length()) {
                viewHolder.bindData(previewImgUrl, position);
            }
        }

        @Override
        public int getCount() {
            //slider view count could be dynamic size
            return (null == mapPreviewImg ? 0 : mapPreviewImg.size());
        }

        /**
         * Starts the download and records the URL at once; notifyDataSetChanged rebinds holders,
         * and each one shows its image only when the file is already on disk.
         */
        void addImage(Integer idx, String url) {
            LogUtil.i(TAG, "addImage[" + idx + "][" + url +"]");
            downloadImage(url);

            mapPreviewImg.put(idx, url);
            this.notifyDataSetChanged();
        }

        class ImageViewHolder extends SliderViewAdapter.ViewHolder {

            String previewImgUrl;
            Integer pos;

            private ImageSliderProductLayoutBinding binding;

            public ImageViewHolder(ImageSliderProductLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bindData(String previewImgUrl, final int pos) {
                LogUtil.i(TAG, "bindData : idx=" + pos);
                this.previewImgUrl = previewImgUrl;
                this.pos = pos;

                // Maps the URL to the same app-folder file that downloadImage writes.
                UrlFormat urlFmt = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, this.previewImgUrl);
                FileUtility.AppFolderFile aff = urlFmt.getPreviewImageAppFile();

                imgUpdate(aff);
            }

            private boolean imgUpdate(final FileUtility.AppFolderFile aff) {
                // Returns false without touching the views while the file is not yet downloaded.
                if(!aff.isFileExist(getContext())) { // download image is not ready!
                    return false;
                }

                LogUtil.i(TAG, "uiUpdate : apply previous download image.");

                // Example: position 0 shows "  1/5  "; the total is always written as 5, whatever
                // getCount returns.
                String msg = "  " + (pos+1) + "/5  ";
                binding.tvImgNo.setText(msg);

                // Glide loads from the local file path and scales the image to fit.
                Glide.with(binding.getRoot()).
                        load(aff.getPath(getContext())).
                        fitCenter().
                        into(binding.ivAutoImageSlider);
                return true;
            }
        }
    }


    /**
     * Message codes for ProductHandler; what values must stay unique because getInstance returns
     * the first match.
     */
    enum MSG {
        requestSVGs(10),
        updatePackage(20);

        int what;

        MSG(int what) {
            this.what = what;
        }

        /**
         * Linear scan over the values that returns null for an unknown what.
         */
        public static MSG getInstance(int what) {
            for(MSG msg : values()) {
                if(msg.what == what) {
                    return msg;
                }
            }
            return null;
        }
    }
    // do cart-add command
    void startNetPostCartAdd(RestRepository repo, String auth, Integer pid, final ArrayList<Integer> months) {
        // The shared cart-add routine returns its progress dialog, which keeps the outcome as its
        // user object; when the dialog closes after a success, the package is refreshed so newly
        // added months show as taken.
        MsgDialog dlg = PackageListAdapter.startNetPostCartAdd(getContext(), getLayoutInflater(), getViewLifecycleOwner(), repo, auth, pid, months);
        dlg.getFlagDlgExit().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean exit) {
                if(Boolean.TRUE.equals(dlg.getUserObj())) {
                    mH.sendMessage(mH.obtainMessage(MSG.updatePackage.what));
                }
            }
        });
    }

    /**
     * Keeps a dialog up at least minimumMS after workStartMS; a reply after 200 ms with a minimum
     * of 600 gives delay 400, and interval ticks once per millisecond, so take(400) completes
     * about 400 ms later and dismisses.
     */
    void dismissDialogWithDelay(final MsgDialog dlg, long workStartMS, long minimumMS) {

        long workElapseTime = System.currentTimeMillis() - workStartMS;
        if(workElapseTime >= minimumMS) {
            dlg.dismiss();
        } else {
            final long delay = minimumMS + workStartMS - System.currentTimeMillis();

            Observable.interval(1, TimeUnit.MILLISECONDS)
                    .take(delay)
                    .doOnComplete(() -> {
                        dlg.dismiss();
                    })
                    .subscribe();
        }
    }

    /**
     * Deferred purchase step, run only when OK is pressed in the expiry dialog.
     */
    private interface ActionBuyCalendar {
        void buy();
    }

    /**
     * Skipped while any store dialog is up; it is shown non-cancelable, so the user must press OK,
     * which passes the record to reportPurchaseOrder.
     */
    private void showIncompleteOrderInfo(final PurchaseRecord purchaseRecord) {
        if (mDialogStoreMessage != null) {
            //already showing dialog
            return;
        }
        mDialogStoreMessage =
                new DialogStoreIncompleteOrderMessage("",
                    getString(
                        R.string.store_transaction_not_complete,
                        convertToLocalTime("yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss", purchaseRecord.getCreatedTime())
                    ),
                    getString(R.string.ok),
                    "",
                    new BaseDialogFragment.Callback() {
                        @Override
                        public void onDialogButtonClick(final BaseDialogFragment dlg, final int buttonId) {
                            if (buttonId == 1) {
                                mIabViewModel.reportPurchaseOrder(purchaseRecord);
                            }
                        }
                    },
                        new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            // Frees the slot so the next error or incomplete-order message can
                            // show.
                            mDialogStoreMessage = null;
                        }
                    });

        mDialogStoreMessage.setCancelable(false);
        mDialogStoreMessage.show(getParentFragmentManager(), "IncompleteOrderInfoDialog");
    }

    /**
     * Drops the message while another store dialog is up, so two failures in a row show only the
     * first.
     */
    private void showStoreErrorMessage(String title, String message) {
        if (mDialogStoreMessage != null) {
            //already showing dialog
            return;
        }
        mDialogStoreMessage =
                new DialogMessage(
                        title,
                        message,
                        getString(R.string.ok),
                        "",
                        null,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialog) {
                                mDialogStoreMessage = null;
                            }
                        }
                );
        mDialogStoreMessage.show(getParentFragmentManager(), "StoreErrorMessageDialog");
    }

    /**
     * Parses time with destFormat as UTC and formats it with srcFormat in the device time zone,
     * and returns an empty string on a parse failure; a created time of 23:30 UTC falls on the
     * next calendar day in a UTC+8 zone.
     */
    public static String convertToLocalTime(String srcFormat, String destFormat, String time){
        String result = "";
        TimeZone zone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat(srcFormat, Locale.getDefault());
        sdf.setTimeZone(zone);

        SimpleDateFormat destSdf = new SimpleDateFormat(destFormat, Locale.getDefault());
        destSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date targetDate = destSdf.parse(time);
            result = sdf.format(targetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
