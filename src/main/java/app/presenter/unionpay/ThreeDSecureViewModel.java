/*
 * Holds the 3-D Secure data and result callback that the verification screen copies in from its
 * arguments.
 */
package app.presenter.unionpay;

import app.model.bank.CreditCard3DSecureData;
import app.payment.gateway.PaymentResultMapper;

public class ThreeDSecureViewModel {

    public PaymentResultMapper callback;

    public CreditCard3DSecureData threeDSecureData;

}
