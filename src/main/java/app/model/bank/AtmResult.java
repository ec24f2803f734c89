/*
 * A virtual account to pay into: bank code, account number, deadline, and the gateway's result
 * JSON (transactionId) that goes back to the host.
 */
package app.model.bank;

import java.io.Serializable;

public class AtmResult implements Serializable {
    public String bankCode;
    public String virtualAccount;
    public String expireDate;
    public String transactionId;
}
