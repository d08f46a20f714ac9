// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
// served. Every ad load fails with "no fill", reported through the caller's callbacks on the main
// thread, as the SDK reports a load that finds no ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    /**
     * Does nothing here; the SDK starts its ad service and mediation adapters.
     */
    @JvmStatic
    fun initialize(context: Context) {
    }

    /** Hands a load result to the main thread, as the SDK does. */
    internal fun post(report: () -> Unit) {
        Handler(Looper.getMainLooper()).post(report)
    }
}

/** The base of the SDK's errors. */
open class AdError(val code: Int, val message: String, val domain: String)

/** Error code 3: the request succeeded, but no ad was returned. */
class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        internal fun noFill() = LoadAdError(3, "No fill.", "com.google.android.gms.ads")
    }
}

class AdRequest private constructor() {
    class Builder {
        /** With no ad service there is no test ad to ask for. */
        fun addTestDevice(deviceId: String): Builder = this

        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {
    }

    open fun onAdLoaded() {
    }
}

/** Callbacks of an ad shown over the whole screen. */
open class FullScreenContentCallback {
    open fun onAdFailedToShowFullScreenContent(error: AdError) {
    }

    open fun onAdShowedFullScreenContent() {
    }

    open fun onAdDismissedFullScreenContent() {
    }
}

/** Loads native ads for one ad unit; with no ad service, every load ends in "no fill". */
class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(request: AdRequest) {
        MobileAds.post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }

    /**
     * The context and ad unit id go unused, since no ad request is ever sent.
     */
    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        /** No ad ever fills, so the listener for a loaded native ad is never called. */
        fun forNativeAd(listener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener): Builder = this

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        fun build() = AdLoader(adListener)
    }
}
