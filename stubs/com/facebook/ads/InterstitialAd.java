// Stand-in for Facebook Audience Network's interstitial (the SDK can't be had here): it holds no
// ad, so it never expires.
package com.facebook.ads;

import android.util.Log;

public class InterstitialAd {
  public void show() {
    Log.i("FacebookSdk", "InterstitialAd.show");
  }

  public boolean isAdInvalidated() {
    return false;
  }

  public void destroy() {
    Log.i("FacebookSdk", "InterstitialAd.destroy");
  }
}
