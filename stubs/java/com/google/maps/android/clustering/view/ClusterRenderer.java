// Stand-in for com.google.maps.android.clustering.view.ClusterRenderer (android-maps-utils); not the real library.
// onMarkerClick / onInfoWindowClick are the stand-in's own route for taps (the library uses a marker manager).
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    void onClustersChanged(Set<? extends Cluster<T>> clusters);
    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);
    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);
    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);
    boolean onMarkerClick(Marker marker);
    void onInfoWindowClick(Marker marker);
}
