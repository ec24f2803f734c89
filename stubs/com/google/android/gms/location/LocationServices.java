/*
 * Stands in for the entry point of play-services-location, whose fused location client asks the
 * Google Play services app for its fixes; that app is absent here. The client handed out answers
 * the one call the app makes, getCurrentLocation(priority, token), from the phone's own
 * LocationManager: the GPS provider's last fix (null while there is none), as a finished Task whose
 * listeners run on the main thread. The client's other calls are not made by the app and refuse.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentLocation":
                            if (method.getParameterTypes()[0] == int.class) {
                                return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                            }
                            break;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient(LocationManager)";
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
