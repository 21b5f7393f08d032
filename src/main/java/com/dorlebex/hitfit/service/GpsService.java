/*
 * Runs as a foreground service from creation on. Each start command reads the last known fix, GPS
 * first and network as fallback. On a new thread it turns that fix into a city name with the
 * Geocoder and hands the city to DataSyncManager for a weather upload. The shared buildNotice also
 * backs the app's other foreground services, which pass their own notice ids. A missing fix,
 * permission or city just ends the work with a log line.
 */
package com.dorlebex.hitfit.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.util.List;
import java.util.Locale;

/**
 * Foreground service: finds the city of the last known location and asks for its weather.
 */
public class GpsService extends Service {

    /**
     * Each foreground service passes its own id to startForeground, so the ids must stay distinct
     * from one another; GpsService uses NOTICE_ID_GPS.
     */
    public static final int NOTICE_ID_GPS = 1193047;
    public static final int NOTICE_ID_LOCATION = 1193048;
    public static final int NOTICE_ID_RECEIVER = 1193049;
    private static final String CHANNEL_ID = "dorlebex_noti";

    /**
     * The ongoing notice a foreground service of the app shows.
     */
    public static android.app.Notification buildNotice(Service service) {
        // Notification channels exist only from API 26 (O). Creating a channel again with the same
        // id updates it rather than adding a second one, so calling this on every service start
        // adds no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.server_name))
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called in onCreate, so the notice is shown once per service instance, before any start
        // command runs.
        startForeground(NOTICE_ID_GPS, buildNotice(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The lookup of the last fix runs on the main thread; only the Geocoder call below, which
        // can block on the network, is moved to a new thread.
        final Location location = getLastLocation();
        if (location != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestWeather(location);
                }
            }).start();
        }
        // With START_NOT_STICKY the system does not restart the service after the process is
        // killed; a new start is needed to look again.
        return START_NOT_STICKY;
    }

    private Location getLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The GPS fix is used when there is one, else the network provider's fix, which may
            // itself be null and then skips the request.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // Thrown when location permission is missing; returning null makes onStartCommand skip
            // the weather request.
            Log.w("GpsService", "no location permission");
            return null;
        }
    }

    private void requestWeather(Location location) {
        try {
            // Asks for at most one address. getFromLocation may throw IOException when no geocoder
            // backend is reachable, and the catch below takes that along with every other
            // exception.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // The upload is made only when an address came back and it carries a non-null
            // locality.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                DataSyncManager.getInstance().uploadWeatherUnauth(HitFitApplication.getInstance().getSession(),
                        true, getString(R.string.app_name), addresses.get(0).getLocality());
            }
        } catch (Exception e) {
            Log.w("GpsService", "no city for the location: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
}
