// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK for Android); not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Only three of the SDK's hue constants exist here; their values match the SDK's.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_YELLOW = 60f;
    public static final float HUE_AZURE = 210f;

    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(null, resourceId, -1); }
    public static BitmapDescriptor fromBitmap(Bitmap image) { return new BitmapDescriptor(image, 0, -1); }
    public static BitmapDescriptor defaultMarker() { return defaultMarker(HUE_RED); }
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(null, 0, hue); }
}
