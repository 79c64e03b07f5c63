/*
 * Tests PassportActivity, where a long press on the map searches for articles around the pressed
 * point instead of the device's location. The activity receives a mocked GoogleMap from
 * AppTestSupport, and the test calls the long-press, marker-click and map listeners that the
 * activity registered on it. The first test covers a search whose article has no image and a
 * second search that replaces the first one's markers. It also destroys the screen while a photo
 * is still loading. The second test checks the no-data dialog on an empty result and on a failed
 * request, the info and Up menu items, and that a search finishing after destruction shows
 * nothing.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.map_components.BottomInfoFragment;

@RunWith(RobolectricTestRunner.class)
public class PassportActivityTest {

    /**
     * Locale.setDefault is JVM-wide, so the value seen when the test instance is built is saved
     * here and put back after each test; without that, the "xx" locale would leak into later
     * tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void longPressSearchesThereAndATappedMarkerShowsItsArticle() {
        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> cameras = mockStatic(CameraUpdateFactory.class)) {
            // Only start, not locate: this screen searches where the map is pressed, so no device
            // location is set up.
            Device.start();
            // The controller is kept so that the activity can be taken through pause, stop and
            // destroy at the end.
            ActivityController<PassportActivity> controller = Robolectric.buildActivity(PassportActivity.class).setup();
            PassportActivity activity = controller.get();
            List<Marker> markers = new ArrayList<>();
            GoogleMap map = AppTestSupport.mockMap(markers);
            activity.onMapReady(map);
            GoogleMap.OnMapLongClickListener longPress = AppTestSupport.listener(map, GoogleMap.OnMapLongClickListener.class,
                    GoogleMap::setOnMapLongClickListener);
            // Here the info panel belongs to the activity's own fragment manager, and its view
            // already exists after setup.
            BottomInfoFragment info = (BottomInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottomInfoWindowContainer);
            View panel = info.requireView();

            // An article whose page has no image shows the placeholder.
            longPress.onMapLongClick(new LatLng(46.1003, 19.6656));
            // The long press starts an asynchronous geosearch; the wait ends once a marker for the
            // expected article has been added to the mocked map.
            Device.idleUntil(() -> AppTestSupport.marker(markers, "Subotica City Hall") != null);
            AppTestSupport.listener(map, GoogleMap.OnMarkerClickListener.class, GoogleMap::setOnMarkerClickListener)
                    .onMarkerClick(AppTestSupport.marker(markers, "Subotica City Hall"));
            Device.idleUntil(() -> !info.isHidden() && panel.findViewById(R.id.textViewDescription).getVisibility() == View.VISIBLE);
            // Even with no image on the page, the loading animation is hidden once the panel shows
            // the description.
            assertEquals(View.GONE, panel.findViewById(R.id.idLottieLoading).getVisibility());

            LatLng novi_sad = new LatLng(45.2540, 19.8500);
            longPress.onMapLongClick(novi_sad);
            Device.idleUntil(() -> AppTestSupport.marker(markers, "Petrovaradin Fortress") != null);
            // Only the two articles of the second search are clustered; Subotica City Hall from
            // the first press is gone, so a new long press replaces the earlier items.
            assertEquals("[Liberty Square (Novi Sad), Petrovaradin Fortress]", AppTestSupport.titles(AppTestSupport.clusterManager(map)).toString());
            icons.verify(() -> BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE), org.mockito.Mockito.atLeastOnce());
            // Besides the article markers, the pressed point itself gets a marker titled with
            // lbl_marker_selected_location, and the azure icon is requested at least once.
            verify(map, org.mockito.Mockito.atLeastOnce()).addMarker(argThat(options -> novi_sad.equals(options.getPosition())
                    && activity.getString(R.string.lbl_marker_selected_location).equals(options.getTitle())));

            AppTestSupport.listener(map, GoogleMap.OnMarkerClickListener.class, GoogleMap::setOnMarkerClickListener)
                    .onMarkerClick(AppTestSupport.marker(markers, "Petrovaradin Fortress"));
            // The title is checked straight after the tap with no wait, so it is set on the main
            // thread within the click itself.
            assertEquals("Petrovaradin Fortress", ((TextView) panel.findViewById(R.id.textViewTitle)).getText().toString());

            // Leaving while the photo still loads: it comes to a panel that is gone.
            Device.idleUntil(() -> panel.findViewById(R.id.textViewDescription).getVisibility() == View.VISIBLE);
            // Destroying the activity mid-load leaves the photo request running; the second of
            // idling lets it complete against a panel that no longer exists, and the test fails if
            // that throws.
            controller.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void noResultsOrAFailedRequestShowTheNoDataDialog() {
        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> cameras = mockStatic(CameraUpdateFactory.class)) {
            Device.start();
            ActivityController<PassportActivity> controller = Robolectric.buildActivity(PassportActivity.class).setup();
            PassportActivity activity = controller.get();
            GoogleMap map = AppTestSupport.mockMap(new ArrayList<>());
            activity.onMapReady(map);
            GoogleMap.OnMapLongClickListener longPress = AppTestSupport.listener(map, GoogleMap.OnMapLongClickListener.class,
                    GoogleMap::setOnMapLongClickListener);
            String noData = activity.getString(R.string.dialog_no_data_message);

            // A search at this point is expected to find no articles, and an empty result shows
            // the no-data dialog.
            longPress.onMapLongClick(new LatLng(0, -30));
            Device.idleUntil(() -> noData.equals(message(ShadowDialog.getLatestDialog())));
            // The first dialog is dismissed so that the isShowing check below can only be met by a
            // new dialog raised by the failed request.
            ShadowDialog.getLatestDialog().dismiss();

            // No Wikipedia in this language is reachable here: the request fails.
            Locale.setDefault(new Locale("xx"));
            longPress.onMapLongClick(new LatLng(44.8176, 20.4569));
            Device.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && noData.equals(message(ShadowDialog.getLatestDialog())));

            shadowOf(activity).clickMenuItem(R.id.action_info);
            // The info item replaces the latest dialog with the info message, which the last
            // assertion relies on.
            assertEquals(activity.getString(R.string.dialog_info_message), message(ShadowDialog.getLatestDialog()));
            shadowOf(activity).clickMenuItem(android.R.id.home);
            // Up finishes the activity but does not destroy it, so the long press below still
            // reaches its listener.
            assertTrue(activity.isFinishing());

            // A search still under way when the screen is destroyed shows nothing when it ends.
            longPress.onMapLongClick(new LatLng(44.8176, 20.4569));
            controller.pause().stop().destroy();
            idle();
            // The latest dialog is still the info one, so the search that ended after destroy
            // raised no no-data dialog.
            assertEquals(activity.getString(R.string.dialog_info_message), message(ShadowDialog.getLatestDialog()));
        }
    }

    /** Lets a second go by on the device. */
    private static void idle() {
        // The condition is wall-clock time, so idleUntil keeps running the looper in 50 ms steps,
        // with 50 ms sleeps between them, for about one second, well inside its 20 s limit.
        long end = System.currentTimeMillis() + 1000;
        Device.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * A missing dialog or one without a message view gives null instead of throwing, so the
     * conditions inside the waits just stay false until the right dialog exists.
     */
    private static String message(Dialog dialog) {
        if (dialog == null) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
