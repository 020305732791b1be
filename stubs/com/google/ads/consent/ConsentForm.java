// Stand-in for Google's consent library (not to be had here): the form is a dialog with a button
// for each option offered; the choice is kept for the next info update and reported through
// onConsentFormClosed. Each call is logged under the tag Consent.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;

/**
 * Google's library loads its form into a web view before showing it; here load() prepares nothing
 * and only posts onConsentFormLoaded, and show() builds a native dialog with one button for each
 * option offered, where the ad-free button records the status UNKNOWN.
 */
public class ConsentForm {
  private final Builder options;

  private ConsentForm(Builder options) {
    this.options = options;
  }

  public void load() {
    Log.i("Consent", "load");
    new Handler(Looper.getMainLooper()).post(() -> options.listener.onConsentFormLoaded());
  }

  public void show() {
    Log.i("Consent", "show");
    AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
      .setTitle("Your privacy")
      .setMessage("How may this app show ads? Privacy policy: " + options.privacyUrl)
      .setCancelable(false);
    if (options.personalized) {
      dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED, false));
    }
    if (options.nonPersonalized) {
      dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED, false));
    }
    if (options.adFree) {
      dialog.setNeutralButton("Ad-free", (d, which) -> close(ConsentStatus.UNKNOWN, true));
    }
    dialog.show();
    options.listener.onConsentFormOpened();
  }

  private void close(ConsentStatus status, boolean adFree) {
    Log.i("Consent", "closed: " + status + (adFree ? ", ad-free" : ""));
    ConsentInformation.getInstance(options.context).setConsentStatus(status);
    options.listener.onConsentFormClosed(status, adFree);
  }

  public static class Builder {
    private final Context context;
    private final URL privacyUrl;
    private ConsentFormListener listener;
    private boolean personalized;
    private boolean nonPersonalized;
    private boolean adFree;

    public Builder(Context context, URL privacyUrl) {
      this.context = context;
      this.privacyUrl = privacyUrl;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withPersonalizedAdsOption() {
      personalized = true;
      return this;
    }

    public Builder withNonPersonalizedAdsOption() {
      nonPersonalized = true;
      return this;
    }

    public Builder withAdFreeOption() {
      adFree = true;
      return this;
    }

    public ConsentForm build() {
      return new ConsentForm(this);
    }
  }
}
