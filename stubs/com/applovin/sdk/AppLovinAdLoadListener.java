// Stand-in for AppLovin's ad load callback (the SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
  void adReceived(AppLovinAd ad);

  void failedToReceiveAd(int errorCode);
}
