/*
 * Receives the lookup's final location, which may be null, once per loop.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.location;

import android.location.Location;

public abstract class MyLocationResult {

    public abstract void gotLocation(Location location);
}
