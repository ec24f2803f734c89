/*
 * Base adapter for a paged grid of store packages, where each cell shows a name, a scheme label,
 * prices, a favourite button and a preview image. Subclasses supply the layout manager, inflater,
 * context, lifecycle owner, account, repository and page size through the abstract methods. They
 * also receive the package details when a cell is tapped. Pages come in through setList, which
 * appends to pkgList, and getNextPageNo works out which page to request next, while resetList
 * starts over. Each network action carries its progress MsgDialog as the user object, so the
 * result callback can update or dismiss it.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.GoodLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.Package;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetPackage;
import com.mirodex.store.ntxcalendar.rest.RunLoveAdd;
import com.mirodex.store.ntxcalendar.rest.RunLoveDelete;
import com.mirodex.store.ntxcalendar.rest.RunPostCartAdd;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.ItemViewHolder> {
    private static final String TAG = PackageListAdapter.class.getSimpleName();
    /**
     * Latest page response; only its total row count is read, by getNextPageNo.
     */
    PackageList.Response pkgListResp = null;
    /**
     * All items received so far, in page order; indexes here are the adapter positions.
     */
    ArrayList<PackageList.Datum> pkgList = new ArrayList<PackageList.Datum>();

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GoodLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.good_layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        LogUtil.i(TAG, "onBindViewHolder : position="+position);
        // The position is stored in the holder so the asynchronous image callback can later check
        // whether that row is still on screen.
        holder.setData(pkgList.get(position), position);
        holder.uiUpdate();
    }

    @Override
    public int getItemCount() {
        if (null == pkgList) return 0;

        return pkgList.size();
    }

    /* ############################## *
     * PRIVATE Methods                *
     * ############################## */
    void dismissDialogWithDelay(MsgDialog dlg, long startTime, long minTime) {
        // Keeps a progress dialog up for at least minTime ms from startTime so it does not flash.
        // For example, a dialog started 200 ms ago with minTime 600 has 400 ms left. That time is
        // counted as 400 ticks of one millisecond, and the dialog closes when take(400) completes.
        if (System.currentTimeMillis()-startTime >= minTime) {
            dlg.dismiss();
            return;
        }

        long durationInMiliSeconds = minTime + startTime - System.currentTimeMillis();

        Observable.interval(1, TimeUnit.MILLISECONDS)
                .take(durationInMiliSeconds)
                .doOnComplete(()-> {
                    dlg.dismiss();
                }).subscribe();
    }

    /**
     * Inclusive check against the grid's first and last visible positions. When nothing is
     * visible, the manager reports RecyclerView.NO_POSITION (-1) for both, so every real position
     * counts as not visible.
     */
    boolean isItemVisible(int itemPos) {
        GridLayoutManager manager = getLayoutManager();

        int firstVisibleItemPos = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPos = manager.findLastVisibleItemPosition();

        return (itemPos >= firstVisibleItemPos) && (lastVisibleItemPos >= itemPos);
    }

    /**
     * Drops both the response and the items, so a following setList starts a fresh list from page
     * one.
     */
    void resetList()  {
        pkgListResp = null;
        pkgList.clear();
        notifyDataSetChanged();
    }



    /**
     * Appends rather than replaces, so successive pages build up one list; call resetList first to
     * load a new list. The response replaces pkgListResp, so the newest total row count wins.
     */
    void setList(@NonNull PackageList.Response pkgResp) {
        LogUtil.i(TAG, "setList");
        pkgListResp = pkgResp;
        List<PackageList.Datum> datum = pkgResp.getData();
        for (int i = 0; i < datum.size(); i ++) pkgList.add(datum.get(i));

        notifyDataSetChanged();
    }

    /**
     * True when any loaded item has love flag 1, the value that shows the added-to-favourites
     * icon.
     */
    boolean hasItemInLoveList() {
        for (PackageList.Datum each : pkgList) {
            if (1==each.getLoveFlag()) return true;
        }

        return false;
    }

    /**
     * Requires an earlier setList because it reads pkgListResp, and the total row string must
     * parse as an int. Pages are numbered from 1. With 40 items loaded, 20 per page and 95 in
     * total, currPage is 2 and page 3 is returned. Integer division rounds down, so 45 loaded at
     * 20 per page also gives page 3, and -1 means everything is loaded.
     */
    int getNextPageNo() {
        int totalCount = Integer.parseInt(pkgListResp.getTotalRow());
        int currCount = pkgList.size();

        if (currCount == totalCount) return -1;

        int currPage = currCount/getRowPerPage();
        return currPage+1;
    }

    /* ##############################
     * Net Method
     ############################## */

     public void startNetPostCartAdd(RestRepository netRepo, String token, int packageId, ArrayList<Integer> aryMonthOid) {
        // Instance form that fills in the context, inflater and lifecycle owner from the subclass.
        startNetPostCartAdd(getContext(), getLayoutInflater(), getViewLifecycleOwner(), netRepo, token, packageId, aryMonthOid);
     }

    /**
     * Shows a progress dialog that cannot be cancelled while the cart request runs, and returns
     * that dialog at once. The outcome arrives later on the callback. On failure it leaves the
     * dialog open with an error message and records false through setUserObj; on success it
     * dismisses the dialog and records true.
     */
    public static MsgDialog startNetPostCartAdd(Context context, LayoutInflater inflater, LifecycleOwner lifeOwner, RestRepository netRepo, String token, int packageId, ArrayList<Integer> aryMonthOid) {
        MsgDialog dlg = new MsgDialog(context, inflater);
        dlg.setAlertMsg(context.getString(R.string.adding_to_cart));
        dlg.setCancelable(false);

        RunPostCartAdd netPostCartAdd = RunPostCartAdd.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCommon self, Common.Response dataResp) {
                MsgDialog dlg = (MsgDialog) self.getUserObj();

                // A null response counts as a transfer failure, and making the dialog cancelable
                // lets the user close the error message.
                if (null == dataResp) {
                    dlg.setCancelable(true);
                    dlg.setAlertMsg(context.getString(R.string.transfer_failed));
                    LogUtil.e(TAG, "RunPostCartAdd : failed to post !");

                    dlg.setUserObj(false);
                    return;
                }

                // Result 1 is the only success code; any other result shows the server's message
                // text.
                if (1 != dataResp.getResult()) {
                    LogUtil.e(TAG, "RunPostCartAdd: "+dataResp.getMessage());
                    dlg.setCancelable(true);
                    dlg.setAlertMsg(dataResp.getMessage());

                    dlg.setUserObj(false);
                    return;
                }

                dlg.dismiss();
                dlg.setUserObj(true);
                LogUtil.i(TAG, "RunPostCartAdd : success.");
            }
        }, netRepo, token, packageId, aryMonthOid);

        // The dialog is attached before start, so the callback always finds it when it reads the
        // dialog back through getUserObj.
        netPostCartAdd.setUserObj(dlg);
        netPostCartAdd.start(lifeOwner);

        dlg.show();

        return dlg;

     }

    /* ############################## *
     * ABSTRACT Methods                  *
     * ############################## */
    abstract GridLayoutManager getLayoutManager();
    /**
     * Page size that getNextPageNo uses to turn the loaded item count into a page number.
     */
    abstract int getRowPerPage();
    abstract LayoutInflater getLayoutInflater();
    abstract Context getContext();
    abstract LifecycleOwner getViewLifecycleOwner();
    abstract Account getAccount();
    abstract RestRepository getNetRepo();
    /**
     * Receives the package-detail response fetched when the user taps a cell anywhere other than
     * its favourite button.
     */
    abstract void onNotifyResult_runGetPackage(RestRepository.NetPackagePid self, Package.Response dataResp);

    /* ############################## *
     * ITEM VIEW HOLDER               *
     * ############################## */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Item bound by setData. It is null until the first bind, and clicks and uiUpdate do
         * nothing while it is null.
         */
        PackageList.Datum data = null;
        GoodLayoutBinding binding;
        int position;

        public ItemViewHolder(@NonNull GoodLayoutBinding _binding) {
            super(_binding.getRoot());
            binding = _binding;

            // The root and the favourite button share this listener, and onClick tells them apart
            // by view id.
            binding.getRoot().setOnClickListener(this);
            binding.btnFav.setOnClickListener(this);
        }

        public PackageList.Datum getData() {
            return data;
        }

        public void setData(PackageList.Datum d, int Pos) {
            data = d;
            position = Pos;
        }

        public void uiUpdate() {
            if (null == data) {
                return;
            }

            LogUtil.i(TAG, "uiUpdate : PName["+data.getPName()+"]");

            binding.tvPname.setText(data.getPName());
            // Color.parseColor throws IllegalArgumentException if the item's colour strings are
            // not in a form it accepts.
            binding.tvSchemeName.setBackgroundColor(Color.parseColor(data.getBgColor()));
            binding.tvSchemeName.setTextColor(Color.parseColor(data.getFontColor()));
            binding.tvSchemeName.setText(data.getSchemeName());

            // When price equals cost, only the price is shown, in the smaller 16sp style.
            // Otherwise the cost is shown as well and the price uses the larger 20sp style. The
            // values are compared as strings, so values that differ only in formatting count as
            // different.
            if (data.getPrice().equals(data.getCost())) {
                binding.tvCost.setVisibility(View.GONE);

                String price = Utility.makePriceString(getContext(), -1, data.getPrice());
                binding.tvPrice.setText(price);
                binding.tvPrice.setTextColor(binding.tvPrice.getContext().getResources().getColor(R.color.product_price_small, null));
                binding.tvPrice.setTextSize(Dimension.SP, 16);
            } else {

                String cost = Utility.makePriceString(getContext(), -1, data.getCost());
                binding.tvCost.setText(cost);
                binding.tvCost.setVisibility(View.VISIBLE);

                String price = Utility.makePriceString(getContext(), -1, data.getPrice());
                binding.tvPrice.setText(price);

                binding.tvPrice.setTextColor(binding.tvPrice.getContext().getResources().getColor(R.color.product_price, null));
                binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // Love flag 0 shows the plain icon, and any other value shows the added icon.
            int drawableResId = 0 == data.getLoveFlag() ? R.drawable.ic_fav : R.drawable.ic_fav_added;
            binding.btnFav.setIconResource(drawableResId);


            /* update preview image */
            {
                UrlFormat s = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, data.getPreviewImage());
                FileUtility.AppFolderFile downloadImageFile = s.getPreviewImageAppFile();

                // A preview downloaded earlier is reused from app storage, and the return skips
                // the download. This block is last in uiUpdate, so nothing else is skipped.
                if (downloadImageFile.isFileExist(getContext())) {
                    LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                    Drawable drawable = downloadImageFile.getDrawable(getContext());
                    binding.ivImg.setImageDrawable(drawable);
                    binding.ivImg.setAdjustViewBounds(true);

                    return;
                }

                final String previewImage = data.getPreviewImage();
                NetImageUpdate netUpdate_previewImage = NetImageUpdate.createUpdater_previewImage(s, new NetImageUpdate.ResultCallback() {
                    @Override
                    public void onNotifyResult(NetImageUpdate selfNet, @Nullable FileUtility.AppFolderFile filePreviewImageSaved) {
                        // The holder may have been rebound or scrolled away by the time the
                        // download ends. A missing file, or a row position no longer on screen,
                        // leaves the image untouched.
                        if (null == filePreviewImageSaved) return;
                        if (false == isItemVisible(position)) return; /* out of date */

                        boolean isSameUrl = previewImage.equals(data.getPreviewImage());
                        if (false == isSameUrl) return; /* holder rebound to another item */
                        Drawable drawable = filePreviewImageSaved.getDrawable(getContext());
                        binding.ivImg.setImageDrawable(drawable);
                        binding.ivImg.setAdjustViewBounds(true);
                    }
                });

                netUpdate_previewImage.run(getContext(), getViewLifecycleOwner(), getNetRepo());
            }
        }

        @Override
        public void onClick(View view) {
            if (null == data) {
                return;
            }

            if (view.getId() == R.id.btn_fav) {
                // Changing favourites needs a signed-in account for its token, so a tap from a
                // user who is not signed in does nothing.
                if (false == getAccount().isUserLogin()) {
                    return;
                }

                Integer pid = Integer.parseInt(data.getPid());
                // Taken before the request so dismissDialogWithDelay can keep the progress dialog
                // up for at least 600 ms in total.
                long startTime = System.currentTimeMillis();

                // Love flag 0 adds the item to favourites, and any other value removes it.
                if (0 == data.getLoveFlag()) {
                    MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
                    dlg.setAlertMsg(getContext().getString(R.string.adding_to_favorite_list));
                    dlg.setCancelable(false);

                    RunLoveAdd runAdd = RunLoveAdd.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCommon self, Common.Response dataResp) {
                            MsgDialog dlg = (MsgDialog) self.getUserObj();

                            // The dialog is dismissed on every outcome, before the result is
                            // checked.
                            dismissDialogWithDelay(dlg, startTime, 600);

                            if (null == dataResp) {
                                LogUtil.e(TAG, "RunLoveAdd.onNotifyResult : fail !");
                                return;
                            }

                            // Only result 1 updates the local flag and icon, which keeps this item
                            // in step with the server without reloading the list. A failure leaves
                            // both as they were.
                            if (1 == dataResp.getResult()) {
                                data.setLoveFlag(1);
                                binding.btnFav.setIconResource(R.drawable.ic_fav_added);
                            } else {
                                return;
                            }
                        }
                    }, getNetRepo(), getAccount().getToken(), pid);
                    runAdd.setUserObj(dlg);

                    runAdd.start(getViewLifecycleOwner());
                    dlg.show();
                } else {
                    MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
                    dlg.setAlertMsg(getContext().getString(R.string.deleting_from_favorite_list));
                    dlg.setCancelable(false);

                    RunLoveDelete runDelete = RunLoveDelete.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                        @Override
                        public void onNotifyResult(RestRepository.NetCommon self, Common.Response dataResp) {
                            MsgDialog dlg = (MsgDialog) self.getUserObj();

                            dismissDialogWithDelay(dlg, startTime, 600);

                            if (null == dataResp) {
                                LogUtil.e(TAG, "RunLoveDelete.onNotifyResult : fail !");
                                return;
                            }

                            // Same as the add branch, but success clears the flag to 0 and
                            // restores the plain icon.
                            if (1 == dataResp.getResult()) {
                                data.setLoveFlag(0);
                                binding.btnFav.setIconResource(R.drawable.ic_fav);
                            }
                        }
                    }, getNetRepo(), getAccount().getToken(), pid);
                    runDelete.setUserObj(dlg);

                    runDelete.start(getViewLifecycleOwner());
                    dlg.show();
                }

                return;
            }

            // Any other tap on the cell fetches the full package by its numeric pid. The result
            // goes to the subclass through onNotifyResult_runGetPackage.
            RunGetPackage netRunGetPackage = RunGetPackage.createInstance(new RunAction.ResultCallback<RestRepository.NetPackagePid, Package.Response>() {
                @Override
                public void onNotifyResult(RestRepository.NetPackagePid self, Package.Response dataResp) {
                    // A failed fetch opens no package page; the failure itself is reported apart.
                    if (null == dataResp) return;
                    onNotifyResult_runGetPackage(self, dataResp);
                }
            }, getNetRepo(), getAccount().getToken(), Integer.parseInt(data.getPid()));
            netRunGetPackage.start(getViewLifecycleOwner());
        }
    }
}
