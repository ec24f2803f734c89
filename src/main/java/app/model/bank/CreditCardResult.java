/*
 * Outcome of a card payment shown by the kit: the amount paid or the refusing result code, and the
 * gateway's result JSON.
 */
package app.model.bank;

import java.io.Serializable;

public class CreditCardResult implements Serializable {
    public int amount;
    public int rtnCode;
    public String payload;
}
