// Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils); not the real library.
// Groups items greedily: each item not yet taken gathers the others within 100dp of it at the current
// zoom (Web Mercator). Clustering runs synchronously on the calling (main) thread.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(new LinkedHashSet<Cluster<T>>());
        this.renderer = renderer;
        renderer.setOnClusterClickListener(clusterClickListener);
        renderer.setOnClusterItemClickListener(itemClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(itemInfoWindowClickListener);
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    public boolean addItem(T item) { return items.add(item); }

    public void clearItems() { items.clear(); }

    /** Regroups the items for the current zoom and hands the groups to the renderer. */
    public void cluster() {
        double zoom = map.getCameraPosition().zoom;
        double span = MAX_DISTANCE_DP / (256 * Math.pow(2, zoom));
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            double[] c = world(first.getPosition());
            StaticCluster<T> cluster = new StaticCluster<>(first.getPosition());
            cluster.items.add(first);
            for (int i = left.size() - 1; i >= 0; i--) {
                double[] p = world(left.get(i).getPosition());
                // Every remaining item in the square around first is taken. The library's default
                // algorithm instead moves an item to a later cluster whose centre is nearer.
                if (Math.abs(p[0] - c[0]) <= span && Math.abs(p[1] - c[1]) <= span) cluster.items.add(left.remove(i));
            }
            clusters.add(cluster);
        }
        renderer.onClustersChanged(clusters);
    }

    private static double[] world(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    @Override
    public void onCameraIdle() { cluster(); }

    @Override
    public boolean onMarkerClick(Marker marker) { return renderer.onMarkerClick(marker); }

    @Override
    public void onInfoWindowClick(Marker marker) { renderer.onInfoWindowClick(marker); }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final LatLng center;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng center) { this.center = center; }

        @Override public LatLng getPosition() { return center; }
        @Override public Collection<T> getItems() { return items; }
        @Override public int getSize() { return items.size(); }
    }
}
