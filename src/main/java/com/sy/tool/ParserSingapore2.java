/*
 * Pulls each camera's SchemaData block out of a KML text and wraps the blocks as item elements in
 * one list document. That XML is converted to JSON with org.json, and each block's SimpleData
 * name/content pairs fill an ItemSingapore2 with parser id 31. Each camera is added to the
 * inherited parsers list before its fields are filled, so a JSONException part way through leaves
 * a partly filled camera in the list. sortAndCheck runs once, even after such an exception, and
 * oldVersion rebuilds a single item from stored JSON.
 */
package com.sy.tool;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import net.jalvovia.ParserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ParserSingapore2 extends ParserList {

    @Override
    public void parse(String dnRes, int version) {
        
        String str = dnRes;
        String xml = null;
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<list>");
        // Splitting on the opening tag puts the text before the first block at index 0, so the
        // loop starts at 1. Each later piece is cut at its closing tag to get that block.
        for (int i=1; i<str.split("<SchemaData schemaUrl=\"#kml_schema_ft_PUB_CCTV_PUBLIC\">").length; i++) {
            String seg = str.split("<SchemaData schemaUrl=\"#kml_schema_ft_PUB_CCTV_PUBLIC\">")[i].split("</SchemaData>")[0];
            sb.append("<item>");
            sb.append(seg);
            sb.append("</item>");
        }
        sb.append("</list>");
        xml = sb.toString();
        
        JSONObject json = null;
        try {
            // org.json only turns repeated tags into arrays, so a single camera's "item" object is
            // wrapped in one. With none "list" is empty, so getJSONObject throws and the catch
            // leaves no items.
            json = XML.toJSONObject(xml);
            json = json.getJSONObject("list");
            Object item = json.get("item");
            JSONArray jArry = item instanceof JSONArray ? (JSONArray) item : new JSONArray().put(item);
            ItemSingapore2 camera = null;
            
            for (int i=0; i<jArry.length(); i++) {
                JSONObject obj = jArry.getJSONObject(i);
                // SimpleData must be an array here, which org.json produces only when a block has
                // two or more SimpleData elements.
                JSONArray simpleData = obj.getJSONArray("SimpleData");
                
                camera = new ItemSingapore2();
                // The id is set on the field directly because the other fields arrive one by one
                // rather than through assign.
                camera.Parser = 31;
                parsers.add(camera);
                
                for (int j=0; j<simpleData.length(); j++) {
                    JSONObject sub = simpleData.getJSONObject(j);
                    String name = sub.getString("name");
                    String content = sub.getString("content");
                    Log.v("TTTTT", name + " " + content);

                    // Fields are matched by name, so their order inside a block does not matter,
                    // and names not listed are ignored.
                    if (name.equals("CCTVID") || name.equals("CATCHMENT")) {
                        // not used
                    } else if (name.equals("REF_NAME")) {
                        camera.baseName = content;
                    } else if (name.equals("HYPERLINK")) {
                        camera.setSrc(content, version);
                    } else if (name.equals("GPS_LAT")) {
                        // GPS_LAT and GPS_LONG arrive as decimal text and are parsed into the
                        // coordinates.
                        camera.baseLat = Double.parseDouble(content);
                    } else if (name.equals("GPS_LONG")) {
                        camera.baseLng = Double.parseDouble(content);
                    }
                }
                
            }
        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
        }

        sortAndCheck();
    }
    
    public class ItemSingapore2 extends ParserBase {
        
        @Keep
        public class Params {
            public int Parser;
            public String mm;
            public String REF_NAME;
            public double latitude;
            public double longitude;
        }
        
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.REF_NAME;
            baseLat = params.latitude;
            baseLng = params.longitude;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
