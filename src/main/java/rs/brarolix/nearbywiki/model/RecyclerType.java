package rs.brarolix.nearbywiki.model;

/**
 * Row types of UniversalAdapter; the ordinal is the adapter's view type.
 */
public enum RecyclerType {
    CURRENT_LOCATION,
    GEOSEARCH,
    AD,
    NO_DATA
}
