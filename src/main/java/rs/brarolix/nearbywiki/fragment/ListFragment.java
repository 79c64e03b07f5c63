/*
 * Shows nearby Wikipedia articles as a pull-to-refresh list. Once the view exists, it gets the
 * activity-scoped GeosearchViewModel for the last known location and observes its data. Each
 * emission rebuilds the shared row list in order: an optional current-location header, the
 * articles, and a trailing no-data row when few came back. It then installs a fresh adapter over
 * that list. Pulling to refresh re-reads the radius setting and asks the view model to fetch
 * again, and tapping an article opens it in BrowserActivity.
 */
package rs.brarolix.nearbywiki.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rs.brarolix.nearbywiki.BrowserActivity;
import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.SessionHandler;
import rs.brarolix.nearbywiki.adapter.UniversalAdapter;
import rs.brarolix.nearbywiki.analitics.AnalyticsHelperKt;
import rs.brarolix.nearbywiki.home.GeosearchViewModel;
import rs.brarolix.nearbywiki.home.GeosearchViewModelFactory;
import rs.brarolix.nearbywiki.model.CurrentLocation;
import rs.brarolix.nearbywiki.model.Geosearch;
import rs.brarolix.nearbywiki.model.NoData;
import rs.brarolix.nearbywiki.model.RecyclerItem;
import rs.brarolix.nearbywiki.utils.LocationUtils;
import rs.brarolix.nearbywiki.utils.PrefsUtils;

public class ListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, UniversalAdapter.Callback {

    private RecyclerView recyclerView;
    private UniversalAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One list backs every adapter; it is cleared and refilled in place on each emission.
     */
    private List<RecyclerItem> articles = new ArrayList<>();

    private GeosearchViewModel viewModel;

    public static ListFragment newInstance() {
        return new ListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelperKt.trackScreen(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.idRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        registerForContextMenu(recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.idSwipeRefreshLayout);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.dark_wikipedia_text);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The spinner runs from view creation until the first emission reaches onArticlesFetched.
        setRefreshing(true);

        Location lastKnownLocation = SessionHandler.INSTANCE.getLastKnownLocation();
        // No fix yet (a screen restored before it): the spinner stays until the activity shows
        // the list for the first location.
        if (lastKnownLocation == null) return;
        String coordinates = LocationUtils.mergeLatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        // Search radius from preferences, 3000 when unset.
        int radius = PrefsUtils.getInt(view.getContext(), "radius", 3000);
        GeosearchViewModelFactory factory = new GeosearchViewModelFactory(radius, coordinates);
        // Scoped to the activity, so the map screen gets the same instance and data; the factory's
        // radius and coordinates only take effect if this call creates it.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(GeosearchViewModel.class);
        // Tied to the view's lifecycle, so updates stop once the view is destroyed.
        viewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<Geosearch>>() {
            @Override
            public void onChanged(List<Geosearch> geosearches) {
                onArticlesFetched(geosearches);
            }
        });
    }

    private void onArticlesFetched(List<Geosearch> geosearches) {
        articles.clear();
        articles.addAll(geosearches);

        Location lastKnownLocation = SessionHandler.INSTANCE.getLastKnownLocation();
        // When LocationUtils.getLocationName returns null, the list gets no header row.
        CurrentLocation currentLocation = LocationUtils.getLocationName(getContext(), lastKnownLocation);
        if (currentLocation != null) {
            articles.add(0, currentLocation);
        }

        // Runs after the header is inserted, so the header counts toward the threshold.
        insertNoDataIfNeeded();
        setRefreshing(false);
        // Replaces the adapter rather than notifying the old one, so every row is created and
        // bound again.
        setAdapter();
    }

    private void setAdapter() {
        if (recyclerView == null) return;
        setRefreshing(false);
        adapter = new UniversalAdapter(articles, this);
        recyclerView.setAdapter(adapter);
    }

    // if to little articles show no pressure screen to customize config and get more articles
    private void insertNoDataIfNeeded() {
        // Example: 3 articles plus the header make 4 rows, so the no-data row is appended; 4
        // articles plus the header make 5 rows, so it is not.
        if (articles.size() <= 4) {
            articles.add(new NoData());
        }
    }

    /**
     * Does nothing until the swipe layout has been looked up.
     */
    private void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (swipeRefreshLayout.isRefreshing()) {
            setRefreshing(false);
        }
    }

    // on pull to refresh swipe
    @Override
    public void onRefresh() {
        setRefreshing(true);
        if (getContext() != null) {
            // Only the radius is updated here, so a value changed in settings applies to this
            // fetch.
            viewModel.setRadius(PrefsUtils.getInt(getContext(), "radius", 3000));
        }
        viewModel.fetchWikiArticles();
    }

    @Override
    public void onItemClick(RecyclerItem object) {
        // Only article rows open the browser; header and no-data rows are ignored.
        if (object instanceof Geosearch) {
            Geosearch geosearch = (Geosearch) object;
            BrowserActivity.start(getActivity(), geosearch);
        }
    }

    @Override
    public void onItemLongClick(RecyclerItem object) {

    }

}
