/*
 * Hosts of the payment gateway (API and web pages) in its three environments. The system property
 * "ntx.gateway.url" points all three elsewhere (a run or a test on this machine).
 */
package app.config;

public enum ApiEnvironments {
    STAGE("https://payment-stage.example"),
    DEVELOPMENT("https://payment-dev.example"),
    PRODUCTION("https://payment.example");

    public final String baseUrl;

    ApiEnvironments(String baseUrl) {
        this.baseUrl = System.getProperty("ntx.gateway.url", baseUrl);
    }
}
