/*
 * Holds one camera's player number, name, position and source, and is the base that every source
 * item extends. assign fills the fields through setSrc. setSrc, getSrc and getCCTV are the points
 * a subclass can override to store or resolve the source, and getJson writes the public fields out
 * with Gson.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;

/**
 * One camera of a source: its player type (Parser), name, position and stream source. Saved as
 * JSON in the params column of info, and read back from it with Gson.
 */
@Keep
public class ParserBase {

    public int Parser;
    public String baseName;
    public double baseLat;
    public double baseLng;
    public String baseSrc;

    /** Receives the stream address that getCCTV resolved. */
    public interface CctvCallback {
        void onResult(boolean isError, String src);
    }

    public void assign(int parser, String name, double lat, double lng, String src, int version) {
        Parser = parser;
        baseName = name;
        baseLat = lat;
        baseLng = lng;
        setSrc(src, version);
    }

    public void setSrc(String src, int version) {
        // The version is unused here, and the source is stored as given.
        baseSrc = src;
    }

    public String getSrc(int version) {
        return baseSrc;
    }

    /** Source of a row saved by an older version, from its stored mm value. */
    public String getMM(String mm) {
        return AppUtils.remapCharset(mm);
    }

    /** Empty text in place of a missing name or source. */
    public void CheckNull() {
        // Only the strings need this step, because doubles default to 0.
        if (baseName == null)
            baseName = "";
        if (baseSrc == null)
            baseSrc = "";
    }

    public String getJson() {
        // toJson uses the runtime class, so a subclass's extra fields such as ItemFreeway.cctvid
        // are written as well.
        return new Gson().toJson(this);
    }

    /** The source is already the stream address; items whose page must be read override this. */
    public void getCCTV(String url, CctvCallback callback) {
        if (callback != null)
            callback.onResult(false, url);
    }
}
