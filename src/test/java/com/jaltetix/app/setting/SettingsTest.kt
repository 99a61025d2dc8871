/*
 * Exercises the settings screens end to end through Robolectric against the local test server.
 * Every test reaches SettingListActivity through openSettings, which goes from the home toolbar's
 * settings icon. From there it taps a row, takes the started screen with next(), and edits that
 * screen's views. It then checks both the texts shown and what the server stores, read back over
 * HTTP by serverGet with the same user token. MaterialDialogs dialogs are reached through
 * ShadowDialog.getLatestDialog and closed with their action buttons. Some tests also read FixrPref
 * or BaseApplication.instance directly, for state the app keeps on the phone.
 */
package com.jaltetix.app.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.home.MainFragment
import com.jaltetix.app.setting.page.RedeemCreditActivity
import com.jaltetix.app.setting.page.SettingPageActivity
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

class SettingsTest : JobTest() {

    /** Signed in, from the home toolbar's settings icon to the settings list. */
    private fun openSettings(token: String = ALICE): Activity {
        // Signing in before startHome makes home and settings start as that user; the logged-out
        // tests call the FragmentActivity overload directly and skip this.
        signIn(token)
        return openSettings(startHome() as FragmentActivity)
    }

    private fun openSettings(home: FragmentActivity): Activity {
        // The toolbar lives in MainFragment's view, so the test waits for that view to exist;
        // requireView would throw before it does.
        idleUntil("home toolbar") { home.supportFragmentManager.fragments.any { it is MainFragment && it.view != null } }
        val main = home.supportFragmentManager.fragments.first { it is MainFragment }
        val toolbar = main.requireView().findViewById<Toolbar>(R.id.toolbar_actionbar)
        // performIdentifierAction runs the same handler as tapping the settings icon; 0 passes no
        // flags.
        toolbar.menu.performIdentifierAction(R.id.menu_settings, 0)
        val settings = next(home, "settings")
        assertTrue(settings is SettingListActivity)
        return settings
    }

    /** Taps the settings row [row] and opens the screen it starts. */
    private fun openRow(settings: Activity, row: Int): Activity {
        settings.findViewById<View>(row).performClick()
        return next(settings, "the row's page")
    }

    /** What the server holds now at [path] of the app's API, as the user of [token] sees it. */
    private fun serverGet(path: String, token: String = ALICE): JsonObject {
        // The path is appended to the server's base URL under api/v2/app/, and the Token header
        // makes the server answer as that user. HttpURLConnection throws when reading inputStream
        // on an error status, and a body that is not a JSON object fails asObjectObject, so either
        // fails the test.
        val con = URL(server.baseUrl() + "api/v2/app/" + path).openConnection() as HttpURLConnection
        con.setRequestProperty("Authorization", "Token $token")
        return JsonParser.parseString(con.inputStream.reader().readText()).asJsonObject
    }

    private fun serverUser() = serverGet("user/me")

    private fun openPersonalDetails(): Activity {
        val page = openRow(openSettings(), R.id.layout_me_first_bar)
        // The last name appearing shows that the form has been filled from the server's user.
        idleUntil("the form") { texts(page).contains("Archer") }
        return page
    }

    /**
     * Sets the text directly, so no key events or focus changes are involved.
     */
    private fun type(page: Activity, id: Int, text: String) = page.findViewById<EditText>(id).setText(text)

    @Test
    fun personalDetailsShowsTheServersUserAndSavesEdits() {
        val settings = openSettings()
        assertTrue(texts(settings).containsAll(listOf("Alice Archer", "alice@example.com")))
        val page = openRow(settings, R.id.layout_me_first_bar)
        idleUntil("the form") { texts(page).contains("Archer") }
        assertTrue(texts(page).containsAll(listOf("Personal details", "Alice", "12/04/1995", "+44", "07400 123456", "alice@example.com")))
        // The gender radio is checked from the server's profile, which holds female for Alice.
        assertEquals(R.id.radioButton_female, page.findViewById<RadioGroup>(R.id.gender_layout).checkedRadioButtonId)

        type(page, R.id.editText_firstname, "Alicia")
        type(page, R.id.editText_phone, "07400 654321")
        // Choosing custom needs the custom text, filled in the next line, or the save is refused,
        // as the next test shows.
        page.findViewById<RadioButton>(R.id.radioButton_custom).performClick()
        type(page, R.id.edit_custom, "Agender")
        // the date of birth through its picker dialog
        page.findViewById<View>(R.id.textView_dob).performClick()
        // The latest dialog is the date picker. DatePicker months count from zero, so (1996, 0, 2)
        // is 2 January 1996, shown as 02/01/1996 and sent as 1996-01-02.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getCustomView().findViewById<DatePicker>(R.id.datePicker).updateDate(1996, 0, 2)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(texts(page).contains("02/01/1996"))

        shadowOf(page).clickMenuItem(R.id.menu_save)
        idleUntil("saved") { texts(page).contains("Your details have been updated.") }
        val user = serverUser()
        assertEquals("Alicia", user.get("first_name").asString)
        val profile = user.getAsJsonObject("user_profile")
        // The +44 code and "07400 654321" are stored as +447400654321: the space and the leading 0
        // are dropped after the country code.
        assertEquals("+447400654321", profile.get("mobile_number").asString)
        assertEquals("1996-01-02", profile.get("date_of_birth").asString)
        // The custom choice is saved as sex "c", with the typed text in sex_other.
        assertEquals("c", profile.get("sex").asString)
        assertEquals("Agender", profile.get("sex_other").asString)
    }

    @Test
    fun personalDetailsFormRefusesMissingNameBadPhoneAndEmptyCustomGender() {
        val page = openPersonalDetails()
        // A snapshot of the server's user as JSON text, compared at the end to prove no refused
        // save changed anything.
        val before = serverUser().toString()

        // Each save below is refused on one field; each field is fixed before the next one is
        // broken, so every error comes from a single cause.
        type(page, R.id.editText_firstname, "")
        shadowOf(page).clickMenuItem(R.id.menu_save)
        assertEquals("Please enter your first name.", page.findViewById<TextInputLayout>(R.id.text_input_firstname).error)

        type(page, R.id.editText_firstname, "Alice")
        type(page, R.id.editText_phone, "123")
        shadowOf(page).clickMenuItem(R.id.menu_save)
        assertEquals("Please enter a valid phone number.", page.findViewById<TextInputLayout>(R.id.text_input_edit_phone).error)

        type(page, R.id.editText_phone, "07400 123456")
        page.findViewById<RadioButton>(R.id.radioButton_custom).performClick()
        shadowOf(page).clickMenuItem(R.id.menu_save)
        assertEquals("Please describe your gender.", page.findViewById<TextInputLayout>(R.id.text_input_custom).error)
        // The custom gender message is also waited for among the page's texts before the server is
        // compared.
        idleUntil("the message") { texts(page).contains("Please describe your gender.") }
        assertEquals(before, serverUser().toString())
    }

    @Test
    fun personalDetailsAsksTheServerToResetThePassword() {
        val page = openPersonalDetails()
        // The confirmation text comes after the server answers, hence the wait rather than a
        // direct check.
        page.findViewById<View>(R.id.reset_password_layout).performClick()
        idleUntil("the server's answer") {
            texts(page).contains("If an account exists for this email, we have sent a link to reset the password.")
        }
    }

    @Test
    fun paymentCardsAreListedAddedAndDeleted() {
        val settings = openSettings()
        // the app fetches the customer's cards from the Stripe stand-in after the start
        idleUntil("the customer's cards") { BaseApplication.instance.stripePayments != null }
        val page = openRow(settings, R.id.layout_me_second_bar)
        // no card yet: the form shows at once
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.new_card_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.current_card_layout).visibility)

        val form = page.findViewById<ViewGroup>(R.id.card_multiline_widget)
        // The card widget's first three children are taken as the number, expiry and CVC fields,
        // filled by index in that order.
        fun card(number: String, expiry: String, cvc: String) {
            listOf(number, expiry, cvc).forEachIndexed { i, v -> (form.getChildAt(i) as EditText).setText(v) }
        }

        card("4242 4242 4242 4242", "12/40", "123")
        shadowOf(page).clickMenuItem(R.id.menu_save)
        // Once saved, the card is listed by brand ("Unknown" here) and last four digits, and the
        // entry form hides.
        idleUntil("the new card listed") { texts(page).containsAll(listOf("Unknown", "Card ending in 4242")) }
        assertEquals(View.GONE, page.findViewById<View>(R.id.new_card_layout).visibility)

        // answering no keeps the card
        page.findViewById<View>(R.id.imageView_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // Idling runs any work the negative button queued before checking that the card is still
        // listed and stripePayments still holds one entry.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(page).contains("Card ending in 4242"))
        assertEquals(1, BaseApplication.instance.stripePayments!!.size)

        page.findViewById<View>(R.id.imageView_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("Delete card", "Do you want to delete this card?")))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // After the positive button, the entry form showing again marks the deletion as done.
        idleUntil("the card removed") { page.findViewById<View>(R.id.new_card_layout).visibility == View.VISIBLE }
        assertFalse(texts(page).contains("Card ending in 4242"))
    }

    /** The dialog on top, its texts, after its button closes it. */
    private fun closeDialog(): List<String> {
        // The dialog's texts are read before its button is pressed, so the caller can assert on
        // what was shown.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val shown = texts(dialog.window!!.decorView)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        return shown
    }

    private fun claim(page: Activity, code: String) {
        type(page, R.id.edit_code, code)
        page.findViewById<View>(R.id.button_claim).performClick()
    }

    @Test
    fun aValidCreditCodeAddsCreditShownOnTheSettingsList() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.layout_payment_credit).performClick()
        // peekNextStartedActivity leaves the intent queued, so next() can still take it; the
        // peeked intent is kept to send the result back later.
        idleUntil("redeem screen") { shadowOf(settings).peekNextStartedActivity() != null }
        val started = shadowOf(settings).peekNextStartedActivity()
        val page = next(settings, "redeem screen")
        assertTrue(page is RedeemCreditActivity)

        claim(page, "WELCOME10")
        idleUntil("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A claim that succeeds shows the dialog, and closing it finishes the screen with
        // RESULT_OK.
        assertTrue(closeDialog().containsAll(listOf("Code redeemed", "£ 10.00 credit has been added to your account.")))
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The server's balance is 15.0 after a code worth 10.00, so the account held 5.0 before.
        assertEquals(15.0, serverGet("credit_code").getAsJsonArray("data")[0].asJsonObject.get("amount").asDouble, 0.001)

        // receiveResult hands the redeem screen's result to the list as if it returned, after
        // which the list shows the credit.
        shadowOf(settings).receiveResult(started, shadowOf(page).resultCode, null)
        assertEquals("£10.00 credit", settings.findViewById<TextView>(R.id.credit_text).text.toString())
    }

    @Test
    fun aCreditCodeClaimedJustBeforeLeavingTheScreenIsStillStored() {
        val settings = openSettings()
        // as after a log-in: the balance is kept on the phone
        BaseApplication.instance.getUserCredit()
        idleUntil("the stored credit") { FixrPref.creditList.contains("GBP") }
        settings.findViewById<View>(R.id.layout_payment_credit).performClick()
        // open() returns a controller, used below through get() and the lifecycle calls, so the
        // screen can be destroyed right after claiming.
        val page = open(settings, "redeem screen")
        claim(page.get(), "WELCOME10")
        // the user goes back before the server answers
        page.pause().stop().destroy()
        // The reply arrives after the screen is destroyed, yet the stored credit gains 10.0 and
        // keeps 5.0, so handling the reply does not need the screen.
        idleUntil("the new credit stored") { FixrPref.creditList.contains("10.0") }
        assertTrue(FixrPref.creditList.contains("5.0"))
    }

    @Test
    fun creditCodeEmptyInvalidOrUsedIsRefusedWithTheServersError() {
        // the code was already used by this account (e.g. on another phone)
        val con = URL(server.baseUrl() + "api/v2/app/credit_code").openConnection() as HttpURLConnection
        // Claims SPRING5 straight through the API, so the app's later claim of it meets a code
        // this account already used; 201 confirms the claim.
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Authorization", "Token $ALICE")
        con.setRequestProperty("Content-Type", "application/json")
        con.outputStream.use { it.write("""{"credit_code":"SPRING5"}""".toByteArray()) }
        assertEquals(201, con.responseCode)

        val page = openRow(openSettings(), R.id.layout_payment_credit)
        claim(page, "")
        // An empty code is refused on the screen with its own message.
        idleUntil("refused") { texts(page).contains("Please enter a credit code.") }

        claim(page, "NOPE42")
        idleUntil("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The whole dialog reads exactly the title, the server's message and the Close button.
        assertEquals(listOf("Error", "This credit code is not valid.", "Close"), closeDialog())

        claim(page, "SPRING5")
        idleUntil("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Error", "You have already redeemed this code.", "Close"), closeDialog())
        assertFalse(page.isFinishing)
        // The balance is 10.0 after the direct SPRING5 claim, so neither refused claim added
        // credit, and the screen stayed open.
        assertEquals(10.0, serverGet("credit_code").getAsJsonArray("data")[0].asJsonObject.get("amount").asDouble, 0.001)
    }

    /**
     * The ids of the organisers the user follows, as the server lists them.
     */
    private fun followedIds() = serverGet("favourite/salesaccount").getAsJsonArray("data").map { it.asJsonObject.get("id").asInt }

    @Test
    fun followingListsTheServersOrganisersUnfollowsAndSetsTheirNotifications() {
        val page = openRow(openSettings(), R.id.layout_me_following)
        idleUntil("the followed organisers") { texts(page).containsAll(listOf("Night Owls", "Following")) }
        val email = page.findViewById<SwitchCompat>(R.id.switch_email)
        val push = page.findViewById<SwitchCompat>(R.id.switch_push)
        // Both delivery switches start on.
        assertTrue(email.isChecked && push.isChecked)

        push.performClick()
        idleUntil("the channels sent") {
            // Turning push off leaves only EMAIL in the profile's delivery types, compared as JSON
            // text.
            serverUser().getAsJsonObject("user_profile").get("followed_organiser_notification_delivery_types").toString() == "[\"EMAIL\"]"
        }

        // Unfollowing changes the label at once, with no dialog, and the server's list then
        // empties.
        page.findViewById<View>(R.id.button_follow).performClick()
        assertTrue(texts(page).contains("Follow"))
        idleUntil("unfollowed on the server") { followedIds().isEmpty() }

        // following again asks first
        page.findViewById<View>(R.id.button_follow).performClick()
        assertTrue(closeDialog().contains("We'll let you know when they announce new events."))
        // Following again goes through a dialog; after it closes, the server lists organiser 21
        // alone.
        idleUntil("followed on the server") { followedIds() == listOf(21) }
        assertTrue(texts(page).contains("Following"))
    }

    /**
     * The ids of the organiser consents the server holds for the user.
     */
    private fun consentIds() = serverGet("gdpr").getAsJsonArray("data").map { it.asJsonObject.get("id").asInt }

    @Test
    fun organiserPermissionsListTheServersConsentsAndDeleteOne() {
        val page = openRow(openSettings(), R.id.layout_eo_permission)
        idleUntil("the permissions") {
            texts(page).containsAll(listOf("Night Owls", "Night Owls may email me about future events.",
                "Brass & Bass Collective", "Keep me posted about Brass & Bass Collective events."))
        }
        // findViewById returns the first remove button in the tree, the Night Owls row, so after
        // it only consent 9002 remains.
        page.findViewById<View>(R.id.textView_remove).performClick()
        idleUntil("withdrawn on the server") { consentIds() == listOf(9002) }
        // Idling lets the list redraw before its texts are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(texts(page).contains("Night Owls"))
        assertTrue(texts(page).contains("Brass & Bass Collective"))

        // The second removal takes the last row and leaves the empty state on both the page and
        // the server.
        page.findViewById<View>(R.id.textView_remove).performClick()
        idleUntil("the empty state") { texts(page).contains("No organiser has permission to use your details.") }
        idleUntil("withdrawn on the server") { consentIds().isEmpty() }
    }

    @Test
    fun generalDistanceUnitIsStoredAndUsedByTheMapsDistances() {
        val app = BaseApplication.instance
        // With location granted and a fix set to the current time, the map later measures its
        // distances from this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.512; longitude = -0.08; time = System.currentTimeMillis()
        })
        val home = startHome() as MainActivity
        val settings = openSettings(home)
        settings.findViewById<View>(R.id.layout_me_fourth_bar).performClick()
        idleUntil("general") { shadowOf(settings).peekNextStartedActivity() != null }
        // built here to drive its pause when it closes, as the phone does
        val general = Robolectric.buildActivity(SettingPageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().visible()
        val page = general.get()
        // Miles is the starting unit.
        assertTrue(page.findViewById<RadioButton>(R.id.radioButton_miles).isChecked)
        page.findViewById<RadioButton>(R.id.radioButton_kilometers).performClick()
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
        general.pause().stop().destroy()
        // isMiles is read after pause, stop and destroy have run, so the kilometres choice must be
        // stored by the time the screen is gone.
        assertFalse(FixrPref.isMiles)
        // Finishing settings brings home back on top for the map steps.
        settings.finish()

        // the map's list of the week's events near the phone
        home.findViewById<View>(R.id.page_2).performClick()
        // Each tap is followed by 1.5 s of idle main-looper time, so delayed work can run before
        // the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        home.findViewById<View>(R.id.floating_button_location).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        home.findViewById<View>(R.id.radio_map_date_3).performClick()
        idleUntil("the event with its distance") {
            // "1.4 km" shows the distance is given in the unit just chosen.
            texts(home).containsAll(listOf("Warehouse Sessions: Deep House All Night", "1.4 km"))
        }
    }

    @Test
    fun notificationPreferencesAreStoredAndSentOnLeaving() {
        val page = openRow(openSettings(), R.id.layout_me_third_bar) as FragmentActivity
        assertTrue(texts(page).contains("Notifications"))
        page.findViewById<View>(R.id.imageView_marketing_email).performClick()
        page.findViewById<View>(R.id.imageView_career_email).performClick()
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
        // FixrPref.userJson already holds both toggles once the screen is finishing, while the
        // server copy is updated later, hence the wait below.
        val stored = JsonParser.parseString(FixrPref.userJson).asJsonObject.getAsJsonObject("user_profile")
        assertFalse(stored.get("pref_email_marketing").asBoolean)
        assertTrue(stored.get("pref_careers_contact").asBoolean)
        idleUntil("sent to the server") {
            val profile = serverUser().getAsJsonObject("user_profile")
            !profile.get("pref_email_marketing").asBoolean && profile.get("pref_careers_contact").asBoolean
        }
    }

    @Test
    fun loggedOutSettingsHideAccountRowsAndKeepThePushChoiceOnThePhone() {
        val settings = openSettings(startHome() as FragmentActivity)
        assertTrue(texts(settings).contains("Sign in"))
        // Logged out, these five rows are hidden.
        for (row in listOf(R.id.layout_me_first_bar, R.id.layout_me_second_bar, R.id.layout_payment_credit, R.id.layout_eo_permission, R.id.layout_logout_first_bar)) {
            assertEquals(View.GONE, settings.findViewById<View>(row).visibility)
        }
        val page = openRow(settings, R.id.layout_me_third_bar)
        assertEquals(View.GONE, page.findViewById<View>(R.id.promotional_offers).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.career_layout).visibility)
        // The push promotion choice flips in FixrPref on the phone; no sign-in is needed.
        val before = FixrPref.hasPushPromotionActivated()
        page.findViewById<View>(R.id.imageView_newsletter_push).performClick()
        assertEquals(!before, FixrPref.hasPushPromotionActivated())
    }

    /** The web view screen [from] started: its title and the address it loads. */
    private fun webPage(from: Activity): Pair<String, String?> {
        val page = next(from, "the web view")
        assertTrue(page is WebViewActivity)
        // Idling lets the page start loading, so lastLoadedUrl is set; it is null if nothing was
        // loaded.
        shadowOf(Looper.getMainLooper()).idle()
        val title = page.findViewById<Toolbar>(R.id.toolbar_actionbar).title.toString()
        return title to shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun helpTermsPrivacyAndOrganiserPagesOpenInTheWebView() {
        val settings = openSettings(startHome() as FragmentActivity)
        settings.findViewById<View>(R.id.layout_about_us_first_bar).performClick()
        // Each row opens WebViewActivity with its own title and address.
        assertEquals("FAQ" to "https://tickets.example/appcontent/help/faqs.html", webPage(settings))
        settings.findViewById<View>(R.id.layout_about_us_second_bar).performClick()
        assertEquals("Terms and conditions" to "https://tickets.example/appcontent/help/customerterms.html", webPage(settings))
        settings.findViewById<View>(R.id.layout_create_event).performClick()
        assertEquals("Organiser" to "https://organiser.tickets.example/", webPage(settings))

        // the privacy policy from the notification page's privacy note
        val notifications = openRow(settings, R.id.layout_me_third_bar)
        // The privacy note is a group of views, and the link is the TextView whose text is exactly
        // "privacy policy"; first() throws if there is none.
        val link = notifications.findViewById<ViewGroup>(R.id.privacy_placeholder).let { p ->
            (0 until p.childCount).map { p.getChildAt(it) }.first { it is TextView && it.text.toString() == "privacy policy" }
        }
        link.performClick()
        assertEquals("Privacy policy", webPage(notifications).first)
    }

    @Test
    fun aboutShowsTheVersionAndTheLicences() {
        val settings = openSettings(startHome() as FragmentActivity)
        val page = openRow(settings, R.id.layout_about_us_third_bar) as FragmentActivity
        // The version shows the name with the build number in brackets.
        assertTrue(texts(page).containsAll(listOf("About", "Version 1.0 (1)")))
        page.findViewById<View>(R.id.open_source_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The licences dialog is found by its "licences" tag, and its web view gets its content
        // through loadDataWithBaseURL, which is awaited.
        val licences = page.supportFragmentManager.findFragmentByTag("licences") as DialogFragment
        val web = licences.requireView().findViewById<WebView>(R.id.licensesFragmentWebView)
        idleUntil("the licences") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Android Jetpack (AndroidX)"))
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun contactFeedbackAndShareBuildTheirEmailAndShareIntents() {
        val settings = openSettings(startHome() as FragmentActivity)
        // Checks that the chooser's action and title match (null when it has no title), then
        // returns the intent it wraps.
        fun chosen(from: Activity, title: String?): Intent {
            val chooser = shadowOf(from).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)?.toString())
            @Suppress("DEPRECATION")
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        fun assertEnquiryEmail(mail: Intent) {
            assertEquals(Intent.ACTION_SEND, mail.action)
            assertEquals("message/rfc822", mail.type)
            assertEquals(listOf("support@tickets.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            assertEquals("App enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        }

        val contact = openRow(settings, R.id.layout_help_first_bar)
        contact.findViewById<View>(R.id.layout_help_second_bar).performClick()
        assertEnquiryEmail(chosen(contact, "Send email"))

        val feedback = openRow(settings, R.id.layout_help_second_bar)
        feedback.findViewById<View>(R.id.email_layout).performClick()
        assertEnquiryEmail(chosen(feedback, "Send email"))
        feedback.findViewById<View>(R.id.textView_rate_us).performClick()
        // Rate us opens the app's store page, addressed by the package id.
        assertEquals("market://details?id=com.jaltetix.app", shadowOf(feedback).nextStartedActivity.dataString)
        feedback.findViewById<View>(R.id.tweet_layout).performClick()
        assertEquals("https://twitter.com/intent/tweet?text=%40sample_handle", shadowOf(feedback).nextStartedActivity.dataString)

        settings.findViewById<View>(R.id.layout_help_third_bar).performClick()
        // The share chooser has no title, hence null.
        val share = chosen(settings, null)
        assertEquals("text/plain", share.type)
        assertEquals("Find events and get your tickets with the app: https://tickets.example/app", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
