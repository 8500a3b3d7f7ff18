package com.dravinor.ss1

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Worker Ss1
 */
class Ss1Worker : Worker<Ss1Worker.Ss1Response>(WorkerId,"SS1_NEW") {
    /**
     * Wraps every response in Ss1Response, the type FirstFragment casts the result to.
     */
    override fun h(res: a_2.c_2): a_2.c_2 {
        return Ss1Response(res)
    }

    /**
     * Ss1 response
     */
    class Ss1Response(res: a_2.c_2) : a_2.c_2(res) {
        val items: Array<JsonObject> = Gson().fromJson(rawData.getAsJsonArray("items"), Array<JsonObject>::class.java)
    }
}
