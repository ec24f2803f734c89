/*
 * The language the kit's screens are shown in; getLanguage is its language-country code, which is
 * also sent with each gateway request.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public enum LanguageCode {
    zhTW("zh-TW");

    private final String language;

    LanguageCode(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
