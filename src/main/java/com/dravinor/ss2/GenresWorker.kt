/*
 * Turns raw "SS2_TAB" responses into GenresResponse objects. Their init parses the "items" array
 * into a local value only, so the class exposes no items field, unlike the other response classes.
 */
package com.dravinor.ss2

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Genres worker
 */
class GenresWorker : Worker<GenresWorker.GenresResponse>(WorkerId,"SS2_TAB") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return GenresResponse(res)
    }

    /**
     * Genres response
     */
    class GenresResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        init {
            // Fails when the response carries no item array
            val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
        }
    }
}
