/*
 * Common base for every row holder: it keeps the adapter's callback and makes each subclass fill
 * its cell through generateCell and handle its own taps and long presses.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import rs.brarolix.nearbywiki.adapter.UniversalAdapter;

public abstract class BasicHolder extends RecyclerView.ViewHolder implements CellGenerator, View.OnClickListener, View.OnLongClickListener {

    protected UniversalAdapter.Callback callback;

    public BasicHolder(View itemView, UniversalAdapter.Callback callback) {
        super(itemView);
        this.callback = callback;
    }

}
