package rs.brarolix.nearbywiki;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** Reading what screens show, and the stand-in GoogleMap that JOBS.md asks for. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Lays the list out and returns each row's texts, joined by " / ". */
    static List<String> rows(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) rows.add(text(recyclerView.getChildAt(i)));
        return rows;
    }

    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                if (child.isEmpty()) continue;
                if (text.length() > 0) text.append(" / ");
                text.append(child);
            }
        }
        return text.toString();
    }

    /** A GoogleMap whose markers are mocks, at zoom 15; BitmapDescriptorFactory must be stubbed. */
    static GoogleMap mockMap() {
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), 15, 0, 0));
        when(map.addMarker(any())).thenAnswer(invocation -> mock(Marker.class));
        return map;
    }
}
