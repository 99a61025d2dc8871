/*
 * Sends a credit code to the server and turns the reply into view updates and a credit list cached
 * in FixrPref. getCredit turns loading on and posts the code, and the Retrofit callback turns
 * loading off and passes replies to getCreditResponse. A returned credit is added to the cached
 * JSON list and announced to the view, while an error reply's "message" field is shown instead.
 * Calls to the view are guarded by isActive so a detached fragment is not touched.
 */
package com.jaltetix.app.setting.page

import com.jaltetix.app.model.Credit
import com.jaltetix.app.model.CreditList
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.Gson
import java.text.NumberFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedeemCreditPresenter(redeemCreditView: RedeemCreditContract.RedeemCreditView) : RedeemCreditContract.RedeemCreditPresenter {

    private val redeemCreditView: RedeemCreditContract.RedeemCreditView

    init {
        this.redeemCreditView = redeemCreditView
        redeemCreditView.setPresenter(this)
    }

    /**
     * The body is a one-entry map under "credit_code", and the auth header is "Token " followed by
     * the stored token.
     */
    override fun getCredit(code: String) {
        val credit = HashMap<String, String>()
        credit.put("credit_code", code)

        redeemCreditView.setLoading(true)
        RestClient.getRestClient().postCreditCode(redeemCreditView.appBuildCode(),"Token " + FixrPref.authToken, credit).enqueue(object : Callback<Credit> {
            // A transport failure passes an empty message, which the view replaces with its
            // generic error text.
            override fun onFailure(call: Call<Credit>, t: Throwable) {
                if (redeemCreditView.isActive()) {
                    redeemCreditView.setLoading(false)
                    redeemCreditView.displayDialogMessage(false, "", null, null)
                }
            }

            override fun onResponse(call: Call<Credit>, response: Response<Credit>) {
                // The response is handled even after the view is gone, so a redeemed credit still
                // reaches the cache.
                if (redeemCreditView.isActive()) redeemCreditView.setLoading(false)

                getCreditResponse(response)
            }
        })
    }

    internal fun getCreditResponse(response: Response<Credit>) {
        if (response.isSuccessful) {
            val credit = response.body()

            val gson = Gson()
            // If the stored JSON doesn't yield a non-empty result list, the else branch replaces
            // the cache with a list holding only this credit. For example, a cache of two credits
            // is saved back with three, and an empty cache is saved with one.
            val listCredit = gson.fromJson<CreditList>(FixrPref.creditList, CreditList::class.java)

            // A non-empty cache is appended to and saved even if the view has gone.
            if (listCredit?.result != null && !listCredit.result!!.isEmpty()) {
                if (credit != null) {
                    listCredit.result!!.add(credit)

                    val json = Gson().toJson(listCredit)
                    FixrPref.setCreditList(json)

                    if (redeemCreditView.isActive()) {
                        redeemCreditView.setHasNewCredit(true)

                        // Forces at least two fraction digits, so an amount of 5 shows as 5.00 in
                        // a locale that uses a dot separator.
                        val formatter = NumberFormat.getNumberInstance()
                        formatter.minimumFractionDigits = 2
                        val currency = Utils.getCurrencySymbol(credit.currency!!)
                        redeemCreditView.trackCredit(credit)
                        redeemCreditView.displayDialogMessage(true, null, currency, formatter.format(credit.amount))

                    }
                }
            } else {
                val listCredit = CreditList()
                listCredit.result = ArrayList()
                if (credit != null) {
                    listCredit.result!!.add(credit)

                    val json = Gson().toJson(listCredit)
                    FixrPref.setCreditList(json)

                    if (redeemCreditView.isActive()) {
                        redeemCreditView.setHasNewCredit(true)
                        val formatter = NumberFormat.getNumberInstance()
                        formatter.minimumFractionDigits = 2
                        val currency = Utils.getCurrencySymbol(credit.currency!!)
                        redeemCreditView.trackCredit(credit)
                        redeemCreditView.displayDialogMessage(true, null, currency, formatter.format(credit.amount))
                    }
                }
            }

            // The field is cleared even when the body was null, in which case nothing is cached
            // and no dialog appears.
            if (redeemCreditView.isActive()) redeemCreditView.setCodeEditText("")
        } else {
            if (redeemCreditView.isActive()) {
                redeemCreditView.setLoading(false)
                var message = ""

                // The error body is read as JSON. Without a "message" field, the empty default
                // makes the view show its generic error.
                val body = Utils.getJsonObjectFromResponse(response)

                if (body != null && body.has("message")) {
                    message = body.get("message").asString
                }

                redeemCreditView.displayDialogMessage(false, message, null, null)
            }
        }
    }
}
