// Stand-in for AppLovin's ad click callback (the SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
  void adClicked(AppLovinAd ad);
}
