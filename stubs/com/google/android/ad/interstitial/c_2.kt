// Stand-in for the interstitial ad of the ad network, which can't be reached here: no ad shows,
// and the caller's next step runs at once.
package com.google.android.ad.interstitial

import android.app.Activity

class c_2 {
    companion object {
        val a = c_2()

        fun c(ad: c_2, activity: Activity, next: () -> Unit) = next()
    }
}
