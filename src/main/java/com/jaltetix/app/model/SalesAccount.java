/*
 * Pairs a sales account id with a nested StripeConfig read from stripe_config, which holds its own
 * id, a name and the public_key value.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class SalesAccount {
    private Integer id;
    @SerializedName("stripe_config")
    private StripeConfig stripeConfig;

    public final Integer getId() {
        return this.id;
    }

    public final StripeConfig getStripeConfig() {
        return this.stripeConfig;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setStripeConfig(StripeConfig stripeConfig) {
        this.stripeConfig = stripeConfig;
    }

    /**
     * Both ids are boxed Integer, so either may be null when missing; stripeConfig itself is null
     * when stripe_config is absent, so check it before reading publicKey.
     */
    public static final class StripeConfig {
        private Integer id;
        private String name;
        @SerializedName("public_key")
        private String publicKey;

        public final Integer getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPublicKey() {
            return this.publicKey;
        }

        public final void setId(Integer id) {
            this.id = id;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }
}
