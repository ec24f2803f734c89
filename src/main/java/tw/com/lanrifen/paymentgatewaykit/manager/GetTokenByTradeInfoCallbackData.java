/*
 * Result of PaymentkitManager.testGetTokenByTrade: status, TransCode, TransMsg and, on TransCode
 * 1, the gateway's encrypted Data.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

import java.io.Serializable;

/**
 * A mutable result: public fields can be read directly, and the setters only assign. Until set,
 * rtnCode is 0 and the strings are null. Being Serializable lets it travel in a Bundle.
 */
public class GetTokenByTradeInfoCallbackData implements Serializable {
    public CallbackStatus callbackStatus;
    public int rtnCode;
    public String rtnMsg;
    /**
     * Stays null unless setData is called.
     */
    public String data;

    public void setCallbackStatus(CallbackStatus callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public void setData(String data) {
        this.data = data;
    }
}
