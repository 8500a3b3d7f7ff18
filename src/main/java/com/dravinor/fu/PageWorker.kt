package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.c

class PageWorker : Worker<PageItem>(WorkerId, "CSJ_PLAYLIST") {
    /**
     * Wraps each raw result for the CSJ_PLAYLIST key.
     */
    override fun d(input: c): c {
        return PageItem(input)
    }
}
