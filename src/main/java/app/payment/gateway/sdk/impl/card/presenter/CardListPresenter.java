/*
 * Presenter of the bound-card list screen; the screen itself runs the list's gateway calls.
 */
package app.payment.gateway.sdk.impl.card.presenter;

public class CardListPresenter {
}
