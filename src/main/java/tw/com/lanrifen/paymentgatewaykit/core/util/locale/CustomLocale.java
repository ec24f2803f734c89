/*
 * The language and country the kit shows its screens in.
 */
package tw.com.lanrifen.paymentgatewaykit.core.util.locale;

public class CustomLocale {
    private String isoLanguage;
    private String isoCountry;

    public CustomLocale(String isoLanguage, String isoCountry) {
        this.isoLanguage = isoLanguage;
        this.isoCountry = isoCountry;
    }

    public String getIsoLanguage() {
        return isoLanguage;
    }

    public String getIsoCountry() {
        return isoCountry;
    }
}
