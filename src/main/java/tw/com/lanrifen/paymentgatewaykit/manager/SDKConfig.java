/*
 * Settings a host may pass to PaymentkitManager.initialize: the Samsung Pay service id, debug mode
 * and debug key.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public class SDKConfig {
    private final String samsungPayServiceId;
    private final boolean samsungPayDebugMode;
    private final String samsungPayDebugApiKey;

    public SDKConfig(String samsungPayServiceId, boolean samsungPayDebugMode, String samsungPayDebugApiKey) {
        this.samsungPayServiceId = samsungPayServiceId;
        this.samsungPayDebugMode = samsungPayDebugMode;
        this.samsungPayDebugApiKey = samsungPayDebugApiKey;
    }

    public String getSamsungPayServiceId() {
        return samsungPayServiceId;
    }

    public boolean isSamsungPayDebugMode() {
        return samsungPayDebugMode;
    }

    public String getSamsungPayDebugApiKey() {
        return samsungPayDebugApiKey;
    }
}
