/*
 * Holds process-wide session state: a settable last known location, and a radius read from
 * preferences, defaulting to 3000, on first access.
 */
package rs.brarolix.nearbywiki

import android.location.Location
import android.util.Log
import rs.brarolix.nearbywiki.utils.PrefsUtils

object SessionHandler{

    var lastKnownLocation: Location? = null

    val radius: Int

    init {
        Log.d("SessionHandler","initialized")
        radius = PrefsUtils.getInt(NearbyWikiApplication.getAppContext(), "radius", 3000)
    }

}
