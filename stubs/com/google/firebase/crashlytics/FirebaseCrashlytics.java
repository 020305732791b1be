// Stand-in for Firebase Crashlytics (not to be had here): log lines go to logcat under the tag
// FirebaseCrashlytics; nothing goes over the network.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.d("FirebaseCrashlytics", message);
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    Log.i("FirebaseCrashlytics", "setCrashlyticsCollectionEnabled " + enabled);
  }
}
