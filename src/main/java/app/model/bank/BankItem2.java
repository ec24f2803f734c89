/*
 * A bank that offers an instalment plan: its code and Chinese and English names.
 */
package app.model.bank;

import java.io.Serializable;

public class BankItem2 implements Serializable {
    public String code;
    public String name;
    public String enName;

    public BankItem2(String code, String name, String enName) {
        this.code = code;
        this.name = name;
        this.enName = enName;
    }
}
