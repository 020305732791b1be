// Stand-in for Google's consent library (not to be had here): an update reports the status last
// chosen in the consent form, kept in the app's preferences, else UNKNOWN. It cannot locate the
// device, so the request counts as from the EEA or unknown. Each call is logged under the tag Consent.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
  private final SharedPreferences preferences;

  private ConsentInformation(Context context) {
    preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
  }

  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    ConsentStatus status = ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    Log.i("Consent", "requestConsentInfoUpdate: " + status);
    new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    return true;
  }

  void setConsentStatus(ConsentStatus status) {
    preferences.edit().putString("status", status.name()).apply();
  }
}
