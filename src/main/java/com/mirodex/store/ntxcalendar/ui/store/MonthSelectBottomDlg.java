/*
 * Shows a bottom-sheet dialog with a grid of twelve month buttons and reports the user's choice
 * through a Callback. createInstance inflates the layout, and the private constructor wires the
 * adapter, the content view and the two button listeners. Callers therefore only pass disabled
 * months through setDisableMonth and then call show. Each month button toggles its MonthInfo in
 * the adapter's selected list. The add-to-cart button hands that list to the callback and closes
 * the dialog, while the close button reports onDismiss and closes it.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.MonthLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.MonthSelectDlgBinding;

import java.util.ArrayList;

public class MonthSelectBottomDlg {

    private static final String TAG = MonthSelectBottomDlg.class.getSimpleName();
    private Callback cb;
    Listener ml = new Listener();
    private MonthSelectDlgBinding binding;
    private BottomSheetDialog dlg;
    private MonthSelectBottomDlg self;
    private MonthAdapter adapter;

    /**
     * Inflates without a parent because the root is attached later as the dialog's content view.
     * cb must not be null, since both button handlers call it; Callback.Null serves callers that
     * want no events.
     */
    public static MonthSelectBottomDlg createInstance(Context context, Callback cb) {
        BottomSheetDialog dlg = new BottomSheetDialog(context);

        MonthSelectDlgBinding binding = DataBindingUtil.inflate(dlg.getLayoutInflater(), R.layout.month_select_dlg, null, false);
        MonthSelectBottomDlg self = new MonthSelectBottomDlg(cb, binding, dlg);

        return self;
    }

    private MonthSelectBottomDlg(Callback cb, MonthSelectDlgBinding binding, BottomSheetDialog dlg) {
        this.cb = cb;
        this.binding = binding;
        this.dlg = dlg;

        // Kept so the Listener can pass the outer dialog object to the callback, because inside
        // Listener the word this would mean the Listener.
        self = this;

        {
            adapter = new MonthAdapter();
            binding.rcvlistMonth.setAdapter(adapter);
        }

        this.dlg.setContentView(this.binding.getRoot());

        binding.ibClose.setOnClickListener(ml);
        binding.btnAdd2cart.setOnClickListener(ml);
    }

    /**
     * Adds the given months to the disabled set and skips any already present. Nothing is ever
     * removed, and a disabled month's button is made not clickable when its row is bound.
     */
    public void setDisableMonth(ArrayList<MonthInfo> DisableMonth) {
        adapter.setDisableMonths(DisableMonth);
    }

    public void show() {
        // Calling show twice is harmless, because a dialog that is already visible is left as it
        // is.
        if (this.dlg.isShowing()) return;

        this.dlg.show();
    }

    /* *************************************************************
     * PRIVATE CLS
     * ************************************************************* */
    class Listener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both buttons notify the callback before dismissing, so the callback runs while the
            // dialog is still showing and receives the outer object through self.
            if (view.getId() == R.id.ib_close) {
                cb.onDismiss(self);
                dlg.dismiss();
            } else if (view.getId() == R.id.btn_add2cart) {
                // The callback receives the adapter's own selection list, not a copy, and the list
                // is empty if no month was checked.
                cb.onAddToCartClick(self, adapter.getSelectedAry());
                dlg.dismiss();
            }
        }
    }

     /**
      * Always shows twelve rows, and each row position is passed to MonthInfo.getInstanceByIndex,
      * so position and month index are the same number. The disabled set is searched with
      * contains, which relies on MonthInfo equality.
      */
     class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
        private ArrayList<MonthInfo> aryDisabled = new ArrayList<MonthInfo>();
        private ArrayList<MonthInfo> arySelected = new ArrayList<MonthInfo>();

        @NonNull
        @Override
        public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MonthLayoutBinding view = DataBindingUtil.inflate(dlg.getLayoutInflater(), R.layout.month_layout, parent, false);
            MonthViewHolder h = new MonthViewHolder(view);

            return h;
        }

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
            MonthInfo m = MonthInfo.getInstanceByIndex(position);

            holder.bindData(position,  aryDisabled.contains(m));
        }

        public ArrayList<MonthInfo> getSelectedAry() {
            return arySelected;
        }

        public void setDisableMonths(ArrayList<MonthInfo> m) {

            for  (int i = 0; i < m.size(); i++) {
                MonthInfo each = m.get(i);
                if (false == aryDisabled.contains(each)) aryDisabled.add(each);
            }
        }

        /**
         * Single-month form of setDisableMonths with the same duplicate check.
         */
        public void setDisableMonth(MonthInfo m) {
            if (false == aryDisabled.contains(m)) aryDisabled.add(m);
        }

        @Override
        public int getItemCount() {
            return 12;
        }

        class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            MonthLayoutBinding binding;
            int position;
            MonthInfo monthInfo;
            boolean isChecked = false;
            boolean isEnable = true;

            public MonthViewHolder(@NonNull MonthLayoutBinding _binding) {
                super(_binding.getRoot());
                binding = _binding;
                position = -1;
                binding.btnMonth.setOnClickListener(this);
            }

            /**
             * A disabled month gets a disabled button, so its onClick never fires and it can never
             * enter the selection.
             */
            public void bindData(int pos, boolean isDisable) {
                MonthInfo m = MonthInfo.getInstanceByIndex(pos);
                LogUtil.i(TAG, "bindData : pos="+pos+" m="+m);
                monthInfo = m;
                position = pos;
                binding.btnMonth.setText(m.getStrResId());
                isEnable = false == isDisable;
                binding.btnMonth.setEnabled(isEnable);
            }

            @Override
            public void onClick(View view) {

                // Reads the button's checked state after the click has toggled it. Removing first
                // and adding only when checked keeps each month at most once in arySelected: check
                // then uncheck leaves it absent, and a repeated check leaves a single entry.
                boolean isChecked = binding.btnMonth.isChecked();
                arySelected.remove(monthInfo);
                if (isChecked) arySelected.add(monthInfo);
            }
        }
    }

    /* *************************************************************
     * PUBLIC CLS
     * ************************************************************* */
     public interface Callback {
        public void onAddToCartClick(MonthSelectBottomDlg self, ArrayList<MonthInfo> aryMonthSelected);
        public void onDismiss(MonthSelectBottomDlg self);

        /**
         * Callback that does nothing, for callers that want no events.
         */
        class Null implements Callback {
            @Override
            public void onAddToCartClick(MonthSelectBottomDlg self, ArrayList<MonthInfo> aryMonthSelected) {

            }

            @Override
            public void onDismiss(MonthSelectBottomDlg self) {

            }
        }
    }
}
