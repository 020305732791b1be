// Stand-in for Google's consent library (not to be had here): the consent form callbacks.
package com.google.ads.consent;

public interface ConsentFormListener {
  void onConsentFormLoaded();

  void onConsentFormOpened();

  void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

  void onConsentFormError(String errorDescription);
}
