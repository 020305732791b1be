// Stand-in for AppLovin's interstitial dialog (the SDK can't be had here): a shown ad reports
// displayed, then hidden.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
  private AppLovinAdDisplayListener displayListener;

  public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    displayListener = listener;
  }

  public void showAndRender(AppLovinAd ad) {
    Log.i("AppLovinSdk", "showAndRender");
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> displayListener.adDisplayed(ad));
    main.post(() -> displayListener.adHidden(ad));
  }
}
