package com.dravinor.web

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.U
import com.google.gson.Gson

class SourceWorker : Worker<SourceWorker.SourceDetailResult>(WorkerId, "SOURCE_DETAIL") {
    class HeaderMap : HashMap<String, String>()
    class SourceDetailResult(res: ApiResult.Response) : ApiResult.Response(res) {
        val url = U("url", rawData)!!
        val userAgent = U("ua", rawData)
        val headers = try { Gson().fromJson(rawData.get("headers"), HeaderMap::class.java) } catch (ignored: Throwable) { null }
        val mimeType = U("mimeType", rawData)
        val encoding = U("encoding", rawData)
        val body = U("body", rawData)
        val avatarImageUrl = U("avatarImage", rawData)
        val mprugEnabled = rawData.get("mprug")?.asBoolean ?: false
        val onActivityStopScript = U("onActivityStop", rawData)
        val onActivityStartScript = U("onActivityStart", rawData)
        val ignoreUrlRegex = U("ignoreUrlRegex", rawData)
        val blockUrlRegex = U("blockUrlRegex", rawData)
        val jsForStateStart = U("jsForStateStart", rawData)
        val jsForStateFinish = U("jsForStateFinish", rawData)
        val jsToGetCurrentTime = U("jsToGetCurrentTime", rawData) ?: ""
        val jsToSeek = U("jsToSeek", rawData) ?: ""
        val jsForDurationGetting = U("jsForDurationGetting", rawData) ?: ""
        val jsToPlayOrPause = U("jsToPlayOrPause", rawData) ?: ""
    }
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = SourceDetailResult(res)
}
