/*
 * Builds the list of payment choices once both wallet checks have answered. The outer isAvailable
 * receives the Google Pay result and stores it in viewState, then asks request.proxy about Samsung
 * Pay. The inner callback stores that answer, walks request.paymentTypes in order and turns each
 * entry into a PaymentItem with a label or logo and a click listener on the same presenter. The
 * list goes into a new PaymentItemAdapter on the fragment's itemList, and the progress bar is
 * hidden. The presenter's request, view and viewState must all be set before the first callback
 * arrives.
 */
package app.payment.ui;

import android.content.Context;
import android.view.View;

import app.model.bank.PaymentAvailabilityListener;
import app.model.bank.PaymentMethod;
import payment.ui.list.PaymentListFragment;
import payment.widget.PaymentItemAdapter;
import payment.widget.PaymentItemType;
import payment.widget.item.PaymentItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * 支付方法加載器
 */
public class PaymentMethodsLoader implements PaymentAvailabilityListener {
    public final PaymentPresenter presenter;

    public PaymentMethodsLoader(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void isAvailable(boolean isAvailable) {
        this.presenter.viewState.googlePayAvailable = isAvailable;
        // Samsung Pay is checked only after the Google Pay flag is stored, so both flags are set
        // before the list below is built.
        this.presenter.request.proxy.isSamsungPayAvailable(this.presenter.activity, new PaymentAvailabilityListener() {
            @Override
            public void isAvailable(boolean isAvailable) {
                PaymentPresenter presenter = PaymentMethodsLoader.this.presenter;
                presenter.viewState.samsungPayAvailable = isAvailable;
                // The fragment view's context resolves every label string.
                Context context = presenter.view.getContext();
                // 添加支付方法
                List<PaymentMethod> payment = presenter.request.paymentTypes;
                ArrayList<PaymentItem> itemList = new ArrayList<>();
                // Items keep the order of paymentTypes. A type listed twice yields two items, and
                // an empty list yields an empty adapter.
                for (int i = 0; i < payment.size(); i++) {
                    PaymentItem item;
                    // Each case builds its own PaymentItem. Text entries use paymentDescription,
                    // and logo entries use paymentIcon with iconRes.
                    switch (payment.get(i).type) {
                        case CreditCard:
                            item = new PaymentItem();
                            // The label depends on creditCardInfo.redeemable: true shows the
                            // redeem-rewards text and false shows the pay-in-full text. Both
                            // labels use the same one-time card listener.
                            item.text = presenter.request.creditCardInfo.redeemable ? context.getString(R.string.pg_sdk_payment_type_credit_card_redeem_rewards) : context.getString(R.string.pg_sdk_payment_type_credit_card_once_for_all);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new CreditCardOnceClickListener(presenter);
                            itemList.add(item);
                            break;
                        case CreditInstallment:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_credit_card_installment);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new CreditCardInstallmentClickListener(presenter);
                            itemList.add(item);
                            break;
                        case FlexibleInstallment:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_credit_card_flexible_installment);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new FlexibleInstallmentClickListener(presenter);
                            itemList.add(item);
                            break;
                        case ATM:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_atm);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new AtmClickListener(presenter);
                            itemList.add(item);
                            break;
                        case CVS:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_cvs_code);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new CvsCodeClickListener(presenter);
                            itemList.add(item);
                            break;
                        case Barcode:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_cvs_barcode);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new CvsBarcodeClickListener(presenter);
                            itemList.add(item);
                            break;
                        // OPay is shown as a logo with no text.
                        case OPay:
                            item = new PaymentItem();
                            item.type = PaymentItemType.paymentIcon;
                            item.iconRes = R.drawable.pg_sdk_payment_logo_opay;
                            itemList.add(item);
                            break;
                        case GooglePay:
                            // A wallet entry appears only when its availability flag is true. When
                            // the flag is false the entry is dropped and nothing takes its place.
                            if (presenter.viewState.googlePayAvailable) {
                                item = new PaymentItem();
                                item.type = PaymentItemType.paymentIcon;
                                item.iconRes = R.drawable.pg_sdk_payment_logo_googlepay;
                                item.clickListener = new GooglePayClickListener(presenter);
                                itemList.add(item);
                            }
                            break;
                        case SamsungPay:
                            if (presenter.viewState.samsungPayAvailable) {
                                item = new PaymentItem();
                                item.type = PaymentItemType.paymentIcon;
                                item.iconRes = R.drawable.pg_sdk_payment_logo_samsungpay;
                                item.clickListener = new SamsungPayClickListener(presenter);
                                itemList.add(item);
                            }
                            break;
                        case UnionPay:
                            item = new PaymentItem();
                            item.text = context.getString(R.string.pg_sdk_payment_type_union_pay);
                            item.type = PaymentItemType.paymentDescription;
                            item.clickListener = new UnionPayClickListener(presenter);
                            itemList.add(item);
                            break;
                        // Types not matched above add no item.
                        default:
                    }
                }
                PaymentListFragment view = presenter.view;
                // The adapter receives the fragment's own view.presenter, not the local presenter
                // variable.
                PaymentItemAdapter adapter = new PaymentItemAdapter(view.getActivity(), itemList, view.presenter);
                view.binding.itemList.setAdapter(adapter);
                // The progress bar is hidden only here, after the adapter is set, so it stays
                // visible until both availability answers have arrived.
                presenter.view.binding.progressBarLayout.setVisibility(View.GONE);
            }
        });
    }
}
