package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.provider.FontsContractCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.mirodex.store.ntxcalendar.background.datalayer.font.GoogleFont;
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository;
import com.mirodex.store.ntxcalendar.background.domainlayer.service.ForegroundService;
import com.mirodex.store.ntxcalendar.background.domainlayer.service.NtxLocationManager;
import com.mirodex.store.ntxcalendar.background.domainlayer.worker.NtxWorkerManager;
import com.mirodex.store.ntxcalendar.background.utils.PreferenceUtil;
import com.mirodex.store.ntxcalendar.tool.SeekFont;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.device.CalendarDevice;
import standin.host.BluetoothRadio;
import standin.host.Phone;
import standin.host.PhoneRunner;
import standin.store.StoreServer;

/** The background jobs: what runs once the app has left the screen, with the stand-in device and store. */
@RunWith(PhoneRunner.class)
public class BackgroundTest {
    /** Where the phone is when the device gets bound. */
    private static final double BOND_LAT = 25.0478;
    private static final double BOND_LNG = 121.517;

    private Application context;
    private StoreServer server;

    @Before
    public void phone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestApp.bluetoothPhone(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Phone.locationOn();
        phoneAt(0);
    }

    /** The phone is switched off after each test: no work of this test's app goes on into the next. */
    @After
    public void switchOff() throws Exception {
        WorkManager.getInstance(context).cancelAllWork().getResult().get(10, TimeUnit.SECONDS);
    }

    /** The phone's GPS gets a fix the given distance north of the bond point. */
    private static void phoneAt(double metresNorth) {
        Phone.gps(BOND_LAT + metresNorth / 110_790.0, BOND_LNG);
    }

    private static Location fix(double metresNorth) {
        return Phone.fix(BOND_LAT + metresNorth / 110_790.0, BOND_LNG);
    }

    /** Lets the phone's clock run until the condition holds or the real time is up. */
    private static boolean until(TestApp app, BooleanSupplier condition, long realMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + realMs * TestApp.SLOW; !condition.getAsBoolean(); app.screen.waitFor(100)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** The keep-alive service's notification, while it shows. */
    private Notification serviceNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (context.getString(R.string.ulani_is_running).equals(shadowOf(notification).getContentTitle())) return notification;
        }
        return null;
    }

    private boolean started(String tag) {
        return NtxWorkerManager.INSTANCE.isWorkerManagerStarted(context, tag);
    }

    /** The delay the queued work of that unique name was given, in ms; -1 for none queued. */
    private long queuedDelay(String name) throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()) {
            if (info.getState() != WorkInfo.State.ENQUEUED) continue;
            // the work database refuses the main thread
            return Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context).getWorkDatabase()
                    .workSpecDao().getWorkSpec(info.getId().toString()).initialDelay).get(10, TimeUnit.SECONDS);
        }
        return -1;
    }

    /**
     * The seeded user with the device bound (the bond point saved where the phone is), who turns on
     * the background transfer in the device's settings and leaves the app: the keep-alive service
     * shows.
     */
    private TestApp inBackground() throws Exception {
        BluetoothRadio.pairedEarlier();
        TestApp.saveSeedAccount(BluetoothRadio.device().address());
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        assertTrue(app.reaches(UserDevImagesFragment.class));
        assertTrue(until(app, () -> !"0,0".equals(PreferenceUtil.Companion.loadLocationBond(context)), 10000));
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("switch_background_transport");
        app.screen.home();
        assertTrue(until(app, () -> serviceNotification() != null, 5000));
        return app;
    }

    @Test
    public void leavingTheAppStartsTheServiceAndTheLocationWorkerAndComingBackStopsThem() throws Exception {
        TestApp app = inBackground();
        assertTrue(started(NtxWorkerManager.WORKER_TAG_DUMMY_LOCATION));

        // Bluetooth off: the app's next link with the device would show the service again (next test)
        BluetoothRadio.switchBluetooth(false);
        app.screen.backToApp();
        assertTrue(until(app, () -> serviceNotification() == null, 5000));
        assertTrue(until(app, () -> !started("Worker"), 5000));
    }

    @Test
    public void theDeviceLinkingWithThePhoneStartsTheServiceAgain() throws Exception {
        TestApp app = inBackground();
        context.stopService(new Intent(context, ForegroundService.class));
        assertTrue(until(app, () -> serviceNotification() == null, 5000));

        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothRadio.device().address());
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        assertTrue(until(app, () -> serviceNotification() != null, 5000));
    }

    @Test
    public void stopInTheNotificationEndsTheWorkAndTheApp() throws Exception {
        TestApp app = inBackground();
        Notification notification = serviceNotification();
        assertEquals(context.getString(R.string.stop), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();

        assertTrue(until(app, () -> app.activity.isFinishing(), 5000));
        assertTrue(until(app, () -> !started("Worker"), 5000));
        assertTrue(until(app, () -> serviceNotification() == null, 5000));
    }

    @Test
    public void aFixAtTheBondPointQueuesTheCalendarSync() throws Exception {
        TestApp app = inBackground();
        assertEquals(BOND_LAT + ", " + BOND_LNG, PreferenceUtil.Companion.loadLocationBond(context));
        phoneAt(30);

        // the dummy location worker (0.3 s) hands on to the one that locates (5 s)
        assertTrue(until(app, () -> started(NtxWorkerManager.WORKER_GROUP_TAG_FOREGROUND), 10000));
        String[] last = PreferenceUtil.Companion.loadLocationLast(context).split(",");
        assertEquals(BOND_LAT + 30 / 110_790.0, Double.parseDouble(last[0]), 1e-6);
        assertEquals(TimeUnit.MINUTES.toMillis(5), NtxLocationManager.INSTANCE.getLocateInterval());
    }

    @Test
    public void theSyncWorkerSendsTheCalendarToTheDevice() throws Exception {
        TestApp app = inBackground();
        CalendarDevice device = BluetoothRadio.device();
        int headers = Collections.frequency(device.commands(), 0x01);
        server.calls.clear();

        // the location worker (5 s), the dummy sync worker (0.3 s), the sync worker (5 s); while it
        // talks with the device, the phone's clock keeps the device's pace
        assertTrue(until(app, () -> MainRepository.Companion.getInstance().loadTransportedData(device.address()) != null, 60000));
        assertTrue(server.calls.contains("GET Shop/Calendar/Setting"));
        assertTrue(Collections.frequency(device.commands(), 0x01) > headers);
    }

    /** Runs the call on a thread of its own, as the renderer does, while the main looper runs. */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        Future<T> result = Executors.newSingleThreadExecutor().submit(call);
        for (long end = System.currentTimeMillis() + TestApp.PATIENCE; !result.isDone() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void aFontNotBuiltInIsNotFoundWithoutTheProviderSoTheDefaultIsUsed() throws Exception {
        HandlerThread fonts = new HandlerThread("fonts");
        fonts.start();
        Handler handler = new Handler(fonts.getLooper());
        SeekFont seek = new SeekFont();
        assertEquals(Typeface.DEFAULT, offMainThread(() -> seek.startSeekFont("Lato", 400f, "normal", context, handler)));
        assertEquals(FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND, seek.getReason_fail());
        assertNull(offMainThread(() -> new GoogleFont(context, handler).downloadFont("Lato", 400f, "normal")));
        // a built-in family needs no provider
        assertNotEquals(Typeface.DEFAULT, new SeekFont().startSeekFont("Cabin", 400f, "normal", context, handler));
        fonts.quitSafely();
    }

    @Test
    public void theDistanceToTheBondPointSetsThePollingIntervalAndTheSync() {
        PreferenceUtil.Companion.saveLocationBond(context, BOND_LAT + ", " + BOND_LNG);
        Object[][] bands = {{90.0, 5L, true}, {150.0, 5L, false}, {2_900.0, 5L, false}, {9_000.0, 10L, false},
                {25_000.0, 30L, false}, {40_000.0, 60L, false}};
        for (Object[] band : bands) {
            NtxLocationManager.INSTANCE.handleNewLocation("Worker", fix((Double) band[0]));
            assertEquals("at " + band[0] + " m", TimeUnit.MINUTES.toMillis((Long) band[1]), NtxLocationManager.INSTANCE.getLocateInterval());
            assertEquals("at " + band[0] + " m", band[2], started(NtxWorkerManager.WORKER_GROUP_TAG_FOREGROUND));
        }
    }

    @Test
    public void theSyncIntervalFollowsTheScreen() throws Exception {
        TestApp app = inBackground();
        assertTrue(until(app, () -> NtxWorkerManager.INSTANCE.isWorkerManagerEnqueued(context, NtxWorkerManager.WORKER_TAG_DUMMY_FOREGROUND), 10000));
        Phone.screen(false);
        app.screen.settle();
        assertEquals(300_000, NtxApplication.Companion.getInstance().getSyncCalendarInterval());
        assertEquals(300_000, queuedDelay(NtxWorkerManager.WORKER_TAG_DUMMY_FOREGROUND));

        Phone.screen(true);
        app.screen.settle();
        assertEquals(60_000, NtxApplication.Companion.getInstance().getSyncCalendarInterval());
        assertEquals(60_000, queuedDelay(NtxWorkerManager.WORKER_TAG_DUMMY_FOREGROUND));
    }
}
