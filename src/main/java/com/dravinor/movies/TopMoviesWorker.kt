/*
 * Wraps each raw "TOP_MOVIES" response in TopMoviesResponse, which reads the "items" list and the
 * "next" flag from rawData.
 */
package com.dravinor.movies

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.JsonHelper

class TopMoviesWorker : Worker<TopMoviesWorker.TopMoviesResponse>(WorkerId, "TOP_MOVIES") {

    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return TopMoviesResponse(res)
    }

    class TopMoviesResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val items = JsonHelper.objects("items", rawData)
        /**
         * An absent "next" counts as false, which turns load more off in TopMoviesFragment.
         */
        val hasNext = rawData.get("next")?.asBoolean ?: false
    }
}
