// Stand-in for Facebook's SDK (not to be had here): each setting is logged under the tag
// FacebookSdk.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Settings are only logged here, while Facebook's SDK applies them.
 */
public class FacebookSdk {
  public interface InitializeCallback {
    void onInitialized();
  }

  public static void sdkInitialize(Context context, InitializeCallback callback) {
    Log.i("FacebookSdk", "sdkInitialize");
    if (callback != null) {
      new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }
  }

  public static void setAutoLogAppEventsEnabled(boolean enabled) {
    Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
  }

  public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    Log.i("FacebookSdk", "setAdvertiserIDCollectionEnabled " + enabled);
  }

  public static void setLimitEventAndDataUsage(Context context, boolean limit) {
    Log.i("FacebookSdk", "setLimitEventAndDataUsage " + limit);
  }
}
