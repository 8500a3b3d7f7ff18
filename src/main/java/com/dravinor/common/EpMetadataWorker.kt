package com.dravinor.common

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2
import com.google.android.play.core.appupdate.O
import com.google.android.play.core.appupdate.V
import com.google.android.play.core.appupdate.W

class EpMetadataWorker : Worker<EpMetadataWorker.MetadataResponse>(WorkerId, "EPI_DETAIL") {
    /**
     * Wraps each raw result for the EPI_DETAIL key.
     */
    override fun h(res: a_2.c_2): a_2.c_2 {
        return MetadataResponse(res)
    }

    class MetadataResponse(res: a_2.c_2) : a_2.c_2(res) {
        val title = rawData.W()
        val subtitle = rawData.V()
        val columns = rawData.get("col")?.asInt ?: 1
        val sources = O("sources", rawData)
    }
}
