/*
 * Part of the store server stand-in (StoreServer): the device calls: linking a calendar device to the account, the slot settings and images, the schedule switch, firmware updates.
 */
package standin.store;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(StoreServer server) {
    }
}
