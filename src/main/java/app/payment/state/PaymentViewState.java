/*
 * Screen state for the payment list: two observable text fields, created empty in the constructor,
 * and the wallet flags that PaymentMethodsLoader sets before it builds the list.
 */
package app.payment.state;

import androidx.databinding.ObservableField;

/**
 * 主頁面的狀態
 */
public class PaymentViewState {
    public final ObservableField<String> summaryField;
    public final ObservableField<String> detailField;
    /**
     * Google Pay是否可用
     */
    public boolean googlePayAvailable;
    /**
     * 三星支付是否可用
     */
    public boolean samsungPayAvailable;

    public PaymentViewState() {
        this.summaryField = new ObservableField<>();
        this.detailField = new ObservableField<>();
    }
}
