/*
 * Wraps each raw "MOVIES" response in MoviesResponse. All of its fields are read from rawData
 * once, when the object is built, and MoviesFragment then reads them to fill its views.
 */
package com.dravinor.movies

import android.text.Html
import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.JsonHelper

class MoviesWorker : Worker<MoviesWorker.MoviesResponse>(WorkerId, "MOVIES") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return MoviesResponse(res)
    }

    class MoviesResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = JsonHelper.title(rawData)
        val imageUrl = JsonHelper.image(rawData)
        /**
         * Decoded from HTML to plain text, and null when "des" is absent.
         */
        val description: String? = JsonHelper.string("des", rawData)?.let { Html.fromHtml(it) }?.toString()
        val ageRating = JsonHelper.string("age", rawData)
        val time = JsonHelper.string("time", rawData)
        val clips = JsonHelper.objects("clips", rawData)
        val credits = JsonHelper.objects("credits", rawData)
        val backdrops = JsonHelper.objects("backdrops", rawData)
        /**
         * Unlike the other fields, this is read directly with Gson: an absent key gives null, and
         * a non-object value throws while the response is built.
         */
        val externals = rawData.getAsJsonObject("externals")
        val nowPlayings = JsonHelper.objects("nowPlayings", rawData)
    }
}
