/*
 * Checks the favorites grid against two rows written straight to the Room database. It covers
 * their texts, the photo of the row that has a URL, deletion after a confirmed long press, and
 * that a tap opens the article screen.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.device.DeviceGeocoder;
import rs.brarolix.nearbywiki.home.HomeActivity;
import rs.brarolix.nearbywiki.room.FavoriteArticle;
import rs.brarolix.nearbywiki.room.FavoritesDao;
import rs.brarolix.nearbywiki.room.WikiDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class FavoritesFragmentTest {

    @Test
    public void showsTheSavedFavoritesAndDeletesOneOnConfirmedLongPress() throws InterruptedException {
        Device.locate(44.8176, 20.4569, "Serbia", "Belgrade");
        FavoritesDao dao = WikiDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).favoriteDao();
        // The inserts run on their own thread, and join waits for both before the activity starts,
        // so the grid's first load already holds two rows.
        Thread insert = new Thread(() -> {
            dao.insert(new FavoriteArticle(1017946, "Belgrade Fortress", "Fortress in Belgrade.",
                    "https://upload.wikimedia.org/images/belgrade_fortress.png", "44.8231", "20.4502"));
            // Saved from a page without images.
            dao.insert(new FavoriteArticle(2393018, "Skadarlija", "Bohemian quarter of Belgrade.", "", "44.8183", "20.465"));
        });
        insert.start();
        insert.join();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        // The fragment appears only after the transaction from the menu tap is committed, so the
        // test waits for its grid.
        Device.idleUntil(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 2);

        // Each row reads as title / short description; the photo view adds no text.
        assertEquals(Arrays.asList("Belgrade Fortress / Fortress in Belgrade.", "Skadarlija / Bohemian quarter of Belgrade."),
                AppTestSupport.rows(grid));
        View photo = grid.getChildAt(0).findViewById(R.id.imageViewPreview);
        // Only the first row, which has a photo URL, is waited on to become visible.
        Device.idleUntil(() -> photo.getVisibility() == View.VISIBLE);

        // Nothing is deleted until the dialog's positive button is pressed. The count then drops
        // from 2 to 1 once the database change reaches the grid.
        grid.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Skadarlija / Bohemian quarter of Belgrade."), AppTestSupport.rows(grid));

        grid.getChildAt(0).performClick();
        // The title extra uses the key that BrowserActivity.start writes.
        assertEquals("Skadarlija", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
