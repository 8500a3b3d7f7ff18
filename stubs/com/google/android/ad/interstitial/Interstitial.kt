// Stand-in for the interstitial ad of the ad network, which can't be reached here: no ad shows,
// and the caller's next step runs at once.
package com.google.android.ad.interstitial

import android.app.Activity

class Interstitial {
    companion object {
        val shared = Interstitial()

        fun show(ad: Interstitial, activity: Activity, next: () -> Unit) = next()
    }
}
