/*
 * Helpers for the Robolectric tests. They flatten a laid-out list into row texts, and they build a
 * Mockito GoogleMap that records each marker added to it. The code under test is handed the mocked
 * map first. Afterwards, listener and clusterManager pull back through an ArgumentCaptor what the
 * code set on the map, and titles and marker read the results.
 */
package rs.brarolix.nearbywiki;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.ClusterManager;

import org.mockito.ArgumentCaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import rs.brarolix.nearbywiki.model.Geosearch;

/** Reading what screens show, and the stand-in GoogleMap that JOBS.md asks for. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Lays the list out and returns each row's texts, joined by " / ". */
    static List<String> rows(RecyclerView recyclerView) {
        // A fixed layout of 1080 by 8000 pixels makes the RecyclerView bind its rows without a
        // window. Rows that would fall beyond 8000 pixels are not children and are left out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) rows.add(text(recyclerView.getChildAt(i)));
        return rows;
    }

    static String text(View view) {
        // Visibility is not checked, so a hidden TextView still adds its text.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                // Empty texts are skipped so that no stray separator appears; an article row with
                // a title and a distance gives "Eiffel Tower / 58 m".
                if (child.isEmpty()) continue;
                if (text.length() > 0) text.append(" / ");
                text.append(child);
            }
        }
        return text.toString();
    }

    /**
     * A GoogleMap at zoom 15 whose markers are mocks that keep their title; markers receives each
     * marker it adds. BitmapDescriptorFactory and CameraUpdateFactory must be stubbed.
     */
    static GoogleMap mockMap(List<Marker> markers) {
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // Every getCameraPosition call sees zoom 15 around (0, 0).
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), 15, 0, 0));
        Projection projection = mock(Projection.class);
        LatLngBounds world = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
        // The visible region spans latitudes -85 to 85 and all longitudes, so any point in that
        // latitude band lies inside it.
        when(projection.getVisibleRegion()).thenReturn(new VisibleRegion(world.southwest, world.southwest, world.northeast, world.northeast, world));
        when(map.getProjection()).thenReturn(projection);
        // Each addMarker call builds a new Marker mock, which answers getTitle and getPosition
        // from its MarkerOptions, and appends it to the caller's list.
        when(map.addMarker(any())).thenAnswer(invocation -> {
            MarkerOptions options = invocation.getArgument(0);
            Marker marker = mock(Marker.class);
            when(marker.getTitle()).thenReturn(options.getTitle());
            when(marker.getPosition()).thenReturn(options.getPosition());
            markers.add(marker);
            return marker;
        });
        return map;
    }

    static Marker marker(List<Marker> markers, String title) {
        // Returns the first marker with that title, or null. Titles are compared with equals, so a
        // marker with a null title never matches.
        for (Marker marker : markers) if (title.equals(marker.getTitle())) return marker;
        return null;
    }

    /** The newest ClusterManager that the code set on the map, as its camera-idle listener. */
    @SuppressWarnings("unchecked")
    static ClusterManager<Geosearch> clusterManager(GoogleMap map) {
        // The cast holds only if the camera-idle listener that was set last is a ClusterManager;
        // otherwise a ClassCastException follows.
        return (ClusterManager<Geosearch>) listener(map, GoogleMap.OnCameraIdleListener.class, GoogleMap::setOnCameraIdleListener);
    }

    static Set<String> titles(ClusterManager<Geosearch> clusterManager) {
        Set<String> titles = new TreeSet<>();
        // The TreeSet sorts the titles and folds duplicates, so two items with the same title
        // count once.
        for (Geosearch item : clusterManager.getAlgorithm().getItems()) titles.add(item.getTitle());
        return titles;
    }

    /** The newest listener that the code handed to setter. */
    static <T> T listener(GoogleMap map, Class<T> type, BiConsumer<GoogleMap, T> setter) {
        ArgumentCaptor<T> captor = ArgumentCaptor.forClass(type);
        // verify with atLeastOnce returns a proxy, and calling the setter on it with
        // captor.capture() records each argument the setter received; getValue then gives the last
        // one. If the setter was never called, verify fails the test.
        GoogleMap verified = verify(map, atLeastOnce());
        setter.accept(verified, captor.capture());
        return captor.getValue();
    }
}
