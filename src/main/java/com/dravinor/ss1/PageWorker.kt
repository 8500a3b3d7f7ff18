package com.dravinor.ss1

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult

/**
 * Requests are tagged TOP_ANIME_PL; wrapRequest wraps responses in PageResponse.
 */
class PageWorker : Worker<PageResponse>(WorkerId, "TOP_ANIME_PL") {

    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return PageResponse(res)
    }

}
