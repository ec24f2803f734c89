/*
 * Carries a request's RqID and Revision as passed to the constructor, and sets Timestamp once from
 * TimeUtils.currentTimeSeconds() when the object is created.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item;

import app.util.TimeUtils;

public class RqHeader {
    public            String RqID;
    public            String Revision;
    public            long   Timestamp = TimeUtils.currentTimeSeconds();

    public RqHeader(String RqID, String Revision) {
        this.RqID = RqID;
        this.Revision = Revision;
    }
}
