/*
 * Builds request addresses: the API base from a string resource formatted with
 * UserRepo.userLocale, and mobile Wikipedia page links from a page id and locale.
 */
package rs.brarolix.nearbywiki.networking

import android.content.Context
import android.text.TextUtils

import rs.brarolix.nearbywiki.NearbyWikiApplication
import rs.brarolix.nearbywiki.R
import rs.brarolix.nearbywiki.data.UserRepo

/**
 * Resolved afresh on each read, so it follows the current UserRepo.userLocale.
 */
val baseUrl: String
    get() {
        val applicationContext = NearbyWikiApplication.getAppContext()
        return getBaseUrl(applicationContext)
    }

fun getBaseUrl(context: Context): String = context.getString(R.string.base_url, UserRepo.userLocale)

fun getPageUrlForPageId(pageId: String, locale: String = "en"): String = TextUtils.concat("https://", locale, ".m.wikipedia.org/wiki?curid=", pageId).toString()
