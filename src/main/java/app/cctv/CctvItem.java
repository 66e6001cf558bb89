/*
 * Builds one camera from a queried row map: "parser" and "ver" are parsed as integers, so a
 * missing or non-numeric entry makes the constructor throw NumberFormatException, while "params"
 * and "name" are copied as stored and may be null.
 */
package app.cctv;

import java.util.HashMap;

/**
 * One stored camera row of the info table, as AppUtils.handleRequest reads it.
 */
public class CctvItem {

    /** the parser number, which selects how the camera is played */
    public int type;

    /** the stored params: the parser item as JSON, or an older stored form */
    public String data;

    public String name;

    /** the app version that stored the row */
    public int versionCode;

    public CctvItem(HashMap<String, String> row) {
        type = Integer.parseInt(row.get("parser"));
        data = row.get("params");
        name = row.get("name");
        versionCode = Integer.parseInt(row.get("ver"));
    }
}
