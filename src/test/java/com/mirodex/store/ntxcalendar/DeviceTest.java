/*
 * Drives the device jobs over BLE from the app's screens and checks them against the calendar
 * device and the store server together. Every test gets a Bluetooth phone and the server in the
 * Before step, then builds the device's state (battery, erased SN, earlier pairing, published
 * firmware) before launching. It then waits with until for the device's commands and images, the
 * server's links and the app's saved account and device files. The tests cover scanning and
 * Bluetooth enabling, binding, reading device info, unbinding, recovering MAC and SN, pausing and
 * resuming the BLE jobs, OTA with a good file and a bad one, and the matching of BLE results to an
 * info request.
 */
package com.mirodex.store.ntxcalendar;

import static com.mirodex.store.ntxcalendar.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.ui.user.BondInfoFragment;
import com.mirodex.store.ntxcalendar.ui.user.OtaFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserBindDevFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.device.CalendarDevice;
import standin.host.BluetoothRadio;
import standin.host.PhoneRunner;
import standin.store.DeviceRoutes;
import standin.store.StoreServer;

/** The device jobs over BLE, from the app's start, with the stand-in calendar device and store. */
@RunWith(PhoneRunner.class)
public class DeviceTest {
    /**
     * The application of this test's process, used for preferences, files and the started
     * services.
     */
    private Application context;
    /**
     * The store server set up with the Bluetooth phone, whose recorded calls and device routes are
     * checked.
     */
    private StoreServer server;

    @Before
    public void phone() throws Exception {
        // each test is a new process (PhoneRunner): the application made its own BLE library manager
        context = RuntimeEnvironment.getApplication();
        server = TestApp.bluetoothPhone();
    }

    private static String text(TestApp app, String id) {
        android.view.View view = app.screen.find(id);
        // Returns null for a missing view or one that is not a TextView, so polling in until never
        // throws while a page is still loading.
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : null;
    }

    /** The seeded user, with the device bound and the phone paired earlier, at the device's info page. */
    private TestApp atBondInfo(CalendarDevice device) throws Exception {
        // Starts at the device images with the device bound and already paired.
        TestApp app = TestApp.atDeviceImages(device);
        // the app has read the device's info, as it had before the page is opened on a phone
        assertTrue(until(app, () -> BluetoothRadio.quiet() && app.activeDevice() != null && !app.activeDevice().getSn().isEmpty(), 30000));
        // The info page is reached through settings, the path a user takes.
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("tv_bind_info");
        assertTrue(app.reaches(BondInfoFragment.class));
        return app;
    }

    @Test
    public void scanTurnsBluetoothOnWhenTheUserAllows() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        // Bluetooth starts off, so the scan has to ask for it to be enabled.
        BluetoothRadio.switchBluetooth(false);
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        app.screen.tap("btn_bind_device");
        // Polls for up to 3000 ms until the enable request shows, then answers yes.
        assertTrue(until(app, () -> BluetoothRadio.answerEnableRequest(app.screen, true), 3000));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The scan list shows the device by its address once Bluetooth is on.
        assertTrue(until(app, () -> app.screen.find(device.address()) != null, 10000));
    }

    @Test
    public void refusingBluetoothLeavesTheScan() throws Exception {
        BluetoothRadio.device();
        BluetoothRadio.switchBluetooth(false);
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        app.screen.tap("btn_bind_device");
        // The enable request is refused, so the scan does not start and the bind page stays.
        assertTrue(until(app, () -> BluetoothRadio.answerEnableRequest(app.screen, false), 3000));
        assertTrue(app.reaches(UserBindDevFragment.class));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void scanAndBindReadsTheDeviceAndLinksIt() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        // The account is saved with an empty MAC, so the bind starts from no device.
        TestApp.saveSeedAccount("");
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        app.screen.tap("btn_bind_device");
        assertTrue(until(app, () -> app.screen.find(device.address()) != null, 10000));
        app.screen.tap(device.address());

        // Binding opens the info page, which shows the serial number read from the device.
        assertTrue(until(app, () -> app.page() instanceof BondInfoFragment && CalendarDevice.FACTORY_SN.equals(text(app, "tv_sn")), 10000));
        assertEquals("Version : " + CalendarDevice.FIRMWARE, text(app, "tv_version"));
        // The account now stores the device's address as its MAC.
        assertEquals(device.address(), Account.createInstance(context).getMac());
        // The server links the device's SN to the seeded user's email.
        assertTrue(until(app, () -> CalendarDevice.FACTORY_SN.equals(DeviceRoutes.of(server).linkedSn(StoreServer.SEED_EMAIL)), 5000));
        assertTrue(server.calls.contains("POST Device/Link"));
        // Back goes to settings and then to the device images, showing the bind made the images
        // the home page.
        app.screen.back();
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.back();
        assertTrue(app.reaches(UserDevImagesFragment.class));
    }

    @Test
    public void deviceInfoIsReadShownAndStored() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        // A battery level of 3 is set on the device, to be read back through the app.
        device.setBattery(3);
        TestApp app = atBondInfo(device);

        assertTrue(until(app, () -> CalendarDevice.FACTORY_SN.equals(text(app, "tv_sn")), 10000));
        assertTrue(device.commands().contains(0x0A));
        assertEquals("Version : " + CalendarDevice.FIRMWARE, text(app, "tv_version"));
        assertEquals(device.address(), text(app, "tv_mac"));
        Device shown = app.activeDevice();
        // The active device in the app holds the level and slot the device reported.
        assertEquals(3, shown.getBattery().getLevel());
        assertEquals(device.activeSlot(), shown.getScreenInfo().getImgId_now().getSlot());
        // The device's JSON file is stored under the app folder's dev directory, named from its
        // MAC.
        File stored = new File(FileUtility.getDefaultAppFolder(context) + "/dev/"
                + Device.getDeviceJsonFilename(MAC.createInstance(device.address())));
        // The stored file must hold both the SN and the firmware, so the info read was written to
        // disk.
        assertTrue(until(app, () -> read(stored).contains(CalendarDevice.FACTORY_SN) && read(stored).contains(CalendarDevice.FIRMWARE), 5000));
    }

    private static String read(File file) {
        try {
            // Returns an empty string for a missing or unreadable file, so polls keep going
            // instead of failing.
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void unbindDeletesTheDeviceAndUnlinksIt() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        // The server already links the device's SN to the user, so unbinding has a link to remove.
        DeviceRoutes.of(server).linkedEarlier(StoreServer.SEED_EMAIL, CalendarDevice.FACTORY_SN);
        TestApp app = atBondInfo(device);
        File stored = new File(FileUtility.getDefaultAppFolder(context) + "/dev/"
                + Device.getDeviceJsonFilename(MAC.createInstance(device.address())));
        // Waiting for the file first means its absence at the end shows the unbind deleted it.
        assertTrue(until(app, stored::exists, 5000));

        app.screen.tap("btn_unbind");
        // The server's link is removed before the page returns to settings.
        assertTrue(until(app, () -> DeviceRoutes.of(server).linkedSn(StoreServer.SEED_EMAIL) == null, 10000));
        assertTrue(app.reaches(UserSetupFragment.class));
        // Unbinding clears the account's MAC and the active device, and deletes the stored file.
        assertEquals("", Account.createInstance(context).getMac());
        assertNull(app.activeDevice());
        assertFalse(stored.exists());
    }

    @Test
    public void recoverWritesMacAndSnToTheDeviceAndLinksItAgain() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        // An SN of all 0xFF bytes is the erased state that makes the page offer recovery.
        byte[] erased = new byte[CalendarDevice.SN_LENGTH];
        Arrays.fill(erased, (byte) 0xFF);
        device.setSn(erased);
        DeviceRoutes.of(server).linkedEarlier(StoreServer.SEED_EMAIL, CalendarDevice.FACTORY_SN);
        TestApp app = atBondInfo(device);

        assertTrue(until(app, () -> app.screen.find("btn_recover_mac_sn") != null, 10000));
        // The recover button shows after the app has fetched the last ID from the server.
        assertTrue(server.calls.contains("GET Device/LastID"));
        app.screen.tap("btn_recover_mac_sn");
        assertTrue(until(app, () -> !device.macSnWritten().isEmpty(), 10000));
        // The first write to the device holds the factory MAC and the factory SN, separated by a
        // space.
        assertEquals(CalendarDevice.FACTORY_MAC + " " + CalendarDevice.FACTORY_SN, device.macSnWritten().get(0));
        assertEquals(CalendarDevice.FACTORY_SN, device.sn());
        // the app lets the device go before it is found again under the written MAC
        assertTrue(until(app, () -> "".equals(Account.createInstance(context).getMac()) && BluetoothRadio.quiet(), 10000));

        // Next and then scan find the device again, this time under its written MAC.
        app.screen.tap("btn_next");
        app.screen.tap("btn_scan_device");
        assertTrue(until(app, () -> CalendarDevice.FACTORY_SN.equals(text(app, "tv_sn")) && app.screen.find("btn_unbind") != null, 15000));
        assertTrue(until(app, () -> CalendarDevice.FACTORY_SN.equals(DeviceRoutes.of(server).linkedSn(StoreServer.SEED_EMAIL)), 5000));
        // The old link is removed before the last link is made, so the device is linked again.
        assertTrue(server.calls.indexOf("POST Device/DisLink") < server.calls.lastIndexOf("POST Device/Link"));
        // bound again under the MAC as the server gives it
        assertEquals(device.address(), MAC.createInstance(Account.createInstance(context).getMac()).toString(":", true));
    }

    @Test
    public void recoveringPausesTheBleJobs() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        byte[] erased = new byte[CalendarDevice.SN_LENGTH];
        Arrays.fill(erased, (byte) 0xFF);
        device.setSn(erased);
        DeviceRoutes.of(server).linkedEarlier(StoreServer.SEED_EMAIL, CalendarDevice.FACTORY_SN);
        TestApp app = atBondInfo(device);
        // Waits until the image for slot 4 has been sent, so the device has no work left before
        // recovery.
        assertTrue(until(app, () -> device.slotImage(4) != null && app.screen.find("btn_recover_mac_sn") != null, 15000));

        app.screen.tap("btn_recover_mac_sn");
        assertTrue(until(app, () -> !device.macSnWritten().isEmpty(), 10000));
        // Commands sent after this count are checked against the packets recovery itself sends.
        int before = device.commands().size();
        app.screen.waitFor(240_000); // past the next idle poll of the device
        // only the recovery's own packets (MAC/SN, disconnect) while the queue is paused
        for (int id : device.commands().subList(before, device.commands().size())) assertTrue("" + id, id == 0x0F || id == 0x09);
    }

    @Test
    public void bluetoothOffStopsTheJobsAndOnStartsThemAgain() throws Exception {
        // The preference is set before launch, so the BLE jobs run with it from the start.
        PrefSettings.setMsWaitPerMtuSent(context, 2);
        CalendarDevice device = BluetoothRadio.pairedEarlier();
        TestApp.saveSeedAccount(device.address());
        TestApp app = TestApp.launchPastLogo();
        // Waits for the image in slot 1, so the jobs are under way when Bluetooth goes off.
        assertTrue(until(app, () -> device.slotImage(1) != null, 15000));

        BluetoothRadio.switchBluetooth(false);
        // After a 1 s settle, the count is taken; 60 s later it has not grown, and slot 4 never
        // got its image.
        app.screen.waitFor(1000);
        int sent = device.commands().size();
        app.screen.waitFor(60_000);
        assertEquals(sent, device.commands().size());
        assertNull(device.slotImage(4));

        BluetoothRadio.switchBluetooth(true);
        // With Bluetooth back on, the jobs resume and slot 4 gets its image.
        assertTrue(until(app, () -> device.slotImage(4) != null, 20000));
    }

    @Test
    public void otaInstallsTheReleasedFirmware() throws Exception {
        CalendarDevice device = BluetoothRadio.pairedEarlier();
        TestApp.saveSeedAccount(device.address());
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        // Waits until the app has read the factory firmware and the radio is quiet, so OTA starts
        // from a known version.
        assertTrue(until(app, () -> CalendarDevice.FIRMWARE.equals(app.activeDevice().getVersion()) && BluetoothRadio.quiet(), 30000));
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("llh_ota");
        assertTrue(app.reaches(OtaFragment.class));
        // The OTA page shows the released version that the server offers.
        assertTrue(until(app, () -> DeviceRoutes.RELEASED_VERSION.equals(text(app, "tv_ver_latest")), 5000));

        app.screen.tap("btn_update");
        String done = app.activity.getString(R.string.update_completed);
        assertTrue(until(app, () -> done.equals(text(app, "tv_ota_info_state")), 20000));
        assertEquals(DeviceRoutes.RELEASED_VERSION, device.firmware());
        // The device holds the released version and the exact bytes of its firmware file.
        assertTrue(Arrays.equals(DeviceRoutes.firmwareFile(DeviceRoutes.RELEASED_VERSION), device.firmwareImage()));
        // The app reads the new version back from the device, which can take up to 60 s.
        assertTrue(until(app, () -> DeviceRoutes.RELEASED_VERSION.equals(app.activeDevice().getVersion()), 60000));
    }

    @Test
    public void otaRefusesAFileWhoseMd5DoesNotMatch() throws Exception {
        // The server publishes version 0.0.42 with an MD5 that does not match its file.
        DeviceRoutes.of(server).publish(CalendarDevice.MODEL, "0.0.42", DeviceRoutes.firmwareFile("0.0.42"),
                "00000000000000000000000000000000");
        CalendarDevice device = BluetoothRadio.pairedEarlier();
        TestApp.saveSeedAccount(device.address());
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        assertTrue(until(app, () -> CalendarDevice.FIRMWARE.equals(app.activeDevice().getVersion()), 15000));
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("llh_ota");
        assertTrue(until(app, () -> "0.0.42".equals(text(app, "tv_ver_latest")), 5000));

        app.screen.tap("btn_update");
        String failed = app.activity.getString(R.string.update_file_download_failed);
        assertTrue(until(app, () -> failed.equals(text(app, "tv_ota_info_state")), 10000));
        // The file was downloaded, so the refusal came from the MD5 check, not from a failed
        // download.
        assertTrue(server.calls.contains("GET firmware/" + CalendarDevice.MODEL + "-0.0.42.bin"));
        // Waits 10 s more, so an install started late would have shown on the device.
        app.screen.waitFor(10_000);
        assertNull(device.firmwareImage());
        assertEquals(CalendarDevice.FIRMWARE, device.firmware());
    }

    private static BleIntentsDefined.FullResult result(BleIntentsDefined.Action action, long time, BleIntentsDefined.Result result) {
        NotifyData nd = new NotifyData();
        nd.setActionTime(time);
        nd.setResult(result.getId());
        // The result carries the action's ID and a notify data with the given action time and
        // result, the two things the request matches on.
        return new BleIntentsDefined.FullResult(action.getId(), result.getId(), null, nd);
    }

    @Test
    public void aBleResultEndsTheInfoRequestOnlyWithItsActionAndRequestTime() throws Exception {
        CalendarDevice device = BluetoothRadio.pairedEarlier();
        // Bluetooth is off, so only the results sent below reach the request.
        BluetoothRadio.switchBluetooth(false); // nothing else talks to the device meanwhile
        TestApp.saveSeedAccount(device.address());
        TestApp app = TestApp.launchPastLogo();
        List<String> outcome = new ArrayList<>();
        // ActBleGetDevInfo is an inner class of ActionMaker, which is an inner class of the
        // activity, so each is built from its outer instance.
        MainActivity.ActionMaker.ActBleGetDevInfo act = app.activity.new ActionMaker()
                .new ActBleGetDevInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address()));
        act.setCallback(new Act.Callback() {
            @Override
            public void onActOK(Act self) {
                outcome.add("ok");
            }

            @Override
            public void onActFail(Act self) {
                outcome.add("fail");
            }
        });
        act.run();
        // Clears the services the request started, so only the results set below answer it.
        shadowOf(context).clearStartedServices(); // its answers are the results below

        SharedViewModel shared = new ViewModelProvider(app.activity).get(SharedViewModel.class);
        // A time one less than the request's is ignored, and so is the wrong action with the right
        // time.
        shared.setBleResult(result(BleIntentsDefined.Action.RequestDeviceInfo, act.actBleTime - 1, BleIntentsDefined.Result.Failed));
        shared.setBleResult(result(BleIntentsDefined.Action.ScanDevice, act.actBleTime, BleIntentsDefined.Result.Failed));
        app.screen.settle();
        assertTrue(outcome.isEmpty());
        // Only the RequestDeviceInfo result with the request's own time ends it, and ok is added
        // with no settle in between.
        shared.setBleResult(result(BleIntentsDefined.Action.RequestDeviceInfo, act.actBleTime, BleIntentsDefined.Result.OK));
        assertEquals(Collections.singletonList("ok"), outcome);
    }
}
