/*
 * Receives the SKU details answer from Play Billing and, for an entry whose SKU id is "premium",
 * stores it on ProVersionActivity and writes its formatted price into the price text view.
 */
package app.listeners

import android.widget.TextView
import media.audio.ringtone.music.editor.R.id as ViewIds
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.peldevia.music.ui.activitys.ProVersionActivity

class ProVersionSkuListener(val activity: ProVersionActivity): SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        // Only a result whose response code is 0 with a non-null list is read; anything else leaves the
        // screen unchanged.
        if (billingResult.responseCode == 0 && skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                // Each match overwrites the previous one, so if several entries were "premium",
                // the last one wins.
                if (skuDetails.sku == "premium") {
                    activity.premiumSkuDetails = skuDetails
                    activity.findViewById<TextView>(ViewIds.tv_price)
                            .text = skuDetails.price
                }
            }
        }
    }
}
