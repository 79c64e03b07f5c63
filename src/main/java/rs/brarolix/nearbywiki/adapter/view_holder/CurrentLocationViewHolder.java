/*
 * Holder for the current-location row: on bind it checks that the item is a CurrentLocation, shows
 * its country and location name, and registers itself for taps and long presses on the container,
 * though both handlers do nothing.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import android.view.View;
import android.widget.TextView;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.adapter.UniversalAdapter;
import rs.brarolix.nearbywiki.model.CurrentLocation;
import rs.brarolix.nearbywiki.model.RecyclerItem;

public class CurrentLocationViewHolder extends BasicHolder {

    private TextView tvCountry;
    private TextView tvCity;
    private View contentHolder;

    /**
     * Item of the latest bind; it is kept across binds and read nowhere else here.
     */
    private CurrentLocation currentLocation;

    public CurrentLocationViewHolder(View view, UniversalAdapter.Callback callback) {
        super(view, callback);
        tvCountry = view.findViewById(R.id.idCountry);
        tvCity = view.findViewById(R.id.idCity);
        contentHolder = view.findViewById(R.id.idContainer);
    }

    @Override
    public void generateCell(RecyclerItem recyclerItem) {
        // A non-matching item leaves the views showing whatever was bound before.
        if (!(recyclerItem instanceof CurrentLocation)) return;

        currentLocation = (CurrentLocation) recyclerItem;

        tvCountry.setText(currentLocation.getCountry());
        tvCity.setText(currentLocation.getLocationName());

        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
