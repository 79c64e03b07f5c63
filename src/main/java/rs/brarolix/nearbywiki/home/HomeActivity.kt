/*
 * Gets a one-off device location and then shows the nearby articles. If fine-location permission
 * is already held, onCreate reads the location at once; otherwise it asks for the permission. A
 * grant leads to readLocation, and a refusal shows the location-needed text and leaves the
 * container empty. readLocation ends in onLocation, which stores the fix in SessionHandler, puts a
 * new ListFragment in the container and rebuilds the menu, which stays absent until a location
 * exists. Menu taps then swap the list, map and favorites fragments, or start the passport and
 * settings screens.
 */
package rs.brarolix.nearbywiki.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import rs.brarolix.nearbywiki.PassportActivity
import rs.brarolix.nearbywiki.R
import rs.brarolix.nearbywiki.SessionHandler
import rs.brarolix.nearbywiki.SettingsActivity
import rs.brarolix.nearbywiki.fragment.FavoritesFragment
import rs.brarolix.nearbywiki.fragment.ListFragment
import rs.brarolix.nearbywiki.fragment.MapFragment

/**
 * The launcher: with the location permission, it stores the device's location and shows the
 * nearby list; its menu switches to the map and the favorites and opens the other screens.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        if (ContextCompat.checkSelfPermission(this, LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            readLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(LOCATION_PERMISSION), REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_LOCATION) return
        // An empty result, as when the request is cancelled, counts as a refusal.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            readLocation()
        } else {
            findViewById<View>(R.id.textViewLocationNeeded).visibility = View.VISIBLE
        }
    }

    /**
     * Called only from the two paths that have seen the permission granted.
     */
    @SuppressLint("MissingPermission")
    private fun readLocation() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The last GPS fix is preferred, then the last network fix. Only when both are null does
        // it wait for one GPS update, delivered on the main looper so that onLocation can touch
        // fragments and the menu.
        val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (location != null) {
            onLocation(location)
        } else {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, { onLocation(it) }, Looper.getMainLooper())
        }
    }

    private fun onLocation(location: Location) {
        SessionHandler.lastKnownLocation = location
        show(ListFragment.newInstance())
        // Makes onCreateOptionsMenu run again, now with a location, so the menu appears.
        invalidateOptionsMenu()
    }

    private fun show(fragment: Fragment) {
        // replace drops the fragment that was shown, and each menu tap builds a fresh instance.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The list and the map read the location, so the menu waits for it.
        if (SessionHandler.lastKnownLocation == null) return false
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_list -> show(ListFragment.newInstance())
            R.id.action_map -> show(MapFragment.newInstance())
            R.id.action_favorites -> show(FavoritesFragment.newInstance())
            R.id.action_passport -> PassportActivity.start(this)
            R.id.action_settings -> SettingsActivity.start(this)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val REQUEST_LOCATION = 1
    }
}
