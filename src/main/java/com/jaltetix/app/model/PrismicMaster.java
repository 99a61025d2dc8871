/*
 * Holds the refs array of a Gson-parsed response as PrismicRef entries, each pairing an id string
 * with a ref string.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PrismicMaster {
    /**
     * The annotation names the same key as the field, so it changes nothing unless the field is
     * renamed.
     */
    @SerializedName("refs")
    private List<PrismicRef> refs;

    public final List<PrismicRef> getRefs() {
        return this.refs;
    }

    public final void setRefs(List<PrismicRef> refs) {
        this.refs = refs;
    }

    public static final class PrismicRef {
        private String id;
        private String ref;

        public final String getId() {
            return this.id;
        }

        public final String getRef() {
            return this.ref;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setRef(String ref) {
            this.ref = ref;
        }
    }
}
