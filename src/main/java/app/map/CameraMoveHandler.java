/*
 * Whenever camera movement starts, for any reason, hides traffic while location is enabled;
 * CameraIdleHandler turns it back on when the camera goes idle.
 */
package app.map;

//地圖相機管家(不精確)
// 在使用者開始控制(move)地圖時更新狀態到map

import com.google.android.gms.maps.GoogleMap;

public class CameraMoveHandler implements GoogleMap.OnCameraMoveStartedListener {
    public CameraMoveHandler(MapFragment owner) {
        this.owner = owner;
    }

    public final MapFragment owner;

    @Override
    public void onCameraMoveStarted(int reason) {
        if (MapSettings.instance.locationEnabled) {
            owner.map.setTrafficEnabled(false);
        }
    }

}
