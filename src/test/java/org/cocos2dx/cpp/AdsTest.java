/*
 * Tests the interstitial, banner and premium paths by starting the ads and sending the game's
 * native actions through GameCase, then counting the exact lines the SDK writes under CL/AWESOME.
 * Each test edits cfg before start(), so the served config decides the case. The results are read
 * only from the logs, the messages sent to the game and the banner holder's view state.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easyndk.classes.AndroidNDKHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Interstitials and their rules, banners, other premium, pause and resume. */
public class AdsTest extends GameCase {
  /**
   * The line logged each time an AppLovin MAX interstitial is shown; tests count it to know how
   * many ads really showed.
   */
  static final String SHOWN = "Showing ad: AppLovinMAX Interstitial";

  static long count(String line) {
    // Counts only whole-line matches, so a longer line that merely contains the text is not
    // counted.
    return log("CL/AWESOME").stream().filter(line::equals).count();
  }

  static List<String> loads() {
    // Keeps the order in which networks were asked to load, so a test can assert the whole
    // sequence of loads.
    return log("CL/AWESOME").stream().filter(line -> line.startsWith("networkToLoad")).collect(Collectors.toList());
  }

  @Test
  public void eachInterstitialActionShowsAnAdThatReloadsAfterClose() throws Exception {
    // An interval of -1 lets the three back-to-back actions each show an ad.
    cfg.put("inter_interval", -1);
    start();
    act("showInterstitialForLaunch");
    act("showInterstitialForMenu");
    act("rateOrInterstitialForMenu");
    assertEquals(3, count(SHOWN));
    // Four loads are expected: the first one at start plus one reload after each of the three
    // closes.
    assertEquals(4, count("AppLovinMAX: onAdLoaded MaxInterstitialAd"));
  }

  @Test
  public void interstitialsWaitForInitAndCanShowAdsAndTheIntervalAndShowOneAtATime() throws Exception {
    // Sent before start(), so the SDK refuses because it is not yet initialized.
    act("showInterstitialForMenu");
    assertEquals(1, count("showInterstitial: Awesome SDK not yet initialized"));
    start();
    act("cannotShowAds");
    act("showInterstitialForMenu");
    assertEquals(1, count("Won't show ad now (temporarily disabled by code)"));
    act("canShowAds");
    JSONObject menu = new JSONObject().put("action", "showInterstitialForMenu");
    // Sent straight to AndroidNDKHelper without act(), which would settle in between, so the
    // second request arrives while the first ad is still on screen and logs "Already showing ad".
    AndroidNDKHelper.ReceiveCppMessage("nativeMethod", menu);
    AndroidNDKHelper.ReceiveCppMessage("nativeMethod", menu);
    HairTrimmerLauncher.settle();
    assertEquals(1, count(SHOWN));
    assertEquals(1, count("Already showing ad"));
    // The first ad has closed, but the default interval has not passed yet, so this request is
    // refused.
    act("showInterstitialForMenu");
    assertEquals(1, count("Not enough time passed since previous ad"));
  }

  @Test
  public void adsOnLaunchAndAdsOnMenuSwitchTheirAdsOff() throws Exception {
    cfg.put("ads_on_launch", 0).put("ads_on_menu", 0);
    start();
    act("showInterstitialForLaunch");
    act("showInterstitialForMenu");
    assertEquals(1, count("Showing ads on launch is disabled in config"));
    assertEquals(1, count("Showing ads on menu is disabled in config"));
    assertEquals(0, count(SHOWN));
  }

  @Test
  public void noAdOnTheFirstLaunchWhenTheConfigSaysSo() throws Exception {
    cfg.put("ads_on_first_launch", 0);
    start();
    act("showInterstitialForLaunch");
    assertEquals(1, count("Showing ads on first use launch is disabled in config"));
    // The refused first launch still marks the app as used, which lets the next launch ad show.
    assertEquals(true, userDefault().get("awesomeAlreadyUsed"));
    act("showInterstitialForLaunch");
    assertEquals(1, count(SHOWN));
  }

  @Test
  public void fallbackModeStartsOverAfterClose() throws Exception {
    cfg.put("inter_mode", 3).put("inter_ad_formats", new JSONArray("[\"48\",\"44\"]"));
    start();
    act("showInterstitialForMenu");
    // The same network is loaded twice: once at start, and again from the first format after the
    // close.
    assertEquals(List.of("networkToLoad: AdTypeAppLovinInterstitialMax", "networkToLoad: AdTypeAppLovinInterstitialMax"), loads());
  }

  @Test
  public void aFailedNetworkHandsOnToIronSource() throws Exception {
    // An empty MAX interstitial id makes that load fail, so the next network in the list is loaded
    // instead.
    cfg.put("applovin_max_inter_id", "").put("inter_ad_formats", new JSONArray("[\"48\",\"44\"]"));
    start();
    assertEquals(List.of("networkToLoad: AdTypeAppLovinInterstitialMax", "networkToLoad: AdTypeIronSourceInterstitial"), loads());
    // Index 1, because the first message the game gets after start is setPurchasableObjects.
    assertEquals("adNetworksReady null", game().get(1));
    act("showInterstitialForMenu");
    // These lines are written under the AWESOME tag, not CL/AWESOME.
    assertTrue(log("AWESOME").containsAll(List.of("Showing ad: IronSource", "IronSourceAds: onInterstitialAdClosed")));
  }

  @Test
  public void aLaunchAdShowsOnReturnFromTheBackground() throws Exception {
    start();
    call("pause");
    // A pause followed by a resume counts as a return from the background, which shows the launch
    // ad once.
    call("resume");
    assertEquals(1, count("App went to foreground"));
    assertEquals(1, count(SHOWN));
  }

  @Test
  public void bannersShowAtTheirGravityOverTheGlViewAndHide() throws Exception {
    start();
    // Child 1 of the GL view's parent is taken as the banner holder, which stays gone until a
    // banner is asked for.
    View holder = ((ViewGroup) activity.getGLSurfaceView().getParent()).getChildAt(1);
    assertEquals(View.GONE, holder.getVisibility());
    act("showBottomBanner");
    assertEquals(View.VISIBLE, holder.getVisibility());
    assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity);
    act("showTopBanner");
    assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity);
    act("hideBanner");
    assertEquals(View.GONE, holder.getVisibility());
    // Each show call starts auto refresh again, while the one hide call stops it once.
    assertEquals(2, count("MAX Banner startAutoRefresh"));
    assertEquals(1, count("MAX Banner stopAutoRefresh"));
  }

  @Test
  public void otherPremiumStopsAdsUntilItIsCleared() throws Exception {
    start();
    act("setOtherPremium");
    act("showInterstitialForMenu");
    assertEquals(1, count("User has Other Premium set, no ad shown"));
    act("setNoOtherPremium");
    act("showInterstitialForMenu");
    assertEquals(1, count(SHOWN));
  }

  @Test
  public void pauseAndResumeReachTheSdkTheSensorAndTheBanners() throws Exception {
    start();
    call("startSensor");
    call("pause");
    call("proximity 0");
    // Sensor readings taken while paused must not reach the game.
    assertFalse(game().stream().anyMatch(message -> message.startsWith("proximityChanged")));
    call("resume");
    call("proximity 0");
    // A reading of 0 after the resume arrives as not idle.
    assertTrue(game().contains("proximityChanged {\"isIdle\":false}"));
    assertTrue(log("CL/AWESOME").containsAll(List.of("App went to background", "resetBanners: NOT resetting")));
  }
}
