// Stand-in for Firebase Analytics (not to be had here): events and properties go to logcat under
// the tag FirebaseAnalytics; nothing goes over the network.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "logEvent " + name + (params != null ? " " + params : ""));
  }

  public void setUserProperty(String name, String value) {
    Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
  }

  public void setAnalyticsCollectionEnabled(boolean enabled) {
    Log.i("FirebaseAnalytics", "setAnalyticsCollectionEnabled " + enabled);
  }
}
