// Stand-in for the moisoni billing library's purchase (the library can't be had here).
package games.moisoni.google_iab.models;

import games.moisoni.google_iab.enums.SkuProductType;

public class PurchaseInfo {
  private final String sku;
  private final SkuProductType skuProductType;
  private final String orderId;

  public PurchaseInfo(String sku, SkuProductType skuProductType, String orderId) {
    this.sku = sku;
    this.skuProductType = skuProductType;
    this.orderId = orderId;
  }

  public String getSku() {
    return sku;
  }

  public SkuProductType getSkuProductType() {
    return skuProductType;
  }

  public String getOrderId() {
    return orderId;
  }
}
