/*
 * A list row of the NO_DATA type that carries no data.
 */
package rs.brarolix.nearbywiki.model;

public class NoData implements RecyclerItem {

    @Override
    public RecyclerType getType() {
        return RecyclerType.NO_DATA;
    }
}
