// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK for Android); not the real library.
// Holds a bitmap, a resource id or a default-marker hue until the map shows it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class BitmapDescriptor {
    final android.graphics.Bitmap bitmap;
    final int resourceId;
    final float hue;

    BitmapDescriptor(android.graphics.Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Stand-in only: the image the map view shows for this descriptor. */
    public Drawable toDrawable(Context context) {
        if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
        if (resourceId != 0) return context.getResources().getDrawable(resourceId);
        // A default marker is drawn as a 24dp dot in the hue's colour, where the SDK draws its pin
        // shape.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        dot.setStroke(2, Color.BLACK);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
