/*
 * An immutable pair of names taken from a Geocoder address, tagged with the CURRENT_LOCATION row
 * type.
 */
package rs.brarolix.nearbywiki.model;

/**
 * The device's place, shown as the list's first row.
 */
public class CurrentLocation implements RecyclerItem {

    /**
     * Either name may be null when the Address lacks it.
     */
    private final String country;
    private final String locationName;

    public CurrentLocation(String country, String locationName) {
        this.country = country;
        this.locationName = locationName;
    }

    public String getCountry() {
        return country;
    }

    public String getLocationName() {
        return locationName;
    }

    @Override
    public RecyclerType getType() {
        return RecyclerType.CURRENT_LOCATION;
    }
}
