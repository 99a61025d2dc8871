/*
 * Boots the app's SDKs at process start and holds app-wide caches and sync routines that screens
 * call later. onCreate runs its steps in a set order: Facebook token refresh, Intercom (skipped
 * for instant apps), Gson and preferences, a one-time install id, Sentry, the missing-splits
 * check, Braze, a Braze user re-link after an upgrade, and then storing the current version code.
 * The favourite and ticket syncs fetch 25 items per page and follow the server's "next" link by
 * its offset parameter. They collect the pages in nullable list fields, which are null whenever no
 * sync is part-way through. Stripe setup chains getStripeKey, initStripeCustomer and
 * ProgressListenerImpl, which loads the customer's cards into stripePayments.
 */
package com.jaltetix.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.support.BrazeLogger
import com.facebook.AccessToken
import com.jaltetix.app.model.EphemeralKey
import com.jaltetix.app.model.ExploreVenueItem
import com.jaltetix.app.model.FavoritePromoterItem
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.FavouriteVenueHelper
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.TicketItem
import com.jaltetix.app.model.User
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.model.Venue
import com.jaltetix.app.network.CustomerEphemeralKeyProvider
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Logger
import com.jaltetix.app.utils.Utils
import com.google.android.gms.tasks.Task
import com.google.android.instantapps.InstantApps
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.core.StripeError
import com.stripe.android.model.PaymentMethod
import io.intercom.android.sdk.Intercom
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BaseApplication : Application(),  Application.ActivityLifecycleCallbacks {
	companion object {
		/**
		 * Assigned in the init block when the system constructs the Application, before onCreate.
		 * The nested listener classes are not inner classes, so they reach this object's state
		 * only through it.
		 */
		lateinit var instance: BaseApplication
	}
	
	init {
		instance = this
	}
	
	/**
	 * Assigned in setupCrashAnalyticsTools during onCreate. setGoogleAnalyticsUser and
	 * trackScreenName throw UninitializedPropertyAccessException if they run before that.
	 */
	private lateinit var firebaseAnalytics: FirebaseAnalytics
	/**
	 * Created in onCreate before any step that parses the cached user JSON with it.
	 */
	lateinit var gson: Gson
	/**
	 * Null until setupSharedPreferences runs in onCreate.
	 */
	var prefs: SharedPreferences? = null
		private set
	/**
	 * Each list/next pair belongs to one paged sync. The first page creates the list, and the last
	 * page (empty "next") resets it to null. If a later page yields no results, the list stays
	 * non-null, so the next sync appends to it and skips the first-page flag step.
	 */
	private var listVenue: MutableList<Venue>? = null
	private var nextVenueList: String? = null
	private var listPromoter: MutableList<Promoter>? = null
	private var nextPromoterList: String? = null
	private var listTicket: MutableList<UserTicket>? = null
	private var nextTicketList: String? = null
	/**
	 * Written by ProgressListenerImpl from a valid key response and by setEphemeralKey.
	 */
	private var ephemeralKey: EphemeralKey? = null
	/**
	 * Null after an invalid key response. ProgressListenerImpl replaces it with the card list once
	 * CustomerSession returns one.
	 */
	var stripePayments: List<PaymentMethod>? = null
	
	/**
	 * getIdentifier returns 0 when no string resource has that name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	fun getStringResourceByName(aString: String): String {
		val packageName = packageName
		val resId = resources.getIdentifier(aString, "string", packageName)
		return getString(resId)
	}
	
	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(base)
		// MultiDex must be installed here, before onCreate and before any class from a secondary
		// dex file is loaded.
		MultiDex.install(this)
	}
	
	override fun onCreate() {
		super.onCreate()
		
		AccessToken.refreshCurrentAccessTokenAsync()
		
		if (!InstantApps.isInstantApp(this)) {
			Intercom.initialize(this, getString(R.string.intercom_app), getString(R.string.intercom_key))
		}
		
		gson = Gson()
		setupSharedPreferences()
		setUniqueId()
		
		// launch returns at once, so the steps after it run without waiting for Sentry's init to
		// finish.
		val scope = CoroutineScope(Dispatchers.IO)
		scope.launch {
			SentryAndroid.init(this@BaseApplication) { options ->
				options.environment = "production"
			}
		}
		setupCrashAnalyticsTools()
		registerActivityLifecycleCallbacks(this)
		
		// When required App Bundle splits are missing, the message is captured first and then the
		// app is disabled.
		val splitManager = MissingSplitsManagerFactory.create(this)
		// Check if all requested splits are present.
		if (splitManager.isMissingRequiredSplits()) {
			Sentry.captureMessage("Missing Required App Bundle Splits")
			splitManager.disableAppIfMissingRequiredSplits()
		}
		
		// setBraze must come before onUpdate, which calls Braze.getInstance. onUpdate must come
		// before setBuild, because setBuild overwrites the stored version that setBrazeUserId
		// compares against.
		setBraze()
		onUpdate()
		setBuild()
	}
	
	private fun onUpdate() {
		setBrazeUserId()
	}
	
	/**
	 * A UUID is generated only while the stored id is the empty string, so later launches keep the
	 * same id. registerFCMInBackground sends it as the device's id.
	 */
	private fun setUniqueId() {
		if (FixrPref.uniqueId == "") {
			val uniqueId = UUID.randomUUID().toString()
			FixrPref.setUniqueId(uniqueId)
		}
	}
	
	/**
	 * The lifecycle listener lets Braze track sessions and show in-app messages for every
	 * activity.
	 */
	private fun setBraze() {
		registerActivityLifecycleCallbacks(
			BrazeActivityLifecycleCallbackListener(
				/* sessionHandlingEnabled = */ true,
				/* registerInAppMessageManager = */ true
			)
		)
		
		val brazeConfig = BrazeConfig.Builder()
			// Enable FCM
			.setIsFirebaseCloudMessagingRegistrationEnabled(true)
			.setHandlePushDeepLinksAutomatically(true)
			// Set the FCM Sender ID to the one you configured in the Braze Dashboard
			.setFirebaseCloudMessagingSenderIdKey(
				getString(R.string.com_braze_firebase_cloud_messaging_sender_id)
			)
			.setIsLocationCollectionEnabled(true)
			.build()
		Braze.configure(this, brazeConfig)
		// Int.MAX_VALUE is above every Braze log level, so Braze writes no log output.
		BrazeLogger.setLogLevel(Int.MAX_VALUE)
	}
	
	/**
	 * Re-links the Braze user only on the first launch after an upgrade. For example, with a
	 * stored version of 41 and an installed version of 42, a logged-in user's id is passed to
	 * changeUser. With 42 and 42, nothing happens. If the package lookup fails, currentVersion
	 * stays 0 and no change is made.
	 */
	private fun setBrazeUserId() {
		var currentVersion = 0
		try {
			currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		
		val currentBuild = FixrPref.currentVersion
		
		if (currentBuild < currentVersion) {
			if (FixrPref.isLoggedIn) {
				val user = gson.fromJson(FixrPref.userJson, User::class.java)
				user?.let { com.braze.Braze.getInstance(this).changeUser(it.id.toString()) }
			}
		}
	}
	
	/**
	 * Stores the installed version code, or 0 if the package lookup fails. It runs last in
	 * onCreate, so the next launch compares against this value.
	 */
	private fun setBuild() {
		var myVersion = 0
		try {
			myVersion = packageManager.getPackageInfo(packageName, 0).versionCode
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		FixrPref.setCurrentVersion(myVersion.toLong())
	}
	
	/**
	 * Only a logged-in user whose stored JSON parses to a non-null User is set on Sentry. The
	 * email serves as both email and username.
	 */
	private fun setupCrashAnalyticsTools() {
		firebaseAnalytics = com.google.firebase.ktx.Firebase.analytics
		
		if (FixrPref.isLoggedIn) {
			val user = gson.fromJson(FixrPref.userJson, User::class.java)
			user?.let {
				val sentryUser = io.sentry.protocol.User()
				sentryUser.email = user.email
				sentryUser.id = user.id.toString()
				sentryUser.username = user.email
				Sentry.setUser(sentryUser)
			}
		}
	}
	
	/**
	 * Receives the ephemeral key response from CustomerEphemeralKeyProvider. A valid key is parsed
	 * and the customer's cards are requested.
	 */
	private class ProgressListenerImpl : CustomerEphemeralKeyProvider.ProgressListener {
		override fun onStringResponse(string: String?, validInput: Boolean) {
			if (validInput) {
				instance.ephemeralKey = instance.gson.fromJson(string, EphemeralKey::class.java)
				
				try {
					// CustomerSession.getInstance throws IllegalStateException when no session has
					// been initialized. The catch records the error and starts a session through
					// initStripeCustomer, which fetches a key again.
					CustomerSession.getInstance().getPaymentMethods(PaymentMethod.Type.Card, PaymentMethodsListener())
				} catch (e: IllegalStateException) {
					FirebaseCrashlytics.getInstance().recordException(e)
					instance.initStripeCustomer()
				}
				
			} else {
				// An invalid key response drops any cards cached from an earlier response.
				instance.stripePayments = null
			}
		}
	}
	
	/**
	 * Receives the customer's card payment methods and caches them in stripePayments, where the
	 * settings and payment screens read them. An error leaves the cache as it was.
	 */
	private class PaymentMethodsListener : CustomerSession.PaymentMethodsRetrievalListener {
		override fun onPaymentMethodsRetrieved(paymentMethods: List<PaymentMethod>) {
			instance.stripePayments = paymentMethods
		}
		
		override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
			Logger.d("Stripe", "Payment methods not retrieved: $errorCode $errorMessage")
		}
	}
	
	/**
	 * Starts the paged ticket sync at offset 0, only for a logged-in user.
	 */
	fun getUserTickets() {
		if (FixrPref.isLoggedIn) {
			userTicketHandler(offset = 0)
		}
	}
	
	/**
	 * The promoter and venue syncs run at the same time, each with its own list and next fields.
	 */
	fun getUserFavorites() {
		if (FixrPref.isLoggedIn) {
			favouritePromoterHandler(offset = 0)
			
			favouriteVenueHandler(offset = 0)
		}
	}
	
	/**
	 * Example with 60 favourites: offset 0 returns 25 with a next link containing offset=25, which
	 * triggers a call for offset 25, then one for offset 50. That page returns 10 and an empty
	 * next. deleteFavoritesDeleted then runs, all 60 are added again, and listPromoter is reset.
	 * setDeletedFlag runs only on the first page of a sync.
	 */
	private fun favouritePromoterHandler(offset: Int) {
		val favouritePromoterHelper = FavouritePromoterHelper(this)
		
		RestClient.getRestClient().getFavouritePromoters(
			Utils.getAppBuildCode(baseContext),
			"Token " + FixrPref.authToken,
			FixrPref.latitude.toDouble(),
			FixrPref.longitude.toDouble(),
			25,
			offset)
			.enqueue(object : Callback<FavoritePromoterItem> {
				override fun onResponse(call: Call<FavoritePromoterItem>, response: Response<FavoritePromoterItem>) {
					if (response.isSuccessful) {
						val item: FavoritePromoterItem? = response.body()
						
						// A null body, null results or an empty page ends the chain without
						// touching listPromoter.
						if (item?.results != null) {
							if (item.results!!.isNotEmpty()) {
								if (listPromoter == null) {
									listPromoter = arrayListOf()
									favouritePromoterHelper.setDeletedFlag()
								}
								// An empty or null next marks this as the last page.
								nextPromoterList = when {
									!TextUtils.isEmpty(item.next) -> item.next
									else -> null
								}
								item.results!!.forEach { promoter ->
									listPromoter!!.add(promoter)
									favouritePromoterHelper.addFavorite(promoter)
								}
								if (nextPromoterList == null) {
									favouritePromoterHelper.deleteFavoritesDeleted()
									listPromoter!!.forEach { it ->
										favouritePromoterHelper.addFavorite(it)
									}
									listPromoter = null
								} else {
									// The next page's offset is read from the "offset" query
									// parameter of the next URL. If the URL has none, the chain
									// stops before the final step and listPromoter stays set.
									val parseUrl = Uri.parse(nextPromoterList)
									val nextOffset = parseUrl.getQueryParameter("offset")
									if (nextOffset != null) {
										favouritePromoterHandler(Integer.valueOf(nextOffset))
									}
								}
							}
						}
					}
				}
				
				override fun onFailure(call: Call<FavoritePromoterItem>, t: Throwable) {
				}
			})
	}
	
	/**
	 * Same paging pattern as favouritePromoterHandler, applied to favourite venues with listVenue
	 * and nextVenueList.
	 */
	private fun favouriteVenueHandler(offset: Int) {
		val favouriteVenueHelper = FavouriteVenueHelper(this)
		
		RestClient.getRestClient().getFavouriteVenues(
			Utils.getAppBuildCode(baseContext),
			"Token " + FixrPref.authToken,
			FixrPref.latitude.toDouble(),
			FixrPref.longitude.toDouble(),
			25,
			offset)
			.enqueue(object : Callback<ExploreVenueItem> {
				override fun onResponse(call: Call<ExploreVenueItem>, response: Response<ExploreVenueItem>) {
					if (response.isSuccessful) {
						val item: ExploreVenueItem? = response.body()
						
						if (item?.results != null) {
							if (item.results!!.isNotEmpty()) {
								if (listVenue == null) {
									listVenue = arrayListOf()
									favouriteVenueHelper.setDeletedFlag()
								}
								nextVenueList = when {
									!TextUtils.isEmpty(item.next) -> item.next
									else -> null
								}
								item.results!!.forEach { venue ->
									listVenue!!.add(venue)
									favouriteVenueHelper.addFavorite(venue)
								}
								if (nextVenueList == null) {
									favouriteVenueHelper.deleteFavoritesDeleted()
									listVenue!!.forEach { it ->
										favouriteVenueHelper.addFavorite(it)
									}
									listVenue = null
								} else {
									val parseUrl = Uri.parse(nextVenueList)
									val nextOffset = parseUrl.getQueryParameter("offset")
									if (nextOffset != null) {
										favouriteVenueHandler(Integer.valueOf(nextOffset))
									}
								}
							}
						}
					}
				}
				
				override fun onFailure(call: Call<ExploreVenueItem>, t: Throwable) {
				}
			})
	}
	
	/**
	 * Pages are collected in listTicket. Unlike the favourite syncs, tickets are written to
	 * TicketHelper only once, after the last page arrives.
	 */
	private fun userTicketHandler(offset: Int) {
		val ticketHelper = TicketHelper(this)
		
		RestClient.getRestClient().getBookings(
			Utils.getAppBuildCode(baseContext),
			"Token " + FixrPref.authToken,
			25,
			offset)
			.enqueue(object : Callback<TicketItem> {
				override fun onResponse(call: Call<TicketItem>, response: Response<TicketItem>) {
					if (response.isSuccessful) {
						val item = response.body()
						
						if (item?.userTicketList != null) {
							if (item.userTicketList!!.isNotEmpty()) {
								if (listTicket == null) {
									listTicket = arrayListOf()
									// The dirty flag is set once per sync, on its first page.
									ticketHelper.setDirtyFlag()
								}
								nextTicketList = when {
									!TextUtils.isEmpty(item.next) -> item.next
									else -> null
								}
								// Each page is copied into a new ArrayList before it is appended.
								listTicket!!.addAll(ArrayList(item.userTicketList!!))
								if (nextTicketList == null) {
									// Dirty rows are deleted before the full collected list is
									// added, so the tickets from this sync are the ones written
									// afterwards.
									ticketHelper.deleteUserTicketsDirty()
									ticketHelper.addUserTickets(listTicket as List<UserTicket>?)
									listTicket = null
								} else {
									val parseUrl = Uri.parse(nextTicketList)
									val nextOffset = parseUrl.getQueryParameter("offset")
									if (nextOffset != null) {
										userTicketHandler(Integer.valueOf(nextOffset))
									}
								}
							}
						}
					}
				}
				
				override fun onFailure(call: Call<TicketItem>, t: Throwable) {
				}
			})
	}
	
	/**
	 * Only favourite venues are passed to updateDirtyFavorite here.
	 */
	fun updateDirtyFavorites() {
		if (FixrPref.isLoggedIn) {
			val favouriteVenueHelper = FavouriteVenueHelper(applicationContext)
			favouriteVenueHelper.updateDirtyFavorite()
		}
	}
	
	/**
	 * Called without an auth token. A returned publishable key is stored and used to initialize
	 * PaymentConfiguration, and then initStripeCustomer continues the Stripe setup.
	 * min_android_version is stored independently, whether or not a key came back.
	 */
	fun getStripeKey() {
		val client = RestClient.getRestClient()
		client.getStripeKey(Utils.getAppBuildCode(baseContext))
			.enqueue(object : Callback<JsonObject> {
				override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
					if (response.isSuccessful) {
						val jsonObject = response.body()
						
						if (jsonObject != null && jsonObject.toString() != "") {
							if (jsonObject.has("stripe_publishable_key")) {
								FixrPref.setStripeKey(jsonObject.get("stripe_publishable_key").asString)
								PaymentConfiguration.init(
									instance.baseContext,
									FixrPref.stripeKey
								)
								initStripeCustomer()
							}
							if (jsonObject.has("min_android_version")) {
								FixrPref.setMinVersion(jsonObject.get("min_android_version").asLong)
							}
						}
					}
				}
				
				override fun onFailure(call: Call<JsonObject>, t: Throwable) {
				}
			})
	}
	
	/**
	 * Runs only for a logged-in user. With no stored key it calls getStripeKey, which calls back
	 * here once a key is stored. A reply without a key ends the chain.
	 */
	fun initStripeCustomer() {
		if (FixrPref.isLoggedIn) {
			if (FixrPref.stripeKey != "") {
				// The key provider receives ProgressListenerImpl, so every key response is routed
				// to the card fetch above.
				CustomerSession.initCustomerSession(
					this,
					CustomerEphemeralKeyProvider(
						RestClient.getRestClient(),
						Utils.getAppBuildCode(this),
						FixrPref.authToken,
						ProgressListenerImpl()
					)
				)
			} else {
				getStripeKey()
			}
		}
	}
	
	/**
	 * On the first successful token, while no FCM token is stored, the token is only saved and
	 * handed to Braze. Server registration happens on a later call, once a token is stored, and
	 * that call sends the fresh task.result.
	 */
	fun registerFCMInBackground() {
		FirebaseMessaging.getInstance().token
			.addOnCompleteListener { task: Task<String> ->
				if (task.isSuccessful) {
					Logger.d("FireBase", "Firebase Success")
					
					if (FixrPref.fcmToken != "") {
						val brand = Build.BRAND
						val device = Build.DEVICE
						// Used as the device name for anonymous users and for sessions found to be
						// unusable below.
						val defaultName = "Unknown User | $brand $device"
						val registrationRoot: HashMap<String, Any> = HashMap()
						val locationRoot: MutableMap<String, Any> = HashMap()
						val fcmRoot: MutableMap<String, Any?> = HashMap()
						fcmRoot["registration_id"] = task.result
						registrationRoot["fcm_device"] = fcmRoot
						
						Braze.getInstance(this).setRegisteredPushToken(task.result)
						
						// A latitude and longitude of 0f are treated as unset, so location is
						// attached only when both are non-zero.
						if (FixrPref.latitude != 0f && FixrPref.longitude != 0f) {
							locationRoot["latitude"] = FixrPref.latitude
							locationRoot["longitude"] = FixrPref.longitude
							registrationRoot["location"] = locationRoot
						}
						try {
							// A logged-in flag with an empty user JSON, or JSON that parses to
							// null, is treated as a logout: the flag is cleared, Intercom switches
							// to an unidentified user, and the Sentry user is cleared.
							if (FixrPref.isLoggedIn) {
								if (FixrPref.userJson != "") {
									val user = instance.gson.fromJson(FixrPref.userJson, User::class.java)
									if (user != null) {
										// For a usable user, the device name combines full name,
										// email, brand and device. The same user is set on
										// Crashlytics and Sentry.
										registrationRoot["name"] = "${user.firstName} ${user.lastName} (${user.email}) | $brand $device"
										
										val crashlytics = FirebaseCrashlytics.getInstance()
										crashlytics.setUserId(user.id.toString())
										crashlytics.setCustomKey("email", user.email)
										crashlytics.setCustomKey("username", "${user.firstName} ${user.lastName}")
										
										val sentryUser = io.sentry.protocol.User()
										sentryUser.email = user.email
										sentryUser.id = user.id.toString()
										sentryUser.username = user.email
										Sentry.setUser(sentryUser)
									} else {
										registrationRoot["name"] = defaultName
										FixrPref.setIsLoggedIn(false)
										Intercom.client().logout()
										Intercom.client().registerUnidentifiedUser()
										Sentry.setUser(null)
									}
								} else {
									registrationRoot["name"] = defaultName
									
									FixrPref.setIsLoggedIn(false)
									Intercom.client().logout()
									Intercom.client().registerUnidentifiedUser()
									Sentry.setUser(null)
								}
							} else {
								registrationRoot["name"] = defaultName
							}
							// Evaluated after the checks above, so a session cleared there
							// registers without a token.
							val auth: String? = if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null
							val client = RestClient.getRestClient()
							client.registerFCM(
								Utils.getAppBuildCode(baseContext),
								auth,
								FixrPref.uniqueId,
								registrationRoot
							).enqueue(FcmRegistrationCallback())
						} catch (e: Exception) {
							// Any exception in parsing or building the request skips registration
							// for this call.
							e.printStackTrace()
						}
					} else {
						FixrPref.setFcmToken(task.result)
						
						Braze.getInstance(this).setRegisteredPushToken(task.result)
					}
				}
			}
	}
	
	/**
	 * Receives the device check-in reply. Nothing is stored from it; the outcome is only logged.
	 */
	private class FcmRegistrationCallback : Callback<JsonObject> {
		override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
			Logger.d("FireBase", "Device check-in: ${response.code()}")
		}
		
		override fun onFailure(call: Call<JsonObject>, t: Throwable) {
			Logger.d("FireBase", "Device check-in failed: ${t.message}")
		}
	}
	
	fun setEphemeralKey(ephemeralKey: EphemeralKey?) {
		this.ephemeralKey = ephemeralKey
	}
	
	/**
	 * Sends the whole cached user with gdprCompliant set to true, only when its profile exists and
	 * the flag is false. A null profile or a flag already set to true sends nothing.
	 */
	fun setGdprCompliant() {
		if (FixrPref.isLoggedIn) {
			if (FixrPref.userJson != "") {
				val user = instance.gson.fromJson(FixrPref.userJson, User::class.java)
				if (user != null) {
					if (user.userProfile?.gdprCompliant == false) {
						user.userProfile!!.gdprCompliant = true
						
						RestClient.getRestClient()
							.updateUser(
								Utils.getAppBuildCode(baseContext),
								"Token " + FixrPref.authToken,
								user
							)
							.enqueue(GdprCompliantCallback())
					}
				}
			}
		}
	}
	
	/**
	 * Receives the user returned by the GDPR update and stores it as the cached user, so the cache
	 * carries the flag the server now holds and later launches skip the update. The stored token is
	 * kept on it, as SplashActivity does when it refreshes the user.
	 */
	private class GdprCompliantCallback : Callback<User> {
		override fun onResponse(call: Call<User>, response: Response<User>) {
			// A reply that arrives after a logout is dropped, so it cannot bring the user back.
			if (response.isSuccessful && FixrPref.isLoggedIn) {
				response.body()?.let { user ->
					user.authToken = FixrPref.authToken
					FixrPref.setUserJson(instance.gson.toJson(user))
				}
			}
		}
		
		override fun onFailure(call: Call<User>, t: Throwable) {
		}
	}
	
	/**
	 * Requires onCreate to have assigned firebaseAnalytics.
	 */
	fun setGoogleAnalyticsUser(userId: Int) {
		firebaseAnalytics.setUserId(userId.toString())
	}
	
	/**
	 * Requests the credit list only for a logged-in user. UserCreditCallback stores the reply.
	 */
	fun getUserCredit() {
		if (FixrPref.isLoggedIn) {
			val client = RestClient.getRestClient()
			client.getCreditCode(Utils.getAppBuildCode(baseContext), "Token " + FixrPref.authToken)
				.enqueue(UserCreditCallback())
		}
	}
	
	/**
	 * Stores the user's credit reply as FixrPref.creditList. The body is kept as sent, with the
	 * credits under "data", which is how the settings and the redeem screen read it (CreditList).
	 */
	private class UserCreditCallback : Callback<JsonObject> {
		override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
			// A reply that arrives after a logout is dropped, so the cleared list stays empty.
			if (response.isSuccessful && FixrPref.isLoggedIn) {
				val body = response.body()
				if (body != null) {
					FixrPref.setCreditList(body.toString())
				}
			}
		}
		
		override fun onFailure(call: Call<JsonObject>, t: Throwable) {
		}
	}
	
	/**
	 * Logs a Firebase SCREEN_VIEW event that carries the screen name as its SCREEN_NAME parameter.
	 */
	fun trackScreenName(screenName: String) {
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
			param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
		}
		
		Logger.d("Tracking", "screenName: $screenName")
	}
	
	private fun setupSharedPreferences() {
		// MODE_PRIVATE limits the "uname" preferences file to this app.
		prefs = getSharedPreferences("uname", MODE_PRIVATE)
	}
	
	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
	}
	
	override fun onActivityStarted(activity: Activity) {
	}
	
	override fun onActivityResumed(activity: Activity) {
	}
	
	override fun onActivityPaused(activity: Activity) {
	}
	
	override fun onActivityStopped(activity: Activity) {
	}
	
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	}
	
	override fun onActivityDestroyed(activity: Activity) {
	}
}
