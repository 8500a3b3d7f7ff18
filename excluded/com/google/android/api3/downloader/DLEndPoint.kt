package com.google.android.api3.downloader

import com.google.android.api3.ApiResult
import com.google.android.api3.Worker
import com.google.android.api3.Yt2WorkerId
import com.google.android.play.core.appupdate.JsonHelper
import com.google.gson.JsonObject

class DLEndPoint : Worker<DLEndPoint.DownloadRequest>(Yt2WorkerId, "UMP2") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = DownloadRequest(res)
    class DownloadRequest(res: ApiResult.Response) : ApiResult.Response(res) {
        // Read when the object is built, so a missing "uri" or "method" key throws here, not on
        // first use.
        val uri = rawData["uri"].asString
        // Any JSON number is cut down to Int, e.g. 2.0 becomes 2.
        val method = rawData["method"].asNumber.toInt()
        // Headers are only taken when "headers" is a JSON object
        val headers = rawData["headers"].let {
            when (it) {
                is JsonObject -> HashMap<Any, String>().apply {
                    it.entrySet()
                        .forEach { (k, v) -> this[k] = v.asString }
                }

                else -> null
            }
        }
        // A null result from JsonHelper.string leaves body null instead of failing.
        val body = JsonHelper.string("body", rawData)?.toByteArray()
    }
}
