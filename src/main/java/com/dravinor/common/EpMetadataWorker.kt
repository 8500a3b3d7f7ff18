package com.dravinor.common

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.O
import com.google.android.play.core.appupdate.V
import com.google.android.play.core.appupdate.W

class EpMetadataWorker : Worker<EpMetadataWorker.MetadataResponse>(WorkerId, "EPI_DETAIL") {
    /**
     * Wraps each raw result for the EPI_DETAIL key.
     */
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return MetadataResponse(res)
    }

    class MetadataResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = rawData.W()
        val subtitle = rawData.V()
        val columns = rawData.get("col")?.asInt ?: 1
        val sources = O("sources", rawData)
    }
}
