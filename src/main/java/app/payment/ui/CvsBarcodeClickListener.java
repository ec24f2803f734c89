/*
 * Click handler for the convenience-store barcode entry. On click it reads the order and
 * cvsBarcodeInfo from the presenter's request and hands them to CVSPaymentActivity.a.
 */
package app.payment.ui;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.CvsType;
import app.model.bank.OrderData;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

/**
 * 超商條碼付款的點擊監聽器
 */
public class CvsBarcodeClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public CvsBarcodeClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        CvsBarcodeInfo cvsBarcodeInfo = this.presenter.request.cvsBarcodeInfo;
        OrderData order = this.presenter.request.orderInfo;
        // Apart from CvsType.CVS_BARCODE and 1301, every argument matches the code listener,
        // including the shared cvsBarcodeInfo.
        CVSPaymentActivity.a(
                this.presenter.activity,
                this.presenter.view,
                order,
                cvsBarcodeInfo,
                CvsType.CVS_BARCODE,
                this.presenter.result,
                1301);
    }
}
