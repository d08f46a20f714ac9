package app.listeners

import android.widget.TextView
import app.databinding.ViewIds
import b.b.a.a.h_2
import b.b.a.a.k
import b.b.a.a.l
import com.peldevia.music.ui.activitys.ProVersionActivity

/**
 * Billing callback that shows the price of the "premium" item on the pro screen.
 */
class ProVersionSkuListener(val activity: ProVersionActivity): l {
    override fun a(billingResult: h_2, skuDetailsList: MutableList<k>?) {
        // Only a result whose field is 0 with a non-null list is read; anything else leaves the
        // screen unchanged.
        if (billingResult.a == 0 && skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                if (skuDetails.a() == "premium") {
                    activity.premiumSkuDetails = skuDetails
                    activity.findViewById<TextView>(ViewIds.tv_price)
                            .text = skuDetails.b.optString("price")
                }
            }
        }
    }
}
