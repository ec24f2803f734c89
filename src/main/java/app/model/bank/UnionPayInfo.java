/*
 * Serializable holder for the pay token of the UnionPay method.
 */
package app.model.bank;

import java.io.Serializable;

public class UnionPayInfo implements Serializable {
    public String payToken;
}
