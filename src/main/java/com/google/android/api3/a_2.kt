package com.google.android.api3

import com.google.gson.JsonObject

object a_2 {
    /**
     * One answer of the API: its HTTP status and the JSON object it carried.
     */
    open class c_2(val a: Int, val rawData: JsonObject) {
        constructor(res: c_2) : this(res.a, res.rawData)
    }
}
