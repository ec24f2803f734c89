/*
 * Holds one payment-method row: its layout type, label text, icon resource id and the click action
 * the adapter attaches.
 */
package payment.widget.item;

import payment.widget.PaymentItemType;

import android.view.View;

public class PaymentItem {

    public PaymentItemType type;
    public String text;
    public int iconRes;
    public View.OnClickListener clickListener;
}
