/*
 * parse finds row elements with a regex and stores each row's child elements as a map from name to
 * unescaped value. setColumn maps numeric indexes to those names so getValue can read a cell by
 * row and column index. Rows accumulate across parse calls until clear, which also drops the
 * column names.
 */
package com.jalnolin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table the bank sends as text, {@code <rows><row><COLUMN>value</COLUMN>...</row>...</rows>} (the format
 * XmlBuilder writes). Columns are named with setColumn and read by their index.
 */
public class ResultTable {
    private static final Pattern ROW = Pattern.compile("<row>(.*?)</row>", Pattern.DOTALL);
    /**
     * The backreference \1 makes the closing tag match the opening name, and lazy matching stops
     * at the first such closing tag.
     */
    private static final Pattern CELL = Pattern.compile("<([A-Za-z_][\\w.-]*)>(.*?)</\\1>", Pattern.DOTALL);

    private final Map<Integer, String> columns = new HashMap<>();
    private final List<Map<String, String>> rows = new ArrayList<>();

    public void setColumn(int index, String name) {
        columns.put(index, name);
    }

    public void parse(String text) {
        Matcher row = ROW.matcher(text);
        while (row.find()) {
            Map<String, String> values = new HashMap<>();
            Matcher cell = CELL.matcher(row.group(1));
            while (cell.find()) {
                values.put(cell.group(1), XmlBuilder.unescape(cell.group(2)));
            }
            rows.add(values);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** The value in the row under the column named for the index, or null when the row has none. */
    public String getValue(int row, int column) {
        // An index with no setColumn name looks up the key null, which no parsed row holds, so it
        // returns null. A row index out of range throws IndexOutOfBoundsException.
        return rows.get(row).get(columns.get(column));
    }

    public void clear() {
        columns.clear();
        rows.clear();
    }
}
