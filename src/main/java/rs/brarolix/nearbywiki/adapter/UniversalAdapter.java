/*
 * Feeds a RecyclerView from one list of mixed RecyclerItem rows and picks a view holder for each
 * row from the item's RecyclerType. getItemViewType turns each item's type into its enum ordinal.
 * onCreateViewHolder turns that ordinal back into the type and inflates the matching layout.
 * onBindViewHolder then hands the item to the holder's generateCell. The list is kept by
 * reference, so refilling it and setting a new adapter is how callers show new rows.
 */
package rs.brarolix.nearbywiki.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.adapter.view_holder.AdViewHolder;
import rs.brarolix.nearbywiki.adapter.view_holder.BasicHolder;
import rs.brarolix.nearbywiki.adapter.view_holder.CurrentLocationViewHolder;
import rs.brarolix.nearbywiki.adapter.view_holder.GeosearchViewHolder;
import rs.brarolix.nearbywiki.adapter.view_holder.NoDataViewHolder;
import rs.brarolix.nearbywiki.model.RecyclerItem;
import rs.brarolix.nearbywiki.model.RecyclerType;

public class UniversalAdapter extends RecyclerView.Adapter<BasicHolder> {

    private List<? extends RecyclerItem> list;
    /**
     * Optional listener that only GEOSEARCH rows receive; the other holders are built with null or
     * with no callback at all.
     */
    private Callback callback;

    public UniversalAdapter(List<? extends RecyclerItem> list) {
        this(list, null);
    }

    public UniversalAdapter(List<? extends RecyclerItem> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public BasicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: both sides use ordinal(), so enum order only has to match
        // itself, not any stored value.
        RecyclerType recyclerType = RecyclerType.values()[viewType];
        switch (recyclerType) {
            case CURRENT_LOCATION:
                View currentLocationCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_location, parent, false);
                return new CurrentLocationViewHolder(currentLocationCell, null);
            case GEOSEARCH:
                View geosearchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_geosearch, parent, false);
                return new GeosearchViewHolder(geosearchView, this.callback);
            case AD:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
                return new AdViewHolder(adView, null);
            // Any type without its own case gets the no-data layout and holder.
            default:
                View noDataView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false);
                return new NoDataViewHolder(noDataView);
        }
    }

    @Override
    public void onBindViewHolder(BasicHolder holder, int position) {
        holder.generateCell(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType().ordinal();
    }

    /**
     * Used raw by the holders and the adapter, so T is never checked; receivers such as
     * ListFragment test the item's class themselves.
     */
    public interface Callback <T extends RecyclerItem> {

        void onItemClick(T object);

        void onItemLongClick(T object);

    }

}
