/*
 * The gateway services the kit talks to; ecpg is the payment gateway API.
 */
package app.payment.gateway.api;

public enum ApiEndpoint {
    ecpg
}
