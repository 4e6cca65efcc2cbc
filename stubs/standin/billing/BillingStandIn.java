package standin.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play billing service (in-app products) behind the app's Purchases class.
 * It answers unpaid: every purchase flow ends as canceled by the user, and no product is owned.
 * Only a test's own call to markBoughtForTest makes a product owned; a purchase flow for an owned
 * product then reports it purchased, as Play does for an item already owned. There is no key and
 * no other way in.
 */
public class BillingStandIn {
    public static final int RESULT_USER_CANCELED = 1;
    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

    public interface Listener {
        void onBillingInitialized();

        void onProductPurchased(String productId);

        void onPurchaseFailed(String productId, int responseCode);
    }

    private static final Set<String> owned = new HashSet<String>();

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void markBoughtForTest(String productId) {
        owned.add(productId);
    }

    public static synchronized void clearForTest() {
        owned.clear();
    }

    public BillingStandIn(Context context, Listener listener) {
        this.listener = listener;
        listener.onBillingInitialized();
    }

    public boolean isPurchased(String productId) {
        synchronized (BillingStandIn.class) {
            return owned.contains(productId);
        }
    }

    public String getPrice(String productId) {
        return "$0.99";
    }

    /**
     * The answer comes later on the main thread, as the end of Play's purchase screen would.
     */
    public void purchase(Activity activity, final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPurchased(productId))
                    listener.onProductPurchased(productId);
                else
                    listener.onPurchaseFailed(productId, RESULT_USER_CANCELED);
            }
        });
    }

    /**
     * Returns whether the result carries the purchase flow's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == PURCHASE_FLOW_REQUEST_CODE;
    }
}
