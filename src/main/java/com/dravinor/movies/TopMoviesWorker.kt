package com.dravinor.movies

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2
import com.google.android.play.core.appupdate.f_2

class TopMoviesWorker : Worker<TopMoviesWorker.TopMoviesResponse>(WorkerId, "TOP_MOVIES") {

    override fun h(res: a_2.c_2): a_2.c_2 {
        return TopMoviesResponse(res)
    }

    class TopMoviesResponse(res: a_2.c_2) : a_2.c_2(res) {
        val items = f_2.O("items", rawData)
        /**
         * When "next" gives null, hasNext is false and paging stops.
         */
        val hasNext = rawData.get("next")?.asBoolean ?: false
    }
}
