package com.dravinor.track

import android.text.Html
import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.M
import com.google.android.play.core.appupdate.N
import com.google.android.play.core.appupdate.U
import com.google.android.play.core.appupdate.V
import com.google.android.play.core.appupdate.W
import com.google.gson.Gson
import com.google.gson.JsonObject

class TrackWorker : Worker<TrackWorker.TrackDetailResult>(WorkerId, "TRACK_DETAIL") {
    class TrackDetailResult(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = rawData.W()!!
        val subtitle = rawData.V()!!
        private val id = rawData.M()
        val detailId = rawData.N()!!
        val description = U("des", rawData)?.let { Html.fromHtml(it) }?.toString()!!
        val column = rawData.get("col")?.asInt ?: 1
        val episodes: Array<JsonObject> = Gson().fromJson(rawData.get("episodes"), Array<JsonObject>::class.java)
    }
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = TrackDetailResult(res)
}
