/*
 * Finds the newest last-known location over all enabled providers, once, when it is constructed;
 * it does not listen for updates. Callers must check canGetLocation first, because the getters
 * read the stored location directly.
 */
package com.quasaro.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quasaro.logger.Logger;

/**
 * The device's newest known location among its enabled providers.
 */
public class GPSTracker {

	private Location mLocation;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the later timestamp, so a fix from time 5000 replaces one from time 3000,
				// whichever provider comes first.
				if (location != null
						&& (mLocation == null || location.getTime() > mLocation.getTime()))
					mLocation = location;
			}
		} catch (SecurityException e) {
			Logger.e("GPSTracker", e.getMessage());
		}
	}

	public boolean canGetLocation() {
		return mLocation != null;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}
}
