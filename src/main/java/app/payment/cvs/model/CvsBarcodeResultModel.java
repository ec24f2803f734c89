/*
 * State of the barcode screen: the payment's result, the barcodes and the result mapper, and the
 * barcode texts shown under the images.
 */
package app.payment.cvs.model;

import androidx.databinding.ObservableField;

import app.model.bank.CvsBarcodeResult;
import app.model.bank.OrderResult;
import app.payment.gateway.PaymentResultMapper;

public class CvsBarcodeResultModel {
    public OrderResult orderResult;
    public CvsBarcodeResult barcodeResult;
    public PaymentResultMapper callback;
    public final ObservableField<String> barcode1 = new ObservableField<>();
    public final ObservableField<String> barcode2 = new ObservableField<>();
    public final ObservableField<String> barcode3 = new ObservableField<>();
    public final ObservableField<String> barcodeInfo = new ObservableField<>();
}
