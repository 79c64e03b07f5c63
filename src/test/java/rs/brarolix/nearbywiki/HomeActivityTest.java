/*
 * Runs HomeActivity with and without a location. With a location, the test checks the stored fix,
 * the first list rows, and that the passport and settings items start their screens. Without the
 * permission, it checks the request, the refusal path and the missing menu.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.device.DeviceGeocoder;
import rs.brarolix.nearbywiki.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class HomeActivityTest {

    @Test
    public void withLocationShowsTheArticlesAroundIt() {
        Device.locate(44.8176, 20.4569, "Serbia", "Belgrade");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.idRecyclerView);
        Device.idleUntil(() -> list.getAdapter() != null);

        assertEquals(44.8176, SessionHandler.INSTANCE.getLastKnownLocation().getLatitude(), 1e-9);
        List<String> rows = AppTestSupport.rows(list);
        // Row 0 is the CurrentLocation row, and row 1 is the first article with its distance in
        // metres.
        assertEquals("Serbia / Belgrade", rows.get(0));
        assertEquals("Knez Mihailova Street / 11 m", rows.get(1));

        shadowOf(activity).clickMenuItem(R.id.action_passport);
        // Each tap starts one activity, which is read back from the shadow in order.
        assertEquals(PassportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionSaysTheLocationIsNeeded() {
        Device.start();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The refusal is delivered by hand, with the request code the activity used, since no
        // permission dialog is answered here.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewLocationNeeded).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        // With no location, onCreateOptionsMenu returns false, so the menu is either never built
        // or has no visible items.
        assertTrue(shadowOf(activity).getOptionsMenu() == null || !shadowOf(activity).getOptionsMenu().hasVisibleItems());
    }
}
