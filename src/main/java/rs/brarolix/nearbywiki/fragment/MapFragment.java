/*
 * Shows nearby articles as clustered markers on a Google map, with a bottom panel for the tapped
 * article. View creation gets the activity-scoped GeosearchViewModel, requests the map
 * asynchronously and adds the panel hidden. onMapReady then styles the map, centres it on the last
 * known location and starts observing the view model, so data arrives only after the map exists.
 * Each emission copies the articles and builds a new ClusterManager over them. A marker tap shows
 * the panel for that article, and a tap on the bare map or on the panel's close control hides it.
 */
package rs.brarolix.nearbywiki.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.SessionHandler;
import rs.brarolix.nearbywiki.analitics.AnalyticsHelperKt;
import rs.brarolix.nearbywiki.home.GeosearchViewModel;
import rs.brarolix.nearbywiki.home.GeosearchViewModelFactory;
import rs.brarolix.nearbywiki.map_components.BottomInfoFragment;
import rs.brarolix.nearbywiki.model.Geosearch;
import rs.brarolix.nearbywiki.utils.LocationUtils;
import rs.brarolix.nearbywiki.utils.PrefsUtils;

public class MapFragment extends Fragment implements OnMapReadyCallback, ClusterManager.OnClusterItemClickListener<Geosearch>, BottomInfoFragment.InteractionListener {

    private GoogleMap mGoogleMap;
    private ClusterManager<Geosearch> mClusterManager;

    /**
     * Added once, hidden, in onViewCreated; afterwards it is only shown or hidden.
     */
    private BottomInfoFragment bottomInfoFragment;

    private Location mLocation;

    /**
     * Copy of the latest emission and the source that addItems reads.
     */
    private List<Geosearch> articles = new ArrayList<>();
    private GeosearchViewModel viewModel;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelperKt.trackScreen(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Location lastKnownLocation = SessionHandler.INSTANCE.getLastKnownLocation();
        // No fix yet (a screen restored before it): nothing to search around, so the map stays
        // empty until the activity shows the list for the first location.
        if (lastKnownLocation == null) return;
        String coordinates = LocationUtils.mergeLatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        int radius = PrefsUtils.getInt(view.getContext(), "radius", 3000);
        GeosearchViewModelFactory factory = new GeosearchViewModelFactory(radius, coordinates);
        // Same activity-scoped instance as the list screen; the factory only takes effect if this
        // call creates it.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(GeosearchViewModel.class);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called once the map is ready; until then mGoogleMap stays null.
        supportMapFragment.getMapAsync(this);

        bottomInfoFragment = BottomInfoFragment.newInstance();
        bottomInfoFragment.setInteractionListener(this);

        // Added and hidden in one transaction, so the panel exists for setData but stays out of
        // sight until a marker is tapped.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.bottomInfoWindowContainer, bottomInfoFragment)
                .hide(bottomInfoFragment)
                .commit();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.google_maps_style));
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        // Rotation off keeps the map north-up while the other gestures stay enabled.
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        mLocation = SessionHandler.INSTANCE.getLastKnownLocation();
        if (mLocation != null) {
            setLocation(mLocation);
            // Builds the clusterer at once, over whatever articles are held, before the first
            // emission arrives.
            setUpClusterer();
        }

        // Observation starts here rather than in onViewCreated, so each emission arrives after
        // mGoogleMap is set.
        viewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<Geosearch>>() {
            @Override
            public void onChanged(List<Geosearch> geosearches) {
                setArticles(geosearches);
            }
        });
    }

    // move map to user location
    private void setLocation(Location location) {
        if (mGoogleMap == null) return;
        mLocation = location;
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15));
    }

    private void setArticles(List<Geosearch> geosearches) {
        articles.clear();
        articles.addAll(geosearches);
        // Rebuilds the whole clusterer rather than updating the existing one.
        setUpClusterer();
    }

    private void setUpClusterer() {
        if (getContext() == null) return;
        if (mGoogleMap == null) {
            if (articles == null || !articles.isEmpty()) {
                return;
            }
        }
        // A new manager on each call; the map listeners below are pointed at it, leaving the
        // previous one unreferenced.
        mClusterManager = new ClusterManager<Geosearch>(getContext(), mGoogleMap);

        // Camera idle triggers re-clustering, so markers regroup after a zoom or pan.
        mGoogleMap.setOnCameraIdleListener(mClusterManager);

        mClusterManager.setOnClusterItemClickListener(this);
        // Marker taps go through the manager, which reports taps on single items to
        // onClusterItemClick.
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideInfoWindow();
            }
        });

        addItems();

        mClusterManager.cluster();
    }

    private void addItems() {
        // Clearing the map removes markers drawn by any earlier manager before this manager's
        // items are refilled from articles.
        mGoogleMap.clear();
        mClusterManager.clearItems();
        for (Geosearch geosearch : articles) {
            mClusterManager.addItem(geosearch);
        }
    }

    private void hideInfoWindow() {
        getChildFragmentManager()
                .beginTransaction()
                .hide(bottomInfoFragment)
                .commit();
    }

    private void showInfoWindow(Geosearch geosearch) {
        getChildFragmentManager()
                .beginTransaction()
                .show(bottomInfoFragment)
                .commit();
        // The panel was added in onViewCreated, so it already exists when its data is set.
        bottomInfoFragment.setData(geosearch);
    }

    @Override
    public boolean onClusterItemClick(Geosearch geosearch) {
        showInfoWindow(geosearch);
        // Returning false leaves the map's default marker-tap handling in place.
        return false;
    }

    @Override
    public void onCloseClicked() {
        hideInfoWindow();
    }

}
