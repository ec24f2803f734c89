/*
 * The gateway environment a host starts the kit against; getType is the code stored at
 * initialize (21 selects the stage servers).
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public enum ServerType {
    Stage(21);

    private final int type;

    ServerType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
