package com.dravinor.fu

import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.c

class FourUWorker : Worker<FourUItem>(WorkerId, "FOUR_U") {
    /**
     * Wraps each raw result for the FOUR_U key.
     */
    override fun d(input: c): c {
        return FourUItem(input)
    }
}
