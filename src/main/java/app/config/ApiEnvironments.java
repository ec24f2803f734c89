/*
 * Hosts of the payment gateway (API and web pages) in its three environments.
 */
package app.config;

public enum ApiEnvironments {
    STAGE("https://payment-stage.example"),
    DEVELOPMENT("https://payment-dev.example"),
    PRODUCTION("https://payment.example");

    public final String baseUrl;

    ApiEnvironments(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
