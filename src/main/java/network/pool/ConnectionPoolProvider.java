/*
 * One OkHttp connection pool shared by every gateway client the kit builds, so requests reuse
 * connections.
 */
package network.pool;

import okhttp3.ConnectionPool;

public class ConnectionPoolProvider {
    private static ConnectionPool pool;

    public static synchronized ConnectionPool getConnectionPool() {
        if (pool == null) {
            pool = new ConnectionPool();
        }
        return pool;
    }
}
