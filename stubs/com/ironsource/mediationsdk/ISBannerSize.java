// Stand-in for ironSource's banner sizes (the SDK can't be had here).
package com.ironsource.mediationsdk;

public enum ISBannerSize {
  SMART
}
