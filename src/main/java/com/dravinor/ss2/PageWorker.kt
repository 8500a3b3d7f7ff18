package com.dravinor.ss2

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Page worker
 */
class PageWorker : Worker<PageWorker.PageResponse>(WorkerId,"PAGE") {
    override fun h(res: a_2.c_2): a_2.c_2 {
        return PageResponse(res)
    }

    /**
     * Page response
     */
    class PageResponse(res: a_2.c_2) : a_2.c_2(res) {
        /**
         * Parsed once, while the response is constructed; every "items" element must be a JSON
         * object.
         */
        val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
    }
}
