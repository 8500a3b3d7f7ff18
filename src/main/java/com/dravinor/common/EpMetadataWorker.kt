package com.dravinor.common

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.c

class EpMetadataWorker : Worker<EpMetadata>(WorkerId, "EPI_DETAIL") {
    /**
     * Wraps each raw result for the EPI_DETAIL key.
     */
    override fun d(input: c): c {
        return EpMetadata(input)
    }
}
