/*
 * Receives the card kind lookup reply. It stores the reply's BINCodeInfo in state.cardKind, or
 * null when RtnCode is not 1, on failure or on an exception. After every outcome the presenter's
 * updateCardKind and the view's refreshView run, so the screen shows the new value.
 */
package app.pay.credit.ui;

import android.util.Log;

import app.payment.gateway.ResultCallback;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetCardKind;

public class CardKindCallback extends ResultCallback {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    public CardKindCallback(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 處理遇到的例外 Exception
     *
     * @param e 遇到的例外 Exception
     */
    @Override
    public void onException(Exception e) {
        Log.getStackTraceString(e);
        // cardKind is assigned before updateCardKind runs, so the update reads the value just
        // decided.
        owner.state.cardKind = null;
        owner.updateCardKind();
        owner.activity.runOnUiThread(() -> {
            owner.view.refreshView();
        });
    }

    /**
     * 處理交易失敗的資訊
     *
     * @param message 交易失敗的資訊
     */
    @Override
    public void onFailure(String message) {
        owner.state.cardKind = null;
        owner.activity.runOnUiThread(() -> {
            owner.updateCardKind();
            owner.view.refreshView();
        });
    }

    /**
     * 處理交易結果的資訊
     *
     * @param response 交易結果的資訊
     */
    @Override
    public void onSuccess(BaseResponse response) {
        try {
            if (response.RtnCode == 1) {
                // The cast expects the response to be a ResGetCardKind. Any other BaseResponse
                // throws a ClassCastException, which is caught below and goes to onException,
                // setting cardKind to null.
                owner.state.cardKind = ((ResGetCardKind) response).BINCodeInfo;
                owner.activity.runOnUiThread(() -> {
                    owner.updateCardKind();
                    owner.view.refreshView();
                });
            } else {
                owner.state.cardKind = null;
                owner.activity.runOnUiThread(() -> {
                    owner.updateCardKind();
                    owner.view.refreshView();
                });
            }
        } catch (Exception e) {
            onException(e);
        }
    }
}
