package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserBindDevFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.host.Console;
import standin.host.Phone;
import standin.host.Screen;
import standin.store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** One per test sandbox: the app reads the server's address once. */
    private static StoreServer server;
    private static int port;

    private MainActivity activity;
    private Screen screen;

    @Before
    public void storeServer() throws Exception {
        if (server == null) {
            Phone.emulate();
            server = StoreServer.start(0).useForApp();
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        }
        server.calls.clear();
    }

    /**
     * Launches the app as the launcher does and dismisses the Play services dialog that a phone
     * without them shows; the login starts then.
     */
    private void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Console.launcher()).setup();
        activity = controller.get();
        screen = new Screen(activity, System.out);
        screen.settle();
        screen.back();
    }

    /** Launches the app and lets the logo's time run out, until the login has moved on to the page that follows. */
    private void launchPastLogo() throws Exception {
        launch();
        screen.settleUntil(() -> server.calls.size() > 0, 5000);
        screen.waitFor(3000);
        screen.settleUntil(() -> !(page() instanceof com.mirodex.store.ntxcalendar.ui.logo.LogoFragment), 5000);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The account that the app saved when this user logged in before, with an expired token. */
    private static void saveAccount(String mac) {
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

    @Test
    public void firstStartLogsInAsGuestAndOffersToBindADevice() throws Exception {
        launchPastLogo();
        assertTrue(server.calls.contains("GET Shop/Guest"));
        assertTrue(page() instanceof UserBindDevFragment);
        assertNotNull(screen.find("btn_bind_device"));
    }

    @Test
    public void savedUserWithExpiredTokenRefreshesLogsInAndShowsTheBoundDevice() throws Exception {
        saveAccount("11:22:33:44:55:66");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")));
        launchPastLogo();
        assertTrue(server.calls.toString(), server.calls.contains("POST Shop/RefreshToken"));
        assertTrue(server.calls.toString(), server.calls.contains("POST Shop/Login"));
        assertTrue(page() instanceof UserDevImagesFragment);
        assertEquals(Account.LoginType.User, Account.createInstance(app).getLoginType());
    }

    @Test
    public void aFailedCallWhileOfflineShowsTheNoNetworkDialog() throws Exception {
        server.stop();
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            launch();
            assertTrue(screen.settleUntil(() -> screen.find(activity.getString(R.string.network_not_available)) != null, 5000));
        } finally {
            server = StoreServer.start(port).useForApp();
        }
    }

    @Test
    public void startAsksForTheNotificationPermission() throws Exception {
        launch();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void bottomBarSwitchesStoreAndDeviceAndBackReturnsToTheParent() throws Exception {
        launchPastLogo();
        screen.tap("Cancel");
        screen.tap("ib_settings");
        screen.settle();
        assertTrue(page() instanceof UserSetupFragment);
        assertNull(screen.find("bottom_item_store"));
        screen.back();
        screen.settle();
        assertTrue(page() instanceof UserBindDevFragment);

        screen.tap("bottom_item_store");
        assertTrue(screen.settleUntil(() -> page() instanceof StoreFragment, 5000));
        screen.tap("bottom_item_device");
        assertTrue(screen.settleUntil(() -> page() instanceof UserBindDevFragment, 5000));
    }
}
