/*
 * A store payment code: the code, a line about it, how many minutes it stays valid, and the page
 * that shows it when the gateway gives one.
 */
package app.model.bank;

import java.io.Serializable;

public class CvsCodeResult implements Serializable {
    public String code;
    public String codeInfo;
    public int noteTime;
    public String url;
}
