/*
 * Stand-in for the phone itself (the host's part): what its Java runtime tells libraries about
 * itself (the libraries the app uses pick their Android behaviour by the runtime's name, e.g.
 * Retrofit then hands HTTP answers to the main thread as on a phone), the platform's permission
 * groups that the app's requests name, and what the user does on the phone outside the app: the
 * screen off and on, a GPS fix, the network off and on, a picture put into the gallery.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import standin.store.StoreServer;

public final class Phone {
    /** The permissions the app asks for: permission, its platform group, the group's resource name. */
    private static final String[][] GROUPS = {
            {Manifest.permission.ACCESS_FINE_LOCATION, "LOCATION", "location"},
            {Manifest.permission.ACCESS_COARSE_LOCATION, "LOCATION", "location"},
            {Manifest.permission.ACCESS_BACKGROUND_LOCATION, "LOCATION", "location"},
            {Manifest.permission.BLUETOOTH_SCAN, "NEARBY_DEVICES", "nearby_devices"},
            {Manifest.permission.BLUETOOTH_CONNECT, "NEARBY_DEVICES", "nearby_devices"},
            {Manifest.permission.READ_CALENDAR, "CALENDAR", "calendar"},
            {Manifest.permission.POST_NOTIFICATIONS, "NOTIFICATIONS", "notifications"},
            {Manifest.permission.READ_MEDIA_IMAGES, "READ_MEDIA_VISUAL", "readMediaVisual"},
            {Manifest.permission.READ_EXTERNAL_STORAGE, "STORAGE", "storage"},
    };
    private static final String GROUP_PREFIX = "android.permission-group.";
    /** The phone's network, kept while it is off. */
    private static NetworkInfo network;

    private Phone() {
    }

    public static void emulate() {
        System.setProperty("java.vm.name", "Dalvik");
        BluetoothRadio.placeDevice();
        PhoneKeyStore.install();
        permissionGroups();
    }

    /** The platform's permission groups, as the package manager tells them: label, description, icon. */
    private static void permissionGroups() {
        Resources system = Resources.getSystem();
        for (String[] group : GROUPS) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = GROUP_PREFIX + group[1];
            info.packageName = "android";
            info.labelRes = system.getIdentifier("permgrouplab_" + group[2], "string", "android");
            info.descriptionRes = system.getIdentifier("permgroupdesc_" + group[2], "string", "android");
            info.icon = system.getIdentifier("perm_group_" + group[1].toLowerCase(), "drawable", "android");
            shadowOf(context().getPackageManager()).addPermissionGroupInfo(info);
        }
    }

    /** The platform group of a permission that the app asks for; the permission itself for another. */
    static String group(String permission) {
        for (String[] group : GROUPS) if (group[0].equals(permission)) return GROUP_PREFIX + group[1];
        return permission;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen goes off or on, as the power key does: the system tells the apps. */
    public static void screen(boolean on) {
        shadowOf((PowerManager) context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        context().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** The location services are on, the GPS among them. */
    public static void locationOn() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix at the given place, now. */
    public static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The GPS gets a fix at the given place. */
    public static void gps(double latitude, double longitude) {
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(latitude, longitude));
    }

    /** The phone's network goes off or on: while it is off, the phone has no network and can't reach the store. */
    public static void network(boolean on, StoreServer store) throws IOException {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on == (manager.getActiveNetworkInfo() != null)) return;
        if (!on) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        store.reachable(on);
    }

    /** A picture file is put into the phone's gallery, as a download or a copy from a computer puts it there. */
    public static void picture(File file) throws IOException {
        ContentResolver resolver = context().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(Files.readAllBytes(file.toPath()));
        }
    }
}
