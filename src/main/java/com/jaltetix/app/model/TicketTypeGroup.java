/*
 * Describes a group of ticket types: Gson fills an id, name and description, two ImageFormat
 * objects, sale-state flags and a TicketType list. Each ImageFormat holds a url with Integer width
 * and height, which stay null when the JSON omits them. Nothing links the flags to the list, so
 * whether the group is sold out is read as stored, not computed from its ticket types.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TicketTypeGroup {
    /**
     * internal_image fills categoryImage while image fills categoryLogo, so the field names do not
     * match their keys.
     */
    @SerializedName("internal_image")
    private ImageFormat categoryImage;
    @SerializedName("image")
    private ImageFormat categoryLogo;
    private String description;
    private int id;
    /**
     * isOnSaleSoon, isSoldOut and listTicketType have no annotation, so their keys come from the
     * field names, and the flags default to false.
     */
    private boolean isOnSaleSoon;
    private boolean isSoldOut;
    private List<TicketType> listTicketType;
    private String name;

    public static final class ImageFormat {
        /**
         * Width and height are boxed, and unboxing a missing one into an int throws
         * NullPointerException.
         */
        private Integer height;
        private String url;
        private Integer width;

        public final Integer getHeight() {
            return this.height;
        }

        public final String getUrl() {
            return this.url;
        }

        public final Integer getWidth() {
            return this.width;
        }

        public final void setHeight(Integer height) {
            this.height = height;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setWidth(Integer width) {
            this.width = width;
        }
    }

    public final ImageFormat getCategoryImage() {
        return this.categoryImage;
    }

    public final ImageFormat getCategoryLogo() {
        return this.categoryLogo;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final List<TicketType> getListTicketType() {
        return this.listTicketType;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isOnSaleSoon() {
        return this.isOnSaleSoon;
    }

    public final boolean isSoldOut() {
        return this.isSoldOut;
    }

    public final void setCategoryImage(ImageFormat imageFormat) {
        this.categoryImage = imageFormat;
    }

    public final void setCategoryLogo(ImageFormat imageFormat) {
        this.categoryLogo = imageFormat;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setListTicketType(List<TicketType> listTicketType) {
        this.listTicketType = listTicketType;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOnSaleSoon(boolean isOnSaleSoon) {
        this.isOnSaleSoon = isOnSaleSoon;
    }

    public final void setSoldOut(boolean isSoldOut) {
        this.isSoldOut = isSoldOut;
    }
}
