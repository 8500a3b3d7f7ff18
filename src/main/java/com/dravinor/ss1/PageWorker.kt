package com.dravinor.ss1

import com.dravinor.WorkerId
import com.google.android.api3.Worker

/**
 * Requests are tagged TOP_ANIME_PL; d wraps responses in PageResponse.
 */
class PageWorker : Worker<PageResponse>(WorkerId, "TOP_ANIME_PL") {

    override fun d(response: com.google.android.api3.c): com.google.android.api3.c {
        return PageResponse(response)
    }

}
