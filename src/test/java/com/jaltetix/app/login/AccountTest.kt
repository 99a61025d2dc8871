/*
 * Covers the account screens end to end against the test server: email and Facebook log-in,
 * sign-up, password reset, skipping after a splash error, and log-out from settings. Home is kept
 * as an ActivityController. over() opens a screen on top of it and then pauses and stops home, and
 * backTo() restarts and resumes it, the order Android uses when a screen on top closes. Small
 * helpers type into fields, tap and drain the main looper, and read TextInputLayout errors.
 * waitUntil also moves the clock on, so delayed messages and screen closes can arrive. serverLogin
 * and serverUser ask the server directly over HttpURLConnection, which checks what it stored apart
 * from the app's own state.
 */
package com.jaltetix.app.login

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.home.MainFragment
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.setting.SettingListActivity
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Account jobs: log in (email, Facebook), register, forgot password, skip, log out. */
class AccountTest : JobTest() {

    /**
     * The toolbar lives in MainFragment's view, so this waits until that fragment is attached and
     * has a view before looking the toolbar up. The cast gives access to the support fragment
     * manager.
     */
    private fun homeToolbar(home: Activity): Toolbar {
        home as FragmentActivity
        idleUntil("home toolbar") { home.supportFragmentManager.fragments.any { it is MainFragment && it.view != null } }
        val main = home.supportFragmentManager.fragments.first { it is MainFragment }
        return main.requireView().findViewById(R.id.toolbar_actionbar)
    }

    /** Cold start to home, kept as a controller. */
    private fun home() = open(launch(), "home")

    /** Opens the screen [home] started on top of it; home goes to the background as on the phone. */
    private fun over(home: ActivityController<out Activity>, what: String): Activity =
        open(home.get(), what).get().also { home.pause().stop() }

    /** Back to [home] when the screen on top has closed. */
    private fun backTo(home: ActivityController<out Activity>) = home.restart().resume()

    /** Home's toolbar "sign in" item, as a logged-out user taps it. */
    private fun signInFromHome(home: ActivityController<out Activity> = home()): Activity {
        // performIdentifierAction runs the item's action by id, without the item having to be
        // drawn. The default argument starts a fresh home, so a call with no argument is a cold
        // start too.
        homeToolbar(home.get()).menu.performIdentifierAction(R.id.menu_sign_in, 0)
        return over(home, "login").also { assertTrue(it is LoginActivity) }
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Draining the looper after the click lets posted work, such as a validation error or a
     * started screen, take place before the next check.
     */
    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when the layout shows no error, so an assertEquals against a message fails with the two
     * values side by side.
     */
    private fun error(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id).error?.toString()

    /** Lets the phone's clock run too (messages animate in and out, screens leave after a delay). */
    private fun waitUntil(what: String, done: () -> Boolean) = idleUntil(what) {
        // Each poll moves the main looper's clock on by 100 ms, so posts that are due later come
        // due across the polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /**
     * The quotes only go into the label used when waiting fails.
     */
    private fun shows(a: Activity, text: String) = waitUntil("\"$text\"") { texts(a).contains(text) }

    /** The server's own answer to an email log-in, outside the app. */
    private fun serverLogin(email: String, password: String): HttpURLConnection {
        // The request bypasses the app. The connection is returned unread, so callers choose to
        // read either the response code (200 or 400 below) or the body.
        val con = URL(server.baseUrl() + "api/v2/app/user/authenticate/with-email").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/json")
        // The JSON body is written before the return. Reading responseCode or inputStream
        // afterwards completes the exchange.
        con.outputStream.use { it.write("""{"email":"$email","password":"$password"}""".toByteArray()) }
        return con
    }

    private fun serverUser(token: String): JsonObject {
        val con = URL(server.baseUrl() + "api/v2/app/user/me").openConnection() as HttpURLConnection
        con.setRequestProperty("Authorization", "Token $token")
        // HttpURLConnection.inputStream throws on an error status, so a refused token fails the
        // test here rather than returning an empty object.
        return JsonParser.parseString(con.inputStream.reader().readText()).asJsonObject
    }

    /**
     * True only when the flag, the token and the user JSON are all cleared. A stale token or stale
     * user JSON alone makes it false.
     */
    private fun loggedOut() = !FixrPref.isLoggedIn && FixrPref.authToken == "" && FixrPref.userJson == ""

    @Test
    fun emailLogInFromHomeStoresTheUserAndHomeShowsTheirEvents() {
        val homeCtl = home()
        val home = homeCtl.get()
        // The masterclass is checked as absent before log-in, so when it later shows on home it
        // must come from Alice's events.
        idleUntil("popular events") { texts(home).contains("Summer Festival Weekender") }
        assertFalse(texts(home).contains("Producing Electronic Music: Online Masterclass"))
        val login = signInFromHome(homeCtl)
        // Confirms that the log-in form is the screen showing before typing into it.
        assertTrue(texts(login).contains(str(R.string.header_log_in_fixr)))
        type(login, R.id.edit_email, "alice@example.com")
        type(login, R.id.edit_password, "Password1")
        tap(login, R.id.button_login)
        shows(login, str(R.string.message_login_success))
        waitUntil("login screen closes") { login.isFinishing }
        // RESULT_OK is the result home gets when the log-in screen closes.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(FixrPref.isLoggedIn)
        assertEquals(ALICE, FixrPref.authToken)
        assertEquals(1, FixrPref.userId)
        assertTrue(FixrPref.userJson.contains("alice@example.com"))
        // the account's favourites and credit are synced
        waitUntil("the account's credit") { FixrPref.creditList.contains("5.0") }
        waitUntil("the account's favourites") { FavouritePromoterHelper.checkIfFavorite(21, BaseApplication.instance) }

        // back on home: the sign-in item is gone and "your events" is fetched with the token and stored
        backTo(homeCtl)
        assertFalse(homeToolbar(home).menu.findItem(R.id.menu_sign_in).isVisible)
        idleUntil("Alice's events on home") { texts(home).contains("Producing Electronic Music: Online Masterclass") }
        // Tickets are read back from local storage, which proves they were saved and not only
        // displayed.
        val stored = TicketHelper(BaseApplication.instance).getUserTickets().map { it.referenceId }
        assertTrue(stored.containsAll(listOf("BK-1001", "BK-1004")))
    }

    @Test
    fun logInFormRefusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() {
        val login = signInFromHome()
        // With both fields empty, the email error is checked first. The password error is only
        // checked once an email has been typed.
        tap(login, R.id.button_login)
        assertEquals(str(R.string.message_no_email), error(login, R.id.text_input_email))
        type(login, R.id.edit_email, "alice@example.com")
        tap(login, R.id.button_login)
        assertEquals(str(R.string.message_no_password), error(login, R.id.text_input_password))
        // refused before any call: no loading, no message
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.button_login).visibility)

        type(login, R.id.edit_password, "Password2")
        tap(login, R.id.button_login)
        // The message is the server's own text, shown as it arrives.
        shows(login, "Unable to log in with provided credentials.")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.button_login).visibility)
        // A refused log-in keeps the screen open and leaves nothing stored.
        assertFalse(login.isFinishing)
        assertTrue(loggedOut())
    }

    @Test
    fun facebookLogInFromTheBookingsTabShowsTheUsersBookings() {
        val homeCtl = home()
        val home = homeCtl.get()
        // page_4 is the bookings tab. Logged out, tapping it opens log-in over home.
        tap(home, R.id.page_4)
        val login = over(homeCtl, "login")
        assertTrue(login is LoginActivity)

        // a token the server doesn't know: its error, the button is back, still logged out
        tap(login, R.id.login_facebook_button)
        // LoginManager.completeLogin hands the app a ready LoginResult without any Facebook
        // screen, as if the SDK's own flow had returned this token.
        LoginManager.getInstance().completeLogin(LoginResult(AccessToken("fb-expired", "9", listOf("public_profile", "email")), emptySet()))
        shows(login, "The Facebook access token is not valid.")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.login_facebook_button).visibility)
        assertTrue(loggedOut())

        tap(login, R.id.login_facebook_button)
        // This token and user id are Ben's, so the server answers with BEN's token and his email.
        LoginManager.getInstance().completeLogin(
            LoginResult(AccessToken("fb-access-token-ben", "100000000000002", listOf("public_profile", "email")), emptySet()))
        waitUntil("login screen closes") { login.isFinishing }
        assertEquals(BEN, FixrPref.authToken)
        assertTrue(FixrPref.userJson.contains("ben@example.com"))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        // Restart, then receiveResult, then resume follows Android's order, where onActivityResult
        // arrives before onResume. Home therefore has the result before it reloads.
        homeCtl.restart()
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null)
        homeCtl.resume()
        idleUntil("Ben's booking") { texts(home).contains("Night Owls: Table Night") }
        // The active-tickets header confirms that the bookings tab is showing, not only the
        // booking's title.
        assertTrue(texts(home).contains(str(R.string.header_tickets_active)))
    }

    /** From the log-in screen's "join" link to the sign-up form, the phone's SIM in the UK. */
    private fun openRegister(): Activity {
        // The SIM country is set before the form opens. The sign-up test expects a number typed
        // with a leading 0 to reach the server with +44.
        val tm = BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setSimCountryIso("gb")
        val login = signInFromHome()
        tap(login, R.id.textView_join_fixr)
        assertTrue(texts(login).contains(str(R.string.header_register)))
        // The country code spinner fills later, so the form is only returned once it has entries.
        idleUntil("country codes") { login.findViewById<android.widget.Spinner>(R.id.spinner_code).count > 0 }
        return login
    }

    /**
     * Months are zero-based as in DatePicker, so pickDob(1990, 6, 4) reaches the server as
     * 1990-07-04.
     */
    private fun pickDob(a: Activity, year: Int, month: Int, day: Int) {
        tap(a, R.id.textView_dob)
        // The tap opens the date dialog, which is the latest dialog Robolectric has recorded.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<DatePicker>(R.id.datePicker).updateDate(year, month, day)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registerCreatesTheUserOnTheServerAndLogsIn() {
        val form = openRegister()
        type(form, R.id.edit_email, "dana@example.com")
        type(form, R.id.edit_password, "Dancing9")
        type(form, R.id.edit_firstname, "Dana")
        type(form, R.id.edit_lastname, "Doyle")
        type(form, R.id.edit_phone, "07911 123456")
        pickDob(form, 1990, 6, 4)
        tap(form, R.id.radioButton_female)
        // A marketing choice is required (the refusal test ends on its message). This choice leads
        // to pref_email_marketing being true on the server.
        tap(form, R.id.radioButton_sign_in)
        tap(form, R.id.button_signup)
        shows(form, str(R.string.message_sign_up_success))
        assertTrue(FixrPref.isLoggedIn)
        assertTrue(FixrPref.userJson.contains("dana@example.com"))

        // the server holds Dana with what the form sent, and her password logs in with the stored token
        val con = serverLogin("dana@example.com", "Dancing9")
        assertEquals(200, con.responseCode)
        // The token the server gives for Dana's password is the one the app stored, so the app
        // kept the server's session.
        assertTrue(con.inputStream.reader().readText().contains(FixrPref.authToken))
        val profile = serverUser(FixrPref.authToken).getAsJsonObject("user_profile")
        // 07911 123456 with a UK SIM is expected as +447911123456: the space dropped and the
        // leading 0 replaced by 44.
        assertEquals("+447911123456", profile.get("mobile_number").asString)
        assertEquals("1990-07-04", profile.get("date_of_birth").asString)
        // The female radio button is stored as sex f.
        assertEquals("f", profile.get("sex").asString)
        assertTrue(profile.get("pref_email_marketing").asBoolean)

        // first run: on to home
        waitUntil("sign-up screen closes") { form.isFinishing }
        assertTrue(open(form, "home after sign-up").get() is MainActivity)
    }

    @Test
    fun registerFormRefusesBadInputFieldByField() {
        val form = openRegister()
        // Taps sign-up and expects this exact error on the given layout. Each check needs every
        // earlier field to be valid already, so the calls follow the form's order of checks.
        fun submitShows(layout: Int, message: Int) {
            tap(form, R.id.button_signup)
            assertEquals(str(message), error(form, layout))
        }
        submitShows(R.id.text_input_edit_email, R.string.message_no_email)
        type(form, R.id.edit_email, "dana@example")
        // Having an @ is not enough: dana@example is refused as invalid.
        submitShows(R.id.text_input_edit_email, R.string.message_invalid_email)
        type(form, R.id.edit_email, "dana@example.com")
        submitShows(R.id.text_input_edit_password, R.string.message_no_password)
        type(form, R.id.edit_password, "abc1")
        // Four characters is too short. Eight lower-case letters reach the length but are still
        // refused, while Dancing9 passes.
        submitShows(R.id.text_input_edit_password, R.string.message_password_too_short)
        type(form, R.id.edit_password, "abcdefgh")
        submitShows(R.id.text_input_edit_password, R.string.message_password_wrong)
        type(form, R.id.edit_password, "Dancing9")
        submitShows(R.id.text_input_firstname, R.string.message_no_firstname)
        type(form, R.id.edit_firstname, "Dana")
        submitShows(R.id.text_input_lastname, R.string.message_no_lastname)
        type(form, R.id.edit_lastname, "Doyle")
        submitShows(R.id.text_input_edit_phone, R.string.message_no_phone)
        type(form, R.id.edit_phone, "0791")
        // 0791 is refused as a wrong number; the full number passes.
        submitShows(R.id.text_input_edit_phone, R.string.message_wrong_phone)
        type(form, R.id.edit_phone, "07911 123456")
        // no date of birth picked yet (it starts as null)
        submitShows(R.id.text_input_dob, R.string.message_no_dob)
        pickDob(form, 1990, 6, 4)
        tap(form, R.id.radioButton_custom)
        // Choosing custom gender needs its own text field to be filled.
        submitShows(R.id.text_input_custom, R.string.message_no_custom)
        tap(form, R.id.radioButton_other)
        // With "other" chosen every field passes. The missing marketing choice is the last
        // refusal, shown as a message rather than as a field error.
        tap(form, R.id.button_signup)
        shows(form, str(R.string.message_marketing_preferences))

        assertTrue(loggedOut())
        // A 400 from the server's own log-in shows that Dana was never created.
        assertEquals(400, serverLogin("dana@example.com", "Dancing9").responseCode)
    }

    @Test
    fun forgotPasswordChecksTheEmailAndConfirmsTheReset() {
        val login = signInFromHome()
        tap(login, R.id.button_forgotten_password)
        // The reset form is a fragment swapped into the same LoginActivity and tracked by its tag.
        assertEquals("forgot_password", (login as LoginActivity).currentFragmentTag)
        tap(login, R.id.button_reset)
        assertEquals(str(R.string.message_no_email), error(login, R.id.text_input_edit_email))

        type(login, R.id.edit_email, "nobody@example.com")
        tap(login, R.id.button_reset)
        // An unknown email gets the server's message, and no dialog opens.
        shows(login, "There is no account registered with this email address.")

        type(login, R.id.edit_email, "alice@example.com")
        tap(login, R.id.button_reset)
        // The confirmation dialog only appears once the server has answered, so the test polls for
        // it.
        idleUntil("confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(texts(dialog.window!!.decorView).containsAll(
            listOf(str(R.string.header_recover_password), str(R.string.text_recover_password_message))))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming swaps back to the log-in fragment. The button check waits for its view, not
        // only for the tag.
        idleUntil("back on log-in") { login.currentFragmentTag == "login" && login.findViewById<View>(R.id.button_login) != null }
    }

    @Test
    fun skipAfterASplashErrorContinuesLoggedOut() {
        // a stored session whose token the server no longer knows: splash can't load the user
        FixrPref.setIsLoggedIn(true)
        FixrPref.setAuthToken("0000000000000000000000000000000000000000")
        val splash = launch()
        // Splash cannot load the user and shows an error dialog. Its positive button leads on to
        // log-in.
        idleUntil("splash error") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val login = next(splash, "login")
        assertTrue(login is LoginActivity)
        val toolbar = login.findViewById<Toolbar>(R.id.toolbar_actionbar)
        // The skip item is visible in this flow. Pressing it opens home and finishes the log-in
        // screen.
        assertTrue(toolbar.menu.findItem(R.id.menu_skip).isVisible)
        toolbar.menu.performIdentifierAction(R.id.menu_skip, 0)
        val home = next(login, "home")
        assertTrue(home is MainActivity)
        assertTrue(login.isFinishing)
        // The flag and token stored before launch are cleared by this point, not only ignored.
        assertTrue(loggedOut())
        assertTrue(homeToolbar(home).menu.findItem(R.id.menu_sign_in).isVisible)
    }

    @Test
    fun logOutFromSettingsClearsTheSessionAndHomeIsLoggedOut() {
        signIn(ALICE)
        // Credit is stored first so that its clearing on log-out can be seen.
        FixrPref.setCreditList("""{"result":[{"amount":5.0,"currency":"GBP"}]}""")
        val homeCtl = home()
        val home = homeCtl.get()
        assertFalse(homeToolbar(home).menu.findItem(R.id.menu_sign_in).isVisible)
        homeToolbar(home).menu.performIdentifierAction(R.id.menu_settings, 0)
        val settings = over(homeCtl, "settings")
        assertTrue(settings is SettingListActivity)
        // Settings shows the signed-in account's email.
        assertTrue(texts(settings).contains("alice@example.com"))

        tap(settings, R.id.layout_logout_first_bar)
        // Log-out closes settings straight away, with nothing to confirm in between.
        assertTrue(settings.isFinishing)
        assertTrue(loggedOut())
        assertEquals(0, FixrPref.userId)
        assertEquals("", FixrPref.creditList)
        // The Facebook SDK's current token is cleared too.
        assertNull(AccessToken.getCurrentAccessToken())

        backTo(homeCtl)
        assertTrue(homeToolbar(home).menu.findItem(R.id.menu_sign_in).isVisible)
        // the bookings tab asks for a log-in again
        tap(home, R.id.page_4)
        assertTrue(open(home, "login").get() is LoginActivity)
    }
}
