/*
 * Stand-in for what a phone's Java runtime tells libraries about itself (the host's part): the
 * libraries the app uses pick their Android behaviour by the runtime's name, e.g. Retrofit then
 * hands HTTP answers to the main thread as on a phone.
 */
package standin.host;

public final class Phone {
    private Phone() {
    }

    public static void emulate() {
        System.setProperty("java.vm.name", "Dalvik");
        BluetoothRadio.placeDevice();
        PhoneKeyStore.install();
    }
}
