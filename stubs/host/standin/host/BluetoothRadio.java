/*
 * Stand-in for the phone's Bluetooth stack (the host's part): puts the stand-in calendar device
 * (standin.device.CalendarDevice) in reach of the phone, through Robolectric's Bluetooth shadows.
 * While Bluetooth is on it advertises to every LE scan the app runs (each 100 ms, through the
 * scan's filters, on the main thread as the system does). A connectGatt to its address connects:
 * the shadow GATT gets the device's services and hands every call the app makes (MTU, discovery,
 * descriptor, write, read, RSSI, connection priority, disconnect) to the device; the answers, the
 * device's notifications and the ends of the link reach the app's callback in order on one thread
 * of their own, as the system's binder thread brings them. The first connection pairs the phone
 * with the device (bond broadcasts, bonded list); connections and ends are broadcast as ACL
 * events. It also stands in for the user's Bluetooth switch (state broadcasts) and the system's
 * "turn Bluetooth on?" dialog, and runs the services the app starts (its BLE service, which the
 * device jobs go through) as the system would: Robolectric only records a startService.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import standin.device.CalendarDevice;

public final class BluetoothRadio {
    private static final long TICK_MS = 10;
    private static final long ADVERTISING_MS = 100;
    private static final int RSSI = -50;

    /** The phone's adapter the device was placed at; a new test's phone has a new one. */
    private static BluetoothAdapter phone;
    private static CalendarDevice device;
    private static final List<Link> links = new ArrayList<>();
    /** The app's services that run, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    /** The system's binder thread: GATT callbacks, in order. */
    private static ScheduledExecutorService air;
    /** A device ends its link a connection event or so after it says so. */
    private static final long DROP_MS = 50;

    private BluetoothRadio() {
    }

    /**
     * Places a new calendar device near this test's phone, which has Bluetooth LE, switched on; the
     * device placed already stays while the phone is the same. Outside Robolectric it does nothing.
     */
    public static synchronized CalendarDevice placeDevice() {
        Application app;
        try {
            app = RuntimeEnvironment.getApplication();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (app == null) return null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == phone && device != null) return device;
        phone = adapter;
        device = new CalendarDevice();
        links.clear();
        if (air != null) air.shutdownNow();
        air = Executors.newSingleThreadScheduledExecutor(run -> {
            Thread thread = new Thread(run, "bluetooth-air");
            thread.setDaemon(true);
            return thread;
        });
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        reach(device.address());
        // the app of an earlier test's phone ends with its process: its services go
        for (ServiceController<? extends Service> ended : services.values()) {
            try {
                ended.destroy();
            } catch (RuntimeException e) {
                // it had ended already
            }
        }
        services.clear();
        tick(adapter, device);
        advertise(adapter, device);
        return device;
    }

    /** The calendar device near this test's phone. */
    public static CalendarDevice device() {
        return placeDevice();
    }

    /** Nothing goes on between the phone and the device: no link is open and no scan runs. */
    public static synchronized boolean quiet() {
        return links.isEmpty() && (phone == null || shadowOf(phone.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    /** The phone was paired with the device before, as an earlier bind leaves it. */
    public static CalendarDevice pairedEarlier() {
        CalendarDevice placed = placeDevice();
        BluetoothDevice remote = phone.getRemoteDevice(placed.address());
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(phone.getBondedDevices());
        bonded.add(remote);
        shadowOf(phone).setBondedDevices(bonded);
        return placed;
    }

    /** The user turns Bluetooth on or off; links end when it goes off. */
    public static void switchBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled() == on) return;
        if (on) {
            stateChanged(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_ON);
            shadowOf(adapter).setEnabled(true);
            stateChanged(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON);
        } else {
            stateChanged(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF);
            for (Link link : new ArrayList<>(links)) link.drop();
            shadowOf(adapter).setEnabled(false);
            stateChanged(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF);
        }
    }

    /**
     * The system's "turn Bluetooth on?" dialog that the app asked for on the screen: the user allows
     * (it turns Bluetooth on) or denies, and the app gets the answer. Says whether such a request
     * was waiting.
     */
    public static boolean answerEnableRequest(Screen screen, boolean allow) {
        Intent request = null;
        for (Intent handed : screen.handedOut) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(handed.getAction())) request = handed;
        }
        if (request == null) return false;
        screen.handedOut.remove(request);
        if (allow) switchBluetooth(true);
        shadowOf(screen.activity()).receiveResult(request, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return true;
    }

    // ------------------------------------------------------------------ advertising

    /** Makes the device's address known to the phone under its name, its GATT reaching the device. */
    private static void reach(String address) {
        BluetoothDevice remote = phone.getRemoteDevice(address);
        shadowOf(remote).setName(device.name());
        shadowOf(remote).setGattConnectionInterceptor(BluetoothRadio::connecting);
    }

    /** The phone's clock ticks: every 10 ms the started and stopped services are handled. */
    private static void tick(BluetoothAdapter adapter, CalendarDevice placed) {
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != phone || placed != device) return; // another test's phone
                runServices();
                main.postDelayed(this, TICK_MS);
            }
        }, TICK_MS);
    }

    /**
     * The device advertises in real time, every 100 ms: while Bluetooth is on and a scan runs, the
     * scan's callbacks get the advertisement on the main thread, as the system delivers them.
     */
    private static void advertise(BluetoothAdapter adapter, CalendarDevice advertiser) {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean pending = new AtomicBoolean();
        Runnable deliver = () -> {
            pending.set(false);
            if (adapter != phone || advertiser != device || !adapter.isEnabled()) return;
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            BluetoothDevice remote = adapter.getRemoteDevice(advertiser.address());
            ScanResult result = new ScanResult(remote, ScanRecord.parseFromBytes(advertiser.advertisement()), RSSI,
                    SystemClock.elapsedRealtimeNanos());
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                ScanCallback callback = scan.scanCallback();
                if (callback != null && matches(scan.scanFilters(), result)) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        };
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        Thread radio = new Thread(() -> {
            while (adapter == phone && advertiser == device) {
                try {
                    Thread.sleep(ADVERTISING_MS);
                    if (adapter.isEnabled() && !shadowOf(scanner).getActiveScans().isEmpty() && pending.compareAndSet(false, true)) {
                        main.post(deliver);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // the scans changed meanwhile: the next round sees them
                }
            }
        }, "bluetooth-radio");
        radio.setDaemon(true);
        radio.start();
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters.isEmpty()) return true;
        for (ScanFilter filter : filters) if (filter.matches(result)) return true;
        return false;
    }

    // ------------------------------------------------------------------ the app's services

    /**
     * What the system does with the services the app starts and stops (the BLE service that the
     * device jobs go through): creates one, hands it each start, destroys it when it is stopped or
     * stops itself.
     */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = started.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) continue;
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            if (controller == null) {
                try {
                    Class<? extends Service> type = app.getClassLoader().loadClass(component.getClassName()).asSubclass(Service.class);
                    controller = Robolectric.buildService(type, started).create();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                services.put(component.getClassName(), controller);
            }
            controller.withIntent(started).startCommand(0, ++startId);
        }
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ComponentName component = stopped.getComponent();
            ServiceController<? extends Service> controller = component == null ? null : services.remove(component.getClassName());
            if (controller != null) controller.destroy();
        }
        for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey());
                entry.getValue().destroy();
            }
        }
    }

    // ------------------------------------------------------------------ connections

    /** connectGatt to the device's address: it connects once the app has its BluetoothGatt. */
    private static void connecting(BluetoothGatt gatt) {
        Link link = new Link(gatt, device);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        link.app = shadow.getGattCallback();
        shadow.setGattCallback(link);
        shadow.setRequestConnectionPriorityResult(true);
        for (BluetoothGattService service : link.services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        synchronized (BluetoothRadio.class) {
            links.add(link);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone.isEnabled()) shadow.notifyConnection(gatt.getDevice().getAddress());
        });
    }

    private static void broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }

    private static void stateChanged(int previous, int state) {
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    private static void bondChanged(BluetoothDevice remote, int previous, int state) {
        shadowOf(remote).setBondState(state);
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, remote)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    /** The device asks for security on a new link: the phone pairs with it unless they are paired. */
    private static void pair(BluetoothDevice remote) {
        Set<BluetoothDevice> bonded = phone.getBondedDevices();
        if (bonded != null && bonded.contains(remote)) return;
        bondChanged(remote, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
        Set<BluetoothDevice> now = bonded == null ? new HashSet<>() : new HashSet<>(bonded);
        now.add(remote);
        shadowOf(phone).setBondedDevices(now);
        bondChanged(remote, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED);
    }

    /** The links up to the device: the phone's one ACL link carries them all. */
    private static synchronized int up() {
        int up = 0;
        for (Link link : links) if (link.up) up++;
        return up;
    }

    /**
     * One GATT client's connection: the shadow GATT calls it where the system would talk to the
     * device, and it brings the outcome to the app's callback on the air thread.
     */
    private static final class Link extends BluetoothGattCallback implements CalendarDevice.Link {
        final BluetoothGatt gatt;
        final CalendarDevice device;
        final List<BluetoothGattService> services;
        final ScheduledExecutorService thread = air;
        BluetoothGattCallback app;
        volatile boolean up;

        Link(BluetoothGatt gatt, CalendarDevice device) {
            this.gatt = gatt;
            this.device = device;
            this.services = device.services();
            for (BluetoothGattService service : services) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    byte[] value = device.read(c.getUuid());
                    if (value != null) c.setValue(value);
                }
            }
        }

        private void deliver(Runnable callback) {
            thread.execute(() -> {
                if (!shadowOf(gatt).isClosed()) callback.run();
            });
        }

        private BluetoothGattCharacteristic characteristic(UUID uuid) {
            for (BluetoothGattService service : services) {
                BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
                if (c != null) return c;
            }
            return null;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BluetoothDevice remote = g.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                boolean first = up() == 0;
                up = true;
                device.connected(this);
                deliver(() -> app.onConnectionStateChange(g, status, newState));
                if (first) broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
                thread.execute(() -> pair(remote));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && up) {
                up = false;
                boolean last = up() == 0;
                thread.execute(() -> {
                    String before = device.address();
                    device.disconnected(this);
                    if (!shadowOf(gatt).isClosed()) app.onConnectionStateChange(g, status, newState);
                    if (last) broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
                    synchronized (BluetoothRadio.class) {
                        links.remove(this);
                        if (!before.equals(device.address()) && device == BluetoothRadio.device) {
                            new Handler(Looper.getMainLooper()).post(() -> reach(device.address()));
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            int agreed = Math.min(mtu, CalendarDevice.MAX_MTU);
            deliver(() -> app.onMtuChanged(g, agreed, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue() == null ? null : descriptor.getValue().clone();
            deliver(() -> {
                app.onDescriptorWrite(g, descriptor, status);
                if (CalendarDevice.CLIENT_CONFIG.equals(descriptor.getUuid())) {
                    device.configured(this, descriptor.getCharacteristic().getUuid(), value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? null : c.getValue().clone();
            deliver(() -> {
                app.onCharacteristicWrite(g, c, status);
                device.written(this, c.getUuid(), value);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] shown, int status) {
            deliver(() -> {
                byte[] value = device.read(c.getUuid());
                c.setValue(value);
                app.onCharacteristicRead(g, c, value, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        /**
         * A priority the app asks for is granted; the air has no connection events, so the new
         * parameters are the shadow's (none) and the app paces its writes by the device's answers.
         */
        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            deliver(() -> app.onConnectionUpdated(g, interval, latency, timeout, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            deliver(() -> app.onReadRemoteRssi(g, RSSI, status));
        }

        @Override
        public void notify(UUID uuid, byte[] value) {
            BluetoothGattCharacteristic c = characteristic(uuid);
            if (c == null) return;
            deliver(() -> {
                if (!up) return;
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c, value.clone());
            });
        }

        /** The device ends its link: every client connected over it is disconnected. */
        @Override
        public void drop() {
            thread.schedule(() -> {
                List<Link> over;
                synchronized (BluetoothRadio.class) {
                    over = new ArrayList<>(links);
                }
                for (Link link : over) {
                    if (link.up && link.device == device) {
                        shadowOf(link.gatt).notifyDisconnection(link.gatt.getDevice().getAddress());
                    }
                }
            }, DROP_MS, TimeUnit.MILLISECONDS);
        }
    }
}
