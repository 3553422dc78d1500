// Stand-in for the ad-conversion SDK's event reporter (an ad service, not rebuilt here): it sends
// nothing and keeps each event, its name and its fields, in events.
package com.bytedance.ads.convert.event

import org.json.JSONObject

object ConvertReportHelper {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun onEventRegister(method: String, isSuccess: Boolean) {
        events += "register" to mapOf("method" to method, "is_success" to isSuccess)
    }

    fun onEventPurchase(
        type: String, name: String, id: String, num: Int,
        channel: String, currency: String, isSuccess: Boolean, amount: Int
    ) {
        events += "purchase" to mapOf(
            "content_type" to type, "content_name" to name, "content_id" to id, "content_num" to num,
            "payment_channel" to channel, "currency" to currency, "is_success" to isSuccess,
            "currency_amount" to amount
        )
    }

    fun onEventV3(event: String, params: JSONObject) {
        events += event to params.keys().asSequence().associateWith { params.get(it) }
    }
}
