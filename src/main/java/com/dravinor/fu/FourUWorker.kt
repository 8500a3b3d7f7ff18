/*
 * Worker for the "FOUR_U" request; wrapRequest wraps each response in a FourUItem.
 */
package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult

class FourUWorker : Worker<FourUItem>(WorkerId, "FOUR_U") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return FourUItem(res)
    }
}
