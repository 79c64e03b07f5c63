/*
 * A list row of the AD type that carries no data.
 */
package rs.brarolix.nearbywiki.model;

public class AdItem implements RecyclerItem {

    @Override
    public RecyclerType getType() {
        return RecyclerType.AD;
    }
}
