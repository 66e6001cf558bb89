/*
 * Compares freeway items by baseName with String.compareTo, which is case-sensitive and compares
 * UTF-16 code units, so mile text "10" sorts before "9".
 */
package net.jalvovia;

import com.sy.tool.ParserFreeway;

import java.util.Comparator;

/**
 * Orders the freeway items by name, that is by road, then direction, then mile as text.
 */
public class FreewayComparator implements Comparator<ParserFreeway.ItemFreeway> {
    public ParserFreeway parser = null;

    public FreewayComparator(ParserFreeway parser) {
        this.parser = parser;
    }

    @Override
    public int compare(ParserFreeway.ItemFreeway first, ParserFreeway.ItemFreeway second) {
        return first.baseName.compareTo(second.baseName);
    }
}
