/*
 * Checks the app's start end to end: each test launches the app through TestApp, then asserts on
 * the store server's recorded calls, the page shown and the views on the screen. A first start
 * with no saved account logs in as guest and lands on the page for binding a device. A saved
 * account whose device is already bonded refreshes its token, logs in as a user and lands on the
 * device images. With no active network, a failed call shows the no-network dialog. The start asks
 * for the notification permission, and the bottom bar and back move between the pages.
 */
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

import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserBindDevFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.host.PhoneRunner;
import standin.store.StoreServer;

/**
 * Each test drives a whole launch with TestApp.launch or launchPastLogo, so no test depends on the
 * page another one left.
 */
@RunWith(PhoneRunner.class)
public class AppStartTest {

    @Test
    public void firstStartLogsInAsGuestAndOffersToBindADevice() throws Exception {
        // The server is taken before the launch so that its call list already holds the calls the
        // start makes.
        StoreServer server = TestApp.server();
        TestApp app = TestApp.launchPastLogo();
        // With no saved account, the guest login is the call that proves the start went down the
        // guest path.
        assertTrue(server.calls.contains("GET Shop/Guest"));
        assertTrue(app.page() instanceof UserBindDevFragment);
        assertNotNull(app.screen.find("btn_bind_device"));
    }

    @Test
    public void savedUserWithExpiredTokenRefreshesLogsInAndShowsTheBoundDevice() throws Exception {
        TestApp.saveSeedAccount("11:22:33:44:55:66");
        Application context = RuntimeEnvironment.getApplication();
        // Reading bonded devices needs these Bluetooth permissions, so they are granted before the
        // saved MAC is made a bonded device.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The bonded device has the same MAC as the saved account, so the start finds the
        // account's device already paired.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")));
        StoreServer server = TestApp.server();
        TestApp app = TestApp.launchPastLogo();
        // The call list is the failure message, so a failing run shows every call the start made.
        assertTrue(server.calls.toString(), server.calls.contains("POST Shop/RefreshToken"));
        assertTrue(server.calls.toString(), server.calls.contains("POST Shop/Login"));
        assertTrue(app.page() instanceof UserDevImagesFragment);
        // A fresh Account read from the application context shows that the login type was saved as
        // User, not only held in memory.
        assertEquals(Account.LoginType.User, Account.createInstance(context).getLoginType());
    }

    @Test
    public void aFailedCallWhileOfflineShowsTheNoNetworkDialog() throws Exception {
        // The server is down, so the start's calls fail; a null active network then makes the
        // phone look offline when the failure is handled.
        TestApp.withServerDown(() -> {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            TestApp app = TestApp.launch();
            // The text is taken from the activity's resources, so it matches the language the
            // dialog is shown in.
            String noNetwork = app.activity.getString(R.string.network_not_available);
            // settleUntil keeps the app running for up to 5000 ms until a view with that text
            // appears.
            assertTrue(app.screen.settleUntil(() -> app.screen.find(noNetwork) != null, 5000));
        });
    }

    @Test
    public void startAsksForTheNotificationPermission() throws Exception {
        TestApp app = TestApp.launch();
        // Only the last permission request is recorded, so this passes only if POST_NOTIFICATIONS
        // is in that latest request's array.
        assertTrue(Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void bottomBarSwitchesStoreAndDeviceAndBackReturnsToTheParent() throws Exception {
        TestApp app = TestApp.launchPastLogo();
        // Cancel closes what the start shows first, so the bottom bar and the settings button can
        // be reached.
        app.screen.tap("Cancel");
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        // The bottom bar is not on the settings page, so the store item cannot be found there.
        assertNull(app.screen.find("bottom_item_store"));
        // Back from settings returns to the bind page it was opened from, not to the store.
        app.screen.back();
        assertTrue(app.reaches(UserBindDevFragment.class));

        app.screen.tap("bottom_item_store");
        assertTrue(app.reaches(StoreFragment.class));
        app.screen.tap("bottom_item_device");
        assertTrue(app.reaches(UserBindDevFragment.class));
    }
}
