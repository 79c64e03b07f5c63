/*
 * Holder for ad rows: it accepts only an AdItem and writes nothing into the view, and its tap and
 * long-press handlers do nothing. Returning false leaves the long press unconsumed.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import android.view.View;

import rs.brarolix.nearbywiki.adapter.UniversalAdapter;
import rs.brarolix.nearbywiki.model.AdItem;
import rs.brarolix.nearbywiki.model.RecyclerItem;

public class AdViewHolder extends BasicHolder {

    public AdViewHolder(final View view, UniversalAdapter.Callback callback) {
        super(view, callback);
    }

    @Override
    public void generateCell(RecyclerItem recyclerItem) {
        if (!(recyclerItem instanceof AdItem)) return;
    }

    @Override
    public void onClick(View view) {
        //empty
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
