/*
 * Reads a single position when constructed: it checks which providers are enabled, takes GPS's
 * last known fix, and falls back to the network provider's when GPS has none. canGetLocation
 * reports only that a provider was enabled, not that a fix was found, so latitude and longitude
 * stay 0 when neither provider has a cached location. No updates are requested afterwards; a
 * fresher fix needs a new instance. showSettingsAlert offers the system location settings for when
 * no provider is on.
 */
package com.brasarix.reporter.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 현재 위치 (GPS 또는 네트워크의 마지막 위치)
 */
public class GPSTracker {

    private Context context;
    private boolean canGetLocation = false;
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Callers must already hold a location permission, since getLastKnownLocation throws
     * SecurityException without one.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {
            canGetLocation = true;
            Location location = null;
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 위치 설정 화면으로 안내
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("위치 설정");
        alertDialog.setMessage("위치 서비스가 꺼져 있습니다. 설정 화면으로 이동하시겠습니까?");
        alertDialog.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only opens the settings screen; this object's fields are not refreshed when the
                // user comes back.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
