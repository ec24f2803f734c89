/*
 * A bank named in the card screen's instalment notes.
 */
package app.core.model.gateway;

public class BankItem {
    public final String bankName;

    public BankItem(String bankName) {
        this.bankName = bankName;
    }
}
