/*
 * Click handler for the convenience-store code entry, built for each list item by
 * PaymentMethodsLoader. On click it reads the order and cvsBarcodeInfo from the presenter's
 * request, so request must already be set.
 */
package app.payment.ui;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.CvsType;
import app.model.bank.OrderData;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

/**
 * 超商代碼付款的點擊監聽器
 */
public class CvsCodeClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public CvsCodeClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        CvsBarcodeInfo cvsBarcodeInfo = this.presenter.request.cvsBarcodeInfo;
        OrderData order = this.presenter.request.orderInfo;
        // The barcode listener makes the same call with CVS_BARCODE and 1301; only these two
        // arguments differ.
        CVSPaymentActivity.a(
                this.presenter.activity,
                this.presenter.view,
                order,
                cvsBarcodeInfo,
                CvsType.CVS_CODE,
                this.presenter.result,
                1300);
    }
}
