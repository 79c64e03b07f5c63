/*
 * Thin wrappers that send screen views, custom events and user properties to Firebase Analytics,
 * each getting the FirebaseAnalytics instance from the application context on every call.
 */
package rs.brarolix.nearbywiki.analitics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import rs.brarolix.nearbywiki.NearbyWikiApplication
import rs.brarolix.nearbywiki.data.UserRepo

fun trackScreen(screenName: String, screenClass: String) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
    FirebaseAnalytics.getInstance(NearbyWikiApplication.getAppContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
}

fun trackEvent(eventName: String, bundle: Bundle?) {
    FirebaseAnalytics.getInstance(NearbyWikiApplication.getAppContext()).logEvent(eventName, bundle)
}

fun setUserProperty(propertyKey: String, propertyValue: String) {
    FirebaseAnalytics.getInstance(NearbyWikiApplication.getAppContext()).setUserProperty(propertyKey, propertyValue)
}

fun getMeasuringUnitsAsString(): String {
    // Maps the stored unit preference to its analytics value; with no preference saved it reads
    // true, giving METRIC.
    return if (UserRepo.isMetricSystem) MEASURING_UNIT_METRIC else MEASURING_UNIT_IMPERIAL
}
