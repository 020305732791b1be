// Stand-in for AppLovin MAX's interstitial (the SDK can't be had here): an ad loads when the ad
// unit id is not empty, else its load fails; a shown ad reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
  private final String adUnitId;
  private final MaxAd ad = new MaxAd() {};
  private MaxAdListener listener;
  private boolean ready;

  public MaxInterstitialAd(String adUnitId, Activity activity) {
    this.adUnitId = adUnitId;
  }

  public void setListener(MaxAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    Log.i("AppLovinSdk", "MaxInterstitialAd.loadAd " + adUnitId);
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = !adUnitId.isEmpty();
      if (ready) {
        listener.onAdLoaded(ad);
      } else {
        listener.onAdLoadFailed(adUnitId, new MaxError(-1));
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void showAd() {
    Log.i("AppLovinSdk", "MaxInterstitialAd.showAd " + adUnitId);
    ready = false;
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> listener.onAdDisplayed(ad));
    main.post(() -> listener.onAdHidden(ad));
  }
}
