/*
 * The device id and server environment that the stored gateway key was exchanged for; a change of
 * either makes the kit exchange keys again.
 */
package tw.com.lanrifen.paymentgatewaykit.core.security.model;

public class ServerPublicKeyInfo {
    private String uuid;
    private int env;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }
}
