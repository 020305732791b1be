// Stand-in for AppLovin's ad sizes (the SDK can't be had here); heights in dp.
package com.applovin.sdk;

public enum AppLovinAdSize {
  BANNER(50), LEADER(90), INTERSTITIAL(0);

  private final int height;

  AppLovinAdSize(int height) {
    this.height = height;
  }

  public int getHeight() {
    return height;
  }
}
