/*
 * A Gson model filled by reflection from the reply's "banners" key and read only through the
 * getter, which turns a missing key into an empty list.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner server's answer to a banner request: the banners to show for one hash.
 */
public class BannersListResponse {

    @SerializedName("banners")
    private List<Banner> banners;

    /**
     * Never null: a reply without "banners" gives an empty list.
     */
    public List<Banner> getBanners() {
        // When the key was absent, each call returns a new empty list, so items added to it are
        // never kept.
        return banners != null ? banners : new ArrayList<>();
    }
}
