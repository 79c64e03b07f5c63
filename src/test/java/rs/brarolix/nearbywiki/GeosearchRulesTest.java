/*
 * Checks the coordinate text sent to the geosearch API, and checks that an error answer ends in an
 * empty list rather than no value.
 */
package rs.brarolix.nearbywiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rs.brarolix.nearbywiki.device.Device;
import rs.brarolix.nearbywiki.home.GeosearchViewModel;
import rs.brarolix.nearbywiki.model.Geosearch;
import rs.brarolix.nearbywiki.utils.LocationUtils;

@RunWith(RobolectricTestRunner.class)
public class GeosearchRulesTest {

    @Test
    public void coordinatesAreSentWithoutExponent() {
        // 0.0001 becomes BigDecimal 1.0E-4 and prints as 0.00010. -0.00005 becomes -5.0E-5 and
        // prints as -0.000050, keeping the trailing zero from Double.toString.
        assertEquals("0.00010|-0.000050", LocationUtils.mergeLatLng(0.0001, -0.00005));
    }

    @Test
    public void anErrorAnswerOfTheApiGivesNoArticles() {
        Device.start();
        // A radius of 5 is below the 10 that SettingsActivity treats as the API's lowest, so the
        // answer is an error.
        GeosearchViewModel viewModel = new GeosearchViewModel(5, LocationUtils.mergeLatLng(44.8176, 20.4569));
        Device.idleUntil(() -> viewModel.getData().getValue() != null);
        assertTrue(viewModel.getData().getValue().isEmpty());

        viewModel.setRadius(300);
        viewModel.fetchWikiArticles();
        // The list is already set and empty, so the test waits for a non-empty one.
        Device.idleUntil(() -> !viewModel.getData().getValue().isEmpty());
        List<Geosearch> articles = viewModel.getData().getValue();
        assertEquals("Knez Mihailova Street", articles.get(0).getTitle());
        assertEquals(3, articles.size());
    }
}
