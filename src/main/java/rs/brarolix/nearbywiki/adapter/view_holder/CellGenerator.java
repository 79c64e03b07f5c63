/*
 * Contract by which the adapter pushes a row's item into its holder.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import rs.brarolix.nearbywiki.model.RecyclerItem;

public interface CellGenerator {
    void generateCell(RecyclerItem recyclerItem);
}
