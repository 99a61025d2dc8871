/*
 * Models a nested Gson response: results holds PrismicData entries, each wrapping one
 * PrismicResult whose featured_content array becomes PrismicFeaturedContent objects. Each content
 * entry carries a heading, an image object holding a url, and a link object holding a link_type
 * and url. Reaching an image url takes four steps (results, data, featuredContents, image), and
 * any list or object on the way is null when its key is missing. The classes hold data only, and
 * their getters and setters read and write fields without checks.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PrismicFeaturedItem extends Item {
    private List<PrismicData> results;

    public final List<PrismicData> getResults() {
        return this.results;
    }

    public final void setResults(List<PrismicData> results) {
        this.results = results;
    }

    public static final class PrismicData {
        private PrismicResult data;

        public final PrismicResult getData() {
            return this.data;
        }

        public final void setData(PrismicResult prismicResult) {
            this.data = prismicResult;
        }
    }

    public static final class PrismicResult {
        @SerializedName("featured_content")
        private List<PrismicFeaturedContent> featuredContents;

        public final List<PrismicFeaturedContent> getFeaturedContents() {
            return this.featuredContents;
        }

        public final void setFeaturedContents(List<PrismicFeaturedContent> featuredContents) {
            this.featuredContents = featuredContents;
        }
    }

    public static final class PrismicFeaturedContent {
        /**
         * Starts as true, so when Gson builds the object through its no-argument constructor and
         * display_on_native_apps is absent or null, the entry still reads as displayable; only an
         * explicit false turns it off.
         */
        @SerializedName("display_on_native_apps")
        private boolean displayOnApps = true;
        @SerializedName("featured_content_heading")
        private String featuredContentHeading;
        /**
         * Named in the plural but holds a single image object, read from featured_content_image.
         */
        @SerializedName("featured_content_image")
        private PrismicFeaturedContentImage featuredContentImages;
        @SerializedName("featured_content_link")
        private PrismicFeaturedContentLink featuredContentLink;

        public final boolean getDisplayOnApps() {
            return this.displayOnApps;
        }

        public final String getFeaturedContentHeading() {
            return this.featuredContentHeading;
        }

        public final PrismicFeaturedContentImage getFeaturedContentImages() {
            return this.featuredContentImages;
        }

        public final PrismicFeaturedContentLink getFeaturedContentLink() {
            return this.featuredContentLink;
        }

        public final void setDisplayOnApps(boolean displayOnApps) {
            this.displayOnApps = displayOnApps;
        }

        public final void setFeaturedContentHeading(String featuredContentHeading) {
            this.featuredContentHeading = featuredContentHeading;
        }

        public final void setFeaturedContentImages(PrismicFeaturedContentImage prismicFeaturedContentImage) {
            this.featuredContentImages = prismicFeaturedContentImage;
        }

        public final void setFeaturedContentLink(PrismicFeaturedContentLink prismicFeaturedContentLink) {
            this.featuredContentLink = prismicFeaturedContentLink;
        }
    }

    public static final class PrismicFeaturedContentLink {
        /**
         * link_type is kept as raw text; nothing here interprets or checks its value.
         */
        @SerializedName("link_type")
        private String linkType;
        private String url;

        public final String getLinkType() {
            return this.linkType;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    public static final class PrismicFeaturedContentImage {
        private String url;

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }
}
