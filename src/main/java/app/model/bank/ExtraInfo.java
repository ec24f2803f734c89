/*
 * An instalment count and the banks that offer it.
 */
package app.model.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtraInfo implements Serializable {
    public int number;
    public ArrayList<BankItem2> bankItems;
}
