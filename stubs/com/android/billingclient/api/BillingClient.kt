// Stand-in for Google Play Billing (com.android.billingclient.api), a billing service that can't be
// had here. It answers unpaid: no SKU details and no purchase, unless a test's own call offers SKU
// details (BillingClient.offer) or completes an open purchase flow (BillingClient.completePurchase).
// Results reach the listeners on the main thread, as the library delivers them.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class BillingResult(val responseCode: Int)

/** An item's details as the store describes them in JSON (productId, price, ...). */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val price: String get() = json.optString("price")
}

class Purchase internal constructor(val skus: ArrayList<String>, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val purchasesListener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    private var connected = false

    /**
     * Setup reports OK on every call here, while the library first binds to the Play Store's
     * billing service and can report a failure code.
     */
    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        connected = false
        if (openFlow?.first === this) openFlow = null
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        if (!connected) {
            post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null) }
            return
        }
        val found = offered.filter { it.sku in params.skusList }.toMutableList()
        post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found) }
    }

    /** Opens the purchase flow, which stays open (unpaid) until a test's own call completes it. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity goes unused and no purchase screen appears here; the library opens Google
        // Play's purchase dialog over that activity.
        if (!connected) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        if (offered.none { it.sku == params.skuDetails.sku }) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)
        openFlow = this to params.skuDetails.sku
        return BillingResult(BillingResponseCode.OK)
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing here; the library's build() refuses a client for which pending purchases
         * were not enabled.
         */
        fun enablePendingPurchases() = this
        /**
         * With no listener set, the !! throws NullPointerException here; the library throws
         * IllegalArgumentException instead.
         */
        fun build() = BillingClient(listener!!)
    }

    companion object {
        private val offered = mutableListOf<SkuDetails>()
        private var openFlow: Pair<BillingClient, String>? = null

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** A test's own call: the store offers these details from now on. */
        @JvmStatic
        fun offer(details: SkuDetails) {
            offered.add(details)
        }

        /** A test's own call: the open purchase flow is paid. False when no flow is open. */
        @JvmStatic
        fun completePurchase(): Boolean {
            val (client, sku) = openFlow ?: return false
            openFlow = null
            val purchase = Purchase(arrayListOf(sku), Purchase.PurchaseState.PURCHASED)
            post { client.purchasesListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase)) }
            return true
        }

        /** A test's own call: back to a store with nothing offered and no open flow. */
        @JvmStatic
        fun reset() {
            offered.clear()
            openFlow = null
        }

        private fun post(report: () -> Unit) {
            Handler(Looper.getMainLooper()).post(report)
        }
    }
}
