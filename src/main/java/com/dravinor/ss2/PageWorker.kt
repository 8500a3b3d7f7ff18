/*
 * Turns raw "PAGE" responses into PageResponse objects. Their items field holds the "items" JSON
 * array, parsed once at construction; a missing array makes construction throw.
 */
package com.dravinor.ss2

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Page worker
 */
class PageWorker : Worker<PageWorker.PageResponse>(WorkerId,"PAGE") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return PageResponse(res)
    }

    /**
     * Page response
     */
    class PageResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
    }
}
