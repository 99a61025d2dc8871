/*
 * Holds a user's profile and preference flags as a Gson model. Each SerializedName gives the JSON
 * key the field is read from and written to, so renaming a Kotlin property leaves the wire format
 * alone, but changing a key string does not.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName

class UserProfile(mobile: String, dob: String?, sex: String?, emailNewsletter: Boolean, emailMarketing: Boolean, pushNotification: Boolean, organiserNewsletter: Boolean) {

    @SerializedName("date_of_birth")
    var dob: String? = dob

    @SerializedName("sex")
    var sex: String? = sex

    @SerializedName("pref_email_newsletter")
    var emailNewsletter: Boolean = emailNewsletter

    @SerializedName("pref_email_marketing")
    var emailMarketing: Boolean = emailMarketing

    @SerializedName("pref_push_notification")
    var pushNotification: Boolean = pushNotification

    @SerializedName("organiser_pref_email_newsletter")
    var organiserNewsletter: Boolean = organiserNewsletter

    /**
     * Has no SerializedName, so Gson uses the property name itself as the JSON key.
     */
    var isNotificationEnabled = true

    @SerializedName("pref_careers_contact")
    var prefCareersContact: Boolean = false

    @SerializedName("gdpr_compliant")
    var gdprCompliant:Boolean = false

    /**
     * An empty mobile string is stored as null; a default Gson then omits the key, while a
     * serializeNulls Gson writes it as null.
     */
    @SerializedName("mobile_number")
    var mobile: String? = if(mobile == "") null else mobile

    @SerializedName("has_selected_hub")
    var hasSelectedHub:Boolean = false

    @SerializedName("sex_other")
    var sexOther: String? = null

    @SerializedName("followed_organiser_notification_delivery_types")
    var followedOrganiserNotification : List<String>? = null

}
