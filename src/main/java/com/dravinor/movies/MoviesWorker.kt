package com.dravinor.movies

import android.text.Html
import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.f_2

class MoviesWorker : Worker<MoviesWorker.MoviesResponse>(WorkerId, "MOVIES") {
    /**
     * Wraps every raw result so callbacks receive MoviesResponse with its parsed fields.
     */
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return MoviesResponse(res)
    }

    class MoviesResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = f_2.W(rawData)
        val imageUrl = f_2.N(rawData)
        /**
         * The HTML description is turned into plain text once here, not on every bind.
         */
        val description: String? = f_2.U("des", rawData)?.let { Html.fromHtml(it) }?.toString()
        val ageRating = f_2.U("age", rawData)
        val time = f_2.U("time", rawData)
        val clips = f_2.O("clips", rawData)
        val credits = f_2.O("credits", rawData)
        val backdrops = f_2.O("backdrops", rawData)
        /**
         * Gson returns null when "externals" is absent and throws ClassCastException when it is
         * not an object.
         */
        val externals = rawData.getAsJsonObject("externals")
        val nowPlayings = f_2.O("nowPlayings", rawData)
    }
}
