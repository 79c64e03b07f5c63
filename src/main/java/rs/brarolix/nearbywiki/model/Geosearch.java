/*
 * Gson fills the private fields by their JSON names, so renaming a field stops it from being read.
 * One object serves both as a list row and as a map cluster item.
 */
package rs.brarolix.nearbywiki.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One article of the geosearch API's answer, read by Gson; dist is in metres.
 */
public class Geosearch implements RecyclerItem, ClusterItem {

    private Integer pageid;
    private String title;
    private double lat;
    private double lon;
    private double dist;
    /**
     * Null after parsing unless the JSON has a photoUrl key; setPhotoUrl fills it afterwards.
     */
    private String photoUrl;

    public Integer getPageid() {
        return pageid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public double getDist() {
        return dist;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from lat and lon on each call.
        return new LatLng(lat, lon);
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public RecyclerType getType() {
        return RecyclerType.GEOSEARCH;
    }
}
