/*
 * Represents an account: constructor fields carry registration or profile data, and the body
 * fields hold what the server returns, such as the auth token.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName

class User(@SerializedName("first_name") var firstName: String,
           @SerializedName("last_name") var lastName: String,
           @SerializedName("email") var email: String,
           @SerializedName("password") var password: String?,
           @SerializedName("user_profile") var userProfile: UserProfile?) {

    var id: Int = 0
    @SerializedName("auth_token") var authToken: String? = null
    @SerializedName("social_auth") var social: Social? = null
    @SerializedName("intercom_hash") var intercomHash: String? = null
}
