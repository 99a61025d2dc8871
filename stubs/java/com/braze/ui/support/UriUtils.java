// Stand-in for the Braze SDK's UriUtils: reads a URI's query parameters (first value of each named parameter).
package com.braze.ui.support;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {
    public static Map<String, String> getQueryParameters(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isOpaque() || uri.getEncodedQuery() == null) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (!name.isEmpty() && value != null && !value.isEmpty()) {
                params.put(name, value);
            }
        }
        return params;
    }
}
