// Stand-in for ironSource's mediation SDK (not to be had here): an interstitial or banner loads
// when the app key given to init is not empty, else its load fails; a shown interstitial reports
// opened, then closed. Each call it takes is logged under the tag IronSource.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * ironSource's SDK fetches ads over the network and also reports onInterstitialAdShowSucceeded
 * after a show; here no ad is fetched or drawn, that callback never comes, and destroyBanner,
 * onResume and onPause only log.
 */
public class IronSource {
  private static String appKey = "";
  private static InterstitialListener interstitialListener;
  private static boolean interstitialReady;

  public static void init(Activity activity, String key) {
    Log.i("IronSource", "init " + key);
    appKey = key;
    interstitialReady = false;
  }

  public static void setInterstitialListener(InterstitialListener listener) {
    interstitialListener = listener;
  }

  public static void loadInterstitial() {
    Log.i("IronSource", "loadInterstitial");
    post(() -> {
      interstitialReady = !appKey.isEmpty();
      if (interstitialReady) {
        interstitialListener.onInterstitialAdReady();
      } else {
        interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(-1, "no app key"));
      }
    });
  }

  public static boolean isInterstitialReady() {
    return interstitialReady;
  }

  public static void showInterstitial(String placement) {
    Log.i("IronSource", "showInterstitial " + placement);
    interstitialReady = false;
    post(() -> interstitialListener.onInterstitialAdOpened());
    post(() -> interstitialListener.onInterstitialAdClosed());
  }

  public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
    return new IronSourceBannerLayout(activity);
  }

  public static void loadBanner(IronSourceBannerLayout banner) {
    Log.i("IronSource", "loadBanner");
    post(() -> {
      if (appKey.isEmpty()) {
        banner.listener.onBannerAdLoadFailed(new IronSourceError(-1, "no app key"));
      } else {
        banner.listener.onBannerAdLoaded();
      }
    });
  }

  public static void destroyBanner(IronSourceBannerLayout banner) {
    Log.i("IronSource", "destroyBanner");
  }

  public static void onResume(Activity activity) {
    Log.i("IronSource", "onResume");
  }

  public static void onPause(Activity activity) {
    Log.i("IronSource", "onPause");
  }

  private static void post(Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }
}
