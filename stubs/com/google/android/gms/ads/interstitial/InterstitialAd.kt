// Stand-in for the Google Mobile Ads SDK's interstitial ads (not served). A load never fills:
// the callback's onAdFailedToLoad runs on the main thread with "no fill".
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

abstract class InterstitialAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity)

    companion object {
        // The context, ad unit id and request go unused; no request reaches an ad server.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            MobileAds.post { callback.onAdFailedToLoad(LoadAdError.noFill()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {
    }

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
