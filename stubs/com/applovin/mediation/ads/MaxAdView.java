// Stand-in for AppLovin MAX's banner view (the SDK can't be had here): an empty layout whose ad
// loads when the ad unit id is not empty, else its load fails.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends RelativeLayout {
  private final String adUnitId;
  private MaxAdViewAdListener listener;

  public MaxAdView(String adUnitId, Context context) {
    super(context);
    this.adUnitId = adUnitId;
  }

  public void setListener(MaxAdViewAdListener listener) {
    this.listener = listener;
  }

  public void setExtraParameter(String key, String value) {
    Log.i("AppLovinSdk", "MaxAdView.setExtraParameter " + key + "=" + value);
  }

  public void loadAd() {
    Log.i("AppLovinSdk", "MaxAdView.loadAd " + adUnitId);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adUnitId.isEmpty()) {
        listener.onAdLoadFailed(adUnitId, new MaxError(-1));
      } else {
        listener.onAdLoaded(new MaxAd() {});
      }
    });
  }

  public void startAutoRefresh() {
    Log.i("AppLovinSdk", "MaxAdView.startAutoRefresh");
  }

  public void stopAutoRefresh() {
    Log.i("AppLovinSdk", "MaxAdView.stopAutoRefresh");
  }
}
