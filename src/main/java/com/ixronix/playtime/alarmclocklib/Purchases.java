package com.ixronix.playtime.alarmclocklib;

import android.app.Activity;
import android.content.Context;

import standin.billing.BillingStandIn;

/**
 * The in-app products and the link to the billing service. Product ids are the PurchaseT names.
 * Whether a product is bought is only ever asked of the billing service.
 */
public class Purchases {

    public enum PurchaseT { adfree, zombies, rainbow }

    /**
     * onInitialized is called at once when a purchase flow starts; purchaseFinished only when the
     * billing service reports the product bought.
     */
    public interface PurchasesCallback {
        void onInitialized();
        void purchaseFinished(String productId);
    }

    /**
     * Every screen passes its onActivityResult here.
     */
    public final BillingStandIn purch;

    private PurchasesCallback pendingCallback;

    Purchases(Context context) {
        purch = new BillingStandIn(context, new BillingStandIn.Listener() {
            @Override
            public void onBillingInitialized() {
                LogFile.dout("billing initialized");
            }

            @Override
            public void onProductPurchased(String productId) {
                LogFile.dout("billing: purchased " + productId);
                PurchasesCallback callback = pendingCallback;
                pendingCallback = null;
                if (callback != null)
                    callback.purchaseFinished(productId);
            }

            @Override
            public void onPurchaseFailed(String productId, int responseCode) {
                LogFile.dout("billing: " + productId + " not bought, code " + responseCode);
                pendingCallback = null;
            }
        });
    }

    public boolean isPurchased(PurchaseT purchase) {
        return purch.isPurchased(purchase.name());
    }

    /**
     * Any product removes the ads, since the packs include ad-free.
     */
    public boolean isAnythingPurchased() {
        for (PurchaseT purchase : PurchaseT.values())
            if (isPurchased(purchase))
                return true;
        return false;
    }

    public String getPrice(PurchaseT purchase) {
        String price = purch.getPrice(purchase.name());
        return (price != null) ? price : "";
    }

    public void purchase(Activity activity, PurchaseT purchase, PurchasesCallback callback) {
        LogFile.dout("purchase flow for " + purchase.name());
        pendingCallback = callback;
        callback.onInitialized();
        purch.purchase(activity, purchase.name());
    }
}
