/*
 * Turns raw "SS1_NEW" responses into Ss1Response objects. Their items array, parsed from the
 * "items" key, becomes FirstFragment's section list through buildSections.
 */
package com.dravinor.ss1

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Worker Ss1
 */
class Ss1Worker : Worker<Ss1Worker.Ss1Response>(WorkerId,"SS1_NEW") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return Ss1Response(res)
    }

    /**
     * Ss1 response
     */
    class Ss1Response(res: ApiResult.Response) : ApiResult.Response(res) {
        val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
    }
}
