/*
 * A header Item carrying a name, a total, a current item count, a top-header flag and an Integer
 * type; it holds values only and derives none from the others.
 */
package com.jaltetix.app.model;

public final class SearchHeader extends Item {
    private int currentTotalItem;
    private boolean isTopHeader;
    private String name;
    private int total;
    /**
     * type starts at 0, not null, but setType accepts null, after which unboxing getType throws
     * NullPointerException.
     */
    private Integer type = 0;

    public final int getCurrentTotalItem() {
        return this.currentTotalItem;
    }

    public final String getName() {
        return this.name;
    }

    public final int getTotal() {
        return this.total;
    }

    public Integer getType() {
        return this.type;
    }

    public final boolean isTopHeader() {
        return this.isTopHeader;
    }

    public final void setCurrentTotalItem(int currentTotalItem) {
        this.currentTotalItem = currentTotalItem;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTopHeader(boolean isTopHeader) {
        this.isTopHeader = isTopHeader;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
