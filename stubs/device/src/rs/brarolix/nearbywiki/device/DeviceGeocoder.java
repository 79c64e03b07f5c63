/*
 * Device stand-in (see README.md): the Geocoder's answer for every location, set by Device.
 */
package rs.brarolix.nearbywiki.device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    static Address address;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return address == null ? Collections.emptyList() : Collections.singletonList(address);
    }
}
