// Stand-in for AppLovin MAX's ad formats (the SDK can't be had here): the adaptive banner is 50 dp
// high.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public enum MaxAdFormat {
  BANNER(50);

  private final int height;

  MaxAdFormat(int height) {
    this.height = height;
  }

  public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
    return new AppLovinSdkUtils.Size(height);
  }
}
