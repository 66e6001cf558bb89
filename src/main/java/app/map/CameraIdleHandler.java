package app.map;

import app.splash.ui.MapHost;

import com.google.android.gms.maps.model.CameraPosition;

//相機輕閒者(什麼事都沒做了)實作
// 紀錄相機位置
// 刷新群集顯示物件狀態
public class CameraIdleHandler implements c.c.b.b.h.b_2.b_3 {

    public CameraIdleHandler(MapFragment owner) {
        this.owner = owner;
    }

    public final MapFragment owner;

    @Override
    public void a() {
        if (MapSettings.instance.locationEnabled) {
            owner.map.b(true);
        }
        CameraPosition cameraPosition = owner.map.b();

        // Skips saving when both values floor to 0, that is each lies in [0, 1); -0.2 floors to -1
        // and is kept.
        if (Math.floor(cameraPosition.e.e) == 0 && Math.floor(cameraPosition.e.f) == 0) return;

        //紀錄相機資訊(現在相機位置)
        MapSettings.instance.latitude = cameraPosition.e.e;
        MapSettings.instance.longitude = cameraPosition.e.f;
        MapSettings.instance.zoom = cameraPosition.f;
        // Settings are written before the callback, so the listener and saved state agree.
        if (owner.listener != null) {
            ((MapHost.CameraCallback) owner.listener).onCameraChanged(
                    MapSettings.instance.latitude,
                    MapSettings.instance.longitude,
                    MapSettings.instance.zoom
            );
        }
        owner.clusterManager.b();
    }
}
