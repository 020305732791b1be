// Stand-in for ironSource's banner view (the SDK can't be had here): an empty layout.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
  BannerListener listener;

  public IronSourceBannerLayout(Context context) {
    super(context);
  }

  public void setBannerListener(BannerListener listener) {
    this.listener = listener;
  }
}
