/*
 * When the camera stops, turns traffic on if location is enabled, saves the target and zoom into
 * MapSettings, reports them to the fragment's listener and reclusters markers. CameraMoveHandler
 * turns traffic off again when movement starts.
 */
package app.map;

import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.CameraPosition;

//相機輕閒者(什麼事都沒做了)實作
// 紀錄相機位置
// 刷新群集顯示物件狀態
public class CameraIdleHandler implements GoogleMap.OnCameraIdleListener {

    public CameraIdleHandler(MapFragment owner) {
        this.owner = owner;
    }

    public final MapFragment owner;

    @Override
    public void onCameraIdle() {
        if (MapSettings.instance.locationEnabled) {
            owner.map.setTrafficEnabled(true);
        }
        CameraPosition cameraPosition = owner.map.getCameraPosition();

        // A target whose latitude and longitude both floor to 0, i.e. both lie in [0, 1), is not
        // saved, reported or reclustered. For example, (0.4, 0.7) returns here but (-0.4, 0.7)
        // does not.
        if (Math.floor(cameraPosition.target.latitude) == 0 && Math.floor(cameraPosition.target.longitude) == 0) return;

        //紀錄相機資訊(現在相機位置)
        MapSettings.instance.latitude = cameraPosition.target.latitude;
        MapSettings.instance.longitude = cameraPosition.target.longitude;
        MapSettings.instance.zoom = cameraPosition.zoom;
        if (owner.listener != null) {
            ((CameraCallback) owner.listener).onCameraChanged(
                    MapSettings.instance.latitude,
                    MapSettings.instance.longitude,
                    MapSettings.instance.zoom
            );
        }
        owner.clusterManager.cluster();
    }
}
