// Stand-in for the moisoni billing library's product types (the library can't be had here).
package games.moisoni.google_iab.enums;

public enum SkuProductType {
  CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
