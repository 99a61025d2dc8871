/*
 * Describes a promoter entry as an Item: Gson fills name, description, id and several image
 * fields, and socials nests a Metadata object with social URLs and related ids. isFavorite and
 * localId are plain fields with setters, so their values can come from JSON under the field names
 * or be set by callers.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class Promoter extends Item {
    private String description;
    private int id;
    /**
     * Three image sources coexist, image, image_url (into imageUrl) and logo; each is read
     * independently and none falls back to another.
     */
    private String image;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Primitive boolean, so it is false until set or supplied.
     */
    private boolean isFavorite;
    private int localId;
    private String logo;
    private String name;
    private Metadata socials;

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final int getLocalId() {
        return this.localId;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getName() {
        return this.name;
    }

    public final Metadata getSocials() {
        return this.socials;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLocalId(int localId) {
        this.localId = localId;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSocials(Metadata metadata) {
        this.socials = metadata;
    }
}
