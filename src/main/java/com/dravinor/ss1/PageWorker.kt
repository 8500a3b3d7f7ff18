package com.dravinor.ss1

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2

/**
 * Requests are tagged TOP_ANIME_PL; h wraps responses in PageResponse.
 */
class PageWorker : Worker<PageResponse>(WorkerId, "TOP_ANIME_PL") {

    override fun h(res: a_2.c_2): a_2.c_2 {
        return PageResponse(res)
    }

}
