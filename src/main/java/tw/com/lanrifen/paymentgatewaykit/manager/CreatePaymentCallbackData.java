/*
 * Result of a payment flow that the kit hands back to the host under "CallBackData": the status
 * and the gateway's (or the kit's) result code and message.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

import java.io.Serializable;

public class CreatePaymentCallbackData implements Serializable {
    public CallbackStatus callbackStatus;
    public int rtnCode;
    public String rtnMsg;

    public void setCallbackStatus(CallbackStatus callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }
}
