// Stand-in for AppLovin's SDK (not to be had here): it initializes at once and serves plain ads,
// with a logcat line under the tag AppLovinSdk for each call it takes. Nothing goes over the network.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
  private static final AppLovinSdk INSTANCE = new AppLovinSdk();

  public interface SdkInitializationListener {
    void onSdkInitialized(AppLovinSdkConfiguration configuration);
  }

  public static AppLovinSdk getInstance(Context context) {
    return INSTANCE;
  }

  public void setMediationProvider(String provider) {
    Log.i("AppLovinSdk", "setMediationProvider " + provider);
  }

  public static void initializeSdk(Context context, SdkInitializationListener listener) {
    Log.i("AppLovinSdk", "initializeSdk");
    new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
  }

  public AppLovinAdService getAdService() {
    return new AppLovinAdService();
  }
}
