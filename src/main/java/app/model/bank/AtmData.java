/*
 * ATM method data: the ATM token (trade number) and the banks that give virtual accounts.
 */
package app.model.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class AtmData implements Serializable {
    public ArrayList<BankItem> banks;
    public String tradeNo;
}
