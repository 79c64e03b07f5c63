/*
 * Tests HomeActivity's map screen under Robolectric, with Device supplying the location
 * permission, the last known location, the Geocoder address and a wait for the local Wikipedia
 * server that the fetches go to. The first test switches to the map and hands the fragment a
 * mocked GoogleMap from AppTestSupport. It then calls the listeners the fragment registered on
 * that map, as the map would on a tap, and checks the bottom info panel's contents, its Open
 * button and both ways of closing it. The second test saves the map screen's state and restores it
 * with no known location and the permission denied.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.device.DeviceGeocoder;
import rs.brarolix.nearbywiki.fragment.MapFragment;
import rs.brarolix.nearbywiki.home.HomeActivity;
import rs.brarolix.nearbywiki.map_components.BottomInfoFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class MapFragmentTest {

    @Test
    public void clustersTheArticlesAndShowsTheTappedOneInTheInfoPanel() {
        // Both factories are mocked statically for the whole test, so their static calls return
        // Mockito defaults instead of needing a real map, and the camera call can be verified
        // afterwards.
        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> cameras = mockStatic(CameraUpdateFactory.class)) {
            Device.locate(48.8580, 2.2950, "France", "Paris");
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            shadowOf(activity).clickMenuItem(R.id.action_map);
            // Switching screens goes through the fragment manager's transactions, which run on the
            // main looper, so the fragment is only there once the looper has run.
            Device.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MapFragment);
            MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            List<Marker> markers = new ArrayList<>();
            // The map is a mock, so nothing in it draws or dispatches; markers is the list the
            // test later searches by title to find what was added to it.
            GoogleMap map = AppTestSupport.mockMap(markers);

            fragment.onMapReady(map);
            // The camera is expected to centre on the position given to Device.locate, at zoom 15.
            cameras.verify(() -> CameraUpdateFactory.newLatLngZoom(new LatLng(48.8580, 2.2950), 15));
            // The geosearch answer arrives asynchronously, so the test waits for exactly two
            // clustered items before comparing their titles as a sorted set.
            Device.idleUntil(() -> AppTestSupport.titles(AppTestSupport.clusterManager(map)).size() == 2);
            assertEquals(new TreeSet<>(Arrays.asList("Champ de Mars", "Eiffel Tower")), AppTestSupport.titles(AppTestSupport.clusterManager(map)));
            // Having an item in the cluster manager does not yet mean a marker was added for it,
            // hence this second wait before that marker can be tapped.
            Device.idleUntil(() -> AppTestSupport.marker(markers, "Eiffel Tower") != null);

            // The listener is fetched from the mocked map's setter and called directly; this
            // stands for the user's tap on the marker.
            GoogleMap.OnMarkerClickListener taps = AppTestSupport.listener(map, GoogleMap.OnMarkerClickListener.class,
                    GoogleMap::setOnMarkerClickListener);
            taps.onMarkerClick(AppTestSupport.marker(markers, "Eiffel Tower"));
            // The info panel is a child of the map fragment, so it is found through the fragment's
            // child manager, not the activity's.
            BottomInfoFragment info = (BottomInfoFragment) fragment.getChildFragmentManager().findFragmentById(R.id.bottomInfoWindowContainer);
            Device.idleUntil(() -> !info.isHidden());
            View panel = info.requireView();
            assertEquals("Eiffel Tower", ((TextView) panel.findViewById(R.id.textViewTitle)).getText().toString());
            assertEquals("58 m", ((TextView) panel.findViewById(R.id.textViewDistance)).getText().toString());
            // The description only turns visible once the article page has been fetched and read,
            // which happens off the main thread, so it needs its own wait.
            Device.idleUntil(() -> panel.findViewById(R.id.textViewDescription).getVisibility() == View.VISIBLE);
            assertEquals("Wrought-iron lattice tower on the Champ de Mars in Paris, France.",
                    ((TextView) panel.findViewById(R.id.textViewDescription)).getText().toString());
            Device.idleUntil(() -> panel.findViewById(R.id.idLottieLoading).getVisibility() == View.GONE);

            panel.findViewById(R.id.buttonOpen).performClick();
            // Open starts another activity, and the article's title travels to it as the "title"
            // extra.
            assertEquals("Eiffel Tower", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

            panel.findViewById(R.id.imageViewClose).performClick();
            Device.idleUntil(info::isHidden);
            // The marker is tapped again so that the panel is showing when the other way of
            // closing it, a tap on the map, is tried.
            taps.onMarkerClick(AppTestSupport.marker(markers, "Eiffel Tower"));
            Device.idleUntil(() -> !info.isHidden());
            AppTestSupport.listener(map, GoogleMap.OnMapClickListener.class, GoogleMap::setOnMapClickListener)
                    .onMapClick(new LatLng(0, 0));
            Device.idleUntil(info::isHidden);
            assertTrue(info.isHidden());
            // A tap on the map only hides the panel; the activity keeps running.
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * No static mocks are needed here, because this test never hands the fragment a map.
     */
    @Test
    public void aMapScreenRestoredBeforeTheFirstFixOpens() {
        Device.locate(48.8580, 2.2950, "France", "Paris");
        ActivityController<HomeActivity> before = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(before.get()).clickMenuItem(R.id.action_map);
        Device.idleUntil(() -> before.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MapFragment);
        Bundle state = new Bundle();
        before.saveInstanceState(state);

        // The process ended and the permission was taken back: the screen comes back without a fix.
        SessionHandler.INSTANCE.setLastKnownLocation(null);
        // With the permission denied as well, the restored screen cannot obtain a new fix either.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
        // setup(state) recreates the activity from the saved bundle; the map fragment must come
        // back from that state without a location rather than fail or be swapped out.
        assertTrue(after.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MapFragment);
    }
}
