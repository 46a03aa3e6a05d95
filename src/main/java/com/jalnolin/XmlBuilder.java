/*
 * Holds column names by index and each row as an index-to-value map, then writes them in one pass:
 * every row lists the columns in ascending index order, and a value a row lacks comes out as an
 * empty element. Rows must be added before their values are set.
 */
package com.jalnolin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a table as text for the bank, {@code <rows><row><COLUMN>value</COLUMN>...</row>...</rows>}, the
 * format ResultTable reads.
 */
public class XmlBuilder {
    private final TreeMap<Integer, String> columns = new TreeMap<>();
    private final List<Map<Integer, String>> rows = new ArrayList<>();

    public void setColumn(int index, String name) {
        columns.put(index, name);
    }

    public void addRow() {
        rows.add(new HashMap<>());
    }

    public void setValue(int row, int column, String value) {
        // A row not yet made by addRow throws IndexOutOfBoundsException; a value under a column
        // with no name is kept but never written.
        rows.get(row).put(column, value);
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<rows>");
        for (Map<Integer, String> row : rows) {
            xml.append("<row>");
            for (Map.Entry<Integer, String> column : columns.entrySet()) {
                String value = row.get(column.getKey());
                xml.append('<').append(column.getValue()).append('>')
                        .append(escape(value == null ? "" : value))
                        .append("</").append(column.getValue()).append('>');
            }
            xml.append("</row>");
        }
        return xml.append("</rows>").toString();
    }

    static String escape(String text) {
        // & goes first, or the &lt; just made would become &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String unescape(String text) {
        // &amp; goes last, so &amp;lt; comes back as &lt; rather than <.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
