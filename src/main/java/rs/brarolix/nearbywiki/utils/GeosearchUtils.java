/*
 * Formats a geosearch result's distance as a localized string. It picks metres or feet from the
 * user's unit setting and fills the matching string resource with the value from getDistance.
 */
package rs.brarolix.nearbywiki.utils;

import android.content.Context;

import rs.brarolix.nearbywiki.NearbyWikiApplication;
import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.data.UserRepo;
import rs.brarolix.nearbywiki.model.Geosearch;

public class GeosearchUtils {

    public static String getDistanceAsText(Geosearch geosearch) {
        Context context = NearbyWikiApplication.getAppContext();

        // The unit choice is checked on each call rather than cached, so every formatted string
        // follows the current setting.
        if (UserRepo.INSTANCE.isMetricSystem()) {
            return context.getString(R.string.info_window_distance, getDistance(geosearch, true));
        } else {
            return context.getString(R.string.info_window_distance_feet, getDistance(geosearch, false));
        }
    }

    // Distance is in metres; converted to feet for the imperial system
    private static double getDistance(Geosearch geosearch, boolean isMetricSystem) {
        // For example, a distance of 100 becomes 328.0 in feet, using 3.28 as an approximation of
        // feet per metre.
        return isMetricSystem ? geosearch.getDist() : geosearch.getDist() * 3.28;
    }
}
