// Stand-in for the app-open ad listener of the ad network, which can't be reached here: no ad
// is ever handed to it.
package com.google.android.ad.aoa

import com.google.android.gms.ads.appopen.AppOpenAd

interface AppOpenListener {
    fun onAppOpenAd(ad: AppOpenAd?)
}
