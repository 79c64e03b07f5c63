package rs.brarolix.nearbywiki.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import rs.brarolix.nearbywiki.model.CurrentLocation;

public class LocationUtils {

    /**
     * The geosearch API's gscoord form, "lat|lon", written without exponent.
     */
    public static String mergeLatLng(double lat, double lon) {
        return BigDecimal.valueOf(lat).toPlainString() + "|" + BigDecimal.valueOf(lon).toPlainString();
    }

    /**
     * Country and city of the Geocoder's address at the location, or null when it has none.
     */
    public static CurrentLocation getLocationName(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) return null;
            Address address = addresses.get(0);
            return new CurrentLocation(address.getCountryName(), address.getLocality());
        } catch (IOException e) {
            return null;
        }
    }
}
