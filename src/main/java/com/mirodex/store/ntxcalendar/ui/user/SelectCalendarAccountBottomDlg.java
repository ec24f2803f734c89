/*
 * Shows the user's primary calendar accounts in a bottom sheet list where exactly one row is
 * marked as selected. createInstance queries the calendars, keeps the primary accounts, inflates
 * the layout and wires the adapter and listeners. Tapping a row only moves the highlight. The
 * close button reports the highlighted record through the Callback and then dismisses. Every
 * dismissal, by the close button or otherwise, ends in Callback.onDismiss, so after the close
 * button the caller gets onResult_accountSelected first and then onDismiss.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.databinding.ItemAccountLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.SelectCalendarAccountDlgBinding;

import java.util.ArrayList;

public class SelectCalendarAccountBottomDlg {
    private static final String TAG = SelectCalendarAccountBottomDlg.class.getSimpleName();
    private SelectCalendarAccountBottomDlg self;
    private Callback cb;
    private AccountAdapter adapter;
    private BottomSheetDialog dlg;
    private SelectCalendarAccountDlgBinding binding;
    Listeners ml = new Listeners();

    public interface Callback{
        public void onDismiss(SelectCalendarAccountBottomDlg self);
        public void onResult_accountSelected(SelectCalendarAccountBottomDlg self, QueryCalendars.Record ret);
        /**
         * A no-op Callback for callers that do not need either event.
         */
        class Null implements Callback{
            @Override
            public void onDismiss(SelectCalendarAccountBottomDlg self) {

            }

            @Override
            public void onResult_accountSelected(SelectCalendarAccountBottomDlg self, QueryCalendars.Record ret) {

            }
        }
    }

    /**
     * Returns null when the calendar query returns null, so callers must check for null before
     * show(). An empty primary list still builds a dialog, and in that case getSelected returns
     * null.
     */
    public static SelectCalendarAccountBottomDlg createInstance(Context context, Callback cb) {
        ArrayList<QueryCalendars.Record> ary = QueryCalendars.query(context);
        if(null == ary){
            LogUtil.e(TAG, "createInstance : QueryCalendars.query() return nothing !");
            return null;
        }

        ary = QueryCalendars.Record.getPrimaryAccounts(ary);
        LogUtil.i(TAG, "createInstance : primary size = "+ary.size());
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        SelectCalendarAccountDlgBinding binding = DataBindingUtil
                .inflate(dialog.getLayoutInflater(), R.layout.select_calendar_account_dlg, null, false);
        return new SelectCalendarAccountBottomDlg(cb, binding, dialog, ary);
    }

    private SelectCalendarAccountBottomDlg(Callback cb, SelectCalendarAccountDlgBinding binding, BottomSheetDialog dlg, ArrayList<QueryCalendars.Record> aryRec) {
        this.cb = cb;
        this.binding = binding;
        this.dlg = dlg;
        // Kept so that the inner listeners can pass the outer dialog to the Callback.
        self = this;

        adapter = new AccountAdapter(aryRec, 0);

        binding.listAccount.setAdapter(adapter);
        // The adapter is also the click listener, so a row tap updates the selection it draws.
        binding.listAccount.setOnItemClickListener(adapter);

        binding.ibClose.setOnClickListener(ml);
        dlg.setContentView(binding.getRoot());
        // Reports dismissals from any source, such as the close button, a back press or a
        // swipe-down.
        dlg.setOnDismissListener(ml);
    }

    public QueryCalendars.Record getSelected(){
        return adapter.getSelected();
    }

    public void show(){
        // Returns early if the sheet is already showing, so repeated calls do not show it twice.
        if(dlg.isShowing())
            return;
        dlg.show();
    }

    public void dismiss(){
        if(null != dlg && dlg.isShowing()){
            dlg.dismiss();
        }
    }

    class Listeners implements View.OnClickListener, DialogInterface.OnDismissListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The selection is read before dismiss so the result callback runs before the dismiss
            // callback.
            if(id == R.id.ib_close) {
                QueryCalendars.Record ret = adapter.getSelected();
                cb.onResult_accountSelected(self, ret);
                dlg.dismiss();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            cb.onDismiss(self);
        }
    }

    class AccountAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        ArrayList<QueryCalendars.Record> ary;
        /**
         * The selected index always starts at 0, the first row.
         */
        int mSelectedIdx;

        public AccountAdapter(ArrayList<QueryCalendars.Record> ary, int defaultSelect)
        {
            this.ary = ary;
            mSelectedIdx = 0;
        }

        @Override
        public int getCount() {
            return ary.size();
        }

        @Override
        public Object getItem(int position) {
            return ary.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused: a new row is inflated with its binding stored in the view's tag,
            // and a recycled row gets the binding back from that tag.
            if (convertView == null) {
                ItemAccountLayoutBinding binding = DataBindingUtil.inflate(dlg.getLayoutInflater()
                        , R.layout.item_account_layout, parent, false);

                holder = new ViewHolder(binding);
                convertView = binding.getRoot();
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemAccountLayoutBinding binding = holder.getBindingView();

            QueryCalendars.Record rc = (QueryCalendars.Record)getItem(position);
            binding.tvAccount.setText(rc.getAccount_name());

            // Only the row at mSelectedIdx gets the highlight colour and the visible check icon.
            // Every other row is reset, which a recycled row needs.
            if(position == this.mSelectedIdx) {
                binding.getRoot().setBackgroundColor(dlg.getContext().getColor(R.color.sort_type_select_bg));
                binding.ivActive.setVisibility(View.VISIBLE);
            }else {
                binding.getRoot().setBackgroundColor(dlg.getContext().getColor(R.color.white));
                binding.ivActive.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        QueryCalendars.Record getSelected(){
            // This guard stops ary.get(0) from throwing when there are no primary accounts.
            if(null == ary || ary.isEmpty())
                return null;

            return ary.get(mSelectedIdx);
        }

        void setSelected(int idx_select){
            // Tapping the row that is already selected causes no redraw. Any other tap redraws the
            // list so the highlight moves.
            if(idx_select == mSelectedIdx)
                return;
            mSelectedIdx = idx_select;
            this.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setSelected(position);
        }

        class ViewHolder{
            ItemAccountLayoutBinding binding;

            public ViewHolder(ItemAccountLayoutBinding binding){
                this.binding = binding;
            }

            ItemAccountLayoutBinding getBindingView(){
                return binding;
            }
        }
    }
}
