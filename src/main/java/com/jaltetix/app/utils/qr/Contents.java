/*
 * Holds fixed key-name lists for phone and email fields, reached through one shared instance and
 * two getters.
 */
package com.jaltetix.app.utils.qr;

public final class Contents {

    public static final Contents INSTANCE = new Contents();

    private Contents() {
    }

    /**
     * Keys run primary, secondary, then tertiary, so index order gives priority.
     */
    private static final String[] PHONE_KEYS = {
            "phone",
            "secondary_phone",
            "tertiary_phone"
    };

    private static final String[] EMAIL_KEYS = {
            "email",
            "secondary_email",
            "tertiary_email"
    };

    /**
     * Returns the static array itself, so caller writes show up in every later call.
     */
    public final String[] getPHONE_KEYS$app_productionRelease() {
        return PHONE_KEYS;
    }

    public final String[] getEMAIL_KEYS$app_productionRelease() {
        return EMAIL_KEYS;
    }
}
