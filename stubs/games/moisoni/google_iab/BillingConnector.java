// Stand-in for the moisoni Google Play billing library (not to be had here). It answers unpaid:
// a purchase fails with BILLING_UNAVAILABLE unless a test has called allowPurchasesForTests. Then
// a purchase is reported, acknowledged when autoAcknowledge is on, and kept in the app's
// preferences as owned; buying an owned product again answers ITEM_ALREADY_OWNED. connect()
// reports the products set and the purchases owned. Each call is logged under the tag BillingConnector.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.SkuProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The library talks to Google Play and opens its purchase screen; here no screen opens, the key is
 * ignored, enableLogging does nothing, products carry empty strings instead of store details,
 * order ids are random UUIDs, and subscribe is a plain purchase. An owned sku that is in none of
 * the id lists is reported as non-consumable.
 */
public class BillingConnector {
  private static boolean purchasesAllowed = false;

  private final SharedPreferences owned;
  private boolean autoAcknowledge;
  private List<String> consumableIds = Collections.emptyList();
  private List<String> nonConsumableIds = Collections.emptyList();
  private List<String> subscriptionIds = Collections.emptyList();
  private BillingEventListener listener;

  public BillingConnector(Context context, String base64Key) {
    owned = context.getSharedPreferences("billing_owned", Context.MODE_PRIVATE);
  }

  /** For tests only: lets purchases go through (the stand-in answers unpaid until then). */
  public static void allowPurchasesForTests(boolean allowed) {
    purchasesAllowed = allowed;
  }

  public BillingConnector autoAcknowledge() {
    autoAcknowledge = true;
    return this;
  }

  public BillingConnector enableLogging() {
    return this;
  }

  public BillingConnector setConsumableIds(List<String> ids) {
    consumableIds = ids;
    return this;
  }

  public BillingConnector setNonConsumableIds(List<String> ids) {
    nonConsumableIds = ids;
    return this;
  }

  public BillingConnector setSubscriptionIds(List<String> ids) {
    subscriptionIds = ids;
    return this;
  }

  public void setBillingEventListener(BillingEventListener listener) {
    this.listener = listener;
  }

  public BillingConnector connect() {
    Log.i("BillingConnector", "connect");
    List<SkuInfo> products = new ArrayList<>();
    for (List<String> ids : List.of(consumableIds, nonConsumableIds, subscriptionIds)) {
      for (String sku : ids) {
        products.add(new SkuInfo(sku, "", ""));
      }
    }
    List<PurchaseInfo> purchases = new ArrayList<>();
    for (Map.Entry<String, ?> entry : owned.getAll().entrySet()) {
      purchases.add(new PurchaseInfo(entry.getKey(), typeOf(entry.getKey()), (String) entry.getValue()));
    }
    post(() -> {
      listener.onProductsFetched(products);
      listener.onPurchasedProductsFetched(purchases);
    });
    return this;
  }

  public void purchase(Activity activity, String sku) {
    Log.i("BillingConnector", "purchase " + sku + (purchasesAllowed ? "" : ": unpaid"));
    if (!purchasesAllowed) {
      error(ErrorType.BILLING_UNAVAILABLE);
    } else if (owned.contains(sku)) {
      error(ErrorType.ITEM_ALREADY_OWNED);
    } else {
      PurchaseInfo purchase = new PurchaseInfo(sku, typeOf(sku), UUID.randomUUID().toString());
      owned.edit().putString(sku, purchase.getOrderId()).apply();
      post(() -> listener.onProductsPurchased(Collections.singletonList(purchase)));
      if (autoAcknowledge) {
        post(() -> listener.onPurchaseAcknowledged(purchase));
      }
    }
  }

  public void subscribe(Activity activity, String sku) {
    purchase(activity, sku);
  }

  public void consumePurchase(PurchaseInfo purchase) {
    Log.i("BillingConnector", "consumePurchase " + purchase.getSku());
    owned.edit().remove(purchase.getSku()).apply();
    post(() -> listener.onPurchaseConsumed(purchase));
  }

  private SkuProductType typeOf(String sku) {
    if (consumableIds.contains(sku)) {
      return SkuProductType.CONSUMABLE;
    }
    return subscriptionIds.contains(sku) ? SkuProductType.SUBSCRIPTION : SkuProductType.NON_CONSUMABLE;
  }

  private void error(ErrorType type) {
    post(() -> listener.onBillingError(this, new BillingResponse(type)));
  }

  private static void post(Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }
}
