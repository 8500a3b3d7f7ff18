/*
 * Turns each SOURCE_DETAIL response into the settings that describe how a player page is loaded
 * and driven. These cover the URL and optional request overrides, lifecycle scripts, URL filter
 * patterns and playback scripts. wrapRequest wraps every response, so all fields are read eagerly
 * in the constructor. Only url is required. Other strings stay null when absent, except the four
 * playback scripts, which fall back to an empty string.
 */
package com.dravinor.web

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.string
import com.google.gson.Gson

class SourceWorker : Worker<SourceWorker.SourceDetailResult>(WorkerId, "SOURCE_DETAIL") {
    /**
     * A concrete subclass gives Gson a non-generic target, so the header object deserializes into
     * String-to-String pairs.
     */
    class HeaderMap : HashMap<String, String>()
    class SourceDetailResult(res: ApiResult.Response) : ApiResult.Response(res) {
        val url = string("url", rawData)!!
        val userAgent = string("ua", rawData)
        /**
         * Any parse failure, such as headers holding nested values, yields null instead of failing
         * the whole result.
         */
        val headers = try { Gson().fromJson(rawData.get("headers"), HeaderMap::class.java) } catch (ignored: Throwable) { null }
        val mimeType = string("mimeType", rawData)
        val encoding = string("encoding", rawData)
        val body = string("body", rawData)
        val avatarImageUrl = string("avatarImage", rawData)
        /**
         * A missing mprug key means false.
         */
        val mprugEnabled = rawData.get("mprug")?.asBoolean ?: false
        val onActivityStopScript = string("onActivityStop", rawData)
        val onActivityStartScript = string("onActivityStart", rawData)
        val ignoreUrlRegex = string("ignoreUrlRegex", rawData)
        val blockUrlRegex = string("blockUrlRegex", rawData)
        val jsForStateStart = string("jsForStateStart", rawData)
        val jsForStateFinish = string("jsForStateFinish", rawData)
        val jsToGetCurrentTime = string("jsToGetCurrentTime", rawData) ?: ""
        val jsToSeek = string("jsToSeek", rawData) ?: ""
        val jsForDurationGetting = string("jsForDurationGetting", rawData) ?: ""
        val jsToPlayOrPause = string("jsToPlayOrPause", rawData) ?: ""
    }
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = SourceDetailResult(res)
}
