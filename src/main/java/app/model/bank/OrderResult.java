/*
 * Outcome of a store-code or barcode payment: the gateway's result JSON, returned to the host when
 * the user goes back to the store.
 */
package app.model.bank;

import java.io.Serializable;

public class OrderResult implements Serializable {
    public String callbackJson;
}
