// Stand-in for Stripe's CustomerSession: gets the customer's ephemeral key through the app's provider, then lists, attaches and detaches that customer's payment methods in memory.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.core.StripeError
import com.stripe.android.model.PaymentMethod
import org.json.JSONException
import org.json.JSONObject

class CustomerSession private constructor(private val keyProvider: EphemeralKeyProvider) {

    interface PaymentMethodsRetrievalListener {
        fun onPaymentMethodsRetrieved(paymentMethods: List<PaymentMethod>)
        fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?)
    }

    interface PaymentMethodRetrievalListener {
        fun onPaymentMethodRetrieved(paymentMethod: PaymentMethod)
        fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var customerId: String? = null
    private var keyRequested = false
    private val waiting = mutableListOf<(String?, String?) -> Unit>()

    private val keyListener = object : EphemeralKeyUpdateListener {
        override fun onKeyUpdate(stripeResponseJson: String) {
            var error: String? = null
            try {
                val objects = JSONObject(stripeResponseJson).getJSONArray("associated_objects")
                for (i in 0 until objects.length()) {
                    val obj = objects.getJSONObject(i)
                    if (obj.optString("type") == "customer") customerId = obj.getString("id")
                }
                if (customerId == null) error = "The ephemeral key names no customer"
            } catch (e: JSONException) {
                error = "Invalid ephemeral key: ${e.message}"
            }
            keyRequested = false
            val calls = waiting.toList()
            waiting.clear()
            calls.forEach { it(customerId, error) }
        }
    }

    /** Runs [action] with the customer id once the key is known, fetching it through the app's provider first. */
    private fun withCustomer(action: (String?, String?) -> Unit) {
        // Once the customer id is known no key is asked for again; the SDK asks the provider for a
        // new key when the one it holds nears expiry.
        val known = customerId
        if (known != null) {
            handler.post { action(known, null) }
            return
        }
        waiting.add(action)
        if (!keyRequested) {
            keyRequested = true
            keyProvider.createEphemeralKey(API_VERSION, keyListener)
        }
    }

    /** The customer's payment methods, newest first (all of them cards: the stand-in makes no other type). */
    fun getPaymentMethods(paymentMethodType: PaymentMethod.Type, listener: PaymentMethodsRetrievalListener) {
        withCustomer { customer, error ->
            if (customer == null) {
                listener.onError(400, error!!, null)
            } else {
                listener.onPaymentMethodsRetrieved(methodsOf(customer).toMutableList())
            }
        }
    }

    fun attachPaymentMethod(paymentMethodId: String, listener: PaymentMethodRetrievalListener) {
        withCustomer { customer, error ->
            val paymentMethod = StripeStore.created[paymentMethodId]
            when {
                customer == null -> listener.onError(400, error!!, null)
                paymentMethod == null -> notFound(paymentMethodId, listener)
                else -> {
                    val methods = methodsOf(customer)
                    if (!methods.contains(paymentMethod)) methods.add(0, paymentMethod)
                    listener.onPaymentMethodRetrieved(paymentMethod)
                }
            }
        }
    }

    fun detachPaymentMethod(paymentMethodId: String, listener: PaymentMethodRetrievalListener) {
        withCustomer { customer, error ->
            val paymentMethod = if (customer == null) null else methodsOf(customer).firstOrNull { it.id == paymentMethodId }
            when {
                customer == null -> listener.onError(400, error!!, null)
                paymentMethod == null -> notFound(paymentMethodId, listener)
                else -> {
                    methodsOf(customer).remove(paymentMethod)
                    listener.onPaymentMethodRetrieved(paymentMethod)
                }
            }
        }
    }

    private fun methodsOf(customer: String) = StripeStore.customers.getOrPut(customer) { mutableListOf() }

    private fun notFound(paymentMethodId: String, listener: PaymentMethodRetrievalListener) {
        val message = "No such PaymentMethod: '$paymentMethodId'"
        listener.onError(404, message, null)
    }

    companion object {
        private const val API_VERSION = "2020-03-02"
        private var instance: CustomerSession? = null

        /** Like the SDK, fetches the ephemeral key at once through the app's provider. */
        @JvmStatic
        fun initCustomerSession(context: Context, ephemeralKeyProvider: EphemeralKeyProvider) {
            instance = CustomerSession(ephemeralKeyProvider).also { session ->
                session.keyRequested = true
                ephemeralKeyProvider.createEphemeralKey(API_VERSION, session.keyListener)
            }
        }

        @JvmStatic
        fun getInstance(): CustomerSession =
            instance ?: throw IllegalStateException("Attempted to get instance of CustomerSession without initialization.")

        @JvmStatic
        fun endCustomerSession() {
            instance = null
        }
    }
}
