// Stand-in for the Braze SDK's configuration: holds the settings the app gives.
package com.braze.configuration;

public class BrazeConfig {
    final boolean firebaseCloudMessagingRegistrationEnabled;
    final boolean handlePushDeepLinksAutomatically;
    final String firebaseCloudMessagingSenderIdKey;
    final boolean locationCollectionEnabled;

    private BrazeConfig(Builder b) {
        firebaseCloudMessagingRegistrationEnabled = b.firebaseCloudMessagingRegistrationEnabled;
        handlePushDeepLinksAutomatically = b.handlePushDeepLinksAutomatically;
        firebaseCloudMessagingSenderIdKey = b.firebaseCloudMessagingSenderIdKey;
        locationCollectionEnabled = b.locationCollectionEnabled;
    }

    public static class Builder {
        private boolean firebaseCloudMessagingRegistrationEnabled;
        private boolean handlePushDeepLinksAutomatically;
        private String firebaseCloudMessagingSenderIdKey;
        private boolean locationCollectionEnabled;

        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean enabled) {
            firebaseCloudMessagingRegistrationEnabled = enabled;
            return this;
        }

        public Builder setHandlePushDeepLinksAutomatically(boolean handle) {
            handlePushDeepLinksAutomatically = handle;
            return this;
        }

        public Builder setFirebaseCloudMessagingSenderIdKey(String senderId) {
            firebaseCloudMessagingSenderIdKey = senderId;
            return this;
        }

        public Builder setIsLocationCollectionEnabled(boolean enabled) {
            locationCollectionEnabled = enabled;
            return this;
        }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
