/*
 * A gateway server: the base URL the kit's API client is built on.
 */
package app.payment.error;

public class ApiEnvironment {
    public final String url;

    public ApiEnvironment(String url) {
        this.url = url;
    }
}
