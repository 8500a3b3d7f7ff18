/*
 * Worker for the "EPI_DETAIL" request; wrapRequest wraps each response in MetadataResponse, which
 * reads title, subtitle, column count and source objects from its raw data.
 */
package com.dravinor.common

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.ApiResult
import com.google.android.play.core.appupdate.objects
import com.google.android.play.core.appupdate.subtitle
import com.google.android.play.core.appupdate.title

class EpMetadataWorker : Worker<EpMetadataWorker.MetadataResponse>(WorkerId, "EPI_DETAIL") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response {
        return MetadataResponse(res)
    }

    class MetadataResponse(res: ApiResult.Response) : ApiResult.Response(res) {
        val title = rawData.title()
        val subtitle = rawData.subtitle()
        /**
         * When "col" is absent the safe call yields null, so the column count falls back to 1.
         */
        val columns = rawData.get("col")?.asInt ?: 1
        val sources = objects("sources", rawData)
    }
}
