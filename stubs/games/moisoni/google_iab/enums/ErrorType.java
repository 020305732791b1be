// Stand-in for the moisoni billing library's error types (the library can't be had here).
package games.moisoni.google_iab.enums;

public enum ErrorType {
  BILLING_UNAVAILABLE, ITEM_ALREADY_OWNED
}
