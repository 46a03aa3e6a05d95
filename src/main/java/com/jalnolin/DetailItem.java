/*
 * A plain mutable holder for one label key and its value; both are null until set.
 */
package com.jalnolin;

/**
 * One label/value row of a details list. The label is a key such as "lblBranch" that the adapter
 * shows as the string resource of that name.
 */
public class DetailItem {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The value is shown as given, with no resource lookup.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
