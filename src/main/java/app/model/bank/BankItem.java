/*
 * A bank to choose for an ATM payment: its code and name.
 */
package app.model.bank;

import java.io.Serializable;

public class BankItem implements Serializable {
    public String code;
    public String name;

    public BankItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
