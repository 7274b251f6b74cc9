package com.talbelor.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Bound service that follows the device location through the fused location provider while a
 * screen is bound to it, and keeps the last fix in the session ("latitude,longitude"), where
 * getDeviceLOC() reads it for the requests that send the location.
 */
public class LocationUpdatesService extends Service {

    public static final String TAG = LocationUpdatesService.class.getSimpleName();
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    public final IBinder mBinder = new LocalBinder();
    public FusedLocationProviderClient mFusedLocationClient;
    public SessionManager session;

    public final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            onNewLocation(locationResult.getLastLocation());
        }
    };

    /** The binder the bound screens cast to reach this service. */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(getApplicationContext());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Starts the updates (and takes the last known fix at once); needs ACCESS_FINE_LOCATION. */
    public void requestLocationUpdates() {
        try {
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_IN_MILLISECONDS)
                    .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
                    .build();
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this::onNewLocation);
            mFusedLocationClient.requestLocationUpdates(request, mLocationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            if (AppConfig.LOG) Log.e(TAG, "Lost location permission. " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onNewLocation(Location location) {
        if (location != null) {
            session.setDeviceLOC(location.getLatitude() + "," + location.getLongitude());
        }
    }

    @Override
    public void onDestroy() {
        // The last screen unbound: the updates stop with the service.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }
}
