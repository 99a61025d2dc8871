/*
 * Holds a consent prompt parsed by Gson from snake_case keys, with optional answer texts and
 * default selection. The current answer, current ticket type and view are client-side state with
 * no mapped names.
 */
package com.jaltetix.app.model

import android.view.View
import com.google.gson.annotations.SerializedName

 class Gdpr {

    var id: Int = 0
    @SerializedName("is_user_input_required")
    var isUserInputRequired: Boolean = true
    @SerializedName("response_type")
    var responseType: String = "checkbox"
    @SerializedName("event_id")
    var eventId: Int? = null
    var required: Boolean = false
    @SerializedName ("formatted_template")
    var formattedTemplate: String? = null
    @SerializedName("sales_account_id")
    var salesAccountId: Int? = null
    @SerializedName("ticket_type_id")
    var ticketTypeId: Int? = null
    var ticketTypeName: String? = null
    @SerializedName("response_type_options")
    var responseTypeOptions: ResponseOptions? = null
    var currentAnswer: Boolean? = null
    var currentTicketTypeId: Int? = null
    /**
     * Transient, so Gson skips this view both when parsing and when serializing.
     */
    @Transient var currentView: View? = null

    class ResponseOptions{

        @SerializedName("default_selection")
        var defaultSelection : Boolean? = null
        @SerializedName("negative_text")
        var negativeText : String = ""
        @SerializedName("affirmative_text")
        var affirmationText : String = ""
    }
}
