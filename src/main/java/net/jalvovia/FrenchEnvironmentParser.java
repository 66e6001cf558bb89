/*
 * Scrapes marker calls out of a map page's script into ParserBase items tagged with parser number
 * 160, then runs sortAndCheck.
 */
package net.jalvovia;

import app.common.util.AppUtils;

import com.sy.tool.ParserBase;

/**
 * Reads the map page: each webcam is a marker script call,
 * L.marker([45.89, 6.12]).bindPopup("<a href='PAGE'>NAME</a>"), whose page is opened as it is.
 * Part 0 of the split, before the first marker, is skipped.
 */
public class FrenchEnvironmentParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        // The regex escapes '.', '(' and '[' so that they match literally.
        String[] markers = data.split("L\\.marker\\(\\[");

        for (int i = 1; i < markers.length; i++) {
            // The text up to the first ']' is the coordinate pair, so "45.89, 6.12" gives latitude
            // 45.89 and longitude 6.12 after trim.
            String[] location = markers[i].substring(0, markers[i].indexOf("]")).split(",");
            String page = AppUtils.substringBetween(markers[i], "href='", "'");
            String name = AppUtils.substringBetween(markers[i], "'>", "</a>");
            ParserBase item = new ParserBase();
            item.assign(160, name, Double.parseDouble(location[0].trim()), Double.parseDouble(location[1].trim()), page, version);
            parsers.add(item);
        }
        sortAndCheck();
    }
}
