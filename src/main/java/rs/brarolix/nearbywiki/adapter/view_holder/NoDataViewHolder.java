/*
 * Holder for the row that leads to settings: binding ignores the item and only wires the
 * container's listeners, and a tap opens the settings screen from the container's context.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import android.view.View;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.SettingsActivity;
import rs.brarolix.nearbywiki.model.RecyclerItem;

/**
 * Row shown when few articles came back; a tap calls SettingsActivity.start.
 */
public class NoDataViewHolder extends BasicHolder {
    
    private View contentHolder;

    public NoDataViewHolder(View view) {
        // Takes no adapter callback, because the tap is handled here.
        super(view, null);
        contentHolder = view.findViewById(R.id.idContainer);
    }

    @Override
    public void generateCell(RecyclerItem recyclerItem) {
        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.start(contentHolder.getContext());
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
