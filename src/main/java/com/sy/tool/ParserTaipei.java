/*
 * Holds only the item type for this source, with no parse of its own. ItemTaipei rebuilds a camera
 * from stored JSON in oldVersion, using Y as latitude, X as longitude and mm through getMM as its
 * source, and it gives CheckNull an empty body.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ParserTaipei {
    /**
     * Starts as null, and nothing in this class fills it.
     */
    public ArrayList<ItemTaipei> items = null;
    
    public static class ItemTaipei extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String mm;
            public String Name;
            public double Y;
            public double X;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.Name;
            baseLat = params.Y;
            baseLng = params.X;
            setSrc(getMM(params.mm), version);

            return this;
        }

        // Skips the null check of the base class.
        @Override
        public void CheckNull() {
        }
    }
}
