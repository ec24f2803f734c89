/*
 * The merchant's card settings for the mode shown: foreignCardSetting is set when foreign cards
 * are taken and null when they are not.
 */
package app.core.model.gateway;

public class MerchantCardInfo {
    public final Boolean foreignCardSetting;

    public MerchantCardInfo(Boolean foreignCardSetting) {
        this.foreignCardSetting = foreignCardSetting;
    }
}
