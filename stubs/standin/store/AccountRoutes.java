/*
 * Part of the store server stand-in (StoreServer): the account calls: sign up, verification mail, lost password and its code, name and password changes, closing the account, the app log.
 */
package standin.store;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StoreServer server) {
    }
}
