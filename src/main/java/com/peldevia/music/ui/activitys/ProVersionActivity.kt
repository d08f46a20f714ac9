/*
 * Connects to the billing service in onCreate and asks for the details of the single in-app item
 * once setup reports OK. The buy button does nothing until those details arrive through
 * ProVersionSkuListener. The activity is its own connection and purchase listener, so setup
 * results reach onBillingSetupFinished and purchase results reach onPurchasesUpdated. onDestroy
 * closes the connection that onCreate opened.
 */
package com.peldevia.music.ui.activitys

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ProVersionSkuListener
import app.prefs.PreferenceHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import media.audio.ringtone.music.editor.R
import media.audio.ringtone.music.editor.R.id as ViewIds

/**
 * Sells the "premium" item that removes ads. The price shows once the store sends its details;
 * PRO_VERSION is stored only when the store reports the item purchased.
 */
class ProVersionActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Set by ProVersionSkuListener; null until the store sends the item's details.
     */
    var premiumSkuDetails: SkuDetails? = null

    /**
     * Built in onCreate; every listener method and onDestroy rely on it having been set there.
     */
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_version)

        // setListener(this) routes purchase results to onPurchasesUpdated; the billing library
        // will not build a client without enablePendingPurchases.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        // Asynchronous: the outcome arrives later in onBillingSetupFinished.
        billingClient.startConnection(this)

        // Without the item's details there is nothing to buy.
        findViewById<Button>(ViewIds.btn_buy_pro).setOnClickListener {
            premiumSkuDetails?.let {
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(it).build())
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any other response code leaves premiumSkuDetails null, so a tap on the buy button does
        // nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf("premium"))
                .setType(BillingClient.SkuType.INAPP).build()
            billingClient.querySkuDetailsAsync(params, ProVersionSkuListener(this))
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed purchase, or a null list, changes nothing.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        for (purchase in purchases) {
            // A purchase that is still pending does not match, so the flag is set only once
            // payment completes.
            if ("premium" in purchase.skus && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                PreferenceHelper.putPreference(this, "PRO_VERSION", true)
                finish()
            }
        }
    }

    override fun onDestroy() {
        billingClient.endConnection()
        super.onDestroy()
    }
}
