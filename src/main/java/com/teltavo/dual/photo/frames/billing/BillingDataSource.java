/*
 * Wraps the Play Billing client for subscription products in one shared object. The constructor
 * starts the connection; once setup succeeds, it fetches details of the configured SKUs into
 * skuDetailsMap and replays the user's existing subscriptions through onPurchasesUpdated. That
 * same listener receives new purchases and acknowledges each purchased one not yet acknowledged.
 * launchBillingFlow can start a purchase only after that SKU's details have arrived. A dropped
 * connection is retried on the main thread with a doubling delay, which a successful setup resets.
 */
package com.teltavo.dual.photo.frames.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingDataSource";
    /**
     * Cap on the reconnect wait: 15 × 60 × 1000 = 900000 ms.
     */
    private static final long RECONNECT_MAX_DELAY_MS = 15 * 60 * 1000L;
    private static BillingDataSource sInstance;

    private final BillingClient billingClient;
    private final List<String> subscriptionSkus;
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Doubled after each disconnect and set back to one second by a successful setup.
     */
    private long reconnectDelayMs = 1000;

    private BillingDataSource(Application application, String[] subscriptionSkus) {
        this.subscriptionSkus = Arrays.asList(subscriptionSkus);
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    /**
     * Only the first call builds the instance; later calls ignore both arguments, so the first
     * caller fixes the SKU list.
     */
    public static synchronized BillingDataSource getInstance(Application application, String[] subscriptionSkus) {
        if (sInstance == null) {
            sInstance = new BillingDataSource(application, subscriptionSkus);
        }
        return sInstance;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
            return;
        }
        reconnectDelayMs = 1000;
        querySkuDetails();
        // Existing subscriptions go through onPurchasesUpdated too, so one left unacknowledged
        // earlier is acknowledged on this connection.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onPurchasesUpdated);
    }

    // retry with a growing delay while the connection is down
    @Override
    public void onBillingServiceDisconnected() {
        handler.postDelayed(() -> billingClient.startConnection(this), reconnectDelayMs);
        // Trace: waits of 1 s, 2 s, 4 s and so on; after ten doublings 1024000 exceeds the cap, so
        // later attempts wait 900000 ms.
        reconnectDelayMs = Math.min(reconnectDelayMs * 2, RECONNECT_MAX_DELAY_MS);
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(subscriptionSkus)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // On error or a null list the map keeps what it held, and launchBillingFlow refuses
            // SKUs missing from it.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Log.e(TAG, "querySkuDetails: " + billingResult.getDebugMessage());
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : list) {
            // Pending and other states are skipped here; a later call, such as the query after the
            // next successful setup, looks at them again.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Google Play refunds purchases left unacknowledged for three days, so each new one is
            // acknowledged here; the result is only logged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(params, result ->
                        Log.d(TAG, "acknowledgePurchase: " + result.getResponseCode()));
            }
        }
    }

    public void launchBillingFlow(Activity activity, String sku) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        // skuDetailsMap fills asynchronously after setup, so a tap before the details arrive, or
        // for a SKU Play did not return, is logged and dropped.
        if (!billingClient.isReady() || skuDetails == null) {
            Log.e(TAG, "launchBillingFlow: billing unavailable or no details for " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // This result covers only opening the purchase screen; the purchase itself arrives in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "launchBillingFlow: " + billingResult.getDebugMessage());
        }
    }
}
