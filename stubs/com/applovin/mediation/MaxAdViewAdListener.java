// Stand-in for AppLovin MAX's banner callbacks (the SDK can't be had here).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
  void onAdExpanded(MaxAd ad);

  void onAdCollapsed(MaxAd ad);
}
