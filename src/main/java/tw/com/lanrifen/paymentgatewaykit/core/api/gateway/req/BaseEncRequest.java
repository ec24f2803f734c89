/*
 * Body of every signed gateway request: the request model's JSON, AES-encrypted with the
 * per-request key and Base64 encoded, under "Data".
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req;

public class BaseEncRequest {
    public String Data;

    public BaseEncRequest(String Data) {
        this.Data = Data;
    }
}
