/*
 * Has no members; PaymentItemAdapter takes an instance in its constructor but does not keep it.
 */
package payment.widget.presenter;

public class PaymentItemPresenter {
}
