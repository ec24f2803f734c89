/*
 * Shows the sort options as a list in a bottom sheet and reports the chosen one to a Callback. A
 * caller builds it with createInstance, may preselect an option with setSelected, and then calls
 * show. Tapping a row only moves the highlight held by the inner adapter. The choice is reported
 * only when the close button is tapped, after which the sheet is dismissed and the dismiss
 * listener sends onDismiss. That makes onDismiss follow onResult_sortTypeSelected, while any other
 * way of dismissing sends onDismiss alone.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.databinding.SelectSortTypeDlgBinding;
import com.mirodex.store.ntxcalendar.databinding.SortTypeLayoutBinding;

public class SelectSortTypeBottomDlg {
    /**
     * One handler serves both the close click and the dialog dismiss. It is built when the field
     * is initialised, so it already exists when the constructor registers it.
     */
    Listeners ml = new Listeners();
    private BottomSheetDialog dlg;
    private SelectSortTypeDlgBinding binding;
    private Callback cb;
    private SelectSortTypeBottomDlg self;
    private SortTypeAdapter adapter;

    public static SelectSortTypeBottomDlg createInstance(Context ctxt, Callback cb) {
        BottomSheetDialog dialog = new BottomSheetDialog(ctxt);
        // The layout is inflated with no parent because its root is handed to setContentView in
        // the constructor.
        SelectSortTypeDlgBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.select_sort_type_dlg, null, false);
        return new SelectSortTypeBottomDlg(cb, binding, dialog);
    }

    private SelectSortTypeBottomDlg(Callback cb, SelectSortTypeDlgBinding binding, BottomSheetDialog dlg) {
        this.cb = cb;
        this.binding = binding;
        this.dlg = dlg;
        // Kept so the inner listener can pass this instance to every callback.
        self = this;
        adapter = new SortTypeAdapter();

        binding.listSortType.setAdapter(adapter);
        // The adapter is also the click listener, so a row tap only changes the highlighted index
        // and reports nothing.
        binding.listSortType.setOnItemClickListener(adapter);
        binding.ibClose.setOnClickListener(ml);

        dlg.setContentView(binding.getRoot());
        dlg.setOnDismissListener(ml);
    }

    void setSelected(SortType sortType) {
        // The enum's idx is used as the list position. This works because idx runs 0, 1, 2 in
        // declaration order, matching getCount and getItem.
        adapter.setSelected(sortType.getIdx());
    }

    public void show() {
        // A second show call on a sheet that is already visible does nothing.
        if (dlg.isShowing())
            return;
        dlg.show();
    }

    public interface Callback {
        void onResult_sortTypeSelected(SelectSortTypeBottomDlg self, SortType st);

        void onDismiss(SelectSortTypeBottomDlg self);

        /**
         * A no-op implementation for callers that need no notifications.
         */
        class Null implements Callback {

            @Override
            public void onResult_sortTypeSelected(SelectSortTypeBottomDlg self, SortType st) {

            }

            @Override
            public void onDismiss(SelectSortTypeBottomDlg self) {

            }
        }
    }

    class SortTypeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * -1 means no row is chosen. getSelected then yields null, and that null is what the close
         * button reports.
         */
        int mSelectedIdx = -1;

        @Override
        public int getCount() {
            return SortType.values().length;
        }

        @Override
        public Object getItem(int position) {
            return SortType.getSortType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            SortTypeLayoutBinding binding;

            public ViewHolder(SortTypeLayoutBinding binding) {
                this.binding = binding;
            }

            SortTypeLayoutBinding getBindingView() {
                return binding;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row stores its holder in the view tag, and a recycled row reads it back, so
            // each row view is inflated only once.
            if (convertView == null) {
                SortTypeLayoutBinding binding = DataBindingUtil.inflate(dlg.getLayoutInflater(), R.layout.sort_type_layout, parent, false);
                holder = new ViewHolder(binding);
                convertView = binding.getRoot();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SortTypeLayoutBinding bindingView = holder.getBindingView();
            SortType sortType = SortType.getSortType(position);
            bindingView.tvSortType.setText(sortType.getStrResId());

            // Both branches set the background and the icon because recycled rows keep their
            // previous state. For example, a highlighted row reused at an unselected position must
            // go back to white with the icon hidden.
            if (position == mSelectedIdx) {
                bindingView.getRoot().setBackgroundColor(dlg.getContext().getColor(R.color.sort_type_select_bg));
                bindingView.ivActive.setVisibility(View.VISIBLE);
            } else {
                bindingView.getRoot().setBackgroundColor(dlg.getContext().getColor(R.color.white));
                bindingView.ivActive.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        SortType getSelected() {
            return SortType.getSortType(mSelectedIdx);
        }

        void setSelected(int idx_select) {
            // Tapping the row that is already selected skips a redundant redraw of the whole list.
            if (idx_select == mSelectedIdx)
                return;

            mSelectedIdx = idx_select;
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setSelected(position);
        }
    }

    class Listeners implements View.OnClickListener, DialogInterface.OnDismissListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_close) {
                // The result is sent before dismiss, which is why onResult_sortTypeSelected
                // arrives before onDismiss.
                SortType sortType = adapter.getSelected();
                cb.onResult_sortTypeSelected(self, sortType);
                dlg.dismiss();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            cb.onDismiss(self);
        }
    }
}
