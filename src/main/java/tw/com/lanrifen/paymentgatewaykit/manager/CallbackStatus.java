/*
 * How a kit flow ended, as the host reads it from the result: Success (the gateway answered; its
 * RtnCode tells paid from refused), Fail, Cancel or Exit.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public enum CallbackStatus {
    Success,
    Fail,
    Cancel,
    Exit
}
