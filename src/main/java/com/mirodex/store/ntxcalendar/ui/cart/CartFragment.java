/*
 * Shows the account's cart as a checkable list, keeps a running total of the ticked items, deletes
 * items and sends the ticked ones to checkout and payment. onViewCreated builds the view models
 * and CartAdapter, then onStart clears the selection and fetches the list with RunGetCartList,
 * whose result goes to CartAdapter.setList. Row checkboxes and the select-all box both edit the
 * adapter's selectedItemList, which refreshTotalPrice sums and the checkout button reads. Checkout
 * posts the selection with RunCheckout, passes the returned token to
 * PaymentkitManager.createPayment and gets the outcome in onActivityResult under the same request
 * code.
 */
package com.mirodex.store.ntxcalendar.ui.cart;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CartFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.CartLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.Cart;
import com.mirodex.store.ntxcalendar.rest.Checkout;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunCheckout;
import com.mirodex.store.ntxcalendar.rest.RunDeleteCart;
import com.mirodex.store.ntxcalendar.rest.RunGetCartList;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.lanrifen.paymentgatewaykit.manager.CallbackFunction;
import tw.com.lanrifen.paymentgatewaykit.manager.CreatePaymentCallbackData;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;
import tw.com.lanrifen.paymentgatewaykit.manager.PaymentkitManager;
import tw.com.lanrifen.paymentgatewaykit.manager.ServerType;

public class CartFragment extends SubFragment {

    private final static String TAG = "CartFragment";

    private CartViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    /**
     * Inflated in onCreateView and used by the adapter, its holders and CartHandler, so all of
     * them need the view to exist.
     */
    private CartFragmentBinding binding;
    private  CartAdapter cartAdapter;


    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.cart_fragment
                , container, false);


        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        //E-Pay initialize
        PaymentkitManager.initialize(requireActivity(), ServerType.Stage);

        // Scoped to the activity so navigation, repository and account are shared with other
        // screens, while CartViewModel is scoped to this fragment alone.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(CartViewModel.class);

        cartAdapter = new CartAdapter();
        binding.rcvlistGoods.setAdapter(cartAdapter);

        setUiListeners();
    }


    void setUiListeners(){
        // Rebuilds the selection from scratch: checked copies every loaded item, unchecked leaves
        // it empty, and notifyDataSetChanged rebinds rows so each row box shows the new state
        // through isItemSelected.
        binding.chkboxSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chkbox = (CheckBox) v;
                boolean isChecked = chkbox.isChecked();
                cartAdapter.selectedItemList.clear();
                if(isChecked && cartAdapter.carts != null){
                    // Needs carts to be loaded; while carts is still null, nothing is added.
                    cartAdapter.selectedItemList.addAll(cartAdapter.carts);
                }

                cartAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }
        });

        binding.btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected item becomes one Checkout.PJson: pid parsed as a long (a
                // non-numeric pid throws NumberFormatException), price truncated to int, months
                // passed as the raw string.
                List<Checkout.PJson> listJson = new ArrayList();
                for(Cart.Datum data: cartAdapter.selectedItemList) {
                    listJson.add(new Checkout.PJson(Long.parseLong(data.getPid()),data.getPrice().intValue(),data.getMonths()));
                }

                checkOut(listJson);
            }
        });

        binding.btnGotoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests Store as the next entry through the shared view model; this
                // fragment does not replace itself.
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Store);
            }
        });
    }

    /**
     * Created with the fragment; the no-argument Handler constructor ties it to the looper of the
     * constructing thread, where handleMessage then runs.
     */
    CartHandler handler = new CartHandler();

    @Override
    public void onStart() {
        super.onStart();

        {
            // Registers this screen as the current entry, then checks the entry that was current
            // before; if it is one of this screen's parents it is kept so the home button can go
            // back to it.
            EntryFragment ef_this = mViewModel.getEntryFragment();
            mSharedViewModel.setEntryFragment(ef_this);

            EntryFragment ef_parent = mSharedViewModel.getPreviousEntryFragment();
            if(ef_this.isParentFragment(ef_parent)){
                setEF_parent(ef_parent);
            }
        }

        // Each start drops any earlier selection and shows a zero total before the fresh list
        // arrives, so the cart is reloaded every time the screen is shown.
        binding.chkboxSelectAll.setChecked(false);
        cartAdapter.selectedItemList.clear();
        refreshTotalPrice();
        startNetGetCartList(mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken());
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 13000 is the request code startEPay passes to createPayment, so only that flow's result
        // is handed to the payment kit here.
        if (requestCode == 13000) {
            PaymentkitManager.createPaymentResult(getActivity(), resultCode, data, new CallbackFunction<CreatePaymentCallbackData>() {
                @Override
                public void callback(CreatePaymentCallbackData resultData) {
                    switch (resultData.callbackStatus) {
                        case Success:
                            break;
                        case Fail:
                            break;
                        case Cancel:
                            break;
                        case Exit:
                            break;
                    }
                }
            });
        }
    }


    void startNetGetCartList(RestRepository repo,String email){

        RunAction run_action = RunGetCartList.createInstance(new RunAction.ResultCallback<RestRepository.NetCartListProduct, Cart.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCartListProduct net, Cart.Response json) {

                // Branches on the numeric result: 1 loads json.getData() into the adapter; 0 is
                // logged and posts ui_update with arg1 0, which CartHandler shows as the empty
                // panel; any other value shows the server message in a dialog and loads an empty
                // list. Loading a list clears the selection, so "select all" and the total follow
                // it, as in onStart.
                if(json.getResult().intValue() == 0){
                    LogUtil.e(TAG, "RunGetCartList : result=" + json.getResult() + " [" + json.getMessage() + "]");
                    // obtainMessage sets what to MSG.ui_update.what (10) and arg1 to 0, the value
                    // CartHandler reads as empty.
                    handler.sendMessage(handler.obtainMessage(MSG.ui_update.what,0,0));
                }
                else if(json.getResult().intValue() == 1){
                    cartAdapter.setList(json.getData());
                    binding.chkboxSelectAll.setChecked(false);
                    refreshTotalPrice();
                }
                else{
                    LogUtil.e(TAG, "RunGetCartList : result=" + json.getResult() + " [" + json.getMessage() + "]");
                    MsgDialog dlg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg.setAlertMsg(json.getMessage());
                    dlg.setCancelable(true);
                    dlg.show();
                    cartAdapter.setList(new ArrayList<>());
                    binding.chkboxSelectAll.setChecked(false);
                    refreshTotalPrice();
                }
            }
        },repo,email);
        run_action.start(this.getViewLifecycleOwner());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Home goes to the parent kept in onStart; when none was kept, Store is used.
            case android.R.id.home:
                LogUtil.i(TAG,"onOptionsItemSelected : action bar navigate icon pressed !");

                EntryFragment ef = getEF_parent();
                mSharedViewModel.setEntryFragmentNext((ef != null) ? ef : EntryFragment.Store);
                return true;
        }

        return false;
    }

    /**
     * Deletes one cart entry and then refetches the whole list whatever the response, so list and
     * selection are rebuilt from the server each time.
     */
    void startNetDeleteCart(RestRepository repo, String email, Integer pid, String months){

        RunAction run_action = RunDeleteCart.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCommon net, Common.Response json) {

                startNetGetCartList(repo,email);

            }
        },repo,email,pid,months);
        run_action.start(this.getViewLifecycleOwner());
    }

    /**
     * setChecked does not fire the select-all click listener, so syncing the box here leaves the
     * selection as it is.
     */
    private void onItemSelected(final boolean allSelected){

        binding.chkboxSelectAll.setChecked(allSelected);
    }


    /**
     * Sums getTotalPrice of each selected item, truncated to int; e.g. selections of 300 and 450
     * show NT $750 and enable checkout, while an empty selection shows NT $0 and disables it.
     */
    private void refreshTotalPrice(){

        int totalPrice = 0;

        if(!cartAdapter.selectedItemList.isEmpty()) {
            for (Cart.Datum cart : cartAdapter.selectedItemList) {
                int price = cart.getTotalPrice().intValue();
                totalPrice += price;
            }
        }

        binding.tvTotalPrice.setText(makePrice(totalPrice));
        binding.btnCheckout.setEnabled(totalPrice > 0);
    }

    private String makePrice(final int price){
        // %d prints a whole number with no grouping, such as NT $1200.
        return String.format("NT $%d", price);
    }

    private void checkOut(List<Checkout.PJson> listJson){

        // Payment, source and the two empty fields are fixed; only the item list changes between
        // checkouts.
        Checkout.RequestBody reqJson = new Checkout.RequestBody();
        reqJson.setPayment("Credit");
        reqJson.setFrom("A");
        reqJson.setGrantee("");
        reqJson.setUserJson("");
        reqJson.setpJson(listJson);

        RunAction run_action = RunCheckout.createInstance(new RunAction.ResultCallback<RestRepository.NetCartCheckout, Checkout.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCartCheckout net, Checkout.Response json) {

                // getResult is unboxed for the comparison, so a null result throws
                // NullPointerException; anything but 1 shows the server message and stops before
                // payment.
                if(json.getResult() != 1L){
                    MsgDialog dlg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg.setAlertMsg(json.getMessage());
                    dlg.setCancelable(true);
                    dlg.show();
                    return;
                }


                startEPay(json.getToken());
            }
        },mSharedViewModel.getNetRepo(),mSharedViewModel.getAccount().getToken(),reqJson);
        run_action.start(this.getViewLifecycleOwner());

    }


    /**
     * Opens the payment kit with the checkout token, the zhTW language code and the app name; the
     * same request code 13000 is what onActivityResult checks for.
     */
    private void startEPay(final String token){

        String a_name = getString(R.string.app_name);
        PaymentkitManager.createPayment(requireActivity(), this, token, LanguageCode.zhTW, false, a_name, 13000);
    }


    enum MSG{
        ui_update(10),

        ;

        int what;

        MSG(int what){
            this.what = what;
        }

        /**
         * Linear search over values; an unknown what returns null, which the equality check in
         * CartHandler simply skips.
         */
        public static MSG getInstance(int what){
            for(MSG msg: values()){
                if(msg.what == what){
                    return msg;
                }
            }

            return null;
        }
    }

    class CartHandler extends Handler{

        @Override
        public void handleMessage(@NonNull Message msg) {
            MSG m = MSG.getInstance(msg.what);

            if(MSG.ui_update == m){
                // arg1 0 hides the active panel and shows the empty one; any other arg1 does the
                // reverse.
                boolean isEmpty = (msg.arg1 == 0);

                binding.llvActive.setVisibility((isEmpty) ? View.GONE : View.VISIBLE);
                binding.llvEmpty.setVisibility((isEmpty) ? View.VISIBLE : View.GONE);

            }

        }
    }

    /**
     * carts is null until the first setList, and selectedItemList holds items taken from it; the
     * fragment also reads both for totals and checkout, and membership uses Cart.Datum.equals.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartItemViewHolder>{

        List<Cart.Datum> carts;
        List<Cart.Datum> selectedItemList = new ArrayList<>();


        @NonNull
        @Override
        public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            CartLayoutBinding binding_sub = DataBindingUtil.inflate(getLayoutInflater(), R.layout.cart_layout, parent, false);
            return new CartItemViewHolder(binding_sub);
        }

        @Override
        public void onBindViewHolder(@NonNull CartItemViewHolder holder, int position) {
            // Guards against a missing list and null entries; such rows get no fresh data.
            if (carts == null) {
                return;
            }

            Cart.Datum data = carts.get(position);
            if (data == null) {
                return;
            }

          
            holder.bindData(data,position);
        }

        @Override
        public int getItemCount() {
            if(carts == null)
                return 0;
            return carts.size();
        }

        private boolean isItemSelected(Cart.Datum data){
            if(selectedItemList.isEmpty())
                return false;

            return selectedItemList.contains(data);
        }

        boolean isItemVisible(int position){

            // Assumes a LinearLayoutManager. With no row on screen both positions are
            // RecyclerView.NO_POSITION (-1), so every position is false; with rows 2 to 5 visible,
            // 4 is true and 6 is false.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.rcvlistGoods.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            return (position >= first) && (last >= position);
        }

        /**
         * Replacing the list always empties the selection, so the total and checkout start over
         * after every fetch or delete.
         */
        public  void setList(List<Cart.Datum> carts){
            this.carts = carts;
            selectedItemList.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps the item and position from the last bindData; the delete button and the row
         * checkbox both go to onClick.
         */
        class CartItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CartLayoutBinding binding;
            Cart.Datum data;
            int position;

            public CartItemViewHolder(CartLayoutBinding binding) {
                super(binding.getRoot());

                this.binding = binding;

                binding.ibDel.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.ib_del){
                    // A row not bound yet has no item, so a delete press is logged and dropped.
                    if(data == null){
                        LogUtil.e(TAG,"onClick : delete icon - not bind yet - ignore.");
                        return;
                    }

                    // pid is parsed to int here (non-numeric throws NumberFormatException) and
                    // months is sent as an empty string.
                    int pid = Integer.parseInt(data.getPid());
                    String months = "";
                    startNetDeleteCart(mSharedViewModel.getNetRepo(),mSharedViewModel.getAccount().getToken(),pid,months);

                }
                else if(v.getId() == R.id.chkbox_select){
                    CheckBox chkbox = (CheckBox)v;

                    boolean isChecked = chkbox.isChecked();
                    // The item is found by the stored position from bindData, not by the data
                    // field.
                    Cart.Datum data = carts.get(position);

                    if(isChecked) {
                        // Checked adds only if absent, so an item is never counted twice in the
                        // total; unchecked removes one match.
                        if(!selectedItemList.contains(data)) {
                            selectedItemList.add(data);
                        }
                    }
                    else{
                        selectedItemList.remove(data);
                    }

                    // With 3 items and all 3 selected the select-all box turns on; unchecking any
                    // one turns it off.
                    if(carts.size() > 0) {
                        CartFragment.this.onItemSelected(selectedItemList.size() == carts.size());
                    }

                    refreshTotalPrice();
                }
            }

            void bindData(final Cart.Datum dt, int pos){
                data = dt;
                position = pos;

                binding.chkboxSelect.setText(data.getPName());
                binding.chkboxSelect.setOnClickListener(this);

                binding.chkboxSelect.setChecked(isItemSelected(data));

                binding.tvDescribe.setText(data.getScheme());
                {
                    String str_month = data.getMonths();
                    // Months show only when the string is non-empty and not "0"; they are parsed
                    // by Utility.makeIntArray, sorted ascending and joined with commas, otherwise
                    // the field is cleared so a recycled row shows no old months.
                    if((str_month != null) && (str_month.length() != 0) && (str_month.equals("0") == false)){
                        ArrayList<Integer> months = Utility.makeIntArray(str_month);
                        Collections.sort(months);
                        ArrayList<MonthInfo> minfo = MonthInfo.getAry_byInt(months);

                        String str = MonthInfo.makeMonthsString(getContext(),minfo,",");

                        binding.tvMonths.setText(str);
                    }
                    else{
                        binding.tvMonths.setText("");
                    }
                }

                {
                    String str_price = Utility.makePriceString(getContext(),-1,data.getPrice());
                    binding.tvPrice.setText(str_price);
                }


                UrlFormat url_fmt = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL,data.getPreviewImage());

                // A preview already in the app folder is shown and the bind returns, so no
                // download starts.
                if(imgUpdate(url_fmt.getPreviewImageAppFile())) {
                    return;
                }

                NetImageUpdate updater = NetImageUpdate.createUpdater_previewImage(url_fmt, new NetImageUpdate.ResultCallback() {
                    @Override
                    public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile afile) {

                        if(afile == null){
                            return;
                        }

                        // The holder may be bound to another item by the time the download ends,
                        // so a result whose pos has left the screen is dropped.
                        if(isItemVisible(pos) == false){
                            return;
                        }

                        // A holder now bound to a different item keeps its own image.
                        if(data != dt){
                            return;
                        }

                        imgUpdate(afile);
                    }
                });

                updater.run(getContext(),getViewLifecycleOwner(),mSharedViewModel.getNetRepo());

            }

            /**
             * Returns true only when the file exists and its drawable was set; a missing file
             * leaves the image view as it was.
             */
            private boolean imgUpdate(FileUtility.AppFolderFile aff){
                if(aff.isFileExist(getContext())){
                    Drawable drawable = aff.getDrawable(getContext());
                    binding.ivImg.setImageDrawable(drawable);

                    return true;
                }

                return false;
            }
        }
    }

}
