/*
 * Models a venue read from JSON through Gson and also serves as a marker item for the Google Maps
 * Android clustering library. getPosition builds a fresh LatLng on each call from the stored
 * latitude and longitude. getTitle and getSnippet supply null, so the clustering side receives a
 * position only. The events list arrives under the JSON key "data" alongside a "next" string. The
 * other fields are plain stored values whose getters and setters do no checking.
 */
package com.jaltetix.app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public final class Venue extends Item implements ClusterItem {

    private String address;

    private String area;

    private String city;

    private String country;

    private String description;

    private String distance;

    /**
     * Filled from the JSON key data rather than events, so renaming the annotation changes which
     * array lands here.
     */
    @SerializedName("data")
    private List<Event> events;

    private int id;

    private String image;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("is_favorite")
    private boolean isFavorite;

    private int count;

    /**
     * Latitude and longitude default to 0.0 when absent, which puts getPosition at (0, 0) rather
     * than failing.
     */
    private double latitude;

    private double longitude;

    private String logo;

    private String name;

    /**
     * Raw string from the next key, stored without parsing.
     */
    private String next;

    private String postcode;

    @SerializedName("metadata")
    private Metadata metaData;

    @SerializedName("next_event")
    private NextEvent nextEvent;

    /**
     * Count read from number_of_events; it is not derived from the size of events and may differ
     * from it.
     */
    @SerializedName("number_of_events")
    private int numberEvents;

    /**
     * Unannotated and separate from id; it binds to a localId key or comes from setLocalId.
     */
    private int localId;

    private String timezone;

    @SerializedName("online")
    private boolean online;

    private VenueMap.Location location;

    public final String getAddress() {
        return address;
    }

    public final String getArea() {
        return area;
    }

    public final String getCity() {
        return city;
    }

    public final int getCount() {
        return count;
    }

    public final String getCountry() {
        return country;
    }

    public final String getDescription() {
        return description;
    }

    public final String getDistance() {
        return distance;
    }

    public final List<Event> getEvents() {
        return events;
    }

    public final int getId() {
        return id;
    }

    public final String getImage() {
        return image;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final int getLocalId() {
        return localId;
    }

    public final VenueMap.Location getLocation() {
        return location;
    }

    public final String getLogo() {
        return logo;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final Metadata getMetaData() {
        return metaData;
    }

    public final String getName() {
        return name;
    }

    public final String getNext() {
        return next;
    }

    public final NextEvent getNextEvent() {
        return nextEvent;
    }

    public final int getNumberEvents() {
        return numberEvents;
    }

    public final boolean getOnline() {
        return online;
    }

    /**
     * Returns null, so the clustering library receives no snippet text for this item.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Likewise null, giving the clustering library no title.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Builds a new LatLng on every call from the current fields, so setLatitude or setLongitude
     * take effect on the next call. LatLng clamps latitude to [-90, 90] and wraps longitude into
     * [-180, 180), so stored values of 95 and 190 become (90, -170).
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(this.latitude, this.longitude);
    }

    public final String getPostcode() {
        return postcode;
    }

    public final String getTimezone() {
        return timezone;
    }

    /**
     * Backed by the is_favorite key; setFavorite overwrites the value without any call elsewhere.
     */
    public final boolean isFavorite() {
        return isFavorite;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setArea(String area) {
        this.area = area;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDistance(String distance) {
        this.distance = distance;
    }

    public final void setEvents(List<Event> events) {
        this.events = events;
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

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLocalId(int localId) {
        this.localId = localId;
    }

    public final void setLocation(VenueMap.Location location) {
        this.location = location;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setMetaData(Metadata metaData) {
        this.metaData = metaData;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final void setNextEvent(NextEvent nextEvent) {
        this.nextEvent = nextEvent;
    }

    public final void setNumberEvents(int numberEvents) {
        this.numberEvents = numberEvents;
    }

    public final void setOnline(boolean online) {
        this.online = online;
    }

    public final void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
