/*
 * Base of the method list's presenter; being a PaymentItemPresenter, it is what the list's item
 * adapter is given.
 */
package app.widget.presenter;

import payment.widget.presenter.PaymentItemPresenter;

public class PaymentPresenter extends PaymentItemPresenter {
}
