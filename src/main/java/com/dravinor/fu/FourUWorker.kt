package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2

class FourUWorker : Worker<FourUItem>(WorkerId, "FOUR_U") {
    /**
     * Wraps each raw result for the FOUR_U key.
     */
    override fun h(res: a_2.c_2): a_2.c_2 {
        return FourUItem(res)
    }
}
