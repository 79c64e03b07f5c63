/*
 * Checks the nearby list for a place with few articles: the location row, the articles with their
 * distances, and a closing no-data row. It then checks that a tap on an article opens
 * BrowserActivity and a tap on the no-data row opens SettingsActivity.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.device.DeviceGeocoder;
import rs.brarolix.nearbywiki.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class ListFragmentTest {

    @Test
    public void fewArticlesEndWithTheNoDataRowAndRowsOpenTheirScreens() {
        Device.locate(48.8580, 2.2950, "France", "Paris");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.idRecyclerView);
        Device.idleUntil(() -> list.getAdapter() != null);

        // Four rows: the location, the 58 m article before the 375 m one, and then the no-data
        // message.
        assertEquals(Arrays.asList("France / Paris", "Eiffel Tower / 58 m", "Champ de Mars / 375 m",
                activity.getString(R.string.no_data_message)), AppTestSupport.rows(list));
        // An article row shows the photo of its page (the stand-in's images are 64 px wide).
        ImageView photo = list.getChildAt(1).findViewById(R.id.idArticlePhoto);
        Device.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);

        // The tap goes to the row's idContainer view, not to the row itself.
        list.getChildAt(1).findViewById(R.id.idContainer).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Eiffel Tower", article.getStringExtra("title"));

        // Index 3 is the no-data row, whose tap leads to the settings.
        list.getChildAt(3).findViewById(R.id.idContainer).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
