/*
 * The banks that offer the instalment count chosen on the card screen.
 */
package app.core.model.gateway;

import java.util.ArrayList;

public class InstallmentInfo {
    public final ArrayList<BankItem> banks = new ArrayList<>();
}
