/*
 * Singleton wrapper over shared preferences for the language, unit-system and passport-reward
 * settings. Every property reads its preference on each access instead of caching it, so a value
 * written by a setter shows up on the next read.
 */
package rs.brarolix.nearbywiki.data

import android.util.Log

import java.util.Locale

import rs.brarolix.nearbywiki.NearbyWikiApplication
import rs.brarolix.nearbywiki.utils.PrefsUtils

/**
 * Repository to manage shared preferences
 */
object UserRepo {
    init {
        Log.d("UserRepo", "UserRepo invoked")
    }

    val userLocale: String
        get() {
            // The flag defaults to true, so until the user turns it off this returns the device's
            // language code; for example, a German device gives "de".
            if (isUsingSystemLanguage) {
                return Locale.getDefault().language
            } else {
                return "en"
            }
        }

    val isUsingSystemLanguage: Boolean
        get() = PrefsUtils.getBoolean(NearbyWikiApplication.getAppContext(), "language", true)

    fun setSystemLanguage(isSystemLanguage: Boolean) {
        PrefsUtils.putBoolean(NearbyWikiApplication.getAppContext(), "language", isSystemLanguage)
    }

    val isMetricSystem: Boolean
        get() = PrefsUtils.getBoolean(NearbyWikiApplication.getAppContext(), "metric", true)

    fun setMetricSystem(isMetricSystem: Boolean) {
        PrefsUtils.putBoolean(NearbyWikiApplication.getAppContext(), "metric", isMetricSystem)
    }

    fun setPassportReward(timestamp: Long) {
        PrefsUtils.putLong(NearbyWikiApplication.getAppContext(), "passport_timestamp", timestamp)
    }

    val passportRewardTimestamp: Long
        get() = PrefsUtils.getLong(NearbyWikiApplication.getAppContext(), "passport_timestamp", 0L)
}
