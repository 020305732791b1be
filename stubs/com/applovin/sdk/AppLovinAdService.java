// Stand-in for AppLovin's ad service (the SDK can't be had here): a requested ad always arrives.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService {
  public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
    Log.i("AppLovinSdk", "loadNextAd " + size);
    new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {}));
  }
}
