/*
 * Part of the store server stand-in (StoreServer): in-app billing: the Play product id of a calendar and the report of a finished purchase.
 */
package standin.store;

final class BillingRoutes {
    private BillingRoutes() {
    }

    static void register(StoreServer server) {
    }
}
