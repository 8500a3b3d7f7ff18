package com.dravinor.play.get

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2.c_2
import com.google.gson.Gson
import com.google.gson.JsonObject

class ProcessWorker : Worker<ProcessWorker.ProcessResult>(WorkerId, "PROCESS") {

    /**
     * These concrete subclasses give Gson the key and value types to deserialize into.
     */
    class Headers : HashMap<String, String>()

    class JsonValueMap : HashMap<String, JsonObject>()

    class ProcessResult : c_2 {
        val headers: Map<String, String>

        /**
         * Rebuilds from an existing result's a and rawData, so the same JSON is parsed again here.
         */
        constructor(res: c_2) : this(res.a, res.rawData)

        constructor(kind: Int, rawData: JsonObject) : super(kind, rawData) {
            val url: String = rawData.get("url").asString
            // Failures here are not caught, so bad headers fail construction.
            this.headers = Gson().fromJson(
                rawData.get("headers"),
                Headers::class.java
            )
            // Subtitle parse errors are swallowed, so a result without valid subTitleUrls still
            // builds.
            try {
                val subTitleUrls: HashMap<String, JsonObject> = Gson().fromJson(
                    rawData.get("subTitleUrls"),
                    JsonValueMap::class.java
                )
            } catch (t: Throwable) {
            }
        }
    }

    override fun h(request: c_2): c_2 {
        return ProcessResult(request)
    }
}
