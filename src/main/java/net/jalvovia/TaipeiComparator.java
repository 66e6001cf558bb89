/*
 * Orders ParserTaipei items by baseName with String.compareTo, which is case-sensitive and
 * compares UTF-16 code units, so "10" sorts before "9".
 */
package net.jalvovia;

import com.sy.tool.ParserTaipei;

import java.util.Comparator;

/**
 * Orders the Taipei items by name, as ParserList.sortAndCheck does for the other sources.
 */
public class TaipeiComparator implements Comparator<ParserTaipei.ItemTaipei> {
    public ParserTaipei parser = null;

    public TaipeiComparator(ParserTaipei parser) {
        this.parser = parser;
    }

    @Override
    public int compare(ParserTaipei.ItemTaipei first, ParserTaipei.ItemTaipei second) {
        return first.baseName.compareTo(second.baseName);
    }
}
