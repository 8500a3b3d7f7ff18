/*
 * Worker for the "CSJ_PLAYLIST" request; wrapRequest wraps each response in a PageItem.
 */
package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult

class PageWorker : Worker<PageItem>(WorkerId, "CSJ_PLAYLIST") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return PageItem(res)
    }
}
