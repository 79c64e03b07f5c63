/*
 * Device stand-in for runs and tests under Robolectric (see README.md): it plays the device's part
 * and holds no app logic. It grants the location permission, gives the last known location and the
 * Geocoder's address, acquires Picasso's provider as a device does at start, waits for the
 * Wikipedia stand-in, and lets the main looper run until what a screen waits for has come.
 */
package rs.brarolix.nearbywiki.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

public final class Device {

    private Device() {
    }

    /** Grants the location permission and puts the device at lat/lon, in city and country. */
    public static void locate(double lat, double lon, String country, String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setCountryName(country);
        address.setLocality(city);
        DeviceGeocoder.address = address;
        start();
    }

    /** What a device has done by the time the app's first screen shows. */
    public static void start() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("rs.brarolix.nearbywiki.com.squareup.picasso").close();
        waitForWikipedia();
    }

    /** Waits up to a minute for the Wikipedia stand-in on port 443. */
    public static void waitForWikipedia() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("The Wikipedia stand-in is not up", e);
                sleep();
            }
        }
    }

    /**
     * Runs the main looper, with the clock going on as on a device, until condition holds, for
     * 20 s at most.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
