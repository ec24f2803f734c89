/*
 * Presents a bottom-sheet dialog with a twelve-button month grid and reports the user's picks
 * through a Callback. createInstance inflates the dialog layout and hands it to the private
 * constructor. The constructor wires a MonthAdapter into the list and routes the close and buy
 * buttons through one Listener. The adapter owns the disabled and selected month lists; each month
 * click edits the selected list and then rebinds every row, so the checked states always follow
 * that list. Callers set disabled months and the selection mode before show(), and receive the
 * adapter's selected list in onBuyClick.
 */
package com.mirodex.store.ntxcalendar.iab;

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
import com.mirodex.store.ntxcalendar.databinding.IabMonthSelectDlgBinding;
import com.mirodex.store.ntxcalendar.databinding.MonthLayoutBinding;

import java.util.ArrayList;

public class IabMonthSelectBottomDlg {
    private static final String TAG = "IabMonthSelectBottomDlg";

    /**
     * Read on every month click, so a change takes effect on the next click; true lets several
     * months stay selected, false keeps at most one.
     */
    private Boolean mEnableMultiSelection = true;

    /**
     * The binding is inflated without a parent and not attached, because the constructor makes its
     * root the sheet's content view.
     */
    public static IabMonthSelectBottomDlg createInstance(Context c, Callback funcPtr) {
        BottomSheetDialog dlg = new BottomSheetDialog(c);
        IabMonthSelectDlgBinding dlgBinding = DataBindingUtil.inflate(dlg.getLayoutInflater(), R.layout.iab_month_select_dlg, null, false);
        return new IabMonthSelectBottomDlg(funcPtr, dlgBinding, dlg);
    }

    public interface Callback {
        void onDismiss(IabMonthSelectBottomDlg dlg);
        void onBuyClick(IabMonthSelectBottomDlg dlg, ArrayList<MonthInfo> aryMonthSelected);

        /**
         * No-op Callback for callers that want neither event.
         */
        class Null implements Callback {

            @Override
            public void onDismiss(IabMonthSelectBottomDlg dlg) {
            }

            @Override
            public void onBuyClick(IabMonthSelectBottomDlg dlg, ArrayList<MonthInfo> aryMonthSelected) {
            }
        }
    }

    private IabMonthSelectDlgBinding binding;
    private BottomSheetDialog dlg;

    /**
     * Lets the inner Listener pass the outer dialog to the callback.
     */
    private IabMonthSelectBottomDlg self;
    private MonthAdapter adapter;
    private Callback cb;

    /**
     * Field initializers run before this body, so ml already exists when the close and buy buttons
     * receive it as their listener.
     */
    private IabMonthSelectBottomDlg(Callback funcPtr, IabMonthSelectDlgBinding _binding, BottomSheetDialog _dlg) {
        cb = funcPtr;
        binding = _binding;
        dlg = _dlg;
        self = this;

        adapter = new MonthAdapter();

        binding.rcvlistMonth.setAdapter(adapter);

        dlg.setContentView(binding.getRoot());

        binding.ibClose.setOnClickListener(ml);
        binding.btnBuy.setOnClickListener(ml);
    }

    public void clearSelection() {
        adapter.clearSelection();
    }

    public void setDisableMonth(ArrayList<MonthInfo> disableMonth) {
        adapter.setDisableMonths(disableMonth);
    }

    public void setEnableMultiSelection(final boolean status) {
        mEnableMultiSelection = status;
    }

    public void updateListAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false instead of failing when dlg is null.
     */
    public boolean isShowing() {
        if(dlg == null) {
            return false;
        }
        return dlg.isShowing();
    }

    /**
     * Calling show() while the sheet is already visible does nothing.
     */
    public void show() {
        if(dlg.isShowing()) {
            return;
        }
        dlg.show();
    }

    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both branches call the callback first and dismiss afterwards, so the callback runs
            // while the sheet is still showing; only these two buttons trigger the callbacks here.
            if(v.getId() == R.id.ib_close) {
                cb.onDismiss(self);
                dlg.dismiss();

            } else if(v.getId() == R.id.btn_buy) {
                // Passes the adapter's own selected list, not a copy, so a later clearSelection()
                // also empties the list the callback received.
                cb.onBuyClick(self, adapter.getSelectedAry());
                dlg.dismiss();
            }
        }
    }

    Listener ml = new Listener();

    /**
     * Always has twelve rows; row position i is bound to MonthInfo.getInstanceByIndex(i).
     * Membership in aryDisabled and arySelected is decided by getId(), so any instance with the
     * same id counts as the same month.
     */
    class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
        private ArrayList<MonthInfo> aryDisabled = new ArrayList<>();
        private ArrayList<MonthInfo> arySelected = new ArrayList<>();

        @NonNull
        @Override
        public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MonthLayoutBinding binding = DataBindingUtil.inflate(dlg.getLayoutInflater(), R.layout.month_layout, parent, false);
            return new MonthViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return 12;
        }

        class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MonthLayoutBinding binding;
            MonthInfo monthInfo;
            int position;
            boolean isChecked = false;
            boolean isEnable = true;

            public MonthViewHolder(MonthLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.position = -1;

                // Stops the button from toggling itself, so its checked state changes only through
                // bindData, which reads arySelected.
                binding.btnMonth.setToggleCheckedStateOnClick(false);
                binding.btnMonth.setOnClickListener(this);
            }

            public void bindData(int position) {
                MonthInfo m = MonthInfo.getInstanceByIndex(position);
                // A month is enabled unless its id is in aryDisabled; a disabled button does not
                // deliver clicks to onClick.
                isEnable = (!isMonthDisabled(m));

                monthInfo = m;
                this.position = position;

                LogUtil.i(TAG, "bindData : pos=" + position + " m=" + m + ", enabled=" + isEnable + ", checked=" + isMonthSelected(m) + ", Binding = " + binding);

                binding.btnMonth.setEnabled(true);
                binding.btnMonth.setText(m.getStrResId());
                binding.btnMonth.setChecked(isMonthSelected(m));
                binding.btnMonth.setEnabled(isEnable);
            }

            // Toggles the month; in single-selection mode any previous choice is cleared first
            @Override
            public void onClick(View v) {
                // Example in single-selection mode with month A selected: clicking B clears A and
                // adds B, and the full rebind shows only B checked; clicking B again removes it
                // and leaves nothing selected.
                if(isMonthSelected(monthInfo)) {
                    unCheckMonth(monthInfo);

                } else {
                    if(!mEnableMultiSelection) {
                        clearSelection();
                    }
                    arySelected.add(monthInfo);
                }
                // Rebinds all twelve rows, not just this one, because clearing in single-selection
                // mode can uncheck a different row.
                updateListAdapter();
            }
        }

        public ArrayList<MonthInfo> getSelectedAry() { return arySelected; }

        /**
         * Adds to the existing disabled months without clearing them and skips ids already
         * present, so repeated calls only grow the set.
         */
        public void setDisableMonths(ArrayList<MonthInfo> months) {
            for(int i=0; i<months.size(); i++) {
                MonthInfo m = months.get(i);
                if(!isMonthDisabled(m)) {
                    aryDisabled.add(m);
                }
            }
        }
        public void setDisableMonth(MonthInfo month) {
            if(!isMonthDisabled(month)) {
                aryDisabled.add(month);
            }
        }
        /**
         * Linear scan by id; a null month is logged and treated as enabled.
         */
        public boolean isMonthDisabled(MonthInfo month) {
            if(month == null) {
                LogUtil.d(TAG, "Get null MonthInfo");
                return false;
            }

            if(aryDisabled.isEmpty()) {
                return false;
            }

            for(int i=0; i<aryDisabled.size(); i++) {
                if(aryDisabled.get(i).getId() == month.getId()) {
                    return true;
                }
            }

            return false;
        }
        /**
         * Does not rebind rows; outside onClick, callers must call updateListAdapter() for the
         * buttons to show the cleared state.
         */
        public void clearSelection() {
            arySelected.clear();
        }

        public boolean isMonthSelected(MonthInfo month) {
            if(month == null) {
                LogUtil.d(TAG, "Get null MonthInfo");
                return false;
            }

            if(arySelected.isEmpty()) {
                return false;
            }

            for(int i=0; i<arySelected.size(); i++) {
                if(arySelected.get(i).getId() == month.getId()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Removes only the first matching entry; since onClick adds a month only when it is not
         * selected, each id appears at most once.
         */
        public void unCheckMonth(MonthInfo month) {

            if(month == null) {
                LogUtil.d(TAG, "Get null MonthInfo");
                return;
            }

            if(arySelected.isEmpty()) {
                return;
            }

            for(int i=0; i<arySelected.size(); i++) {
                if(arySelected.get(i).getId() == month.getId()) {
                    arySelected.remove(i);
                    return;
                }
            }
        }
    }
}
