// Stand-in for the Amazon in-app purchase manager (not to be had here): it answers unpaid, so a
// purchase reports a billing error, and it knows no prices.
package com.amazon.iap.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AmazonIapManager {
  private final AmazonIapEventListener listener;

  public interface AmazonIapEventListener {
    void onBillingInitialized();

    void onBillingError();

    void onProductPurchased(String productId);
  }

  public AmazonIapManager(Context context, AmazonIapEventListener listener, String sku) {
    this.listener = listener;
  }

  public void purchase(String sku) {
    Log.i("AmazonIap", "purchase " + sku + ": unpaid");
    new Handler(Looper.getMainLooper()).post(listener::onBillingError);
  }

  public String getPrice(String sku) {
    return "";
  }
}
