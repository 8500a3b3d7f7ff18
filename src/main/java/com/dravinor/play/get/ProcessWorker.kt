/*
 * Registers a Worker under WorkerId with the key PROCESS, whose wrapRequest rebuilds each Response
 * as a ProcessResult that parses a headers map out of rawData during construction. Headers and
 * JsonValueMap are concrete HashMap subclasses, so Gson can read their key and value types from
 * the superclass instead of needing a type token. SourceWorker reuses both.
 */
package com.dravinor.play.get

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult.Response
import com.google.gson.Gson
import com.google.gson.JsonObject

class ProcessWorker : Worker<ProcessWorker.ProcessResult>(WorkerId, "PROCESS") {

    class Headers : HashMap<String, String>()

    class JsonValueMap : HashMap<String, JsonObject>()

    class ProcessResult : Response {
        val headers: Map<String, String>

        /**
         * Rebuilds from an existing result's status and rawData, so the same JSON is parsed again here.
         */
        constructor(res: Response) : this(res.status, res.rawData)

        constructor(status: Int, rawData: JsonObject) : super(status, rawData) {
            // A missing url key throws here and aborts construction of the result.
            val url: String = rawData.get("url").asString
            this.headers = Gson().fromJson(
                rawData.get("headers"),
                Headers::class.java
            )
            // Exceptions from parsing subTitleUrls are caught, so a malformed value does not stop
            // the result from being built.
            try {
                val subTitleUrls: HashMap<String, JsonObject> = Gson().fromJson(
                    rawData.get("subTitleUrls"),
                    JsonValueMap::class.java
                )
            } catch (t: Throwable) {
            }
        }
    }

    override fun wrapRequest(res: Response): Response {
        return ProcessResult(res)
    }
}
