// Stand-in for AppLovin's banner view (the SDK can't be had here): an empty view whose requested
// ad always arrives.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
  private AppLovinAdLoadListener loadListener;

  public AppLovinAdView(AppLovinAdSize size, Context context) {
    super(context);
  }

  public void setAdLoadListener(AppLovinAdLoadListener listener) {
    loadListener = listener;
  }

  public void setAdClickListener(AppLovinAdClickListener listener) {
  }

  public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
  }

  /**
   * Always delivers an empty ad; AppLovin's real view can also call failedToReceiveAd.
   */
  public void loadNextAd() {
    Log.i("AppLovinSdk", "AppLovinAdView.loadNextAd");
    new Handler(Looper.getMainLooper()).post(() -> loadListener.adReceived(new AppLovinAd() {}));
  }
}
