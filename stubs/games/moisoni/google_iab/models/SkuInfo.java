// Stand-in for the moisoni billing library's product details (the library can't be had here).
package games.moisoni.google_iab.models;

public class SkuInfo {
  private final String sku;
  private final String price;
  private final String priceCurrencyCode;

  public SkuInfo(String sku, String price, String priceCurrencyCode) {
    this.sku = sku;
    this.price = price;
    this.priceCurrencyCode = priceCurrencyCode;
  }

  public String getSku() {
    return sku;
  }

  public String getPrice() {
    return price;
  }

  public String getPriceCurrencyCode() {
    return priceCurrencyCode;
  }
}
