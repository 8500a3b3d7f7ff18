/*
 * Registers a Worker under WorkerId with the key SOURCE_DETAIL, whose wrapRequest turns each raw
 * Response into a SourceData. All of its fields are parsed from rawData once, at construction. It
 * reuses the map types from ProcessWorker, so both workers deserialize headers the same way.
 */
package com.dravinor.play

import android.net.Uri
import com.dravinor.WorkerId
import com.dravinor.play.get.ProcessWorker
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult.Response
import com.google.gson.Gson
import com.google.gson.JsonObject

class SourceWorker : Worker<SourceWorker.SourceData>(WorkerId, "SOURCE_DETAIL") {

    class SourceData(res: Response) : Response(res) {
        /**
         * A missing url key throws here and fails construction of the whole result.
         */
        val url: String = rawData.get("url").asString
        val headers: Map<String, String> = Gson().fromJson(rawData.get("headers"), ProcessWorker.Headers::class.java)
        /**
         * A malformed value yields null instead of failing the result; a missing key also gives
         * null, because Gson returns null for a null element.
         */
        val subTitleUrls: HashMap<String, JsonObject>? = try {
            Gson().fromJson(rawData.get("subTitleUrls"), ProcessWorker.JsonValueMap::class.java)
        } catch (t: Throwable) {
            null
        }
        /**
         * Only an absent key falls back. col becomes 1, and markImage and markLink stay null;
         * otherwise Uri.parse takes the string without validating it.
         */
        val col = rawData.get("col")?.asInt ?: 1
        val markImage = rawData.get("markImage")?.asString?.let { Uri.parse(it) }
        val markLink = rawData.get("markLink")?.asString?.let { Uri.parse(it) }
    }

    override fun wrapRequest(res: Response): Response {
        return SourceData(res)
    }
}
