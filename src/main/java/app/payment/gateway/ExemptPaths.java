/*
 * Gateway paths whose responses SignatureInterceptor does not check: only the key exchange, whose
 * reply brings the very key that the check needs.
 */
package app.payment.gateway;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExemptPaths {
    public static final Map<String, Boolean> paths;

    static {
        Map<String, Boolean> map = new HashMap<>();
        map.put("/api/KeyExchange", Boolean.TRUE);
        paths = Collections.unmodifiableMap(map);
    }
}
