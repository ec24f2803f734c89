/*
 * Gets a location fix by polling the best provider's last-known location on a half-second Handler
 * loop, then hands it once to a MyLocationResult. init stores the context and callback, reads
 * whether GPS is enabled, and registers a satellite-status listener: a GnssStatus callback on API
 * 24 and up, a GpsStatus listener below that. It also registers GPS and network update listeners
 * and posts the first tick. Each tick of showTime calls the static getLocation and then
 * needToStop, which reads the sat_count written by the status listeners. When the loop finishes,
 * it unregisters everything and calls gotLocation.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.location;

import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class GpsLocation {
	private final String TAG = GpsLocation.class.getSimpleName();

	/**
	 * A tick may end the loop only from this count on; at 500 ms per tick, 4 ticks is about 2
	 * seconds.
	 */
	private final int min_loop_count = 4;
	/**
	 * showTime times out once counts exceeds this, so tick 21 (about 10.5 seconds) ends the wait
	 * even if the location is still null.
	 */
	private final int max_loop_count = 20;

	public Context context;

	// Get Current Location
	private LocationManager myLocationManager;
	/**
	 * Overwritten on every tick and passed to gotLocation when the loop ends.
	 */
	private Location bestLocation = null;

	/**
	 * The no-argument constructor binds to the constructing thread's Looper, so this object must
	 * be built on a thread that has one, and every tick runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Read once in init; when false, needToStop always returns true and the first tick delivers
	 * whatever getLocation returned, possibly null.
	 */
	private boolean gps_enabled = false;

	private int counts = 0;
	private static final int min_gps_sat_count = 5;
	private static final int iteration_timeout_step = 500 ; // milliseconds

	// This method will check the loops and they will exit itself or not
	private Boolean needToStop() {
		// Example with GPS on, before API 24 and sat_count 4: at counts 4 the minimum is met, 4 <
		// 5 fails the satellite check, and counts < 40 keeps waiting until showTime's timeout at
		// tick 21. On API 24 and up it returns true from the fourth tick whatever the satellite
		// count.
		if (gps_enabled == false) {
			return true;
		} else {
			if (counts < min_loop_count) {
				return false;
			} else {
				if ((sat_count >= min_gps_sat_count) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
					return true;
				} else {
					// if satellite count is not sufficient, then do our best to
					// wait 20 seconds
					if ((counts < (max_loop_count * 2)) || (sat_count < 3)) {
						return false;
					}
					return true;
				}
			}
		}
	}

	private Runnable showTime = new Runnable() { // repeat in a loop
													// every 500 ms
		public void run() {
			// counts is raised before the timeout test, so the tick posted by init is count 1.
			counts++;
			printMessage("counts=" + counts);
			Boolean timeout = false;

            if (counts > max_loop_count)
            {
                timeout = true;
            }

			// The result comes from the provider's last-known location on each tick, not from the
			// listeners' callbacks.
			bestLocation = getLocation(context);

			// With GPS enabled a null location keeps the loop polling until the timeout.
			if ((bestLocation == null) && (gps_enabled == true) && !timeout) {
				printMessage("BestLocation not ready, continue to wait");
				handler.postDelayed(this, iteration_timeout_step); // wait half
																	// of second
			} else if (!timeout && !needToStop()) {
				printMessage("Connected " + sat_count + " sattelites. continue waiting..");
				handler.postDelayed(this, iteration_timeout_step); // wait half
																	// of second
			} else {
				printMessage("#########################################");
				printMessage("BestLocation found return result to main. sat_count=" + sat_count);
				printMessage("#########################################");
				// Every registration made in init is undone before the callback runs, so a later
				// init does not stack listeners.
				myLocationManager.removeUpdates(gpsLocationListener);
				myLocationManager.removeUpdates(networkLocationListener);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myLocationManager.unregisterGnssStatusCallback(mGnssStatus);
                    mLocationProviderClient.removeLocationUpdates(mLocationCallback);

                } else {
					myLocationManager.removeGpsStatusListener(gpsStatusListener);
				}
				// Reset so the next lookup does not start with this run's satellite count.
				sat_count = 0;
				mLocationResult.gotLocation(bestLocation);
			}
		}
	};

	public final GnssStatus.Callback mGnssStatus = new GnssStatus.Callback() {
		/**
		 * Called when GNSS system has started.
		 */
		@Override
		public void onStarted() {
			super.onStarted();
		}

		/**
		 * Called when GNSS system has stopped.
		 */
		@Override
		public void onStopped() {
			super.onStopped();
		}

		/**
		 * Called when the GNSS system has received its first fix since starting.
		 *
		 * @param ttffMillis the time from start to first fix in milliseconds.
		 */
		@Override
		public void onFirstFix(int ttffMillis) {
			super.onFirstFix(ttffMillis);
		}

		/**
		 * Called periodically to report GNSS satellite status.
		 *
		 * @param status the current status of all satellites.
		 */
		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			super.onSatelliteStatusChanged(status);
			try {
				// Counts every satellite in the report, not only those used in the fix.
				sat_count = status.getSatelliteCount();
			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure the count is forced to 6 (min_gps_sat_count + 1) so needToStop treats
				// satellites as sufficient instead of waiting for the timeout.
				sat_count = min_gps_sat_count + 1;
			}
			printMessage("#### sat_count = " + sat_count);
		}
	};

	// Location provider
	private FusedLocationProviderClient mLocationProviderClient = null;
	private LocationCallback mLocationCallback = null;


	public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				try {
					// The legacy status gives satellites only as an Iterable, so they are counted
					// by walking it.
					final Iterable<GpsSatellite> satellites = myLocationManager.getGpsStatus(null).getSatellites();
					sat_count = 0;
					for (GpsSatellite sat : satellites) {

						sat_count++;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					sat_count = min_gps_sat_count + 1;
				}
				printMessage("#### sat_count = " + sat_count);
			}
		}
	};

	/**
	 * The GPS and network listeners only log or do nothing; registering them in init keeps both
	 * providers producing fixes, which getLocation then reads as last-known locations.
	 */
	public final LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			LogUtil.e(TAG, "onLocationChanged");
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public final LocationListener networkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private int sat_count = 0;
	MyLocationResult mLocationResult;

	public GpsLocation(){
    }

	/**
	 * Must run before a lookup starts; it resets bestLocation and counts and posts the first tick.
	 */
	public void init(Context context, MyLocationResult result) {
		this.context = context;
		this.mLocationResult = result;

		myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		bestLocation = null;
		counts = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myLocationManager.registerGnssStatusCallback(mGnssStatus);
            // init Location provider
            mLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            // This callback only logs, and it gets results only after requestFusedLocation
            // registers it.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    LogUtil.e(TAG, String.format("onLocationResult: %f, %f", locationResult.getLastLocation().getLatitude(),
                                        locationResult.getLastLocation().getLongitude()));
                }
            };
        } else {
            myLocationManager.addGpsStatusListener(gpsStatusListener);
        }

		// Zero minimum time and distance ask for every update the providers produce.
		myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
        myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);

		handler.postDelayed(showTime, iteration_timeout_step);
	}

	/**
	 * Static and keeps no state: it picks the best enabled provider for fine accuracy at high
	 * power and returns that provider's last-known location. It returns null when none is stored
	 * or when any call throws.
	 */
	public static Location getLocation(Context context) {
		printMessage("getLocation()");
		Location bestLocation = null;
		try {
			LocationManager myLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria myCriteria = new Criteria();
			myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			myCriteria.setPowerRequirement(Criteria.POWER_HIGH);
			myCriteria.setAltitudeRequired(false);
			myCriteria.setBearingRequired(false);
			myCriteria.setCostAllowed(true);
			String strLocationProvider = myLocationManager.getBestProvider(myCriteria, true);
			printMessage("strLocationProvider=" + strLocationProvider);
			Location location = myLocationManager.getLastKnownLocation(strLocationProvider);

			if(location != null){
				bestLocation = location;
			}

			return bestLocation;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Needs the API 24 branch of init to have run, since only that branch creates the client and
	 * callback; a null Looper makes the callbacks arrive on the calling thread.
	 */
	private void requestFusedLocation() {
		LocationRequest mLocationRequest = LocationRequest.create()
				.setWaitForAccurateLocation(true)
				.setFastestInterval(5000)
				.setSmallestDisplacement(0)
				.setPriority(LocationRequest.PRIORITY_NO_POWER);
		mLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
	}

	public static void printMessage(final String msg) {
		LogUtil.d("GPS Location", msg);
	}

}
