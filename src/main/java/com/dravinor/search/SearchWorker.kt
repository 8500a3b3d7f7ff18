/*
 * Turns each raw response handed to wrapRequest into a SearchResponse for the "SEARCH" request.
 */
package com.dravinor.search

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Search
 */
class SearchWorker : Worker<SearchWorker.SearchResponse>(WorkerId,"SEARCH") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return SearchResponse(res)
    }

    /**
     * Search response
     */
    class SearchResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        /**
         * Parsed once, during construction. A missing "items" array gives null, which this
         * non-null field rejects with an exception.
         */
        val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
    }
}
