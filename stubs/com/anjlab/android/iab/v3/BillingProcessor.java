// Stands in for the anjlab in-app billing library's BillingProcessor: no store here, so nothing is
// ever bought. Init is posted, a purchase ends in onBillingError; only a test may mark a product.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {
  public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
  private static final Set<String> owned = new LinkedHashSet<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private IBillingHandler billingHandler;
  private boolean initialized;

  public interface IBillingHandler {
    void onProductPurchased(String productId, TransactionDetails details);

    void onPurchaseHistoryRestored();

    void onBillingError(int errorCode, Throwable error);

    void onBillingInitialized();
  }

  public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
    billingHandler = handler;
    // onBillingInitialized always follows on the main looper, with no store behind it, while the
    // library reports it only once its billing service connects.
    this.handler.post(() -> {
      initialized = true;
      if (billingHandler != null) billingHandler.onBillingInitialized();
    });
  }

  /** For tests only: records a product as bought. */
  public static void markPurchased(String productId) {
    owned.add(productId);
  }

  /** Whether the billing service can be reached. */
  public static boolean a(Context context) {
    return true;
  }

  /** Is initialized. */
  public boolean d() {
    return initialized;
  }

  /** Is the product purchased. */
  public boolean c(String productId) {
    return owned.contains(productId);
  }

  /** Lists the owned products. */
  public List<String> e() {
    return new ArrayList<>(owned);
  }

  /** Loads the owned purchases: answers whether the service gave them. */
  public boolean f() {
    return initialized;
  }

  /** Purchase: the store can't be reached, so the purchase fails. */
  public boolean a(Activity activity, String productId, String developerPayload) {
    handler.post(() -> {
      if (billingHandler != null) {
        billingHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
            new IllegalStateException("Billing unavailable: " + productId));
      }
    });
    return false;
  }

  /** No purchase flow is ever started, so no result is ours. */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  /** Release. */
  public void g() {
    billingHandler = null;
    initialized = false;
  }
}
