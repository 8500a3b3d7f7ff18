package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2

class PageWorker : Worker<PageItem>(WorkerId, "CSJ_PLAYLIST") {
    /**
     * Wraps each raw result for the CSJ_PLAYLIST key.
     */
    override fun h(res: a_2.c_2): a_2.c_2 {
        return PageItem(res)
    }
}
