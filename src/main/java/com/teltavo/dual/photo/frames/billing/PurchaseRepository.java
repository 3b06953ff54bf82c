/*
 * Passes purchase requests from the UI to BillingDataSource and holds the subscription SKU ids.
 */
package com.teltavo.dual.photo.frames.billing;

import android.app.Activity;

public class PurchaseRepository {

    public static final String[] SUBSCRIPTION_SKUS = {"item_1m", "item_3m", "item_1year"};

    private final BillingDataSource billingDataSource;

    public PurchaseRepository(BillingDataSource billingDataSource) {
        this.billingDataSource = billingDataSource;
    }

    /**
     * If that SKU's details have not loaded, nothing opens and the failure is only logged.
     */
    public void buySku(Activity activity, String sku) {
        billingDataSource.launchBillingFlow(activity, sku);
    }
}
