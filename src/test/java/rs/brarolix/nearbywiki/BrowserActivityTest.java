/*
 * Drives BrowserActivity the way a caller would. A Geosearch parsed from API-shaped JSON goes
 * through BrowserActivity.start, and the intent that start fired is used to build the activity.
 * The test then checks the page title and the URL the WebView loaded. It adds the page to the
 * favorites through the menu, checks what was saved and the menu title, and removes the page
 * again.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.fragment.FavoritesViewModel;
import rs.brarolix.nearbywiki.model.Geosearch;
import rs.brarolix.nearbywiki.room.FavoriteArticle;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void showsThePageAndAddsThenRemovesTheFavorite() {
        Device.start();
        Geosearch eiffel = new Gson().fromJson(
                "{\"pageid\":9232,\"title\":\"Eiffel Tower\",\"lat\":48.8584,\"lon\":2.2945,\"dist\":58.0}", Geosearch.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(caller, eiffel);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://en.m.wikipedia.org/wiki?curid=9232", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Eiffel Tower", activity.getTitle().toString());

        FavoritesViewModel favorites = new ViewModelProvider(activity).get(FavoritesViewModel.class);
        // The click is made only after the first favorites list arrives, since isFavorite decides
        // between add and delete from that list.
        Device.idleUntil(() -> favorites.getAllFavorites().getValue() != null);
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        Device.idleUntil(() -> favorites.isFavorite(9232));

        FavoriteArticle saved = favorites.getAllFavorites().getValue().get(0);
        assertEquals("Eiffel Tower", saved.getTitle());
        assertEquals("Wrought-iron lattice tower on the Champ de Mars in Paris, France.", saved.getShortDescription());
        assertEquals("https://upload.wikimedia.org/images/eiffel_tower.png", saved.getPhotoUrl());
        // The latitude is kept as a string, and only its first seven characters are compared, so
        // extra digits after 48.8584 do not matter.
        assertEquals("48.8584", saved.getLatitude().substring(0, 7));
        // A fresh menu is built by hand so that onPrepareOptionsMenu can be run and the favorite
        // item's title read.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.action_remove_favorite), menu.findItem(R.id.action_favorite).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        Device.idleUntil(() -> !favorites.isFavorite(9232));
    }
}
