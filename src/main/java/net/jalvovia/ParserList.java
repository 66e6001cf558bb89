package net.jalvovia;

import com.sy.tool.ParserBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParserList {

    public ArrayList<ParserBase> parsers = new ArrayList<ParserBase>();

    public void sortAndCheck() {
        Comparator com = new Comparator() {
            @Override
            public int compare(Object first,Object second) {
                ParserBase firstValue = (ParserBase)first;
                ParserBase secondValue = (ParserBase)second;
                return firstValue.baseName.compareTo(secondValue.baseName);
            }
        };

        Collections.sort(parsers, com);

        for (ParserBase item : parsers) {
            item.CheckNull();
        }
    }

    public void parse(String data, int sourceId) {
        throw null;
    }
}
