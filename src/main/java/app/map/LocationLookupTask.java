/*
 * Finds a last known device location and centers the map on it at zoom 15; failing that, it
 * centers on the saved MapSettings position or a default. A found location is discarded when
 * markers are hidden, so the fallback is used instead. Every camera update is posted to the main
 * thread through MapFragment.postOnMainThread.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位尋找任務
 */
public class LocationLookupTask implements Runnable {
    public LocationLookupTask(MapFragment owner) {
        this.owner = owner;
    }

    public final MapFragment owner;

    @Override
    public void run() {
        LocationManager manager = (LocationManager) this.owner.getActivity().getSystemService(Context.LOCATION_SERVICE);
        //判断gps是否打开
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location location = null;
        // Each try asks the network provider first, which needs either location permission, then
        // GPS, which needs fine and coarse. The sleep also runs after the last failed try.
        for (int i = 0; i < 3; i++) {
            if (network && (owner.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || owner.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) break;
            }
            if (gps && owner.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && owner.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) break;
            }
            // An interrupt is only logged and the loop continues, so a lookup that finds nothing
            // still makes three tries of one second each, about 3 seconds in all.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!MapSettings.instance.markersVisible) {
            //兴趣点不可见的话无视掉定位
            location = null;
        }

        // The coordinates are copied into final locals so the posted Runnable can use them.
        if (location != null) {
            //获取纬度
            final double latitude = location.getLatitude();
            //获取经度
            final double longitude = location.getLongitude();
            MapFragment.postOnMainThread(
                    owner,
                    new Runnable() {
                        @Override
                        public void run() {
                            owner.updateCamera(latitude, longitude, 15f, false);
                        }
                    }
            );
        }
        //定位失败
        else {
            MapFragment.postOnMainThread(
                    owner,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to the position CameraIdleHandler last saved in
                            // MapSettings; -1 in either coordinate counts as no saved position.
                            double lat = MapSettings.instance.latitude;
                            double lng = MapSettings.instance.longitude;
                            //沒有記錄的位置時使用預設座標
                            if (lat == -1 || lng == -1) {
                                lat = 25.047049;
                                lng = 121.517322;
                            }
                            owner.updateCamera(
                                    lat,
                                    lng, 15f,
                                    false
                            );
                        }
                    }
            );
        }
    }
}
