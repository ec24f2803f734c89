package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.ui.logo.LogoFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.device.CalendarDevice;
import standin.gateway.GatewayServer;
import standin.host.BluetoothRadio;
import standin.host.Console;
import standin.host.Phone;
import standin.host.Screen;
import standin.store.StoreServer;

/** The app as a user starts it from the launcher, against the store stand-in, on a Robolectric phone. */
final class TestApp {
    /** How long, in real milliseconds, a step may take to show on a busy machine. */
    static final long PATIENCE = 20000;
    /** A test's real-time limits are this many times longer: a busy or slow machine needs it for the same steps. */
    static final int SLOW = 4;
    /** On the same ports for a test sandbox, as the app reads the servers' addresses once; fresh for each test. */
    private static StoreServer server;
    private static int port;
    private static GatewayServer gateway;
    /** The application of the test the servers are fresh for (Robolectric makes one per test). */
    private static Object serversFor;

    final MainActivity activity;
    final Screen screen;

    private TestApp(ActivityController<MainActivity> controller) {
        this.activity = controller.get();
        this.screen = new Screen(controller, System.out);
    }

    /** The store stand-in that the app talks to, as seeded when the test began; its record of calls emptied. */
    static StoreServer server() throws Exception {
        if (server == null) {
            Phone.emulate();
            server = StoreServer.start(0).useForApp();
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
            gateway = GatewayServer.start(0, server).useForApp();
        } else if (serversFor != RuntimeEnvironment.getApplication()) {
            restartServers();
        }
        serversFor = RuntimeEnvironment.getApplication();
        server.calls.clear();
        return server;
    }

    /** The stand-ins anew, on their ports, with nothing of what earlier calls changed. */
    private static void restartServers() throws Exception {
        server.stop(); // again, after withServerDown: stopping is idempotent
        server = StoreServer.start(port).useForApp();
        int gatewayPort = URI.create(gateway.baseUrl()).getPort();
        gateway.stop();
        gateway = GatewayServer.start(gatewayPort, server).useForApp();
    }

    /** The payment gateway stand-in, for the orders of the store stand-in; its record of calls emptied. */
    static GatewayServer gateway() throws Exception {
        server();
        gateway.calls.clear();
        return gateway;
    }

    /** Stops the server for the length of run: the app then can't reach it. */
    static void withServerDown(ThrowingRunnable run) throws Exception {
        server().stop();
        try {
            run.run();
        } finally {
            restartServers();
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * Launches the app as the launcher does and dismisses the Play services dialog that a phone
     * without them shows; the login starts then.
     */
    static TestApp launch() throws Exception {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Console.launcher()).setup();
        TestApp app = new TestApp(controller);
        app.screen.settle();
        app.screen.back();
        return app;
    }

    /** Launches the app and lets the logo's time run out, until the login has moved on to the page that follows. */
    static TestApp launchPastLogo() throws Exception {
        TestApp app = launch();
        app.screen.settleUntil(() -> server.calls.size() > 0, PATIENCE);
        app.screen.waitFor(3000);
        app.screen.settleUntil(() -> !(app.page() instanceof LogoFragment), PATIENCE);
        return app;
    }

    /** The page in MainActivity's container. */
    Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The device the app holds as the active one. */
    Device activeDevice() {
        return new ViewModelProvider(activity).get(SharedViewModel.class).getActiveDevice();
    }

    /**
     * The store stand-in, on a phone whose user granted what the app asks for its device (Bluetooth,
     * location, and the given others), with the debug setting of no pause between the writes of an
     * image, so that the images that every start sends take little time.
     */
    static StoreServer bluetoothPhone(String... otherPermissions) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context).grantPermissions(otherPermissions);
        PrefSettings.setMsWaitPerMtuSent(context, 0);
        return server();
    }

    /** The seeded user, with the device bound and the phone paired earlier, at the device's images. */
    static TestApp atDeviceImages(CalendarDevice device) throws Exception {
        BluetoothRadio.pairedEarlier();
        saveSeedAccount(device.address());
        TestApp app = launchPastLogo();
        app.screen.tap("Cancel");
        assertTrue(app.reaches(UserDevImagesFragment.class));
        return app;
    }

    /** Waits until the page in the container is of the given class and has settled; says whether it is. */
    boolean reaches(Class<? extends Fragment> page) throws InterruptedException {
        boolean reached = screen.settleUntil(() -> page.isInstance(page()), PATIENCE);
        screen.settle();
        return reached;
    }

    /**
     * Lets the phone's clock run until the condition holds or the real time is up; while nothing
     * goes on between the phone and the device, the clock runs faster, up to the app's next poll.
     */
    static boolean until(TestApp app, BooleanSupplier condition, long realMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + realMs * SLOW; !condition.getAsBoolean(); app.screen.waitFor(50)) {
            if (System.currentTimeMillis() > end) return false;
            // by tenths of a second, so that a link the app opens meanwhile gets its timeouts' time
            for (int i = 0; i < 50 && BluetoothRadio.quiet(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    /** The account the app saved when the seeded user logged in before, its token expired; mac "" for no device. */
    static void saveSeedAccount(String mac) {
        Context context = RuntimeEnvironment.getApplication();
        Account account = Account.createInstance(context);
        account.setEmail(StoreServer.SEED_EMAIL);
        account.setPassword(StoreServer.SEED_PASSWORD);
        account.setToken("old");
        account.setExpire("2000/01/01");
        account.setRefreshToken("refresh-old");
        account.setMac(mac);
        account.sharedPreference_save(context);
    }
}
