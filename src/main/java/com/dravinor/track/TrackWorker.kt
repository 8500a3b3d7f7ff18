/*
 * Wraps each raw TRACK_DETAIL response in a typed result whose fields are all read once, in the
 * constructor, from rawData. A missing title, subtitle, image or des value throws while the result
 * is being built.
 */
package com.dravinor.track

import android.text.Html
import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.id
import com.google.android.play.core.appupdate.image
import com.google.android.play.core.appupdate.string
import com.google.android.play.core.appupdate.subtitle
import com.google.android.play.core.appupdate.title
import com.google.gson.Gson
import com.google.gson.JsonObject

class TrackWorker : Worker<TrackWorker.TrackDetailResult>(WorkerId, "TRACK_DETAIL") {
    class TrackDetailResult(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = rawData.title()!!
        val subtitle = rawData.subtitle()!!
        private val id = rawData.id()
        val detailId = rawData.image()!!
        /**
         * des is parsed as HTML and reduced to its plain text. The trailing !! throws when the key
         * is absent.
         */
        val description = string("des", rawData)?.let { Html.fromHtml(it) }?.toString()!!
        /**
         * Falls back to 1 column when col is missing. A non-numeric value makes asInt throw.
         */
        val column = rawData.get("col")?.asInt ?: 1
        /**
         * episodes is expected to be a JSON array whose items are all objects.
         */
        val episodes: Array<JsonObject> = Gson().fromJson(rawData.get("episodes"), Array<JsonObject>::class.java)
    }
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = TrackDetailResult(res)
}
