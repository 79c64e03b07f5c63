/*
 * Tests how SettingsActivity changes reach the rest of the app: the search radius stored in
 * preferences, metric or imperial units, and the Wikipedia language used for base URLs. The list
 * tests open HomeActivity at a location placed by Device. After a settings change they call the
 * ListFragment's onRefresh and read the rows that the new adapter shows. Analytics is mocked
 * statically to check the events and user property sent when the unit switch changes. Each test
 * sets the default Locale where needed and restoreLocale puts it back.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.device.DeviceGeocoder;
import rs.brarolix.nearbywiki.fragment.ListFragment;
import rs.brarolix.nearbywiki.home.HomeActivity;
import rs.brarolix.nearbywiki.networking.UrlHelperKt;
import rs.brarolix.nearbywiki.utils.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SettingsActivityTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Device.locate gives the Geocoder answer "Country"/"City", which the location row shows; the
     * wait ends once the first fetch has set an adapter on the list.
     */
    private static HomeActivity listAt(double lat, double lon) {
        Device.locate(lat, lon, "Country", "City");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.idRecyclerView);
        Device.idleUntil(() -> list.getAdapter() != null);
        return home;
    }

    /**
     * This relies on a refresh setting a new adapter instance: the wait compares against the old
     * one, and if the adapter were reused idleUntil would fail after 20 s.
     */
    private static List<String> refreshed(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.idRecyclerView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        Device.idleUntil(() -> list.getAdapter() != before);
        return AppTestSupport.rows(list);
    }

    @Test
    public void aRadiusSetHereIsWhatTheNextRefreshAsksFor() {
        HomeActivity home = listAt(44.8176, 20.4569);
        // At the default radius of 3000, shown in the settings field below, this location gives
        // nine rows.
        assertEquals(9, AppTestSupport.rows(home.findViewById(R.id.idRecyclerView)).size());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText radius = settings.findViewById(R.id.editTextRadius);
        assertEquals("3000", radius.getText().toString());

        // 10001 is refused with an error on the field and nothing is stored, so the preference
        // still reads as the -1 default; 340 is stored as soon as it is typed.
        radius.setText("10001");
        assertNotNull(radius.getError());
        assertEquals(-1, PrefsUtils.getInt(settings, "radius", -1));
        radius.setText("340");
        assertEquals(340, PrefsUtils.getInt(settings, "radius", 0));
        // 4 articles and the location row: no no-data row
        assertEquals(5, refreshed(home).size());

        // At 300 the list still has five rows, but the fifth one is now the no-data message rather
        // than an article.
        radius.setText("300");
        List<String> rows = refreshed(home);
        assertEquals(5, rows.size());
        assertEquals(settings.getString(R.string.no_data_message), rows.get(4));
    }

    @Test
    public void imperialUnitsTurnTheDistancesIntoFeetAndAreReported() {
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            // Within this block every FirebaseAnalytics.getInstance call returns the mock, so the
            // screen-view event from the list and the unit-switch events can all be verified on
            // it.
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
            HomeActivity home = listAt(48.8580, 2.2950);
            verify(analytics).logEvent(eq(FirebaseAnalytics.Event.SCREEN_VIEW),
                    argThat(bundle -> "ListFragment".equals(bundle.getString(FirebaseAnalytics.Param.SCREEN_NAME))));

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ((CompoundButton) settings.findViewById(R.id.switchMetric)).setChecked(false);

            // Turning the metric switch off both logs a "metrics_switched" event and sets the
            // "measuring_units" user property, each with the value "IMPERIAL".
            verify(analytics).logEvent(eq("metrics_switched"), argThat(bundle -> "IMPERIAL".equals(bundle.getString("value"))));
            verify(analytics).setUserProperty("measuring_units", "IMPERIAL");
            // The refreshed rows give distances in feet, and the first row joins the Geocoder's
            // country and city with " / ".
            assertEquals(Arrays.asList("Country / City", "Eiffel Tower / 189 ft", "Champ de Mars / 1230 ft",
                    settings.getString(R.string.no_data_message)), refreshed(home));
        }
    }

    @Test
    public void choosingEnglishTurnsTheUrlsToEnglish() {
        // With the system language in use, the base URL follows the default locale's language, so
        // "sr" gives the sr.wikipedia.org address.
        Locale.setDefault(new Locale("sr"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("https://sr.wikipedia.org/w/", UrlHelperKt.getBaseUrl(RuntimeEnvironment.getApplication()));

        ((CompoundButton) settings.findViewById(R.id.switchSystemLanguage)).setChecked(false);

        // Turning the system-language switch off takes effect at once: the next getBaseUrl call
        // already returns the English address.
        assertEquals("https://en.wikipedia.org/w/", UrlHelperKt.getBaseUrl(RuntimeEnvironment.getApplication()));
    }
}
