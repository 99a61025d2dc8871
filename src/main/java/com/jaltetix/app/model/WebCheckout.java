/*
 * Carries a checkout message read through Gson: an outer type string plus a Payload that may hold
 * a cart, an event, a reservation, its own type and a URL. No annotations are used, so each JSON
 * key must match the field name.
 */
package com.jaltetix.app.model;

import com.google.gson.JsonObject;

public final class WebCheckout {

    private Payload payload;

    private String type;

    public final Payload getPayload() {
        return this.payload;
    }

    public final String getType() {
        return this.type;
    }

    public final void setPayload(Payload payload) {
        this.payload = payload;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Inner payload; its type is independent of the outer WebCheckout type, and nothing here keeps
     * the two in step.
     */
    public static final class Payload {

        /**
         * Kept as a Gson JsonObject tree, so the cart's inner structure is not mapped to model
         * classes.
         */
        private JsonObject cart;

        private Event event;

        private Reservation reservation;

        private String type;

        private String url;

        public final JsonObject getCart() {
            return this.cart;
        }

        public final Event getEvent() {
            return this.event;
        }

        public final Reservation getReservation() {
            return this.reservation;
        }

        public final String getType() {
            return this.type;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setCart(JsonObject cart) {
            this.cart = cart;
        }

        public final void setEvent(Event event) {
            this.event = event;
        }

        public final void setReservation(Reservation reservation) {
            this.reservation = reservation;
        }

        public final void setType(String type) {
            this.type = type;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }
}
