/*
 * Receives the bound cards (GetUIInfo) for the card list screen: stores them in creditCards, shows
 * them in the plain list (or the "no card" note when there are none) and resets the edit toggle.
 * A refused request, a failure or an exception is shown in an alert.
 */
package app.payment.gateway.sdk.impl.card;

import android.app.Activity;
import android.view.View;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetUIInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditCard;
import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardListActivity;

public class CardListCallback extends ApiCallback {
    public final CreditCardListActivity api;
    public final Activity activity;

    public CardListCallback(CreditCardListActivity api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        try {
            ResGetUIInfo response = PaymentHelper.parseJson(json, ResGetUIInfo.class);
            if (response.RtnCode != 1) {
                alert(response.RtnMsg);
                return;
            }
            final CreditCard[] cards = response.CardList != null ? response.CardList : new CreditCard[0];
            activity.runOnUiThread(() -> {
                api.creditCards = cards;
                CreditCardListActivity.setEditMode(api, true);
                api.listView.setAdapter(api.new CreditCardAdapter(activity, cards));
                api.noCardLayout.setVisibility(cards.length == 0 ? View.VISIBLE : View.GONE);
            });
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onFailure(String json) {
        try {
            BaseEncResponse response = PaymentHelper.parseJson(json, BaseEncResponse.class);
            alert(response.TransMsg);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onException(Exception e) {
        alert(PaymentHelper.toErrorResult(activity, e).message);
    }

    private void alert(String message) {
        activity.runOnUiThread(() -> PaymentHelper.showAlertDialog(activity, message, null));
    }
}
