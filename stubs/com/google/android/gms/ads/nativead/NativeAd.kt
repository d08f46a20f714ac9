// Stand-in for the Google Mobile Ads SDK's native ads (not served): the ad's assets and the view
// that shows them. No native ad is ever loaded, since every load ends in "no fill".
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class NativeAd {
    abstract val headline: String?
    abstract val callToAction: String?
    abstract val icon: Image?
    abstract val price: String?
    abstract val store: String?
    abstract val advertiser: String?
    abstract val mediaContent: MediaContent?

    abstract fun destroy()

    abstract class Image {
        abstract val drawable: Drawable?
    }

    interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

interface MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var content: MediaContent? = null

    fun setMediaContent(content: MediaContent) {
        this.content = content
    }
}

/** The layout that holds a native ad's asset views. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var callToActionView: View? = null
    var headlineView: View? = null
    var storeView: View? = null
    private var ad: NativeAd? = null

    /**
     * Only keeps the ad; the SDK's view also registers the asset views for clicks and impressions.
     */
    fun setNativeAd(ad: NativeAd) {
        this.ad = ad
    }
}
