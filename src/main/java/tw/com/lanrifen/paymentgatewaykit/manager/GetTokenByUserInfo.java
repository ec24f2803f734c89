/*
 * Input of PaymentkitManager.testGetTokenByUser: request id, revision, merchant id and the
 * merchant's encrypted data.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

/**
 * Immutable input: all four fields are final and fixed by the constructor. Nothing is validated,
 * so nulls reach the getters as given.
 */
public class GetTokenByUserInfo {
    /**
     * Stored exactly as passed in.
     */
    private final String rqID;
    private final String revision;
    private final String merchantID;
    private final String data;

    /**
     * Takes four strings in the order rqID, revision, merchantID, data. Swapped arguments of the
     * same type are not caught.
     */
    public GetTokenByUserInfo(String rqID, String revision, String merchantID, String data) {
        this.rqID = rqID;
        this.revision = revision;
        this.merchantID = merchantID;
        this.data = data;
    }

    public String getRqID() {
        return rqID;
    }

    public String getRevision() {
        return revision;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getData() {
        return data;
    }
}
