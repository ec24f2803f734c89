/*
 * Serializable holder of the credit card choices: per-mode brands, saved cards, installment plans,
 * period settings and two flags.
 */
package app.model.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentOptions implements Serializable {
    public CardTypeOption[] modeOptions;
    public ArrayList<SavedCard> savedCards;
    public PeriodInfo periodInfo;
    public ArrayList<ExtraInfo> installments;
    public ArrayList<ExtraInfo> flexibleInstallments;
    public boolean rememberCard;
    public boolean redeemable;
}
