/*
 * Builds Google Maps marker descriptors and UI drawables from bundled images and colours. Both
 * marker builders draw the base marker image onto a bitmap of its intrinsic size. They then tint
 * the star_on image with SRC_IN, shrink it to half size, paint it into the bottom-right corner and
 * store the result as a BitmapDescriptor in a public field. Coloured markers and star lists load
 * images through the context field, which must be set first; the gradient builders need no
 * resources. The star and gradient builders return StateListDrawables that pick an image from the
 * pressed or checked state of the view that uses them.
 */
package app.marker.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.sy.twcctv.R;

import java.util.HashMap;

/**
 * generates custom drawables such as marker icons, star state lists and rounded gradients
 */
public class MarkerIconFactory{

    public static MarkerIconFactory instance;

    /**
     * Source of resources for every getDrawable call here; while it is null, coloured marker
     * builds and createStarStateList throw NullPointerException.
     */
    public Context context = null;

    /** marker icon */
    public BitmapDescriptor defaultMarker = null;

    /** selected marker icon */
    public BitmapDescriptor selectedMarker = null;

    /** highlighted marker icon */
    public BitmapDescriptor highlightMarker = null;

    /**
     * Set only by createWraMarker(false), from the marker_wra image as it is.
     */
    public BitmapDescriptor wraMarker = null;

    /**
     * Set only by createWraMarker(true); each call replaces it, so it holds the composite for the
     * latest star colour.
     */
    public BitmapDescriptor wraMarkerColored = null;

    public BitmapDescriptor nsaMarker = null;

    public BitmapDescriptor nsaMarkerColored = null;

    /** cached states */
    public HashMap<Integer, StateListDrawable> iconCache = new HashMap<>();

    /**
     * With colored true, the tinted star is composed onto marker_nsa into nsaMarkerColored; with
     * false, the plain image goes into nsaMarker and starColor is ignored.
     */
    public final void createNsaMarker(boolean colored, int starColor){

        if(colored){
            Drawable baseDrawable = context.getResources().getDrawable(R.mipmap.marker_nsa);

            Drawable starOn = context.getResources().getDrawable(R.mipmap.star_on);

            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            baseDrawable.setBounds(0, 0, baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight());
            baseDrawable.draw(canvas);

            // SRC_IN keeps the star's alpha outline and fills it with starColor, whatever colours
            // the image itself has.
            starOn.setColorFilter(starColor, PorterDuff.Mode.SRC_IN);
            // Integer halving scales the star down, so a 41x41 star is drawn at 20x20.
            starOn.setBounds(0, 0, starOn.getIntrinsicWidth()/2, starOn.getIntrinsicHeight()/2);

            // Offsetting by base size minus half the star size puts the small star flush with the
            // bottom-right corner. For example, a 60x80 base and a 40x40 star give origin (40,60),
            // so the star covers 40..60 by 60..80.
            canvas.translate(baseDrawable.getIntrinsicWidth() - starOn.getIntrinsicWidth()/2, baseDrawable.getIntrinsicHeight() - starOn.getIntrinsicHeight()/2);
            starOn.draw(canvas);

            nsaMarkerColored = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        else
            nsaMarker = BitmapDescriptorFactory.fromResource(R.mipmap.marker_nsa);
    }

    public final void createWraMarker(boolean colored, int starColor){

        if(colored){
            Drawable baseDrawable = context.getResources().getDrawable(R.mipmap.marker_wra);

            Drawable starOn = context.getResources().getDrawable(R.mipmap.star_on);

            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            baseDrawable.setBounds(0, 0, baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight());
            baseDrawable.draw(canvas);

            starOn.setColorFilter(starColor, PorterDuff.Mode.SRC_IN);
            starOn.setBounds(0, 0, starOn.getIntrinsicWidth()/2, starOn.getIntrinsicHeight()/2);

            canvas.translate(baseDrawable.getIntrinsicWidth() - starOn.getIntrinsicWidth()/2, baseDrawable.getIntrinsicHeight() - starOn.getIntrinsicHeight()/2);
            starOn.draw(canvas);

            wraMarkerColored = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        else
            wraMarker = BitmapDescriptorFactory.fromResource(R.mipmap.marker_wra);
    }

    public Drawable createStarStateList(int color){
        Drawable star_on_main = context.getResources().getDrawable(R.mipmap.star_on);
        Canvas canvas_on_main = new Canvas();
        final Bitmap bitmap_on = Bitmap.createBitmap(star_on_main.getIntrinsicWidth(), star_on_main.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas_on_main.setBitmap(bitmap_on);
        star_on_main.setBounds(0, 0, star_on_main.getIntrinsicWidth(), star_on_main.getIntrinsicHeight());
        // The filter stays on the drawable after drawing, so the same tinted object placed in the
        // state list below shows the colour; the off star gets the same colour.
        star_on_main.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star_on_main.draw(canvas_on_main);

        Drawable star_off_main = context.getResources().getDrawable(R.mipmap.star_off);
        Canvas canvas_off_main = new Canvas();
        final Bitmap bitmap_off = Bitmap.createBitmap(star_off_main.getIntrinsicWidth(), star_off_main.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas_off_main.setBitmap(bitmap_off);
        star_off_main.setBounds(0, 0, star_off_main.getIntrinsicWidth(), star_off_main.getIntrinsicHeight());
        star_off_main.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        star_off_main.draw(canvas_off_main);

        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so pressed comes first and a pressed
        // but unchecked view shows the on star.
        stateList.addState(new int[]{android.R.attr.state_pressed}, star_on_main);
        stateList.addState(new int[]{android.R.attr.state_checked}, star_on_main);
        // A negated attribute matches any state set that lacks it, so every view that is neither
        // pressed nor checked shows the off star.
        stateList.addState(new int[]{-android.R.attr.state_checked}, star_off_main);
        return stateList;
    }

    /**
     * Two-stop gradient along dir, outlined by a stroke in colorStart; the stroke width of 2 and
     * corner radius of 10 are raw pixels, not dp.
     */
    public GradientDrawable createRoundedGradient(int colorStart, int colorEnd, GradientDrawable.Orientation dir){
        GradientDrawable g = new GradientDrawable(dir, new int[]{colorStart,colorEnd});
        g.setShape(GradientDrawable.RECTANGLE);
        g.setStroke(2, colorStart);
        g.setCornerRadius(10);
        return g;
    }

    public Drawable createGradientStateList(int colorStart, int colorEnd){
        // The pressed state uses the reversed direction, so the gradient visibly flips while
        // touched.
        GradientDrawable g1 = createRoundedGradient(colorStart, colorEnd, GradientDrawable.Orientation.BOTTOM_TOP);
        GradientDrawable g2 = createRoundedGradient(colorStart, colorEnd, GradientDrawable.Orientation.TOP_BOTTOM);

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, g1);
        // The empty state set matches every state, so it must stay last or it would hide the
        // pressed entry.
        stateList.addState(new int[]{}, g2);
        return stateList;
    }


}
