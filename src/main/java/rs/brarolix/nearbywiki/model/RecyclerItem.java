/*
 * Each list row reports its RecyclerType, so one adapter can hold rows of mixed types.
 */
package rs.brarolix.nearbywiki.model;

public interface RecyclerItem {
    RecyclerType getType();
}
