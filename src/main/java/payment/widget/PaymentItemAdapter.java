/*
 * Feeds PaymentItem rows to an AdapterView. For each row it chooses the data-bound description or
 * icon layout from the item's type and attaches the item's click listener. The list is kept by
 * reference, so changes to it appear once the adapter is notified of the change.
 */
package payment.widget;

import payment.widget.item.PaymentItem;
import payment.widget.presenter.PaymentItemPresenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkListItemPaymentDescriptionBinding;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkListItemPaymentIconBinding;

public class PaymentItemAdapter extends BaseAdapter {
    public List<PaymentItem> items;
    public LayoutInflater inflater;

    public PaymentItemAdapter(Context context, List<PaymentItem> items, PaymentItemPresenter presenter) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id stays tied to an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentItem item = items.get(position);
        // convertView is never reused: both branches inflate a new binding and replace returnView,
        // and an item whose type is null throws at the switch.
        View returnView = convertView;
        switch (item.type) {
            case paymentDescription:
                View.OnClickListener mClickListener = item.clickListener;
                PgSdkListItemPaymentDescriptionBinding descriptionBinding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_list_item_payment_description, parent, false);
                returnView = descriptionBinding.getRoot();

                descriptionBinding.setItemInfo(item);
                // The click listener goes on the itemList child inside the row rather than on the
                // returned root view.
                descriptionBinding.itemList.setOnClickListener(mClickListener);
                break;
            case paymentIcon:
                View.OnClickListener mIconClickListener = item.clickListener;
                PgSdkListItemPaymentIconBinding iconBinding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_list_item_payment_icon, parent, false);
                returnView = iconBinding.getRoot();

                iconBinding.setItemInfo(item);
                // The icon row sets iconRes directly, so icon items need a valid drawable resource
                // id; description rows ignore it.
                iconBinding.icon.setImageResource(item.iconRes);
                iconBinding.itemList.setOnClickListener(mIconClickListener);
                break;
        }

        return  returnView;
    }
}
