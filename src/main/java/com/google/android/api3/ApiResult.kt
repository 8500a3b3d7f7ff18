/*
 * Wraps an API answer as its status and JSON; the copy constructor lets a subclass re-wrap a plain
 * answer.
 */
package com.google.android.api3

import com.google.gson.JsonObject

object ApiResult {
    /**
     * One answer of the API: its HTTP status and the JSON object it carried.
     */
    open class Response(val status: Int, val rawData: JsonObject) {
        constructor(res: Response) : this(res.status, res.rawData)
    }
}
