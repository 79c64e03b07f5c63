/*
 * Keeps the Application instance from onCreate so that getAppContext can hand out its context;
 * calling getAppContext earlier throws UninitializedPropertyAccessException.
 */
package rs.brarolix.nearbywiki

import android.app.Application
import android.content.Context

class NearbyWikiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: NearbyWikiApplication

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
