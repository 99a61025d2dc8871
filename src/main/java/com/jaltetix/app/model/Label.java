/*
 * Holds an icon string and a text string for the label that Event carries, both bound by their
 * field names.
 */
package com.jaltetix.app.model;

public final class Label {

    private String icon;

    private String text;


    public Label() {
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

}
