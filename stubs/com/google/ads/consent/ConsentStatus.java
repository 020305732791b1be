// Stand-in for Google's consent library (not to be had here): the consent choices.
package com.google.ads.consent;

public enum ConsentStatus {
  UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
