/*
 * Shows a map where a long press picks a location, searches for Wikipedia articles around it, and
 * draws the results as clustered markers. Tapping an article opens a bottom info panel. onCreate
 * adds the panel hidden and asks for the map asynchronously. onMapReady then installs the
 * long-press handler, which clears the map, starts the search, recenters and drops an azure
 * marker. The network callbacks stop the loading indicator and either build the clusters or show a
 * no-data dialog. lastSelectedLatLng is shared between the marker step and the cluster redraw,
 * which reads it back after clearing the map.
 */
package rs.brarolix.nearbywiki

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import rs.brarolix.nearbywiki.analitics.EVENT_PASSPORT_INFO_CLICKED
import rs.brarolix.nearbywiki.analitics.EVENT_PASSPORT_SEARCH_FOR_LOCATION
import rs.brarolix.nearbywiki.analitics.trackEvent
import rs.brarolix.nearbywiki.map_components.BottomInfoFragment
import rs.brarolix.nearbywiki.model.Geosearch
import rs.brarolix.nearbywiki.model.WikiResponse
import rs.brarolix.nearbywiki.networking.WikiRepo
import rs.brarolix.nearbywiki.utils.LocationUtils
import rs.brarolix.nearbywiki.utils.PrefsUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This one instance serves as the map, network, cluster-click and panel listener, so every event
 * on this screen comes back here.
 */
class PassportActivity : AppCompatActivity(), OnMapReadyCallback, Callback<WikiResponse>, ClusterManager.OnClusterItemClickListener<Geosearch>, BottomInfoFragment.InteractionListener {
    private var mGoogleMap: GoogleMap? = null

    /**
     * addItems reads this back to redraw the selection marker, so it must be set by addBlueMarker
     * before any search result is drawn.
     */
    lateinit private var lastSelectedLatLng: LatLng

    /**
     * Built anew by setUpClusterer for each non-empty result, and then rewired as the map's
     * camera-idle and marker-click listener.
     */
    private var mClusterManager: ClusterManager<Geosearch>? =null

    private lateinit var bottomInfoFragment: BottomInfoFragment

    /** The search under way; cancelled when the screen is destroyed. */
    private var pendingCall: Call<WikiResponse>? = null

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val swipeToRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeToRefreshLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passport)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_passport)

        // The swipe gesture is turned off, so the layout serves only as a loading spinner that the
        // fetch and callbacks toggle.
        swipeToRefreshLayout.isEnabled = false

        bottomInfoFragment = BottomInfoFragment.newInstance()
        bottomInfoFragment.setInteractionListener(this)
        // The panel starts hidden, showInfoWindow shows it, and a map tap or its close button
        // hides it again.
        supportFragmentManager.beginTransaction()
                .add(R.id.bottomInfoWindowContainer, bottomInfoFragment)
                .hide(bottomInfoFragment)
                .commit()

        checkFeatureAvailability()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.mGoogleMap = googleMap

        this.mGoogleMap?.let {
            it.uiSettings.isCompassEnabled = true
            it.uiSettings.setAllGesturesEnabled(true)
            // This has to follow setAllGesturesEnabled(true), because that call would turn
            // rotation back on.
            it.uiSettings.isRotateGesturesEnabled = false
            it.uiSettings.isZoomControlsEnabled = true
            it.moveCamera(CameraUpdateFactory.zoomTo(2f))
            it.setOnMapLongClickListener { latLng ->
                it.clear()

                fetchArticlesForLocation(latLng)
                // Recenters on the pressed point but keeps the user's current zoom.
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                        it.cameraPosition.zoom))
                addBlueMarker(latLng)
                trackEvent(EVENT_PASSPORT_SEARCH_FOR_LOCATION,null)
            }
        }
    }

    fun addBlueMarker(latLng: LatLng) {
        lastSelectedLatLng = latLng
        mGoogleMap?.addMarker(MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .title(getString(R.string.lbl_marker_selected_location)))
    }

    fun fetchArticlesForLocation(latLng: LatLng) {
        swipeToRefreshLayout.isRefreshing = true

        // The radius comes from preferences, with 3000 used when none is stored, and it is sent as
        // a string.
        val radius = PrefsUtils.getInt(this, "radius", 3000)
        val coordinates = LocationUtils.mergeLatLng(latLng.latitude, latLng.longitude)

        // The handle is kept so onDestroy can cancel it, and this activity is passed as the
        // callback.
        pendingCall = WikiRepo.getWikiArticles(radius.toString(), coordinates, this)
    }

    override fun onDestroy() {
        pendingCall?.cancel()
        super.onDestroy()
    }

    /**
     * A non-successful HTTP status only stops the spinner and shows no dialog, while a null body
     * shows the no-data dialog.
     */
    override fun onResponse(call: Call<WikiResponse>, response: Response<WikiResponse>) {
        swipeToRefreshLayout.isRefreshing = false
        if (response.isSuccessful) {
            Log.d("onResponse", "$response");
            if (response.body() != null) {
                // The geosearch list goes to articlesFetched, where an empty list also ends in the
                // no-data dialog.
                articlesFetched(response.body()!!.query.geosearch)
            } else {
                showNoDataDialog()
            }
        }
    }

    override fun onFailure(call: Call<WikiResponse>, t: Throwable) {
        Log.d("onFailure", t.message ?: t.toString());
        // A search cancelled with the destroyed screen has nothing to show.
        if (call.isCanceled) return
        swipeToRefreshLayout.isRefreshing = false
        showNoDataDialog()
    }

    private fun articlesFetched(articles: List<Geosearch>) {
        if (articles.isNotEmpty()) {
            setUpClusterer(articles)
        } else {
            showNoDataDialog()
        }
    }

    private fun setUpClusterer(articles: List<Geosearch>) {
        // Initialize the manager with the context and the map.
        mClusterManager = ClusterManager(this, mGoogleMap)
        // As camera-idle listener, the manager reclusters after each pan or zoom, so the marker
        // groups follow the zoom level.
        mGoogleMap?.setOnCameraIdleListener(mClusterManager)

        mClusterManager?.setOnClusterItemClickListener(this)

        // Marker taps go through the manager, which reports taps on single articles to
        // onClusterItemClick.
        mGoogleMap?.setOnMarkerClickListener(mClusterManager)
        mGoogleMap?.setOnMapClickListener {
            hideInfoWindow()
        }

        addItems(articles)

        mClusterManager?.cluster()
    }

    private fun addItems(articles: List<Geosearch>) {
        // Clears the map a second time and then redraws the selection marker from
        // lastSelectedLatLng, so it stays visible beside the article clusters.
        mGoogleMap?.clear()
        mClusterManager?.clearItems()
        addBlueMarker(lastSelectedLatLng)
        mClusterManager?.addItems(articles)
    }


    private fun hideInfoWindow() {
        supportFragmentManager.beginTransaction().hide(bottomInfoFragment).commit()
    }

    private fun showInfoWindow(geosearchObject: Geosearch) {
        supportFragmentManager.beginTransaction().show(bottomInfoFragment).commit()
        bottomInfoFragment.setData(geosearchObject)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed()
                true
            }
            R.id.action_info -> {
                showInfoDialog()
                trackEvent(EVENT_PASSPORT_INFO_CLICKED,null)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showInfoDialog() {
        showSimpleDialog(R.string.dialog_info_title, R.string.dialog_info_message)

    }

    private fun showNoDataDialog() {
        showSimpleDialog(R.string.dialog_info_title, R.string.dialog_no_data_message)
    }

    private fun showSimpleDialog(title: Int, message: Int) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_info_button,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                .create()
                .show()
    }

    override fun onCloseClicked() {
        hideInfoWindow()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PassportActivity::class.java))
        }
    }

    override fun onClusterItemClick(geoObject: Geosearch?): Boolean {
        geoObject?.let {
            showInfoWindow(it)
        }
        // Returning false leaves the click unconsumed, so the map's default marker handling also
        // runs after the panel opens.
        return false
    }

    private fun checkFeatureAvailability() {
        unlockFeature()
    }

    /**
     * getMapAsync returns at once, and onMapReady runs later with the map. The cast assumes
     * R.id.map holds a SupportMapFragment.
     */
    private fun unlockFeature() {
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

}
