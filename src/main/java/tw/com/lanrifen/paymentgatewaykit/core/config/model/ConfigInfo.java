/*
 * The kit settings saved at initialize, as text: the Samsung Pay service id, debug mode and debug
 * key.
 */
package tw.com.lanrifen.paymentgatewaykit.core.config.model;

public class ConfigInfo {
    public String samsungPayServiceId;
    public String samsungPayDebugMode;
    public String samsungPayDebugApiKey;
}
