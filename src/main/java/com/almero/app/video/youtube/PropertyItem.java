package com.almero.app.video.youtube;

/**
 * One line of the properties dialog: a label and its value.
 */
public class PropertyItem {
    private final String label;
    private final String value;

    public PropertyItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
