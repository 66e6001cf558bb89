// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK for Android); not the real library,
// no tiles are drawn. It keeps the camera and the markers, shows each marker as an image view at its
// projected point on the map view (its title as content description), shows one info window, the view
// its adapter builds (none without an adapter), and calls the listeners the app registers: a marker tap
// goes to the marker click listener and, when that returns false, the map centres on the marker and
// opens its info window as the SDK does.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean idlePending, trafficEnabled, myLocationEnabled;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        int width = view.getWidth(), height = view.getHeight();
        if (width == 0 || height == 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
            height = view.getResources().getDisplayMetrics().heightPixels;
        }
        return new Projection(target, zoom, width, height, view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.target, update.zoom, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * This jumps straight to the target, where the SDK animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(LatLng newTarget, float newZoom, int reason) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        target = newTarget;
        zoom = Math.max(2, Math.min(21, newZoom));
        render();
        postIdle();
    }

    private void postIdle() {
        if (idlePending) return;
        idlePending = true;
        handler.post(() -> {
            idlePending = false;
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        ImageView image = new ImageView(view.getContext());
        image.setOnClickListener(v -> onMarkerTapped(marker));
        markers.put(marker, image);
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markerChanged(marker);
        return marker;
    }

    public void clear() {
        for (ImageView image : markers.values()) view.removeView(image);
        markers.clear();
        showInfoWindow(null);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /**
     * This only stores the flag: no traffic layer is drawn, unlike the SDK.
     */
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    /** Like the SDK, throws SecurityException without a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context c = view.getContext();
        if (enabled && c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // This only stores the flag: no location dot or my-location button appears, unlike the
        // SDK.
        myLocationEnabled = enabled;
    }

    private void onMarkerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        if (marker.isRemoved()) return;
        setCamera(marker.getPosition(), zoom, OnCameraMoveStartedListener.REASON_API_ANIMATION);
        marker.showInfoWindow();
    }

    /** Stand-in only: a marker's icon changed or it was removed. */
    public void markerChanged(Marker marker) {
        ImageView image = markers.get(marker);
        if (image == null) return;
        if (marker.isRemoved()) {
            view.removeView(image);
            markers.remove(marker);
            if (infoWindowMarker == marker) showInfoWindow(null);
            return;
        }
        Drawable icon = (marker.getIcon() != null ? marker.getIcon()
                : com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()).toDrawable(view.getContext());
        image.setImageDrawable(icon);
        image.setContentDescription(marker.getTitle());
        place(image, marker.getPosition(), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    /** Stand-in only: the marker whose info window is open, or null. */
    public Marker infoWindowMarker() { return infoWindowMarker; }

    /** Stand-in only: opens the info window of marker (null closes it). */
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
        if (marker == null) return;
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // The contents view is shown bare here, where the SDK places what getInfoContents
            // returns inside its default window frame.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) return;
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        infoWindow = window;
        infoWindowMarker = marker;
        // The adapter's view is added live, so it updates and its child views take taps. The SDK
        // draws an info window as a snapshot image, which ignores later changes and clicks on its
        // children.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    void render() {
        for (Marker marker : new ArrayList<>(markers.keySet())) markerChanged(marker);
        if (infoWindow != null) {
            infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            ImageView image = markers.get(infoWindowMarker);
            int above = image == null || image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicHeight();
            place(infoWindow, infoWindowMarker.getPosition(), infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight() + above);
        }
    }

    private void place(View v, LatLng position, int width, int height) {
        Point p = getProjection().toScreenLocation(position);
        v.setTranslationX(p.x - width / 2f);
        v.setTranslationY(p.y - height);
    }
}
