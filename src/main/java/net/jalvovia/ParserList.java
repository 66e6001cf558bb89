/*
 * Base for list parsers. A subclass fills parsers in its own parse and then calls sortAndCheck.
 * The base parse throws a NullPointerException, so it has to be overridden.
 */
package net.jalvovia;

import com.sy.tool.ParserBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParserList {

    public ArrayList<ParserBase> parsers = new ArrayList<ParserBase>();

    public void sortAndCheck() {
        Comparator<ParserBase> byName = new Comparator<ParserBase>() {
            @Override
            public int compare(ParserBase first, ParserBase second) {
                // Case-sensitive lexicographic order on baseName.
                return first.baseName.compareTo(second.baseName);
            }
        };

        Collections.sort(parsers, byName);

        for (ParserBase item : parsers) {
            item.CheckNull();
        }
    }

    public void parse(String data, int version) {
        throw null;
    }
}
