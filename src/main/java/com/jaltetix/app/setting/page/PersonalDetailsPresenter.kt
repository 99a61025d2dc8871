/*
 * Keeps the signed-in user in memory and talks to the server for three actions: loading the user,
 * saving edited details and requesting a password reset mail. The user returned by getUserData
 * becomes the held user, which setUserData later copies and edits. Every callback checks isActive
 * before it touches the view, and a 401 or 403 answer opens the login popup instead of a plain
 * error. The date of birth picked in the dialog is held apart and merged only when the details are
 * saved.
 */
package com.jaltetix.app.setting.page

import com.jaltetix.app.R
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.jaltetix.app.BaseApplication
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the personal details page: fetches the signed-in user, sends the edited details to
 * the server and asks for a password reset mail.
 */
class PersonalDetailsPresenter(private val view: SettingPageContract.PersonalDetailsView) :
    SettingPageContract.PersonalDetailsPresenter {
    /**
     * Set by a successful load or save, or by setUser; null until one of these happens.
     */
    private var user: User? = null
    // Picked in the date dialog as yyyy-MM-dd; until then the user's stored date of birth is kept.
    private var dobValue: String? = null
    // Nothing in the app turns the confirm step on, so the confirm button stays inactive.
    private var confirmSelected = false

    init {
        view.setPresenter(this)
    }

    override fun getUser() = user

    override fun setUser(user: User?) {
        this.user = user
    }

    override fun setDobValue(dobValue: String) {
        this.dobValue = dobValue
    }

    override fun isConfirmSelected() = confirmSelected

    override fun getUserData() {
        RestClient.getRestClient().getUser(view.appBuildCode(), "Token " + FixrPref.authToken)
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (!view.isActive()) return
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        user = body
                        view.saveUserData(body)
                    } else if (response.code() == 401 || response.code() == 403) {
                        view.displayLoginErrorPopup()
                    } else if (user == null) {
                        // A stored user stays on screen; the error view only replaces an empty form.
                        view.displayErrorMessage()
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    if (view.isActive() && user == null) view.displayErrorMessage()
                }
            })
    }

    /**
     * gender is the checked radio button's id; sexOther is sent only with the custom gender.
     */
    override fun setUserData(email: String, firstName: String, lastName: String, phone: String, gender: Int, sexOther: String) {
        // A copy is sent, so the held user keeps the saved values until the server accepts the edit.
        val update = BaseApplication.instance.gson.let { it.fromJson(it.toJson(user!!), User::class.java) }
        // The user!! above throws if no user has been loaded or set yet, so getUserData or setUser
        // must run before this method.
        update.email = email
        update.firstName = firstName
        update.lastName = lastName
        // A user without a profile makes this throw before any request is sent.
        val profile = update.userProfile!!
        // An empty phone field is sent as null, not as an empty string.
        profile.mobile = phone.ifEmpty { null }
        // Maps the checked radio button to a one-letter code; for example the female button gives
        // "f", and any id other than the three buttons gives "o".
        profile.sex = when (gender) {
            R.id.radioButton_male -> "m"
            R.id.radioButton_female -> "f"
            R.id.radioButton_custom -> "c"
            else -> "o"
        }
        // sexOther is cleared for every code except "c", so text left in the custom field is not
        // sent with "m", "f" or "o".
        profile.sexOther = if (profile.sex == "c") sexOther else null
        // A null dobValue keeps the date of birth copied from the held user, so saving without
        // opening the date dialog leaves it unchanged.
        if (dobValue != null) profile.dob = dobValue

        RestClient.getRestClient().updateUser(view.appBuildCode(), "Token " + FixrPref.authToken, update)
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (!view.isActive()) return
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        user = body
                        view.saveUserData(body)
                        // Ends the loading state and shows the success message.
                        view.updateUserAnalytics(body)
                    } else {
                        // The loading state ends before either error display, so the form can be
                        // used again.
                        view.setLoading(false)
                        if (response.code() == 401 || response.code() == 403) view.displayLoginErrorPopup()
                        else view.displaySnackbarError(Utils.getJsonObjectFromResponse(response))
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    if (!view.isActive()) return
                    view.setLoading(false)
                    view.displaySnackbarMessage(R.string.message_error)
                }
            })
    }

    override fun resetPassword(email: String) {
        // Unlike setUserData, this method starts the loading state itself and ends it in both
        // callbacks.
        view.setLoading(true)
        // The body holds only the email field, and unlike the other calls no auth token is sent.
        val body = HashMap<String, String>()
        body["email"] = email
        RestClient.getRestClient().resetPassword(view.appBuildCode(), body).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (!view.isActive()) return
                view.setLoading(false)
                if (response.isSuccessful) view.displaySnackbarMessage(R.string.text_recover_password_message)
                else view.displaySnackbarError(Utils.getJsonObjectFromResponse(response))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (!view.isActive()) return
                view.setLoading(false)
                view.displaySnackbarMessage(R.string.message_generic_error)
            }
        })
    }
}
