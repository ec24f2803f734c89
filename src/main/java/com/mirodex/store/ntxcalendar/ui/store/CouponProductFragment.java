/*
 * Shows one product that can be bought with the active coupon, lets the user favourite it or apply
 * the coupon, and cycles through up to five preview images. In onStart the active coupon and its
 * calendar datum are read from the activity-scoped SharedViewModel into mVs, and ui_init fills the
 * views and seeds the slider. Network calls, dialogs and the chained image requests all go through
 * the ProductHandler as MSG codes. Each REST call treats a result of 1 as success; any other
 * response shows its message in a dialog.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedData;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CouponProductFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.ImageSliderProductLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.CouponCalendars;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetPackagePidSvg;
import com.mirodex.store.ntxcalendar.rest.RunLoveAdd;
import com.mirodex.store.ntxcalendar.rest.RunLoveDelete;
import com.mirodex.store.ntxcalendar.rest.RunUseCoupon;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class CouponProductFragment extends SubFragment {

    private static final String TAG = "CouponProductFragment";

    private CouponProductFragmentBinding binding;
    private SharedViewModel mSharedViewModel;
    private CouponProductViewModel mViewModel;

    /**
     * Message codes for ProductHandler; getInstance maps a Message.what back to its code and
     * returns null for an unknown value, which then matches no branch in handleMessage.
     */
    enum MSG {
        requestSVGs(10),
        net_setLoveFlag(20),
        dlg_msg(100),
        ;
        int what;
        MSG(int v) { what = v; }
        public static MSG getInstance(int v) {
            for (MSG val : MSG.values()) {if (val.what == v) return val;}
            return null;
        }
    }

    /**
     * State for the displayed product: ci is the active coupon and is used when applying it, data
     * is the product datum and is used by the favourite toggle. Both are set in onStart before
     * ui_init reads them.
     */
    Vars mVs = new Vars();
    class Vars {
        SharedData.CouponInfo ci;
        CouponCalendars.Datum data;
        void ui_init() {
            binding.tvName.setText(data.getPName());
            binding.tvDescribe.setVisibility(View.INVISIBLE);
            // Color.parseColor throws IllegalArgumentException if the datum's colour string cannot
            // be parsed, so these two calls rely on the server sending valid colour strings.
            binding.tvSchemeName.setTextColor(Color.parseColor(data.getFontColor()));
            binding.tvSchemeName.setBackgroundColor(Color.parseColor(data.getBgColor()));
            binding.tvSchemeName.setText(data.getSchemeName());
            // A love flag of 0 means not favourited and gets the plain icon; any other value gets
            // the added icon.
            binding.btnFav.setIconResource(
                    (data.getLoveFlag() == 0) ?
                            R.drawable.ic_fav : R.drawable.ic_fav_added);
            String cost = Utility.makePriceString(getContext(), -1, data.getCost());
            binding.tvCost.setText(cost);
            String price = Utility.makePriceString(getContext(), -1, data.getPrice());
            binding.tvPrice.setText(price);
            String schemeDetail = Utility.makeContentString(getContext(),
                    data.getYearPic(), data.getMonthPic(), data.getDayPic(), data.getFreePic());
            binding.tvSchemeDetail.setText(schemeDetail);

            // preview image
            final int pid_1st_image = 1;
            LogUtil.i(TAG, "onStart : 1st img ["
                    + data.getPreviewImage() + "]");
            imageAdapter.addImage(pid_1st_image, data.getPreviewImage());
            // Starts the SVG request chain at index 1. ui_init runs on every onStart, so each
            // restart replaces key 1 and requests the images again.
            mH.sendMessage(mH.obtainMessage(MSG.requestSVGs.what, pid_1st_image, 0));
        }
        int getPid() {
            return data.getPID();
        }
    }

    private ImageSliderAdapter imageAdapter;
    ProductHandler mH = new ProductHandler();
    /**
     * Handler built with the no-argument constructor, so it runs messages on the Looper of the
     * thread that constructs the fragment. The REST callbacks post back through it to start the
     * next request or to show a dialog.
     */
    class ProductHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            MSG m = MSG.getInstance(msg.what);
            if (MSG.requestSVGs == m) {
                int pid_next = msg.arg1;
                int pid_all = mVs.getPid();
                String token = mSharedViewModel.getAccount().getToken();
                RestRepository netRepo = mSharedViewModel.getNetRepo();
                // Requests the preview for one image index of the product (pid_all). Only one
                // request is in flight at a time, because the next one is sent from the previous
                // one's callback.
                RunGetPackagePidSvg.createInstance(
                        new RunAction.ResultCallback<RestRepository.NetPackagePidSvg, com.mirodex.store.ntxcalendar.rest.Package.SvgResponse>() {
                            @Override
                            public void onNotifyResult(RestRepository.NetPackagePidSvg net, com.mirodex.store.ntxcalendar.rest.Package.SvgResponse rsp) {
                                // A null response ends the chain, so the slider keeps only the
                                // images loaded before the failure.
                                if (null == rsp || null == rsp.getData() || rsp.getData().isEmpty())  return;
                                // Only the first entry of the response data list is used.
                                String url = rsp.getData().get(0).getPreviewImage();
                                imageAdapter.addImage(net.getSvgIdx(), url);

                                int next = net.getSvgIdx() + 1;
                                // This caps the chain at index 5. For example, index 4 leads to
                                // next 5, which is requested, and index 5 leads to next 6, so the
                                // chain stops.
                                if (5 < next) return;
                                mH.sendMessage(mH.obtainMessage(MSG.requestSVGs.what, next, 0));
                            }
                        }
                        , netRepo, token, pid_all, pid_next)
                        .start(getViewLifecycleOwner());
            }
            else if (MSG.net_setLoveFlag == m) {
                // obj carries the product id boxed as an Integer. arg1 equal to 1 means add to
                // favourites, and any other value means remove.
                Integer pid = (Integer)msg.obj;
                boolean nextLoveFlag = (1==msg.arg1);
                LogUtil.i(TAG, m+": nextLoveFlag="+nextLoveFlag);
                if (nextLoveFlag) {
                    startNetLoveAdd(pid);
                } else {
                    startNetLoveDel(pid);
                }
            }
            else if (MSG.dlg_msg == m) {
                String msgMsg = (String)msg.obj;
                LogUtil.i(TAG, m+": "+msgMsg);
                MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
                dlg.setCancelable(true);
                dlg.setAlertMsg(msgMsg);
                dlg.show();
            }
        }
    }

    public static CouponProductFragment newInstance() {
        return new CouponProductFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.coupon_product_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity-scoped model holds the account token, the REST repository and the selected
        // coupon data shared with other fragments. The fragment-scoped model only supplies this
        // screen's EntryFragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(CouponProductViewModel.class);

        // has toolbar
        EntryFragment entryFragment = mViewModel.getEntryFragment();
        boolean hasToolbar = entryFragment.isHasToolbar();
        // The options menu is enabled only when the entry has a toolbar; without it
        // onOptionsItemSelected never sees the Up button.
        setHasOptionsMenu(hasToolbar);

        // image slider
        imageAdapter = new ImageSliderAdapter();
        binding.is5imgs.setSliderAdapter(imageAdapter);
        binding.is5imgs.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        binding.is5imgs.setAutoCycleDirection(0);
        binding.is5imgs.setScrollTimeInSec(3); // set scroll delay in seconds
        binding.is5imgs.setAutoCycle(true);
        // Auto-cycling is turned on before any image exists. Pages appear as addImage calls
        // notifyDataSetChanged.
        binding.is5imgs.startAutoCycle();

        // ui listen
        setupUiListeners();
    }

    private void setupUiListeners() {
        binding.btnApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startNetApplyCoupon();
            }
        });
        binding.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The requested flag is the opposite of the datum's current flag: 0 sends 1 (add),
                // and anything else sends 0 (remove).
                int toggleLoveFlag = ((mVs.data.getLoveFlag() == 0) ? 1 : 0);
                Integer pid = mVs.getPid();
                mH.sendMessage(mH.obtainMessage(
                        MSG.net_setLoveFlag.what
                        , toggleLoveFlag, 0
                        , pid));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        EntryFragment entryFragment = mViewModel.getEntryFragment();

        // Publishes this screen as the current entry on the shared model before the coupon data is
        // read.
        mSharedViewModel.setEntryFragment(entryFragment);

        mVs.ci = mSharedViewModel.getSelfData().getActiveCoupon();
        mVs.data = mSharedViewModel.getSelfData().getActiveCouponCalendar();
        mVs.ui_init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            mSharedViewModel.setEntryFragmentNext(EntryFragment.GoodsByCoupon);
            return true;
        }
        // Returning false leaves items other than Home to other handlers.
        return false;
    }

    class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.ImageViewHolder> {

        /**
         * Image URLs keyed by index 1 to 5. getCount is the map size, so positions 0 to size-1
         * bind keys 1 to size, which works only while the keys are filled contiguously from 1.
         */
        Map<Integer, String> mapPreviewImg = new HashMap<Integer, String>();

        public  ImageSliderAdapter(){}

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageSliderProductLayoutBinding binding = DataBindingUtil.inflate(
                    getLayoutInflater(), R.layout.image_slider_product_layout, parent, false);
            return new ImageViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder viewHolder, int position) {

            String url = mapPreviewImg.get(position+1);
            // For a missing or empty URL the holder is left untouched, so a recycled page keeps
            // whatever it last showed.
            if (null == url || 0 == url.length())   return;

            viewHolder.bindData(url, position);

        }

        @Override
        public int getCount() {
            if (null == mapPreviewImg)  return 0;
            else                        return mapPreviewImg.size();
        }

        class ImageViewHolder extends SliderViewAdapter.ViewHolder {

            ImageSliderProductLayoutBinding binding;
            String previewImgUrl;
            Integer pos;

            public ImageViewHolder(ImageSliderProductLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bindData(String previewImg, int position) {
                LogUtil.i(TAG, "bindData : idx=" + position);
                previewImgUrl = previewImg;
                pos = position;

                // Combines the fixed backend base URL with the preview path; the resulting
                // UrlFormat also names the local app file used as a cache.
                UrlFormat uf = UrlFormat.createInstance(
                        com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, previewImgUrl);

                // If the image was already downloaded to the app folder, it is shown at once and
                // no download starts.
                if (imgUpdate(uf.getPreviewImageAppFile()))   return;

                // download image
                NetImageUpdate nif = NetImageUpdate.createUpdater_previewImage(uf
                        , new NetImageUpdate.ResultCallback(){
                         @Override
                         public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile aff) {
                             imgUpdate(aff);
                         }});
                nif.run(CouponProductFragment.this.getContext()
                        , CouponProductFragment.this.getViewLifecycleOwner()
                        , mSharedViewModel.getNetRepo());
            }

            /**
             * Returns true only when the cached file exists and was loaded into the page; false
             * tells the caller a download is needed.
             */
            private boolean imgUpdate(FileUtility.AppFolderFile aff) {
                if (aff.isFileExist(getContext())) {
                    LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                    // update image and show the image number
                    String nname = "  "+((pos+1))+"/5  ";
                    binding.tvImgNo.setText(nname);
                    Glide
                            .with(binding.getRoot())
                            .load(aff.getPath(getContext()))
                            .fitCenter()
                            .into(binding.ivAutoImageSlider);
                    return true;
                }
                return false;
            }
        }

        /**
         * Stores or replaces the URL for index pidx and then rebinds every slider page, so a late
         * response for an existing key replaces that page's image.
         */
        void addImage(Integer pidx, String previewImgUrl) {
            LogUtil.i(TAG, "addImage[" + pidx + "][" + previewImgUrl + "]");
            // remove old and add new.
            String oldUrl = mapPreviewImg.remove(pidx);
            mapPreviewImg.put(pidx, previewImgUrl);

            notifyDataSetChanged();

        }
    }

    /**
     * Redeems the active coupon for this product, sending the product id and the coupon's id and
     * code. On result 1 the app moves to the Coupons entry; a null response is only logged.
     */
    void startNetApplyCoupon() {
        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();
        RunUseCoupon run = RunUseCoupon.createInstance(
                new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetCommon net, Common.Response rsp) {
                        if (null == rsp) {
                            LogUtil.e(TAG, "startNetApplyCoupon : failed");
                            return;
                        }
                        if (1 == rsp.getResult()) {
                            mSharedViewModel.setEntryFragmentNext(EntryFragment.Coupons);
                            return;
                        }
                        mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, rsp.getMessage()));
                    }
                }
                , netRepo, token
                , mVs.getPid()
                , mVs.ci.getId()
                , mVs.ci.getCode()
        );
        run.start(getViewLifecycleOwner());
    }

    /**
     * Adds the product to favourites. On success it sets mVs.data's love flag and swaps the icon,
     * so the next tap removes it.
     */
    void startNetLoveAdd(int pid) {

        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();
        RunLoveAdd run = RunLoveAdd.createInstance(
                new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetCommon net, Common.Response rsp) {
                        if (null == rsp) {
                            LogUtil.e(TAG, "startNetLoveAdd : failed");
                            return;
                        }
                        if (1 == rsp.getResult()) {
                            mVs.data.setLoveFlag(1);
                            binding.btnFav.setIconResource(R.drawable.ic_fav_added);
                            return;
                        }
                        mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, rsp.getMessage()));
                    }
                }
                , netRepo, token, pid);
        run.start(getViewLifecycleOwner());
    }

    /**
     * Removes the product from favourites. On success it clears the love flag and restores the
     * plain icon; other results show the server message in a dialog.
     */
    void startNetLoveDel(int pid) {

        RestRepository netRepo = mSharedViewModel.getNetRepo();
        String token = mSharedViewModel.getAccount().getToken();
        RunLoveDelete run = RunLoveDelete.createInstance(
                new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                    @Override
                    public void onNotifyResult(RestRepository.NetCommon net, Common.Response rsp) {
                        if (null == rsp) {
                            LogUtil.e(TAG, "startNetLoveDel : failed");
                            return;
                        }
                        if (1 == rsp.getResult()) {
                            mVs.data.setLoveFlag(0);
                            binding.btnFav.setIconResource(R.drawable.ic_fav);
                            return;
                        }
                        mH.sendMessage(mH.obtainMessage(MSG.dlg_msg.what, 0, 0, rsp.getMessage()));
                    }
                }
                , netRepo, token, pid);
        run.start(getViewLifecycleOwner());
    }
}
