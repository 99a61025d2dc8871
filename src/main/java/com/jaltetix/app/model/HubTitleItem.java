/*
 * Holds a title string read from the "data" key, plus currentType, which Gson binds by its field
 * name; it extends Item, so it can sit among other Item entries.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class HubTitleItem extends Item {

    private String currentType;

    @SerializedName(value = "data")
    private String title;

    public HubTitleItem() {
    }

    public String getCurrentType() {
        return currentType;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
